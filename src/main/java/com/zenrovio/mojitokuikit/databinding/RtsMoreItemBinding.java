/*
 * Wraps a list item layout made of a FrameLayout root and one ImageView found by id. inflate
 * builds the view tree and hands it to bind, which checks it and returns the holder.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class RtsMoreItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  private RtsMoreItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RtsMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent, so attaching it is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RtsMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.m_j_t_view_holder_item_rts_more, parent, false);
    // Adding the view here, not through the inflater, keeps the return value as the item root. A
    // null parent with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RtsMoreItemBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    missingId: {
      id = R.id.mjt_view_holder_more_en;
      // findViewById also matches the root itself, so the id may sit on the root or on any
      // descendant.
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      return new RtsMoreItemBinding((FrameLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
