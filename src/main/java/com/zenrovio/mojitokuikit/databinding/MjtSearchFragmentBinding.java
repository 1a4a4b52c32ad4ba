/*
 * Binds the views of the search screen layout to typed fields, so callers reach them without
 * repeated lookups. Either inflate overload builds the layout and passes the new root to bind.
 * bind looks up each required child by id, casts the root to FrameLayout and wraps the empty-state
 * and loading subtrees in their own binding objects. Lookups run in a fixed order and stop at the
 * first missing id, which is then named in a NullPointerException. All fields are final and set
 * once by the private constructor, so the only ways to get an instance are bind and the inflate
 * overloads.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrovio.mojitokuikit.R;

public final class MjtSearchFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout mjtKeywordTag;

  @NonNull
  public final ChipGroup mjtKeywordTagChipGroup;

  @NonNull
  public final ScrollView mjtKeywordTagLayout;

  @NonNull
  public final EditText mjtSearchEditText;

  @NonNull
  public final TextInputLayout mjtSearchStickerEditTextLayout;

  @NonNull
  public final FrameLayout mjtSearchStickerLayout;

  @NonNull
  public final RecyclerView mjtSearchStickerRecyclerView;

  /**
   * Held as a nested binding rather than a plain View, so the children of the state_empty subtree
   * are reached through this object.
   */
  @NonNull
  public final StickerNoMatchBinding stateEmpty;

  @NonNull
  public final StateLoadingBinding stateLoading;

  private MjtSearchFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout mjtKeywordTag, @NonNull ChipGroup mjtKeywordTagChipGroup,
      @NonNull ScrollView mjtKeywordTagLayout, @NonNull EditText mjtSearchEditText,
      @NonNull TextInputLayout mjtSearchStickerEditTextLayout,
      @NonNull FrameLayout mjtSearchStickerLayout,
      @NonNull RecyclerView mjtSearchStickerRecyclerView, @NonNull StickerNoMatchBinding stateEmpty,
      @NonNull StateLoadingBinding stateLoading) {
    this.rootView = rootView;
    this.mjtKeywordTag = mjtKeywordTag;
    this.mjtKeywordTagChipGroup = mjtKeywordTagChipGroup;
    this.mjtKeywordTagLayout = mjtKeywordTagLayout;
    this.mjtSearchEditText = mjtSearchEditText;
    this.mjtSearchStickerEditTextLayout = mjtSearchStickerEditTextLayout;
    this.mjtSearchStickerLayout = mjtSearchStickerLayout;
    this.mjtSearchStickerRecyclerView = mjtSearchStickerRecyclerView;
    this.stateEmpty = stateEmpty;
    this.stateLoading = stateLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to resolve
   * against, and the caller must attach the returned root itself.
   */
  @NonNull
  public static MjtSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MjtSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params for the parent's
    // type while leaving attachment to the next step; when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.m_j_t_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, or the casts below throw ClassCastException; findViewById
   * searches rootView and all of its descendants.
   */
  @NonNull
  public static MjtSearchFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Any break skips the return and lands on the exception code after the block, with id still
    // holding the last id tried; for example, if the chip group is absent, id is
    // R.id.mjt_keyword_tag_chip_group and that entry's name ends the message.
    missingId: {
      id = R.id.mjt_keyword_tag;
      LinearLayout mjtKeywordTag = rootView.findViewById(id);
      if (mjtKeywordTag == null) {
        break missingId;
      }

      id = R.id.mjt_keyword_tag_chip_group;
      ChipGroup mjtKeywordTagChipGroup = rootView.findViewById(id);
      if (mjtKeywordTagChipGroup == null) {
        break missingId;
      }

      id = R.id.mjt_keyword_tag_layout;
      ScrollView mjtKeywordTagLayout = rootView.findViewById(id);
      if (mjtKeywordTagLayout == null) {
        break missingId;
      }

      id = R.id.mjt_search_edit_text;
      EditText mjtSearchEditText = rootView.findViewById(id);
      if (mjtSearchEditText == null) {
        break missingId;
      }

      id = R.id.mjt_search_sticker_edit_text_layout;
      TextInputLayout mjtSearchStickerEditTextLayout = rootView.findViewById(id);
      if (mjtSearchStickerEditTextLayout == null) {
        break missingId;
      }

      // The root itself serves as mjtSearchStickerLayout, so this field and getRoot return the
      // same FrameLayout; no lookup is made and id keeps its previous value.
      FrameLayout mjtSearchStickerLayout = (FrameLayout) rootView;

      id = R.id.mjt_search_sticker_recycler_view;
      RecyclerView mjtSearchStickerRecyclerView = rootView.findViewById(id);
      if (mjtSearchStickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.state_empty;
      View stateEmpty = rootView.findViewById(id);
      if (stateEmpty == null) {
        break missingId;
      }
      // The found subtree is handed to StickerNoMatchBinding.bind, and any exception that call
      // throws for its own children propagates out of this method.
      StickerNoMatchBinding binding_stateEmpty = StickerNoMatchBinding.bind(stateEmpty);

      id = R.id.state_loading;
      View stateLoading = rootView.findViewById(id);
      if (stateLoading == null) {
        break missingId;
      }
      // Bound last, so a missing loading view is reported only after every earlier lookup has
      // succeeded.
      StateLoadingBinding binding_stateLoading = StateLoadingBinding.bind(stateLoading);

      return new MjtSearchFragmentBinding((FrameLayout) rootView, mjtKeywordTag,
          mjtKeywordTagChipGroup, mjtKeywordTagLayout, mjtSearchEditText,
          mjtSearchStickerEditTextLayout, mjtSearchStickerLayout, mjtSearchStickerRecyclerView,
          binding_stateEmpty, binding_stateLoading);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, using
    // the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
