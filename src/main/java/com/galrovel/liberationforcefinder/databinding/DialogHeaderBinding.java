/*
 * Binds the dialog_header layout: a ScrollView root holding a text input and two buttons, one
 * named cancel and one named continue. A caller gets an instance from inflate, which inflates the
 * layout and then calls bind, or from bind directly on an existing tree. All three child views
 * must be present, otherwise bind throws with the name of the first one that is missing, so fields
 * are never null on a returned object.
 */
package com.galrovel.liberationforcefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.galrovel.liberationforcefinder.R;

public final class DialogHeaderBinding implements ViewBinding {
  /**
   * bind casts the root to ScrollView, so the layout's outermost element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button dialogShareViaButtonCancel;

  @NonNull
  public final Button dialogShareViaButtonContinue;

  @NonNull
  public final TextInputEditText dialogShareViaInputHeader;

  private DialogHeaderBinding(@NonNull ScrollView rootView,
      @NonNull Button dialogShareViaButtonCancel, @NonNull Button dialogShareViaButtonContinue,
      @NonNull TextInputEditText dialogShareViaInputHeader) {
    this.rootView = rootView;
    this.dialogShareViaButtonCancel = dialogShareViaButtonCancel;
    this.dialogShareViaButtonContinue = dialogShareViaButtonContinue;
    this.dialogShareViaInputHeader = dialogShareViaInputHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps LayoutInflater returning the layout root rather than parent. The manual addView
    // below handles attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // id tracks the lookup in progress. The two buttons are checked before the input, so when both
    // the continue button and the input are absent, only the continue button's ID is reported.
    missingId: {
      id = R.id.dialog_share_via_button_cancel;
      Button dialogShareViaButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareViaButtonCancel == null) {
        break missingId;
      }

      id = R.id.dialog_share_via_button_continue;
      Button dialogShareViaButtonContinue = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareViaButtonContinue == null) {
        break missingId;
      }

      id = R.id.dialog_share_via_input_header;
      TextInputEditText dialogShareViaInputHeader = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareViaInputHeader == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed. A root of another type than ScrollView fails
      // the cast.
      return new DialogHeaderBinding((ScrollView) rootView, dialogShareViaButtonCancel,
          dialogShareViaButtonContinue, dialogShareViaInputHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
