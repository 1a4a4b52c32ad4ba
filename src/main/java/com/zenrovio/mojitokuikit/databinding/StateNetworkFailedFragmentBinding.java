/*
 * Binds the network failure state layout, which has one refresh text view under a ConstraintLayout
 * root. Both inflate overloads build the layout and hand the root to bind. bind looks up the text
 * view by id and throws a NullPointerException naming the id if it is absent.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class StateNetworkFailedFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView mjtNetworkRefresh;

  private StateNetworkFailedFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView mjtNetworkRefresh) {
    this.rootView = rootView;
    this.mjtNetworkRefresh = mjtNetworkRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateNetworkFailedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateNetworkFailedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; addView below attaches the root, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.m_j_t_state_network_failed_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateNetworkFailedFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The id is camelCase in resources and is used exactly as written.
      id = R.id.mjtNetworkRefresh;
      TextView mjtNetworkRefresh = rootView.findViewById(id);
      if (mjtNetworkRefresh == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException once the
      // lookup has passed.
      return new StateNetworkFailedFragmentBinding((ConstraintLayout) rootView, mjtNetworkRefresh);
    }
    // Reached only when mjtNetworkRefresh is missing, so id is always that entry when the message
    // is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
