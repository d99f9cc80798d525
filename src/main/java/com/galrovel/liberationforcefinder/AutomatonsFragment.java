/*
 * Shows the automatons beacons from the Firebase Realtime Database in a RecyclerView and lets this
 * device stop its own beacon. onCreateView builds the adapter, reads the device ID from local
 * storage, and creates one reusable progress dialog and one ValueEventListener. onResume shows the
 * dialog, starts the 30 s timer and attaches the listener again. Each onDataChange rebuilds
 * automatonBeaconsArrayList with this device's beacon first, sets MainActivity's active-beacon and
 * check-finished flags, cancels the timer and closes the dialog. The timer, onCancelled, the retry
 * and swipe actions and onDestroyView all share the same dialog views, handler and loadTimeout
 * flag.
 */
package com.galrovel.liberationforcefinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galrovel.liberationforcefinder.databinding.FragmentAutomatonsBinding;

import java.util.ArrayList;

public class AutomatonsFragment extends Fragment {
    /**
     * Static, so it is reachable without a fragment instance. Each initializeRecyclerView call
     * replaces it with an adapter over this instance's list.
     */
    static RecyclerView.Adapter<RecyclerAdapterBeacons.RecyclerViewHolder> adapterAutomatonBeacons;
    private FragmentAutomatonsBinding binding;

    /**
     * List backing the adapter. It is changed in place, so the adapter sees new content after
     * notifyDataSetChanged.
     */
    ArrayList<BeaconsDataProvider> automatonBeaconsArrayList = new ArrayList<>();

    FirebaseDatabase database;
    DatabaseReference gameTypeDb;

    /**
     * Compared with each beacon's key to find this device's own beacon. It stays null if no ID was
     * stored.
     */
    String myDeviceId;

    AlertDialog progressDialog;
    ProgressBar progressDialogPBar;
    TextView progressDialogText;
    Button progressButtonCancel;
    Button progressButtonRetry;

    ValueEventListener automatonsEventListener;
    /**
     * True once the 30 s timer fires, which keeps onCancelled from overwriting the timeout text.
     * Retry and swipe refresh reset it before reloading.
     */
    boolean loadTimeout = false;
    /**
     * A single handler for the timer, so removeCallbacksAndMessages(null) cancels this fragment's
     * pending timeout and nothing else.
     */
    final Handler handler = new Handler();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentAutomatonsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // Binding must be inflated first, because the initial checkAdapterEmpty call inside writes
        // to binding views.
        initializeRecyclerView(binding.getRoot().getContext(), binding.recyclerAutomatons);
        Context context = binding.getRoot().getContext();
        // Loaded before any listener is attached, so onDataChange can already mark this device's
        // beacon.
        getDeviceId(context);

        database = FirebaseDatabase.getInstance();
        gameTypeDb = database.getReference("automatons");

        binding.buttonAutomatonsStop.setOnClickListener(this::automatonBeaconStop);

        // Progress Dialog
        View customDialogLayout = LayoutInflater.from(context)
                .inflate(R.layout.dialog_progress, null);

        progressDialogText = customDialogLayout.findViewById(R.id.progress_dialog_text);
        progressDialogPBar = customDialogLayout.findViewById(R.id.progress_dialog_progressbar);

        progressButtonCancel = customDialogLayout.findViewById(R.id.progress_dialog_button_cancel);
        // Cancel closes the dialog and restores the waiting layout for the next show. The listener
        // is left as it is.
        progressButtonCancel.setOnClickListener((View v) -> {
            dismissProgressDialog();
            resetProgressDialog();
        });

        progressButtonRetry = customDialogLayout.findViewById(R.id.progress_dialog_button_retry);
        // Retry re-arms the timer and attaches the listener again. Removing it first keeps it
        // registered once, and attaching makes Firebase deliver the current data to onDataChange
        // again. The dialog is already open, since the retry button lives inside it.
        progressButtonRetry.setOnClickListener((View v) -> {
            if (gameTypeDb != null && automatonsEventListener != null) {
                resetProgressDialog();
                loadTimeout = false;
                setDialogHandler();
                gameTypeDb.removeEventListener(automatonsEventListener);
                gameTypeDb.addValueEventListener(automatonsEventListener);
            }
        });

