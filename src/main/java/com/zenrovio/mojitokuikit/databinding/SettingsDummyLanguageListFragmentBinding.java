/*
 * Binds the dummy language list settings layout: two cards, a check icon, a close button, a
 * recycler view, two text views and a divider, all under a FrameLayout root. Either inflate
 * overload creates the layout and hands its root to bind. bind finds each child by id in a fixed
 * order and fails on the first one absent with a NullPointerException naming that id. The found
 * views go into final public fields through the private constructor, so the only ways to get a
 * binding are bind and inflate.
 */
package com.zenrovio.mojitokuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrovio.mojitokuikit.R;

public final class SettingsDummyLanguageListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardviewDummyEnglish;

  @NonNull
  public final CardView cardviewDummyExplanation;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Held as a plain View, so a view of any type carrying the divider3 id satisfies the lookup.
   */
  @NonNull
  public final View divider3;

  @NonNull
  public final ImageView imageviewCheckIcon;

  @NonNull
  public final ImageButton imageviewSettingsClose;

  @NonNull
  public final RecyclerView recyclerviewDummyLanguageList;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textviewLanguage;

  private SettingsDummyLanguageListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardviewDummyEnglish, @NonNull CardView cardviewDummyExplanation,
      @NonNull ConstraintLayout constraintLayout, @NonNull View divider3,
      @NonNull ImageView imageviewCheckIcon, @NonNull ImageButton imageviewSettingsClose,
      @NonNull RecyclerView recyclerviewDummyLanguageList, @NonNull TextView textView5,
      @NonNull TextView textviewLanguage) {
    this.rootView = rootView;
    this.cardviewDummyEnglish = cardviewDummyEnglish;
    this.cardviewDummyExplanation = cardviewDummyExplanation;
    this.constraintLayout = constraintLayout;
    this.divider3 = divider3;
    this.imageviewCheckIcon = imageviewCheckIcon;
    this.imageviewSettingsClose = imageviewSettingsClose;
    this.recyclerviewDummyLanguageList = recyclerviewDummyLanguageList;
    this.textView5 = textView5;
    this.textviewLanguage = textviewLanguage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container, and the caller
   * attaches the returned root.
   */
  @NonNull
  public static SettingsDummyLanguageListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsDummyLanguageListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params match it; attaching is done below, and
    // it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.m_j_t_settings_dummy_language_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout for the cast in the return; each lookup searches rootView and
   * its descendants, and the assignment casts the result to the declared widget type.
   */
  @NonNull
  public static SettingsDummyLanguageListFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // A break jumps past the return to the exception code, where id still holds the id that was
    // not found; for example, with textView5 absent, the seven earlier lookups have succeeded and
    // the message names the textView5 entry.
    missingId: {
      id = R.id.cardview_dummy_english;
      CardView cardviewDummyEnglish = rootView.findViewById(id);
      if (cardviewDummyEnglish == null) {
        break missingId;
      }

      id = R.id.cardview_dummy_explanation;
      CardView cardviewDummyExplanation = rootView.findViewById(id);
      if (cardviewDummyExplanation == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.imageview_check_icon;
      ImageView imageviewCheckIcon = rootView.findViewById(id);
      if (imageviewCheckIcon == null) {
        break missingId;
      }

      id = R.id.imageview_settings_close;
      // Looked up as an ImageButton, so a view with this id of another type fails the cast on
      // assignment with ClassCastException.
      ImageButton imageviewSettingsClose = rootView.findViewById(id);
      if (imageviewSettingsClose == null) {
        break missingId;
      }

      id = R.id.recyclerview_dummy_language_list;
      RecyclerView recyclerviewDummyLanguageList = rootView.findViewById(id);
      if (recyclerviewDummyLanguageList == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textview_language;
      TextView textviewLanguage = rootView.findViewById(id);
      if (textviewLanguage == null) {
        break missingId;
      }

      // Arguments are passed positionally in the constructor's parameter order, which here matches
      // the lookup order.
      return new SettingsDummyLanguageListFragmentBinding((FrameLayout) rootView,
          cardviewDummyEnglish, cardviewDummyExplanation, constraintLayout, divider3,
          imageviewCheckIcon, imageviewSettingsClose, recyclerviewDummyLanguageList, textView5,
          textviewLanguage);
    }
    // The numeric id is resolved through the root's resources, so the message shows the resource
    // entry name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
