/*
 * Binds the language settings layout, which has cards for the auto-sticker and search languages,
 * two dividers, two icons and a close button under a FrameLayout root. Both inflate overloads
 * create the layout and pass the root to bind. bind looks up the eight children by id in a fixed
 * order and throws a NullPointerException naming the first id not found. Found views are kept in
 * final fields set by the private constructor.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class SettingsLanguageFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardviewAutoStickerLanguage;

  @NonNull
  public final CardView cardviewSearchLanguage;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Both dividers are kept as plain View, so the lookup accepts any view type with these ids.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageButton imageviewSettingsClose;

  private SettingsLanguageFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardviewAutoStickerLanguage, @NonNull CardView cardviewSearchLanguage,
      @NonNull ConstraintLayout constraintLayout, @NonNull View divider, @NonNull View divider2,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull ImageButton imageviewSettingsClose) {
    this.rootView = rootView;
    this.cardviewAutoStickerLanguage = cardviewAutoStickerLanguage;
    this.cardviewSearchLanguage = cardviewSearchLanguage;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.divider2 = divider2;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageviewSettingsClose = imageviewSettingsClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLanguageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and the caller must
    // add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLanguageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false resolves layout params against it without attaching; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.m_j_t_settings_language_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout for the final cast; findViewById covers the whole subtree under
   * rootView.
   */
  @NonNull
  public static SettingsLanguageFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // A break exits the block and falls to the exception code, with id left at the failed lookup;
    // for example, if imageView3 is missing, six lookups have succeeded and the message names
    // imageView3, while the close button is never checked.
    missingId: {
      id = R.id.cardview_auto_sticker_language;
      CardView cardviewAutoStickerLanguage = rootView.findViewById(id);
      if (cardviewAutoStickerLanguage == null) {
        break missingId;
      }

      id = R.id.cardview_search_language;
      CardView cardviewSearchLanguage = rootView.findViewById(id);
      if (cardviewSearchLanguage == null) {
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

      id = R.id.divider2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      // Typed ImageButton, so a plain ImageView with this id would fail the assignment cast.
      id = R.id.imageview_settings_close;
      ImageButton imageviewSettingsClose = rootView.findViewById(id);
      if (imageviewSettingsClose == null) {
        break missingId;
      }

      return new SettingsLanguageFragmentBinding((FrameLayout) rootView,
          cardviewAutoStickerLanguage, cardviewSearchLanguage, constraintLayout, divider, divider2,
          imageView2, imageView3, imageviewSettingsClose);
    }
    // The id is turned into its resource entry name so the exception identifies which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
