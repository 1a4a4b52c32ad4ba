/*
 * Typed holder for the views of the base fragment layout. inflate builds the layout and passes the
 * root to bind, which looks up each required child by resource ID. bind either returns a binding
 * holding all of them or throws, naming the first ID not found. The root itself must be a
 * FrameLayout, and the public fields are set once in the private constructor.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.zenrovio.mojitokuikit.R;

public final class MjtBaseFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Each public field is a view found under the root; none is null, since the constructor is
   * reached only after every lookup succeeds.
   */
  public final ConstraintLayout mjtBaseLayout;

  public final ConstraintLayout mjtBottomTabLayout;

  public final ImageView mjtBottomTabLayoutMjtStoreDivider;

  public final ConstraintLayout mjtBottomTabLayoutOverlay;

  public final RecyclerView mjtBottomTabRecyclerView;

  public final FrameLayout mjtStateFragmentContainer;

  public final MaterialButton mjtStoreButton;

  public final FrameLayout mjtStoreButtonLayout;

  public final FrameLayout mjtTabFragmentContainer;

  public final View mjtViewPagerBottomLayoutDivider;

  /**
   * Private, so instances come only from bind after all lookups have passed.
   */
  private MjtBaseFragmentBinding(FrameLayout rootView, ConstraintLayout mjtBaseLayout,
      ConstraintLayout mjtBottomTabLayout, ImageView mjtBottomTabLayoutMjtStoreDivider,
      ConstraintLayout mjtBottomTabLayoutOverlay, RecyclerView mjtBottomTabRecyclerView,
      FrameLayout mjtStateFragmentContainer, MaterialButton mjtStoreButton,
      FrameLayout mjtStoreButtonLayout, FrameLayout mjtTabFragmentContainer,
      View mjtViewPagerBottomLayoutDivider) {
    this.rootView = rootView;
    this.mjtBaseLayout = mjtBaseLayout;
    this.mjtBottomTabLayout = mjtBottomTabLayout;
    this.mjtBottomTabLayoutMjtStoreDivider = mjtBottomTabLayoutMjtStoreDivider;
    this.mjtBottomTabLayoutOverlay = mjtBottomTabLayoutOverlay;
    this.mjtBottomTabRecyclerView = mjtBottomTabRecyclerView;
    this.mjtStateFragmentContainer = mjtStateFragmentContainer;
    this.mjtStoreButton = mjtStoreButton;
    this.mjtStoreButtonLayout = mjtStoreButtonLayout;
    this.mjtTabFragmentContainer = mjtTabFragmentContainer;
    this.mjtViewPagerBottomLayoutDivider = mjtViewPagerBottomLayoutDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container.
   */
  @NonNull
  public static MjtBaseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MjtBaseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout parameters and never attaches. When
    // attachToParent is true the root is added below instead, which needs a non-null parent or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.m_j_t_base_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first ID with no matching view. id always holds
   * the ID last tried, so the exception at the end names exactly that view.
   */
  @NonNull
  public static MjtBaseFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this block by break means a lookup failed; the only normal exit is the return at its
    // end.
    missingId: {
      id = R.id.mjt_base_layout;
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth under the root.
      ConstraintLayout mjtBaseLayout = rootView.findViewById(id);
      if (mjtBaseLayout == null) {
        break missingId;
      }

      id = R.id.mjt_bottom_tab_layout;
      ConstraintLayout mjtBottomTabLayout = rootView.findViewById(id);
      if (mjtBottomTabLayout == null) {
        break missingId;
      }

      id = R.id.mjt_bottom_tab_layout_mjt_store_divider;
      ImageView mjtBottomTabLayoutMjtStoreDivider = rootView.findViewById(id);
      if (mjtBottomTabLayoutMjtStoreDivider == null) {
        break missingId;
      }

      id = R.id.mjt_bottom_tab_layout_overlay;
      ConstraintLayout mjtBottomTabLayoutOverlay = rootView.findViewById(id);
      if (mjtBottomTabLayoutOverlay == null) {
        break missingId;
      }

      id = R.id.mjt_bottom_tab_recycler_view;
      RecyclerView mjtBottomTabRecyclerView = rootView.findViewById(id);
      if (mjtBottomTabRecyclerView == null) {
        break missingId;
      }

      id = R.id.mjt_state_fragment_container;
      FrameLayout mjtStateFragmentContainer = rootView.findViewById(id);
      if (mjtStateFragmentContainer == null) {
        break missingId;
      }

      id = R.id.mjt_store_button;
      MaterialButton mjtStoreButton = rootView.findViewById(id);
      if (mjtStoreButton == null) {
        break missingId;
      }

      id = R.id.mjt_store_button_layout;
      FrameLayout mjtStoreButtonLayout = rootView.findViewById(id);
      if (mjtStoreButtonLayout == null) {
        break missingId;
      }

      id = R.id.mjt_tab_fragment_container;
      FrameLayout mjtTabFragmentContainer = rootView.findViewById(id);
      if (mjtTabFragmentContainer == null) {
        break missingId;
      }

      id = R.id.mjt_view_pager_bottom_layout_divider;
      View mjtViewPagerBottomLayoutDivider = rootView.findViewById(id);
      if (mjtViewPagerBottomLayoutDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a FrameLayout, even when every
      // child was found.
      return new MjtBaseFragmentBinding((FrameLayout) rootView, mjtBaseLayout,
          mjtBottomTabLayout, mjtBottomTabLayoutMjtStoreDivider, mjtBottomTabLayoutOverlay,
          mjtBottomTabRecyclerView, mjtStateFragmentContainer, mjtStoreButton,
          mjtStoreButtonLayout, mjtTabFragmentContainer, mjtViewPagerBottomLayoutDivider);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
