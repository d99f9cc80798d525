/*
 * Shows the illuminate beacons read live from the Firebase "illuminate" node, with this device's
 * own beacon pinned first and a stop button that deletes it. One ValueEventListener rebuilds
 * illuminateBeaconsArrayList on every data change. Each load path (resume, swipe, Retry, stop)
 * resets the progress dialog and arms a 30 s timeout with setDialogHandler. It then detaches and
 * reattaches that listener so Firebase delivers the current data again. The timeout and
 * onCancelled both switch the dialog to its failed layout with Cancel and Retry buttons, and the
 * device id read from SQLite row 1 decides which child is yours.
 */
package com.galrovel.liberationforcefinder;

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
import com.galrovel.liberationforcefinder.databinding.FragmentIlluminateBinding;

import java.util.ArrayList;

public class IlluminateFragment extends Fragment {

    private FragmentIlluminateBinding binding;
    /**
     * Static, so each new fragment view replaces the adapter held here for every instance.
     */
    static RecyclerView.Adapter<RecyclerAdapterBeacons.RecyclerViewHolder> adapterIlluminateBeacons;
    /**
     * The same list object is passed to the adapter, and onDataChange clears and refills it in
     * place before notifying the adapter.
     */
    ArrayList<BeaconsDataProvider> illuminateBeaconsArrayList = new ArrayList<>();
    /**
     * Null until getDeviceId finds row 1. While it is null, no child is treated as yours.
     */
    String myDeviceId;
    FirebaseDatabase database;
    DatabaseReference gameTypeDb;
    ValueEventListener illuminateEventListener;
    /**
     * Set when the 30 s timeout fires, so that onCancelled leaves the timeout message in place.
     * Swipe refresh and Retry clear it.
     */
    boolean loadTimeout = false;
    /**
     * Used only for the load timeout, so removeCallbacksAndMessages(null) cancels just that.
     */
    final Handler handler = new Handler();

    //progress dialog
    AlertDialog progressDialog;
    TextView progressDialogText;
    ProgressBar progressDialogPBar;
    Button progressButtonCancel;
    Button progressButtonRetry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentIlluminateBinding.inflate(inflater, container, false);
        // Runs after binding is assigned because it calls checkAdapterEmpty, which writes to the
        // binding's empty-state views.
        initializeRecyclerView(binding.getRoot().getContext(), binding.recyclerIlluminate);

        //context
        Context context = binding.getRoot().getContext();

        //get device id from sqlite
        getDeviceId(context);

        //database references
        database = FirebaseDatabase.getInstance();
        // Children of this node are keyed by device id, which is why the stop button removes
        // child(myDeviceId) and onDataChange compares keys with it.
        gameTypeDb = database.getReference("illuminate");

