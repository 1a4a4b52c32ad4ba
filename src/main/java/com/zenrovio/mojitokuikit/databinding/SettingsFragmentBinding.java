/*
 * Binds the main settings layout under a FrameLayout root: cards for language and sticker-pack
 * sync, icons, two dividers and labels. An inflate overload builds the layout and calls bind. bind
 * resolves the ten child ids in order and stops at the first missing one, reporting it through a
 * NullPointerException. Successful lookups are stored once in final fields, and getRoot returns
 * the root that was passed to bind.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class SettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardviewLanguage;

  @NonNull
  public final CardView cardviewSyncStickerPacks;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Both dividers are held as plain View, so any view type with these ids is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider3;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageviewSettingsClose;

  @NonNull
  public final ImageView imageviewSynchronization;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textviewSynchronization;

  private SettingsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardviewLanguage, @NonNull CardView cardviewSyncStickerPacks,
      @NonNull ConstraintLayout constraintLayout, @NonNull View divider, @NonNull View divider3,
      @NonNull ImageView imageView2, @NonNull ImageView imageviewSettingsClose,
      @NonNull ImageView imageviewSynchronization, @NonNull TextView textView4,
      @NonNull TextView textviewSynchronization) {
    this.rootView = rootView;
    this.cardviewLanguage = cardviewLanguage;
    this.cardviewSyncStickerPacks = cardviewSyncStickerPacks;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.divider3 = divider3;
    this.imageView2 = imageView2;
    this.imageviewSettingsClose = imageviewSettingsClose;
    this.imageviewSynchronization = imageviewSynchronization;
    this.textView4 = textView4;
    this.textviewSynchronization = textviewSynchronization;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout_ attributes are not applied against a container, and
   * attachment is left to the caller.
   */
  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; the conditional addView below does the attaching,
    // and it requires a non-null parent.
    View root = inflater.inflate(R.layout.m_j_t_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, or the cast in the return throws ClassCastException after all
   * lookups have passed.
   */
  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block, skipping the return; for example, if
    // cardview_sync_sticker_packs is missing, id holds that id and the exception names it, without
    // checking the eight remaining ids.
    missingId: {
      id = R.id.cardview_language;
      CardView cardviewLanguage = rootView.findViewById(id);
      if (cardviewLanguage == null) {
        break missingId;
      }

      id = R.id.cardview_sync_sticker_packs;
      CardView cardviewSyncStickerPacks = rootView.findViewById(id);
      if (cardviewSyncStickerPacks == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      // The close control is typed ImageView here; an ImageButton, which extends ImageView, also
      // satisfies this lookup.
      id = R.id.imageview_settings_close;
      ImageView imageviewSettingsClose = rootView.findViewById(id);
      if (imageviewSettingsClose == null) {
        break missingId;
      }

      id = R.id.imageview_synchronization;
      ImageView imageviewSynchronization = rootView.findViewById(id);
      if (imageviewSynchronization == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textview_synchronization;
      TextView textviewSynchronization = rootView.findViewById(id);
      if (textviewSynchronization == null) {
        break missingId;
      }

      // The ten found views are passed positionally, so the argument order must match the
      // constructor's parameter order.
      return new SettingsFragmentBinding((FrameLayout) rootView, cardviewLanguage,
          cardviewSyncStickerPacks, constraintLayout, divider, divider3, imageView2,
          imageviewSettingsClose, imageviewSynchronization, textView4, textviewSynchronization);
    }
    // getResourceName maps the id back to its package:type/entry name for the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
