/*
 * Binds the sticker pack info item: a ConstraintLayout root with eight child views, covering the
 * thumbnail, name, creator, discover text, two dividers, a bottom container and a purchase button.
 * bind resolves the children one by one in a fixed order and stops at the first missing one. The
 * holder is therefore created only when every child exists. Both inflate overloads build the view
 * tree and pass it to bind.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class StickerPackInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final TextView creatorName;

  @NonNull
  public final TextView discover;

  /**
   * Typed only as View, so any kind of widget can carry the divider id.
   */
  @NonNull
  public final View infoDivider;

  @NonNull
  public final TextView name;

  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final TextView textDivider;

  @NonNull
  public final ImageView thumbnail;

  private StickerPackInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomLayout, @NonNull TextView creatorName, @NonNull TextView discover,
      @NonNull View infoDivider, @NonNull TextView name, @NonNull Button purchaseButton,
      @NonNull TextView textDivider, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.creatorName = creatorName;
    this.discover = discover;
    this.infoDivider = infoDivider;
    this.name = name;
    this.purchaseButton = purchaseButton;
    this.textDivider = textDivider;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerPackInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps the returned view as the item root. A null
    // parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.m_j_t_view_holder_item_pack_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerPackInfoBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in the same order as the constructor's fields. When several ids are
      // missing, reordering them changes which id the exception names.
      id = R.id.mjt_sticker_pack_bottom_layout;
      FrameLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.mjt_sticker_pack_creator_name;
      TextView creatorName = rootView.findViewById(id);
      if (creatorName == null) {
        break missingId;
      }

      id = R.id.mjt_sticker_pack_discover;
      TextView discover = rootView.findViewById(id);
      if (discover == null) {
        break missingId;
      }

      id = R.id.mjt_sticker_pack_info_divider;
      View infoDivider = rootView.findViewById(id);
      if (infoDivider == null) {
        break missingId;
      }

      id = R.id.mjt_sticker_pack_name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.mjt_sticker_pack_purchase_button;
      // findViewById infers Button as its return type. A view of another kind under this id throws
      // ClassCastException at this assignment.
      Button purchaseButton = rootView.findViewById(id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.mjt_sticker_pack_text_divider;
      TextView textDivider = rootView.findViewById(id);
      if (textDivider == null) {
        break missingId;
      }

      id = R.id.mjt_sticker_pack_thumbnail;
      ImageView thumbnail = rootView.findViewById(id);
      if (thumbnail == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The root cast runs last.
      return new StickerPackInfoBinding((ConstraintLayout) rootView, bottomLayout, creatorName,
          discover, infoDivider, name, purchaseButton, textDivider, thumbnail);
    }
    // id holds the last id assigned. For example, if only the thumbnail is absent, it holds the
    // thumbnail id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
