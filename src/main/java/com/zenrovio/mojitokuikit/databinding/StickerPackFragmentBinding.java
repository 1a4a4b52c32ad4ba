/*
 * Binds the sticker pack screen: a FrameLayout root, a RecyclerView found by id, and an included
 * loading state wrapped in its own StateLoadingBinding. bind checks the recycler first, then the
 * loading include, and only then builds the holder. trendingLayout is the root under a second
 * name, so it needs no lookup.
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

public final class StickerPackFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout trendingLayout;

  /**
   * Nested binding for the included loading layout, built in bind from the view found under
   * state_loading.
   */
  @NonNull
  public final StateLoadingBinding stateLoading;

  private StickerPackFragmentBinding(@NonNull FrameLayout rootView,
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
  public static StickerPackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerPackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done below so that bind receives
    // the layout root.
    View root = inflater.inflate(R.layout.m_j_t_sticker_pack_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerPackFragmentBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    missingId: {
      id = R.id.mjt_recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // This is the same object as the root. The cast throws ClassCastException if the root is not
      // a FrameLayout.
      FrameLayout trendingLayout = (FrameLayout) rootView;

      id = R.id.state_loading;
      View stateLoading = rootView.findViewById(id);
      if (stateLoading == null) {
        break missingId;
      }
      // The include is fetched as a plain View and passed to StateLoadingBinding.bind, and the
      // result is stored as stateLoading.
      StateLoadingBinding binding_stateLoading = StateLoadingBinding.bind(stateLoading);

      return new StickerPackFragmentBinding((FrameLayout) rootView, recyclerView, trendingLayout,
          binding_stateLoading);
    }
    // If both ids are missing, the recycler id is reported, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