        //stop button
        binding.buttonIlluminateStop.setOnClickListener(view -> {
            // onDataChange sets this flag when a child keyed by this device exists, so without
            // your own beacon the button does nothing.
            if (MainActivity.activeBeaconIlluminate) {
                resetProgressDialog();
                setDialogHandler();
                showProgressDialog();

                // Deletes this device's child. On success the listener is detached and attached
                // again, a fresh load that shows the dialog and arms a new timeout.
                gameTypeDb.child(myDeviceId).removeValue((error, ref) -> {
                    if (error == null) {
                        dismissProgressDialog();

                        // Not once the view is gone: the listener would then write to a null binding.
                        if (gameTypeDb != null && illuminateEventListener != null && binding != null) {
                            resetProgressDialog();
                            setDialogHandler();
                            showProgressDialog();

                            gameTypeDb.removeEventListener(illuminateEventListener);
                            gameTypeDb.addValueEventListener(illuminateEventListener);
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, getResources().getString(R.string.error_request_retry),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        //initialize progress dialog
        LayoutInflater inflaterProgressDialog = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog, not a view group, hosts this view.
        View viewProgressDialog = inflaterProgressDialog.inflate(R.layout.dialog_progress, null);
        progressDialogText = viewProgressDialog.findViewById(R.id.progress_dialog_text);
        progressDialogPBar = viewProgressDialog.findViewById(R.id.progress_dialog_progressbar);

        progressButtonCancel = viewProgressDialog.findViewById(R.id.progress_dialog_button_cancel);
        // Cancel closes the dialog and restores its loading layout for the next time it opens. It
        // starts no reload.
        progressButtonCancel.setOnClickListener(view -> {
            dismissProgressDialog();
            resetProgressDialog();
        });

        progressButtonRetry = viewProgressDialog.findViewById(R.id.progress_dialog_button_retry);
        progressButtonRetry.setOnClickListener(view -> {
            // Does not call showProgressDialog, because Retry sits inside the dialog, which is
            // already on screen when it is tapped.
            if (gameTypeDb != null && illuminateEventListener != null) {
                resetProgressDialog();
                // Clearing the flag lets onCancelled report errors for this new attempt.
                loadTimeout = false;
                setDialogHandler();

                gameTypeDb.removeEventListener(illuminateEventListener);
                gameTypeDb.addValueEventListener(illuminateEventListener);
            }
        });

        //swipe refresh layout
        binding.swipeRefreshIlluminate.setOnRefreshListener(() -> {
            // The swipe spinner stops at once because the progress dialog shows the load instead.
            binding.swipeRefreshIlluminate.setRefreshing(false);
            resetProgressDialog();
            showProgressDialog();
            loadTimeout = false;

            setDialogHandler();

            // illuminateEventListener is assigned later in onCreateView, but before any swipe can
            // run this lambda. Removing before adding keeps a single registration, and adding
            // makes Firebase deliver the current data again.
            gameTypeDb.removeEventListener(illuminateEventListener);
            gameTypeDb.addValueEventListener(illuminateEventListener);
        });

        // Not cancelable, so back presses and outside taps leave it open. It closes through
        // dismissProgressDialog or onDestroyView.
        progressDialog = new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.loading_beacons))
                .setView(viewProgressDialog)
                .setCancelable(false)
                .create();

        //define value event listener
        illuminateEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Rebuilt from scratch on every change, since each call carries the whole node.
                illuminateBeaconsArrayList.clear();
                boolean beaconFound = false;
                BeaconsDataProvider itemBeaconsDataProviderYours = null;

                //loop through beacons
                for (DataSnapshot dt : snapshot.getChildren()) {

                    // String.valueOf turns a missing value into the text "null", which is why the
                    // checks below compare with "null" rather than with null.
                    String childDeviceCode = String.valueOf(dt.getKey());
                    String playerName = String.valueOf(dt.child("playerName").getValue());
                    String planet = String.valueOf(dt.child("planet").getValue());
                    String serverCode = String.valueOf(dt.child("code").getValue());
                    String requestMinLevel = String.valueOf(dt.child("minLevel").getValue());
                    String requestPlatform = String.valueOf(dt.child("platform").getValue());
                    String micRequired = String.valueOf(dt.child("micRequired").getValue());

                    // A child needs both playerName and code to be listed; for example, a child
                    // with only a planet is skipped.
                    if (playerName != null && !playerName.equals("null")) {
                        if (serverCode != null && !serverCode.equals("null")) {
                            BeaconsDataProvider beaconsDataProvider = new BeaconsDataProvider();

                            beaconsDataProvider.setColorCode(2);
                            beaconsDataProvider.setPlayerName(playerName);
                            beaconsDataProvider.setCode(serverCode);

                            //set min level
                            if (requestMinLevel != null && !requestMinLevel.equals("null")) {
                                try {
                                    // "25" becomes 25 and "abc" falls back to 0, while a missing
                                    // value leaves the default 0.
                                    int min = Integer.parseInt(requestMinLevel);
                                    beaconsDataProvider.setMinLevel(min);
                                } catch (NumberFormatException nfe) {
                                    beaconsDataProvider.setMinLevel(0);
                                }
                            }

                            //set planet
                            if (planet != null && !planet.equals("null")) {
                                beaconsDataProvider.setPlanet(planet);
                            }

                            //set mic required
                            if (micRequired != null && !micRequired.equals("null")) {
                                // Only the exact text "1" means a mic is required, so "true" or
                                // "0" both give false.
                                beaconsDataProvider.setMic(micRequired.equals("1"));
                            }

                            //set platform
                            beaconsDataProvider.setPlatform(requestPlatform);

                            if (childDeviceCode != null && !childDeviceCode.equals("null")) {
                                // Keys are unique within the node, so at most one child can match
                                // and be held back from the list.
                                if (myDeviceId != null && myDeviceId.equals(childDeviceCode)) {
                                    beaconsDataProvider.setShowYourBeacon(true);
                                    beaconFound = true;

                                    //set your beacon data provider variable
                                    itemBeaconsDataProviderYours = beaconsDataProvider;
                                } else {
                                    beaconsDataProvider.setShowYourBeacon(false);

                                    //add beacon to list
                                    illuminateBeaconsArrayList.add(beaconsDataProvider);
                                }
                            }
                        }
                    }
                }

                //set your beacon data view (if exists)
                if(itemBeaconsDataProviderYours != null && beaconFound) {
                    // The stop button reads this flag. With your beacon present, it is put at
                    // index 0 below so it is listed first, and the own-beacon layout and divider
                    // are made visible.
                    MainActivity.activeBeaconIlluminate = true;

                    if (binding.layoutBeaconIlluminate.getVisibility() == View.GONE) {
                        binding.layoutBeaconIlluminate.setVisibility(View.VISIBLE);
                    }

                    if (binding.viewDividerIlluminate.getVisibility() == View.GONE) {
                        binding.viewDividerIlluminate.setVisibility(View.VISIBLE);
                    }

                    //add beacon
                    illuminateBeaconsArrayList.add(0, itemBeaconsDataProviderYours);

                } else {
                    // With no matching child, the stop button becomes inert and the own-beacon
                    // section is hidden.
                    MainActivity.activeBeaconIlluminate = false;

                    if (binding.layoutBeaconIlluminate.getVisibility() == View.VISIBLE) {
                        binding.layoutBeaconIlluminate.setVisibility(View.GONE);
                    }

                    if (binding.viewDividerIlluminate.getVisibility() == View.VISIBLE) {
                        binding.viewDividerIlluminate.setVisibility(View.GONE);
                    }
                }

                // The load is done, so its 30 s timeout must not detach the listener later.
                handler.removeCallbacksAndMessages(null);
                //close progress dialog
                dismissProgressDialog();

                //update adapter
                adapterIlluminateBeacons.notifyDataSetChanged();
                // notifyDataSetChanged already triggers the observer's onChanged, which runs this
                // same check, and this call repeats it directly.
                checkAdapterEmpty();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                //error
                if (progressDialog != null && progressDialogText != null && progressDialogPBar != null) {
                    // Skipped after a timeout so the timeout text stays, and skipped while the
                    // dialog is closed.
                    if (progressDialog.isShowing() && !loadTimeout) {
                        progressDialogText.setText(getResources().getString(R.string.error_beacon_load_fail));

                        setFailedProgressDialogLayout();
                    }
                }
            }
        };

        return binding.getRoot();
    }

    public void getDeviceId(Context context) {
        DataHandler dbAdapter = new DataHandler(context);

        try {
            dbAdapter.open();
            // getDeviceId closes the connection from open() and queries through a readable one.
            // The finally block closes the helper even when the query throws.
            Cursor c = dbAdapter.getDeviceId();

            if (c != null && c.getCount() != 0 && c.moveToFirst()) {
                // The query matches only _id 1, so the loop reads one row. If no row exists,
                // myDeviceId keeps its previous value.
                do {
                    myDeviceId = c.getString(c.getColumnIndexOrThrow("device_id"));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            dbAdapter.close();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        if (progressDialog != null)
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
    }

    /**
     * Each call replaces the pending 30 s timeout, and a finished load cancels it, so only the
     * current load can time out.
     */
    public void setDialogHandler() {
        handler.removeCallbacksAndMessages(null);
        // After 30000 ms the listener is detached so late data cannot close the dialog, and the
        // dialog switches to the failed layout with the timeout message.
        handler.postDelayed(() -> {
            loadTimeout = true;

            if (gameTypeDb != null) {
                gameTypeDb.removeEventListener(illuminateEventListener);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialogText.setText(getString(R.string.error_beacon_load_fail_timeout));
            }

            setFailedProgressDialogLayout();
        }, 30000);
    }

    /**
     * Hides the spinner and reveals Cancel and Retry. resetProgressDialog below reverses each of
     * these steps and restores the wait text.
     */
    public void setFailedProgressDialogLayout() {
        if (progressDialogPBar != null && progressDialogPBar.getVisibility() == View.VISIBLE) {
            progressDialogPBar.setVisibility(View.GONE);
        }

        if (progressButtonCancel != null && progressButtonCancel.getVisibility() == View.GONE) {
            progressButtonCancel.setVisibility(View.VISIBLE);
        }

        if (progressButtonRetry != null && progressButtonRetry.getVisibility() == View.GONE) {
            progressButtonRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the loading state of wait text, visible spinner and hidden buttons. Every load path
     * calls it before the dialog is shown or reused.
     */
    public void resetProgressDialog() {
        if (progressDialogText != null) {
            progressDialogText.setText(getString(R.string.please_wait_elipse));
        }

        if (progressDialogPBar != null && progressDialogPBar.getVisibility() == View.GONE) {
            progressDialogPBar.setVisibility(View.VISIBLE);
        }

        if (progressButtonCancel != null && progressButtonCancel.getVisibility() == View.VISIBLE) {
            progressButtonCancel.setVisibility(View.GONE);
        }

        if (progressButtonRetry != null && progressButtonRetry.getVisibility() == View.VISIBLE) {
            progressButtonRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initializeRecyclerView(Context context, RecyclerView recyclerView) {
        // Passes the same list that onDataChange refills. The observer below keeps the empty-state
        // views matched to the item count after every notify call.
        adapterIlluminateBeacons = new RecyclerAdapterBeacons(context, illuminateBeaconsArrayList);

        //listen for changes
        adapterIlluminateBeacons.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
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

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapterIlluminateBeacons);
        // Sets the empty-state views before any data arrives.
        checkAdapterEmpty();
    }

    public void checkAdapterEmpty() {
        // Needs a live binding. It is called from observer and listener callbacks, which is why
        // onDestroyView detaches the listener before clearing the binding.
        if (adapterIlluminateBeacons.getItemCount() == 0) {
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

        if (gameTypeDb != null) {
            if (illuminateEventListener != null) {
                // Detached before the binding is cleared so no further onDataChange writes to the
                // destroyed view.
                gameTypeDb.removeEventListener(illuminateEventListener);
            }
        }

        // Closed here so a dialog built for this view does not outlive it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        //load fragment data
        if (gameTypeDb != null && illuminateEventListener != null) {
            resetProgressDialog();
            setDialogHandler();
            showProgressDialog();

            gameTypeDb.removeEventListener(illuminateEventListener);
            gameTypeDb.addValueEventListener(illuminateEventListener);
        }
    }
}
