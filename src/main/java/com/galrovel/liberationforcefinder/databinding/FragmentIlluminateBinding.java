/*
 * Gives typed access to the views of the fragment_illuminate layout: a recycler view inside a
 * swipe-refresh container, two text views named as empty-list labels, a beacon layout with a stop
 * button, and a divider, all under a RelativeLayout root. inflate creates the layout and passes
 * its root to bind, which also accepts a tree inflated elsewhere. bind checks the seven children
 * in a fixed order and throws on the first missing one, so a returned binding never holds a null
 * field.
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

public final class FragmentIlluminateBinding implements ViewBinding {
  /**
   * The cast in bind requires the layout's outermost element to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonIlluminateStop;

  @NonNull
  public final TextView emptyRecyclerView;

  @NonNull
  public final TextView emptyRecyclerViewSecond;

  @NonNull
  public final LinearLayout layoutBeaconIlluminate;

  @NonNull
  public final RecyclerView recyclerIlluminate;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshIlluminate;

  @NonNull
  public final View viewDividerIlluminate;

  private FragmentIlluminateBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonIlluminateStop, @NonNull TextView emptyRecyclerView,
      @NonNull TextView emptyRecyclerViewSecond, @NonNull LinearLayout layoutBeaconIlluminate,
      @NonNull RecyclerView recyclerIlluminate, @NonNull SwipeRefreshLayout swipeRefreshIlluminate,
      @NonNull View viewDividerIlluminate) {
    this.rootView = rootView;
    this.buttonIlluminateStop = buttonIlluminateStop;
    this.emptyRecyclerView = emptyRecyclerView;
    this.emptyRecyclerViewSecond = emptyRecyclerViewSecond;
    this.layoutBeaconIlluminate = layoutBeaconIlluminate;
    this.recyclerIlluminate = recyclerIlluminate;
    this.swipeRefreshIlluminate = swipeRefreshIlluminate;
    this.viewDividerIlluminate = viewDividerIlluminate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIlluminateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIlluminateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes LayoutInflater return the layout root instead of parent, which bind needs. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_illuminate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIlluminateBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The labeled block lets each failed lookup break out to the error path with id still holding
    // the ID it was searching for. If only view_divider_illuminate is absent, the six earlier
    // lookups succeed and the error names the divider.
    missingId: {
      id = R.id.button_illuminate_stop;
      Button buttonIlluminateStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonIlluminateStop == null) {
        break missingId;
      }

      // The empty-list label IDs are the same ones used by the automatons layout, but each lookup
      // searches only the tree under this rootView.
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

      id = R.id.layout_beacon_illuminate;
      LinearLayout layoutBeaconIlluminate = ViewBindings.findChildViewById(rootView, id);
      if (layoutBeaconIlluminate == null) {
        break missingId;
      }

      id = R.id.recycler_illuminate;
      RecyclerView recyclerIlluminate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerIlluminate == null) {
        break missingId;
      }

      // This ID is written in camelCase, unlike the others, so the name here must match the layout
      // exactly.
      id = R.id.swipeRefreshIlluminate;
      SwipeRefreshLayout swipeRefreshIlluminate = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshIlluminate == null) {
        break missingId;
      }

      id = R.id.view_divider_illuminate;
      View viewDividerIlluminate = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerIlluminate == null) {
        break missingId;
      }

      // Only reached when all seven views were found. A root of any type other than RelativeLayout
      // fails the cast with ClassCastException.
      return new FragmentIlluminateBinding((RelativeLayout) rootView, buttonIlluminateStop,
          emptyRecyclerView, emptyRecyclerViewSecond, layoutBeaconIlluminate, recyclerIlluminate,
          swipeRefreshIlluminate, viewDividerIlluminate);
    }
    // getResourceName converts the numeric ID left in id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
