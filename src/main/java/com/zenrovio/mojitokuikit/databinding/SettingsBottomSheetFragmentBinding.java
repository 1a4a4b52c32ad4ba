/*
 * Binds the settings bottom-sheet layout, whose only bound view is its ConstraintLayout root. Both
 * inflate overloads build the layout and pass the root to bind, which casts it and makes no child
 * lookups. Binding can therefore fail only on a null root or on a root that is not a
 * ConstraintLayout.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class SettingsBottomSheetFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout framelayoutSettingsFragment;

  private SettingsBottomSheetFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout framelayoutSettingsFragment) {
    this.rootView = rootView;
    this.framelayoutSettingsFragment = framelayoutSettingsFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added by the explicit addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.m_j_t_settings_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBottomSheetFragmentBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null root is rejected here by name
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as framelayoutSettingsFragment, so that field and getRoot return the same
    // object.
    ConstraintLayout framelayoutSettingsFragment = (ConstraintLayout) rootView;

    return new SettingsBottomSheetFragmentBinding((ConstraintLayout) rootView,
        framelayoutSettingsFragment);
  }
}
