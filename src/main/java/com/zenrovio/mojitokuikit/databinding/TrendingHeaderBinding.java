/*
 * Binds the trending header layout: a FrameLayout root with a LinearLayout found under the
 * featured title id, the same id the featured header uses. inflate builds the tree, and bind
 * checks the child before building the holder.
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

public final class TrendingHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout featuredLayoutTitle;

  private TrendingHeaderBinding(@NonNull FrameLayout rootView,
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
  public static TrendingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrendingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns this header's root, then adds the root itself when
    // asked. parent must be non-null in that case.
    View root = inflater.inflate(R.layout.m_j_t_view_holder_header_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrendingHeaderBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    missingId: {
      id = R.id.mjt_featured_layout_title;
      LinearLayout featuredLayoutTitle = rootView.findViewById(id);
      if (featuredLayoutTitle == null) {
        break missingId;
      }

      // The root cast follows the child check, so a missing title is reported before any
      // ClassCastException from a wrong root type.
      return new TrendingHeaderBinding((FrameLayout) rootView, featuredLayoutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name returned for id, such as
    // package:id/mjt_featured_layout_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
