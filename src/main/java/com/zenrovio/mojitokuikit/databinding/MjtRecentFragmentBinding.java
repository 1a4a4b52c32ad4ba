/*
 * Typed holder for the recent fragment layout. bind looks up the empty-state text view and the
 * recycler view under a FrameLayout root and returns both, or throws naming the first ID not
 * found.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class MjtRecentFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView mjtRecentStickerEmptyText;

  public final RecyclerView mjtRecyclerView;

  private MjtRecentFragmentBinding(FrameLayout rootView, TextView mjtRecentStickerEmptyText,
      RecyclerView mjtRecyclerView) {
    this.rootView = rootView;
    this.mjtRecentStickerEmptyText = mjtRecentStickerEmptyText;
    this.mjtRecyclerView = mjtRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MjtRecentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MjtRecentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here; a true attachToParent with a null
    // parent throws NullPointerException on addView.
    View root = inflater.inflate(R.layout.m_j_t_recent_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MjtRecentFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Both views must be present. The first missing one ends the block, and id still holds its ID
    // for the message below.
    missingId: {
      id = R.id.mjtRecentStickerEmptyText;
      TextView mjtRecentStickerEmptyText = rootView.findViewById(id);
      if (mjtRecentStickerEmptyText == null) {
        break missingId;
      }

      id = R.id.mjt_recycler_view;
      RecyclerView mjtRecyclerView = rootView.findViewById(id);
      if (mjtRecyclerView == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a non-FrameLayout root with a missing
      // child reports the missing ID first.
      return new MjtRecentFragmentBinding((FrameLayout) rootView, mjtRecentStickerEmptyText,
          mjtRecyclerView);
    }
    // The message gives the full resource name in package:type/entry form rather than the numeric
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
