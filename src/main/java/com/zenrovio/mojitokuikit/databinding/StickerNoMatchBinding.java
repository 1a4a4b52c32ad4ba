/*
 * Binds the no-match search state layout, whose root LinearLayout is also the only view it
 * references. bind does no id lookup, so it never reports a missing child the way the other
 * bindings do.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class StickerNoMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout noSearchResult;

  private StickerNoMatchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout noSearchResult) {
    this.rootView = rootView;
    this.noSearchResult = noSearchResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerNoMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerNoMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.m_j_t_state_search_sticker_no_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerNoMatchBinding bind(@NonNull View rootView) {
    // This guard runs despite the @NonNull annotation, because the annotation is not enforced at
    // run time. A null root fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // noSearchResult and the root are the same object. A root that is not a LinearLayout throws
    // ClassCastException at this cast.
    LinearLayout noSearchResult = (LinearLayout) rootView;

    return new StickerNoMatchBinding((LinearLayout) rootView, noSearchResult);
  }
}
