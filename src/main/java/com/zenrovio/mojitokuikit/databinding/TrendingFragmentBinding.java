/*
 * Binds the trending screen layout, which uses the same ids as the sticker pack screen: a
 * FrameLayout root, a RecyclerView and an included loading state. bind checks the recycler and
 * then the include, wraps the include with StateLoadingBinding, and reuses the root as
 * trendingLayout.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class TrendingFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Not a separate view: bind assigns the root here, so this field and getRoot return the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout trendingLayout;

  @NonNull
  public final StateLoadingBinding stateLoading;

  private TrendingFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout trendingLayout,
      @NonNull StateLoadingBinding stateLoading) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.trendingLayout = trendingLayout;
    this.stateLoading = stateLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there are no parent layout params, and the caller attaches the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrendingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.m_j_t_trending_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrendingFragmentBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    missingId: {
      id = R.id.mjt_recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Needs no null check because the root is already given. A root that is not a FrameLayout
      // throws ClassCastException here.
      FrameLayout trendingLayout = (FrameLayout) rootView;

      id = R.id.state_loading;
      // Fetched as a plain View and only checked for null here. StateLoadingBinding.bind receives
      // it next.
      View stateLoading = rootView.findViewById(id);
      if (stateLoading == null) {
        break missingId;
      }
      StateLoadingBinding binding_stateLoading = StateLoadingBinding.bind(stateLoading);

      return new TrendingFragmentBinding((FrameLayout) rootView, recyclerView, trendingLayout,
          binding_stateLoading);
    }
    // At this point id is either the recycler id or the loading include id, whichever failed
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
