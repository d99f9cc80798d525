/*
 * Gives typed access to the views of the activity_add_game layout, so callers need no lookups or
 * casts of their own. An instance comes from inflate, which builds the layout and passes its root
 * to bind, or from calling bind on a tree that is already inflated. bind looks up eleven views by
 * ID and builds the object only when it finds all of them, so each public field is set once to a
 * non-null view. getRoot returns the LinearLayout at the top of the tree.
 */
package com.galrovel.liberationforcefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.galrovel.liberationforcefinder.R;

public final class ActivityAddGameBinding implements ViewBinding {
  /**
   * bind casts the passed view to LinearLayout, so the outermost element of the layout must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar addGameToolbar;

  @NonNull
  public final TextInputEditText addInputCode;

  @NonNull
  public final TextInputEditText addInputMinLevel;

  @NonNull
  public final TextInputEditText addInputPlanet;

  @NonNull
  public final TextInputEditText addInputPname;

  @NonNull
  public final Spinner addSpinnerMic;

  @NonNull
  public final Spinner addSpinnerPlatform;

  /**
   * This field is typed as TextView, not Spinner, so only TextView methods are available on it.
   */
  @NonNull
  public final TextView addSpinnerValidity;

  @NonNull
  public final MaterialButton buttonLightBeacon;

  @NonNull
  public final View viewBeaconDividerBottom;

  @NonNull
  public final View viewBeaconDividerTop;

  /**
   * The constructor is private, so instances come only from bind, which checks every argument for
   * null first.
   */
  private ActivityAddGameBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar addGameToolbar, @NonNull TextInputEditText addInputCode,
      @NonNull TextInputEditText addInputMinLevel, @NonNull TextInputEditText addInputPlanet,
      @NonNull TextInputEditText addInputPname, @NonNull Spinner addSpinnerMic,
      @NonNull Spinner addSpinnerPlatform, @NonNull TextView addSpinnerValidity,
      @NonNull MaterialButton buttonLightBeacon, @NonNull View viewBeaconDividerBottom,
      @NonNull View viewBeaconDividerTop) {
    this.rootView = rootView;
    this.addGameToolbar = addGameToolbar;
    this.addInputCode = addInputCode;
    this.addInputMinLevel = addInputMinLevel;
    this.addInputPlanet = addInputPlanet;
    this.addInputPname = addInputPname;
    this.addSpinnerMic = addSpinnerMic;
    this.addSpinnerPlatform = addSpinnerPlatform;
    this.addSpinnerValidity = addSpinnerValidity;
    this.buttonLightBeacon = buttonLightBeacon;
    this.viewBeaconDividerBottom = viewBeaconDividerBottom;
    this.viewBeaconDividerTop = viewBeaconDividerTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddGameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to turn the root's layout_ attributes into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when the view will be attached, because with true LayoutInflater returns
    // parent instead of the layout root, and bind needs the root. parent is still passed, so the
    // root's layout_ attributes are resolved against that container.
    View root = inflater.inflate(R.layout.activity_add_game, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddGameBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path. id always holds
    // the ID being looked up, so after a break it names the view that was not found. For example,
    // if add_input_planet is absent, the three earlier lookups succeed, id stays at
    // R.id.add_input_planet, and the message ends with that view's name.
    missingId: {
      id = R.id.add_game_toolbar;
      // findChildViewById searches the views below rootView and casts a match to the declared
      // type, so a view of another class fails here.
      MaterialToolbar addGameToolbar = ViewBindings.findChildViewById(rootView, id);
      if (addGameToolbar == null) {
        break missingId;
      }

      id = R.id.add_input_code;
      TextInputEditText addInputCode = ViewBindings.findChildViewById(rootView, id);
      if (addInputCode == null) {
        break missingId;
      }

      id = R.id.add_input_min_level;
      TextInputEditText addInputMinLevel = ViewBindings.findChildViewById(rootView, id);
      if (addInputMinLevel == null) {
        break missingId;
      }

      id = R.id.add_input_planet;
      TextInputEditText addInputPlanet = ViewBindings.findChildViewById(rootView, id);
      if (addInputPlanet == null) {
        break missingId;
      }

      id = R.id.add_input_pname;
      TextInputEditText addInputPname = ViewBindings.findChildViewById(rootView, id);
      if (addInputPname == null) {
        break missingId;
      }

      id = R.id.add_spinner_mic;
      Spinner addSpinnerMic = ViewBindings.findChildViewById(rootView, id);
      if (addSpinnerMic == null) {
        break missingId;
      }

      id = R.id.add_spinner_platform;
      Spinner addSpinnerPlatform = ViewBindings.findChildViewById(rootView, id);
      if (addSpinnerPlatform == null) {
        break missingId;
      }

      id = R.id.add_spinner_validity;
      TextView addSpinnerValidity = ViewBindings.findChildViewById(rootView, id);
      if (addSpinnerValidity == null) {
        break missingId;
      }

      id = R.id.button_light_beacon;
      MaterialButton buttonLightBeacon = ViewBindings.findChildViewById(rootView, id);
      if (buttonLightBeacon == null) {
        break missingId;
      }

      id = R.id.view_beacon_divider_bottom;
      View viewBeaconDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBeaconDividerBottom == null) {
        break missingId;
      }

      id = R.id.view_beacon_divider_top;
      View viewBeaconDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (viewBeaconDividerTop == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityAddGameBinding((LinearLayout) rootView, addGameToolbar, addInputCode,
          addInputMinLevel, addInputPlanet, addInputPname, addSpinnerMic, addSpinnerPlatform,
          addSpinnerValidity, buttonLightBeacon, viewBeaconDividerBottom, viewBeaconDividerTop);
    }
    // getResourceName returns the full package:type/entry form of the ID, which is used for the
    // error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
