/*
 * Exposes the views of the fragment_automatons layout under a RelativeLayout root: a swipe-refresh
 * container, a recycler view, two text views named as empty-list labels, a beacon layout with a
 * stop button, and a divider. inflate builds the layout and hands the root to bind, and bind may
 * also be used on a tree that is already inflated. bind resolves all seven children before it
 * constructs the object and throws on the first absent one, so every public field of a returned
 * binding is non-null.
 */
package com.galrovel.liberationforcefinder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrovel.liberationforcefinder.R;

public final class FragmentAutomatonsBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's outermost element must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAutomatonsStop;

  @NonNull
  public final TextView emptyRecyclerView;

  @NonNull
  public final TextView emptyRecyclerViewSecond;

  @NonNull
  public final LinearLayout layoutBeaconAutomatons;

  @NonNull
  public final RecyclerView recyclerAutomatons;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshAutomatons;

  @NonNull
  public final View viewDividerAutomatons;

  private FragmentAutomatonsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonAutomatonsStop, @NonNull TextView emptyRecyclerView,
      @NonNull TextView emptyRecyclerViewSecond, @NonNull LinearLayout layoutBeaconAutomatons,
      @NonNull RecyclerView recyclerAutomatons, @NonNull SwipeRefreshLayout swipeRefreshAutomatons,
      @NonNull View viewDividerAutomatons) {
    this.rootView = rootView;
    this.buttonAutomatonsStop = buttonAutomatonsStop;
    this.emptyRecyclerView = emptyRecyclerView;
    this.emptyRecyclerViewSecond = emptyRecyclerViewSecond;
    this.layoutBeaconAutomatons = layoutBeaconAutomatons;
    this.recyclerAutomatons = recyclerAutomatons;
    this.swipeRefreshAutomatons = swipeRefreshAutomatons;
    this.viewDividerAutomatons = viewDividerAutomatons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutomatonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutomatonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that it, and not parent, is returned for bind. parent
    // still supplies the layout params for the root.
    View root = inflater.inflate(R.layout.fragment_automatons, parent, false);
    // Attaching by hand requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutomatonsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // id always holds the ID being looked up, so a break leaves the failing one for the error
    // message. If recycler_automatons is absent, the four earlier lookups succeed, id stays on
    // recycler_automatons, and the last two views are never searched.
    missingId: {
      id = R.id.button_automatons_stop;
      Button buttonAutomatonsStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonAutomatonsStop == null) {
        break missingId;
      }

      id = R.id.empty_recycler_view;
      TextView emptyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecyclerView == null) {
        break missingId;
      }

      id = R.id.empty_recycler_view_second;
      TextView emptyRecyclerViewSecond = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecyclerViewSecond == null) {
        break missingId;
      }

      id = R.id.layout_beacon_automatons;
      LinearLayout layoutBeaconAutomatons = ViewBindings.findChildViewById(rootView, id);
      if (layoutBeaconAutomatons == null) {
        break missingId;
      }

      id = R.id.recycler_automatons;
      RecyclerView recyclerAutomatons = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAutomatons == null) {
        break missingId;
      }

      // This ID is spelled in camelCase, unlike the other IDs, so it must match the layout exactly
      // as written.
      id = R.id.swipeRefreshAutomatons;
      SwipeRefreshLayout swipeRefreshAutomatons = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshAutomatons == null) {
        break missingId;
      }

      id = R.id.view_divider_automatons;
      View viewDividerAutomatons = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerAutomatons == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentAutomatonsBinding((RelativeLayout) rootView, buttonAutomatonsStop,
          emptyRecyclerView, emptyRecyclerViewSecond, layoutBeaconAutomatons, recyclerAutomatons,
          swipeRefreshAutomatons, viewDividerAutomatons);
    }
    // getResourceName turns the stored numeric ID back into its package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
