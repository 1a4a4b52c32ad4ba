/*
 * Tints views with the main color from MJTManager.mainColor, or grays image views out. Image views
 * and progress bars share one SRC_IN filter built when this file's code first loads, so a later
 * change to mainColor does not reach them. getMainColor and the EditText helpers parse the color
 * again on each call. EditText.tint uses the platform's drawable getters first and falls back to
 * reflection on the editor's private fields if they throw.
 */
package com.zenrovio.mojitokuikit.util

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTManager

private const val LOG_TAG = "MainColorUtill"

/**
 * Zero saturation maps each pixel to its gray level.
 */
private val grayFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })

private val mainColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
    Color.parseColor(MJTManager.mainColor),
    BlendModeCompat.SRC_IN)

fun getMainColor() = Color.parseColor(MJTManager.mainColor)

/**
 * A null receiver does nothing, and false clears any filter, including the gray one.
 */
fun ImageView?.tint(isSelected: Boolean = true) {
    this?.apply {
        if (isSelected)
            setColorFilter(mainColorFilter)
        else
            colorFilter = null
    }
}

// tintEditText
fun EditText.tint() {
    setHighlightColor(Color.parseColor(MJTManager.mainColor))
    // Throwable is caught, so errors such as a getter missing on an older platform also reach the
    // reflection fallback.
    try {
        textCursorDrawable?.setColorFilter(mainColorFilter)
        textSelectHandle?.setColorFilter(mainColorFilter)
        textSelectHandleLeft?.setColorFilter(mainColorFilter)
        textSelectHandleRight?.setColorFilter(mainColorFilter)

    } catch (throwable: Throwable) {
        DLog.e("$LOG_TAG: editText : ${throwable.message}")
        tintEditTextCursor(Color.parseColor(MJTManager.mainColor))
        tintTextSelectHandles(Color.parseColor(MJTManager.mainColor))
    }
}

// tintEditText cursor
fun EditText.tintEditTextCursor(color: Int) = try {
    // Reads the cursor's resource id and the editor object from private TextView fields.
    val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
    field.isAccessible = true
    val drawableResId = field.getInt(this)

    val editorField = TextView::class.java.getDeclaredField("mEditor")
    editorField.isAccessible = true
    val editor = editorField.get(this)

    val cursorDrawableField = editor.javaClass.getDeclaredField("mCursorDrawable")
    cursorDrawableField.isAccessible = true

    // Two tinted drawables are loaded from the same resource and stored as an array in the
    // editor's cursor field.
    val drawables = arrayOf(context.resources.getDrawable(drawableResId), context.resources.getDrawable(drawableResId))
    drawables[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    drawables[1]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)

    cursorDrawableField.set(editor, drawables)
} catch (throwable: Throwable) {
    DLog.e("$LOG_TAG: EditText Cursor : ${throwable.message}")
}

// tintTextView handle
fun TextView.tintTextSelectHandles(color: Int) = try {
    val editorField = TextView::class.java.getDeclaredField("mEditor")
    if (!editorField.isAccessible) editorField.isAccessible = true

    val editor = editorField.get(this)

    val editorClass = editor!!::class.java

    // names[i] and resourceNames[i] must describe the same handle, in the order left, right,
    // center.
    val names = arrayOf("mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter")
    val resourceNames = arrayOf("mTextSelectHandleLeftRes", "mTextSelectHandleRightRes",
        "mTextSelectHandleRes")

    for (index in 0..2) {
        val declaredField = editorClass.getDeclaredField(names[index])
        if (!declaredField.isAccessible) declaredField.isAccessible = true

        // When the editor holds no drawable, one is loaded from the resource id kept on the
        // TextView.
        var drawable = declaredField.get(editor) as Drawable?

        if (drawable == null) {
            val field = TextView::class.java.getDeclaredField(resourceNames[index])
            if (!field.isAccessible) field.isAccessible = true

            val resId = field.getInt(this)
            drawable = resources.getDrawable(resId)
        }

        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables from the same resource.
            val mutate = drawable.mutate()
            mutate.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            declaredField[editor] = mutate
        }
    }
} catch (exception: Exception) {
    DLog.e("$LOG_TAG: TextView Select Handles : ${exception.message}")
}

/**
 * Only the indeterminate drawable is tinted, and a null bar or drawable is skipped.
 */
fun ProgressBar?.tint() {
    this?.indeterminateDrawable?.setColorFilter(mainColorFilter)
}

/**
 * Passing false clears the filter, which also drops a main-color tint.
 */
fun ImageView?.gray(isGray: Boolean = true) {
    this?.apply {
        if (isGray)
            colorFilter = grayFilter
        else
            colorFilter = null
    }
}