        // Hides the swipe spinner at once and shows the progress dialog instead, then runs the
        // same reload as retry.
        binding.swipeRefreshAutomatons.setOnRefreshListener(() -> {
            binding.swipeRefreshAutomatons.setRefreshing(false);
            resetProgressDialog();
            showProgressDialog();
            loadTimeout = false;
            setDialogHandler();
            gameTypeDb.removeEventListener(automatonsEventListener);
            gameTypeDb.addValueEventListener(automatonsEventListener);
        });

        // Built once and reused for every load. It is not cancelable, so only
        // dismissProgressDialog closes it.
        progressDialog = new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.loading_beacons))
                .setView(customDialogLayout)
                .setCancelable(false)
                .create();

        automatonsEventListener = new ValueEventListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If there are beacons, pull a string from each child
                // of snapshot (Heads of players) and store a
                // Provider Object with all data for recyclerview.

                automatonBeaconsArrayList.clear();

                // Holds this device's beacon outside the loop's list so it can be inserted at
                // index 0 afterwards; found records that a match was seen.
                BeaconsDataProvider tempData = null;
                boolean found = false;
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // String.valueOf turns a missing value into the text "null", which is why the
                    // checks below compare with "null" as well as null.
                    String child = String.valueOf(dataSnapshot.getKey());
                    String playerName = String.valueOf(dataSnapshot.child("playerName").getValue());
                    String beaconPlanet = String.valueOf(dataSnapshot.child("planet").getValue());
                    String beaconCode = String.valueOf(dataSnapshot.child("code").getValue());
                    String beaconMinLevel = String.valueOf(dataSnapshot.child("minLevel").getValue());
                    String beaconPlatform = String.valueOf(dataSnapshot.child("platform").getValue());
                    String beaconMic = String.valueOf(dataSnapshot.child("micRequired").getValue());

                    // Only look for beacons with a name & a code.
                    // A beacon without either one is broken.
                    if (playerName != null && !playerName.equals("null") && beaconCode != null && !beaconCode.equals("null")) {
                        BeaconsDataProvider beaconData = new BeaconsDataProvider();
                        beaconData.setColorCode(0); // Beacons parsed into this recyclerview always have ColorCode 0
                        beaconData.setPlayerName(playerName);
                        beaconData.setCode(beaconCode);

                        // A missing level leaves the provider's default, and a non-numeric one
                        // becomes 0. A number written by the add screen comes back as a Long and
                        // prints as digits, so 12 becomes "12" and parses.
                        if (beaconMinLevel != null) {
                            if (!beaconMinLevel.equals("null")) {
                                try {
                                    // Convert given Strings into ints so recyclerview can parse data into textviews.
                                    int minlevel_int = Integer.parseInt(beaconMinLevel);
                                    beaconData.setMinLevel(minlevel_int);
                                } catch (NumberFormatException e) {
                                    // Safety-Net for uncommon edge cases
                                    beaconData.setMinLevel(0);
                                }
                            }
                        }

                        if (beaconPlanet != null) {
                            if (!beaconPlanet.equals("null")) {
                                beaconData.setPlanet(beaconPlanet);
                            }
                        }

                        if (beaconMic != null) {
                            if (!beaconMic.equals("null")) {
                                // Only the text "1" sets mic to true; any other value, such as
                                // "0", sets false.
                                beaconData.setMic(beaconMic.equals("1"));
                            }
                        }

                        // Platform is set even when it is the text "null".
                        beaconData.setPlatform(beaconPlatform);

                        // Unique identifier of beacon is Device-ID of creator.
                        if (child != null) {
                            if (!child.equals("null")) {
                                // Keys are unique under the node, so at most one beacon matches
                                // this device.
                                if (myDeviceId != null && myDeviceId.equals(child)) {
                                    beaconData.setShowYourBeacon(true);
                                    found = true;
                                    tempData = beaconData;
                                } else {
                                    beaconData.setShowYourBeacon(false);
                                    automatonBeaconsArrayList.add(beaconData);
                                }
                            }
                        }
                    }

                }

                // Your own beacon goes to position 0 and the stop-beacon area is shown. Otherwise
                // the area is hidden and the flag cleared, which lets the add screen post again.
                if (tempData != null && found) {
                    MainActivity.activeBeaconAutomatons = true;

                    automatonBeaconsArrayList.add(0, tempData);
                    if (binding.layoutBeaconAutomatons.getVisibility() == View.GONE)
                        binding.layoutBeaconAutomatons.setVisibility(View.VISIBLE);
                    if (binding.viewDividerAutomatons.getVisibility() == View.GONE)
                        binding.viewDividerAutomatons.setVisibility(View.VISIBLE);
                } else {
                    MainActivity.activeBeaconAutomatons = false;
                    if (binding.layoutBeaconAutomatons.getVisibility() == View.VISIBLE)
                        binding.layoutBeaconAutomatons.setVisibility(View.GONE);
                    if (binding.viewDividerAutomatons.getVisibility() == View.VISIBLE)
                        binding.viewDividerAutomatons.setVisibility(View.GONE);
                }

                // Marks that at least one load has ended; it is never cleared in this fragment.
                if (!MainActivity.finishedAutomatonsCheck) MainActivity.finishedAutomatonsCheck = true;

                // The load is done, so its 30 s timeout must not detach the listener later.
                handler.removeCallbacksAndMessages(null);
                dismissProgressDialog();
                // A whole-list refresh is used because the list was cleared and rebuilt. The
                // observer's onChanged runs checkAdapterEmpty too.
                adapterAutomatonBeacons.notifyDataSetChanged();
                checkAdapterEmpty();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed load also counts as a finished check.
                if (!MainActivity.finishedAutomatonsCheck) MainActivity.finishedAutomatonsCheck = true;

                if (progressDialog != null) {
                    if (progressDialogText != null) {
                        if (progressDialogPBar != null) {
                            if (progressDialog.isShowing()) {
                                // After a timeout the dialog already shows the timeout text and
                                // buttons, so the load-error text is skipped.
                                if (!loadTimeout) {
                                    progressDialogText.setText(
                                            getResources().getString(R.string.error_beacon_load_fail)
                                    );
                                    setFailedProgressDialogLayout();
                                }
                            }
                        }
                    }
                }
            }
        };
        return view;
    }

    /**
     * Reads the stored ID through DataHandler. With several rows the last one wins; with none,
     * myDeviceId keeps its value. Any exception is printed, and the handler is closed in every
     * case.
     */
    public void getDeviceId(Context context) {
        DataHandler dataHandler = new DataHandler(context);
        try {
            dataHandler.open();
            Cursor cursor = dataHandler.getDeviceId();
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // There's no device ID yet!
                } else {
                    if (cursor.moveToFirst()) {
                        do {
                            myDeviceId = cursor.getString(cursor.getColumnIndexOrThrow("device_id"));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataHandler.close();
        }
    }

    /**
     * Acts only while onDataChange has found this device's beacon. It deletes the child keyed by
     * myDeviceId, then reloads the list.
     */
    private void automatonBeaconStop(View view) {
        // User taps "Stop Beacon" button.
        if (MainActivity.activeBeaconAutomatons) {
            resetProgressDialog();
            setDialogHandler();
            showProgressDialog();
            // removeValue's callback receives a null error when the delete succeeds.
            gameTypeDb.child(myDeviceId).removeValue((error, ref) -> {
                if (error == null) {
                    dismissProgressDialog();
                    // Not once the view is gone: the listener would then write to a null binding.
                    if (gameTypeDb != null && automatonsEventListener != null && binding != null) {
                        resetProgressDialog();
                        setDialogHandler();
                        showProgressDialog();
                        gameTypeDb.removeEventListener(automatonsEventListener);
                        // A fresh read drops the stopped beacon from the list and clears the
                        // active flag.
                        gameTypeDb.addValueEventListener(automatonsEventListener);
                    }
                } else {
                    // On failure the list is not reloaded; only the retry toast is shown.
                    dismissProgressDialog();
                    Toast.makeText(view.getContext(), getResources().getString(R.string.error_request_retry), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Like dismissProgressDialog, the guards let callers use it whatever the dialog's current
     * state.
     */
    public void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * After 30 s this detaches the listener so late data no longer updates the list, then offers
     * retry and cancel. A new call replaces the pending timer, and a finished load cancels it.
     */
    public void setDialogHandler() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            loadTimeout = true;

            if (gameTypeDb != null) {
                // After this, no data arrives until retry, swipe refresh, a stop or onResume
                // attaches the listener again.
                gameTypeDb.removeEventListener(automatonsEventListener);
            }

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialogText.setText(getString(R.string.error_beacon_load_fail_timeout));
                }
            }

            setFailedProgressDialogLayout();
        }, 30000);
    }

    /**
     * Failure layout: the progress bar is hidden and cancel and retry are shown.
     * resetProgressDialog undoes it.
     */
    public void setFailedProgressDialogLayout() {
        if (progressDialogPBar != null) {
            if (progressDialogPBar.getVisibility() == View.VISIBLE) {
                progressDialogPBar.setVisibility(View.GONE);
            }
        }

        if (progressButtonCancel != null) {
            if (progressButtonCancel.getVisibility() == View.GONE) {
                progressButtonCancel.setVisibility(View.VISIBLE);
            }
        }

        if (progressButtonRetry != null) {
            if (progressButtonRetry.getVisibility() == View.GONE) {
                progressButtonRetry.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores the waiting text and progress bar and hides both buttons. It is called before each
     * show, so the reused dialog never keeps an old error.
     */
    public void resetProgressDialog() {
        if (progressDialogText != null)
            progressDialogText.setText(getString(R.string.please_wait_elipse));
        if (progressDialogPBar != null) {
            if (progressDialogPBar.getVisibility() == View.GONE) {
                progressDialogPBar.setVisibility(View.VISIBLE);
            }
        }

        if (progressButtonCancel != null) {
            if (progressButtonCancel.getVisibility() == View.VISIBLE) {
                progressButtonCancel.setVisibility(View.GONE);
            }
        }

        if (progressButtonRetry != null) {
            if (progressButtonRetry.getVisibility() == View.VISIBLE) {
                progressButtonRetry.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The observer rechecks emptiness on each kind of change, so the empty-state views follow the
     * list.
     */
    public void initializeRecyclerView(Context context, RecyclerView recyclerView) {
        adapterAutomatonBeacons = new RecyclerAdapterBeacons(context, automatonBeaconsArrayList);
        adapterAutomatonBeacons.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                checkAdapterEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                checkAdapterEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkAdapterEmpty();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                checkAdapterEmpty();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapterAutomatonBeacons);

        checkAdapterEmpty();
    }

    public void checkAdapterEmpty() {
        // Writes to binding, so it must run only while the view exists.
        if (adapterAutomatonBeacons.getItemCount() == 0) {
            binding.emptyRecyclerView.setVisibility(View.VISIBLE);
            binding.emptyRecyclerViewSecond.setVisibility(View.VISIBLE);
        } else {
            binding.emptyRecyclerView.setVisibility(View.GONE);
            binding.emptyRecyclerViewSecond.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before binding is nulled, because onDataChange writes to binding
        // views.
        if (gameTypeDb != null) {
            if (automatonsEventListener != null) {
                gameTypeDb.removeEventListener(automatonsEventListener);
            }
        }
        // progressDialog was created in onCreateView, which always runs before this.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Nulled once the view is destroyed; the stop callback checks for this before reloading.
        binding = null;
    }

    @Override
    public void onResume() {
        // This will restart EventListener on fragment (re)-shown
        super.onResume();
        // Each resume removes and then attaches the listener, so it stays registered once. The
        // first resume after onCreateView therefore starts the initial load, with the dialog and
        // timer.
        if (gameTypeDb != null) {
            if (automatonsEventListener != null) {
                resetProgressDialog();
                setDialogHandler();
                showProgressDialog();
                gameTypeDb.removeEventListener(automatonsEventListener);
                gameTypeDb.addValueEventListener(automatonsEventListener);
            }
        }
    }
}
