/*
 * Typed holder for the emotion tag fragment layout, whose root FrameLayout also serves as its
 * layout field. bind finds the tab layout, the recycler view and an included loading-state view,
 * and wraps the last in its own binding. It throws, naming the first required ID it cannot find.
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

import com.google.android.material.tabs.TabLayout;
import com.zenrovio.mojitokuikit.R;

public final class MjtEmotionTagFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root rather than looking it up.
   */
  public final FrameLayout mjtEmotionTagLayout;

  public final TabLayout mjtEmotionTagTabLayout;

  public final RecyclerView mjtRecyclerView;

  /**
   * Binding of the included view found under state_loading, built by StateLoadingBinding.bind.
   */
  public final StateLoadingBinding stateLoading;

  private MjtEmotionTagFragmentBinding(FrameLayout rootView, FrameLayout mjtEmotionTagLayout,
      TabLayout mjtEmotionTagTabLayout, RecyclerView mjtRecyclerView,
      StateLoadingBinding stateLoading) {
    this.rootView = rootView;
    this.mjtEmotionTagLayout = mjtEmotionTagLayout;
    this.mjtEmotionTagTabLayout = mjtEmotionTagTabLayout;
    this.mjtRecyclerView = mjtRecyclerView;
    this.stateLoading = stateLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MjtEmotionTagFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MjtEmotionTagFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.m_j_t_emotion_tag_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MjtEmotionTagFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view exception.
      FrameLayout mjtEmotionTagLayout = (FrameLayout) rootView;
      id = R.id.mjt_emotion_tag_tab_layout;
      TabLayout mjtEmotionTagTabLayout = rootView.findViewById(id);
      if (mjtEmotionTagTabLayout == null) {
        break missingId;
      }

      id = R.id.mjt_recycler_view;
      RecyclerView mjtRecyclerView = rootView.findViewById(id);
      if (mjtRecyclerView == null) {
        break missingId;
      }

      id = R.id.state_loading;
      View stateLoading = rootView.findViewById(id);
      if (stateLoading == null) {
        break missingId;
      }
      // The included view is found first and only then bound, so a missing include is reported by
      // this method's own exception.
      StateLoadingBinding binding_stateLoading = StateLoadingBinding.bind(stateLoading);

      return new MjtEmotionTagFragmentBinding((FrameLayout) rootView, mjtEmotionTagLayout,
          mjtEmotionTagTabLayout, mjtRecyclerView, binding_stateLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
