/*
 * Wraps the inflated fragment_terminids layout and holds typed references to its root
 * RelativeLayout and seven child views, so callers can skip repeated lookups. Both inflate
 * overloads build the view tree and pass it to bind. bind looks up each child by ID in a fixed
 * order and builds the binding only when every child is found; otherwise it throws, naming the
 * first ID it could not find. All references are final and set once in the private constructor.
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

public final class FragmentTerminidsBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot. Its type is RelativeLayout because bind casts
   * the view it is given to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonTerminidsStop;

  @NonNull
  public final TextView emptyRecyclerView;

  @NonNull
  public final TextView emptyRecyclerViewSecond;

  @NonNull
  public final LinearLayout layoutBeaconTerminids;

  @NonNull
  public final RecyclerView recyclerTerminids;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshTerminids;

  @NonNull
  public final View viewDividerTerminids;

  private FragmentTerminidsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonTerminidsStop, @NonNull TextView emptyRecyclerView,
      @NonNull TextView emptyRecyclerViewSecond, @NonNull LinearLayout layoutBeaconTerminids,
      @NonNull RecyclerView recyclerTerminids, @NonNull SwipeRefreshLayout swipeRefreshTerminids,
      @NonNull View viewDividerTerminids) {
    this.rootView = rootView;
    this.buttonTerminidsStop = buttonTerminidsStop;
    this.emptyRecyclerView = emptyRecyclerView;
    this.emptyRecyclerViewSecond = emptyRecyclerViewSecond;
    this.layoutBeaconTerminids = layoutBeaconTerminids;
    this.recyclerTerminids = recyclerTerminids;
    this.swipeRefreshTerminids = swipeRefreshTerminids;
    this.viewDividerTerminids = viewDividerTerminids;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTerminidsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent container, so the returned tree is detached and its root's layout
    // params are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTerminidsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the layout's own root rather
    // than the parent. The parent, when given, still supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_terminids, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws. The one-argument
      // overload passes false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTerminidsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // id is declared outside the block so that, after a break, it still holds the ID whose lookup
    // failed.
    missingId: {
      id = R.id.button_terminids_stop;
      Button buttonTerminidsStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonTerminidsStop == null) {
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

      id = R.id.layout_beacon_terminids;
      LinearLayout layoutBeaconTerminids = ViewBindings.findChildViewById(rootView, id);
      if (layoutBeaconTerminids == null) {
        break missingId;
      }

      id = R.id.recycler_terminids;
      RecyclerView recyclerTerminids = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTerminids == null) {
        break missingId;
      }

      id = R.id.swipeRefreshTerminids;
      SwipeRefreshLayout swipeRefreshTerminids = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshTerminids == null) {
        break missingId;
      }

      id = R.id.view_divider_terminids;
      View viewDividerTerminids = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTerminids == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Any other root type fails here
      // with a ClassCastException rather than the missing-view error below.
      return new FragmentTerminidsBinding((RelativeLayout) rootView, buttonTerminidsStop,
          emptyRecyclerView, emptyRecyclerViewSecond, layoutBeaconTerminids, recyclerTerminids,
          swipeRefreshTerminids, viewDividerTerminids);
    }
    // Reached only through a break. For example, if recycler_terminids is absent, lookup stops
    // there and the message carries that resource's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
