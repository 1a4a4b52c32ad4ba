/*
 * Binds the store bottom sheet layout: a ConstraintLayout root holding a FrameLayout container and
 * a ProgressBar, both found by id. inflate creates the tree and bind checks it, so callers get
 * both children or an exception naming the first absent id.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class StoreWebViewBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public final ProgressBar progressBar;

  private StoreWebViewBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout webViewContainer, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.webViewContainer = webViewContainer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWebViewBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreWebViewBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the sheet root, which bind needs; the parent contributes
    // only layout params. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.m_j_t_store_web_view_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreWebViewBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    missingId: {
      // These ids use camel case, unlike the underscore ids in the other bindings, and they must
      // match the layout's ids exactly.
      id = R.id.mjtStoreWebViewContainer;
      FrameLayout webViewContainer = rootView.findViewById(id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.webViewProgressBar;
      // Checked after the container, so a layout missing both views reports the container id.
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast comes last, so missing children are reported before a wrong root type raises
      // ClassCastException.
      return new StoreWebViewBottomSheetBinding((ConstraintLayout) rootView, webViewContainer,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
