/*
 * Binds the language list settings layout: a ConstraintLayout, a close button and the recycler
 * view for the list, under a FrameLayout root. The inflate overloads create the layout and pass
 * its root to bind. bind checks three ids in order and throws a NullPointerException naming the
 * first one missing.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class SettingsLanguageListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView recyclerviewSettingLanguageList;

  @NonNull
  public final ImageButton imageviewSettingsClose;

  /**
   * Parameters come in lookup order, close button before recycler view, which differs from the
   * field declaration order; bind passes the arguments positionally in this order.
   */
  private SettingsLanguageListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageButton imageviewSettingsClose,
      @NonNull RecyclerView recyclerviewSettingLanguageList) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.imageviewSettingsClose = imageviewSettingsClose;
    this.recyclerviewSettingLanguageList = recyclerviewSettingLanguageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLanguageListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLanguageListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done explicitly below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.m_j_t_settings_language_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static SettingsLanguageListFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // A break skips the return, leaving id at the failed lookup; for example, if the close button
    // is absent, id is R.id.imageview_settings_close and the recycler view is never looked up.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageview_settings_close;
      ImageButton imageviewSettingsClose = rootView.findViewById(id);
      if (imageviewSettingsClose == null) {
        break missingId;
      }

      id = R.id.recyclerview_setting_language_list;
      RecyclerView recyclerviewSettingLanguageList = rootView.findViewById(id);
      if (recyclerviewSettingLanguageList == null) {
        break missingId;
      }

      // Argument order follows the constructor's parameters, not the field declarations.
      return new SettingsLanguageListFragmentBinding((FrameLayout) rootView, constraintLayout,
          imageviewSettingsClose, recyclerviewSettingLanguageList);
    }
    // The numeric id is resolved to its entry name through the root's resources for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
