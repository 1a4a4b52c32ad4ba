/*
 * Binds the generic failure state layout, which has one report text view under a ConstraintLayout
 * root. Either inflate overload creates the layout and calls bind. bind finds the text view by id
 * and throws a NullPointerException naming that id if it is absent.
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

public final class StateEtcFailedFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView mjtEtcReport;

  private StateEtcFailedFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView mjtEtcReport) {
    this.rootView = rootView;
    this.mjtEtcReport = mjtEtcReport;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateEtcFailedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateEtcFailedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent, while attachment happens only through the addView below.
    View root = inflater.inflate(R.layout.m_j_t_state_etc_failed_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateEtcFailedFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // This id is camelCase in the resource file, so the lookup uses R.id.mjtEtcReport as
      // written.
      id = R.id.mjtEtcReport;
      TextView mjtEtcReport = rootView.findViewById(id);
      if (mjtEtcReport == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after the
      // lookup succeeds.
      return new StateEtcFailedFragmentBinding((ConstraintLayout) rootView, mjtEtcReport);
    }
    // Reached only through the break, when id is R.id.mjtEtcReport, so the message always names
    // that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
