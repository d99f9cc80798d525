/*
 * Holds the views of the dialog_progress layout: a circular progress indicator, a text view and
 * two buttons named cancel and retry, all under a LinearLayout root. inflate creates the layout
 * and sends its root to bind, which can also wrap a tree inflated elsewhere. bind resolves the
 * four children in a fixed order and throws at the first one that is absent, so a binding it
 * returns has every field set. getRoot gives back the same LinearLayout passed to bind.
 */
package com.galrovel.liberationforcefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.galrovel.liberationforcefinder.R;

/**
 * All fields are final, so a binding always refers to the one view tree it was created from.
 */
public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton progressDialogButtonCancel;

  @NonNull
  public final MaterialButton progressDialogButtonRetry;

  @NonNull
  public final CircularProgressIndicator progressDialogProgressbar;

  @NonNull
  public final TextView progressDialogText;

  private DialogProgressBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton progressDialogButtonCancel,
      @NonNull MaterialButton progressDialogButtonRetry,
      @NonNull CircularProgressIndicator progressDialogProgressbar,
      @NonNull TextView progressDialogText) {
    this.rootView = rootView;
    this.progressDialogButtonCancel = progressDialogButtonCancel;
    this.progressDialogButtonRetry = progressDialogButtonRetry;
    this.progressDialogProgressbar = progressDialogProgressbar;
    this.progressDialogText = progressDialogText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives its root and not parent. If
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // id is assigned before each lookup, so on a break it holds the failing ID. For example, if
    // progress_dialog_progressbar is absent, both buttons resolve, id is left on the progressbar
    // ID, and progress_dialog_text is never searched.
    missingId: {
      id = R.id.progress_dialog_button_cancel;
      MaterialButton progressDialogButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (progressDialogButtonCancel == null) {
        break missingId;
      }

      id = R.id.progress_dialog_button_retry;
      MaterialButton progressDialogButtonRetry = ViewBindings.findChildViewById(rootView, id);
      if (progressDialogButtonRetry == null) {
        break missingId;
      }

      id = R.id.progress_dialog_progressbar;
      // findChildViewById casts the match to CircularProgressIndicator, so a view of another class
      // under this ID fails here.
      CircularProgressIndicator progressDialogProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressDialogProgressbar == null) {
        break missingId;
      }

      id = R.id.progress_dialog_text;
      TextView progressDialogText = ViewBindings.findChildViewById(rootView, id);
      if (progressDialogText == null) {
        break missingId;
      }

      // Only reached when all four views were found. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new DialogProgressBinding((LinearLayout) rootView, progressDialogButtonCancel,
          progressDialogButtonRetry, progressDialogProgressbar, progressDialogText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
