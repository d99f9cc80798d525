/*
 * Wraps the inflated recycler_item_card layout, whose root is a MaterialCardView holding seven
 * TextViews. This suits a list item whose text fields are filled per row. The inflate overloads
 * create the view tree and delegate to bind. bind resolves every TextView by ID and either returns
 * a fully populated binding or throws, naming the first missing view. The fields are final, so a
 * binding always points at one card's views.
 */
package com.galrovel.liberationforcefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galrovel.liberationforcefinder.R;

public final class RecyclerItemCardBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView because bind casts the passed root to that class. It is exposed only
   * through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView beaconItemCode;

  @NonNull
  public final TextView beaconItemMic;

  @NonNull
  public final TextView beaconItemMinLevel;

  @NonNull
  public final TextView beaconItemPlanet;

  @NonNull
  public final TextView beaconItemPlatform;

  @NonNull
  public final TextView beaconItemPname;

  @NonNull
  public final TextView beaconItemYour;

  private RecyclerItemCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView beaconItemCode, @NonNull TextView beaconItemMic,
      @NonNull TextView beaconItemMinLevel, @NonNull TextView beaconItemPlanet,
      @NonNull TextView beaconItemPlatform, @NonNull TextView beaconItemPname,
      @NonNull TextView beaconItemYour) {
    this.rootView = rootView;
    this.beaconItemCode = beaconItemCode;
    this.beaconItemMic = beaconItemMic;
    this.beaconItemMinLevel = beaconItemMinLevel;
    this.beaconItemPlanet = beaconItemPlanet;
    this.beaconItemPlatform = beaconItemPlatform;
    this.beaconItemPname = beaconItemPname;
    this.beaconItemYour = beaconItemYour;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached card. A RecyclerView adapter would more typically use the three-argument
    // form with the parent and false, so that layout params match the list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent, so bind always receives the card
    // root itself. Attaching, if wanted, happens on the next line.
    View root = inflater.inflate(R.layout.recycler_item_card, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // The shared id variable records the current lookup, so the error path can report which view
    // was missing.
    missingId: {
      id = R.id.beacon_item_code;
      TextView beaconItemCode = ViewBindings.findChildViewById(rootView, id);
      if (beaconItemCode == null) {
        break missingId;
      }

      id = R.id.beacon_item_mic;
      TextView beaconItemMic = ViewBindings.findChildViewById(rootView, id);
      if (beaconItemMic == null) {
        break missingId;
      }

      id = R.id.beacon_item_min_level;
      TextView beaconItemMinLevel = ViewBindings.findChildViewById(rootView, id);
      if (beaconItemMinLevel == null) {
        break missingId;
      }

      id = R.id.beacon_item_planet;
      TextView beaconItemPlanet = ViewBindings.findChildViewById(rootView, id);
      if (beaconItemPlanet == null) {
        break missingId;
      }

      id = R.id.beacon_item_platform;
      TextView beaconItemPlatform = ViewBindings.findChildViewById(rootView, id);
      if (beaconItemPlatform == null) {
        break missingId;
      }

      id = R.id.beacon_item_pname;
      TextView beaconItemPname = ViewBindings.findChildViewById(rootView, id);
      if (beaconItemPname == null) {
        break missingId;
      }

      id = R.id.beacon_item_your;
      TextView beaconItemYour = ViewBindings.findChildViewById(rootView, id);
      if (beaconItemYour == null) {
        break missingId;
      }

      // If the layout's root is not a MaterialCardView, this cast throws a ClassCastException even
      // when all seven TextViews were found.
      return new RecyclerItemCardBinding((MaterialCardView) rootView, beaconItemCode, beaconItemMic,
          beaconItemMinLevel, beaconItemPlanet, beaconItemPlatform, beaconItemPname, beaconItemYour);
    }
    // Only a break leads here. For example, a card layout lacking beacon_item_planet stops after
    // three successful lookups and reports that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
