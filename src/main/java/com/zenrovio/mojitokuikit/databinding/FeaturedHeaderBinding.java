/*
 * Keeps typed references into the featured header layout: a FrameLayout root with a LinearLayout
 * title found by id beneath it. Both inflate overloads end in bind, and bind can also wrap a view
 * that was inflated elsewhere.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class FeaturedHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout featuredLayoutTitle;

  private FeaturedHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout featuredLayoutTitle) {
    this.rootView = rootView;
    this.featuredLayoutTitle = featuredLayoutTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root instead of the parent. The view is
    // added afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.m_j_t_view_holder_header_featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedHeaderBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    missingId: {
      id = R.id.mjt_featured_layout_title;
      LinearLayout featuredLayoutTitle = rootView.findViewById(id);
      if (featuredLayoutTitle == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a missing title is reported before a root that is not
      // a FrameLayout throws ClassCastException.
      return new FeaturedHeaderBinding((FrameLayout) rootView, featuredLayoutTitle);
    }
    // This is reached only after a miss. The message names the id in full, for example
    // package:id/mjt_featured_layout_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
