/*
 * Typed holder for the views of R.layout.m_j_t_r_t_s_fragment, whose FrameLayout root is also
 * exposed as mjtRtsLayout. bind requires one child, the recycler view, and throws naming its ID
 * when it is absent.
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

public final class MjtRtsFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Same view as rootView; bind casts the root instead of searching for it.
   */
  public final FrameLayout mjtRtsLayout;

  public final RecyclerView mjtRtsRecyclerview;

  private MjtRtsFragmentBinding(FrameLayout rootView, FrameLayout mjtRtsLayout,
      RecyclerView mjtRtsRecyclerview) {
    this.rootView = rootView;
    this.mjtRtsLayout = mjtRtsLayout;
    this.mjtRtsRecyclerview = mjtRtsRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MjtRtsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MjtRtsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; a true attachToParent needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.m_j_t_r_t_s_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MjtRtsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // This cast runs first, so a root of another type throws ClassCastException before the
      // recycler view is looked up.
      FrameLayout mjtRtsLayout = (FrameLayout) rootView;
      id = R.id.mjt_rts_recyclerview;
      RecyclerView mjtRtsRecyclerview = rootView.findViewById(id);
      if (mjtRtsRecyclerview == null) {
        break missingId;
      }

      return new MjtRtsFragmentBinding((FrameLayout) rootView, mjtRtsLayout, mjtRtsRecyclerview);
    }
    // With a single lookup, id here is always mjt_rts_recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
