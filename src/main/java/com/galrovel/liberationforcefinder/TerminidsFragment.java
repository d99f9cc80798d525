/*
 * Lists Terminid beacons read from the Firebase Realtime Database node "terminids", puts this
 * device's own beacon first, and lets the user delete that beacon. onCreateView builds the
 * binding, the recycler, a progress dialog and one ValueEventListener. onResume, swipe-to-refresh,
 * the retry button and a successful stop each reset the dialog, start a 30-second timeout through
 * setDialogHandler and re-register that listener. onDataChange rebuilds the shared list, sets
 * MainActivity.activeBeaconTerminids, cancels the timeout and refreshes the adapter, while a
 * timeout or a cancelled read turns the dialog into a failed state with cancel and retry buttons.
 * onDestroyView detaches the listener and clears the binding.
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
import com.galrovel.liberationforcefinder.databinding.FragmentTerminidsBinding;

import java.util.ArrayList;

public class TerminidsFragment extends Fragment {

    /**
     * Null after onDestroyView; checkAdapterEmpty and onDataChange dereference it without a check.
     */
    private FragmentTerminidsBinding binding;
    FirebaseDatabase database;
    ValueEventListener terminidsEventListener;
    DatabaseReference gameTypeDb;
    /**
     * onDataChange clears and refills this same list object, then notifies the adapter that
     * initializeRecyclerView built over it.
     */
    ArrayList<BeaconsDataProvider> terminidsBeaconsArrayList = new ArrayList<>();
    /**
     * Static, so every instance of the fragment shares it, and each onCreateView replaces it.
     */
    static RecyclerView.Adapter<RecyclerAdapterBeacons.RecyclerViewHolder> adapterTerminidsBeacons;
    AlertDialog progressDialog;
    TextView progressDialogText;
    ProgressBar progressDialogPBar;
    Button progressButtonCancel, progressButtonRetry;
    /**
     * Key of this device's beacon under the node, read by getDeviceId; stays null if the local
     * store has no row.
     */
    String myDeviceId;
    /**
     * Set when the 30 s timeout fires, so onCancelled keeps the timeout message instead of writing
     * its own; retry and swipe-to-refresh clear it.
     */
    boolean loadTimeout = false;
    /**
     * Holds the pending timeout; setDialogHandler removes every callback before posting, so at
     * most one timeout is pending.
     */
    final Handler mHandler = new Handler();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentTerminidsBinding.inflate(inflater, container, false);
        // Must come after the binding is inflated, because initializeRecyclerView ends with
        // checkAdapterEmpty, which uses the binding.
        initializeRecyclerView(binding.getRoot().getContext(), binding.recyclerTerminids);
        Context context = binding.getRoot().getContext();
        // Loaded before any snapshot arrives, because onDataChange compares each child key against
        // myDeviceId.
        getDeviceId(context);
        database = FirebaseDatabase.getInstance();
        gameTypeDb = database.getReference("terminids");
        binding.buttonTerminidsStop.setOnClickListener(v -> {
            // True only if the last snapshot held this device's beacon; otherwise the button does
            // nothing.
            if (MainActivity.activeBeaconTerminids) {
                resetProgressDialog();
                setDialogHandler();
                showProgressDialog();
                // Deleting the child keyed by this device removes its beacon; on success the
                // listener is re-registered to reload the list.
                gameTypeDb.child(myDeviceId).removeValue((error, ref) -> {
                    if (error == null) {
                        dismissProgressDialog();
                        // Not once the view is gone: the listener would then write to a null binding.
                        if (gameTypeDb != null && terminidsEventListener != null && binding != null){
                            resetProgressDialog();
                            setDialogHandler();
                            showProgressDialog();
                            gameTypeDb.removeEventListener(terminidsEventListener);
                            // Removing and then adding the listener avoids a double registration,
                            // and the new registration delivers a fresh snapshot.
                            gameTypeDb.addValueEventListener(terminidsEventListener);
                        }
                    } else {
                        // On failure the dialog closes and a toast asks the user to retry; the
                        // listener is left as it was.
                        dismissProgressDialog();
                        Toast.makeText(context, getResources().getString(R.string.error_request_retry), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The dialog's content view is inflated once per view, and its buttons are wired below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        progressDialogText = view.findViewById(R.id.progress_dialog_text);
        progressDialogPBar = view.findViewById(R.id.progress_dialog_progressbar);
        progressButtonCancel = view.findViewById(R.id.progress_dialog_button_cancel);
        // Cancel only closes and resets the dialog; it does not re-register a listener that the
        // timeout may already have detached.
        progressButtonCancel.setOnClickListener(v -> {
            dismissProgressDialog();
            resetProgressDialog();
        });
        progressButtonRetry = view.findViewById(R.id.progress_dialog_button_retry);
        // Retry clears loadTimeout and restarts the timer before re-registering; the dialog stays
        // open, since the button is inside it.
        progressButtonRetry.setOnClickListener(v -> {
            if (gameTypeDb != null && terminidsEventListener != null) {
                resetProgressDialog();
                loadTimeout = false;
                setDialogHandler();
                gameTypeDb.removeEventListener(terminidsEventListener);
                gameTypeDb.addValueEventListener(terminidsEventListener);
            }
        });
        binding.swipeRefreshTerminids.setOnRefreshListener(() -> {
            // The swipe spinner stops at once, and the progress dialog shows the loading state
            // instead.
            binding.swipeRefreshTerminids.setRefreshing(false);
            resetProgressDialog();
            showProgressDialog();
            loadTimeout = false;
            setDialogHandler();
            gameTypeDb.removeEventListener(terminidsEventListener);
            gameTypeDb.addValueEventListener(terminidsEventListener);
        });
        // Not cancelable, so the dialog closes only through a finished load, the cancel button or
        // the view being destroyed.
        progressDialog = new MaterialAlertDialogBuilder(context).setTitle(getString(R.string.loading_beacons)).setView(view).setCancelable(false).create();
        terminidsEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                terminidsBeaconsArrayList.clear();
                BeaconsDataProvider myBeacon = null;
                boolean beaconFound = false;
                for (DataSnapshot ds : snapshot.getChildren()) {
                    // String.valueOf turns a missing (null) value into "null", so the checks below
                    // compare against "null"; their != null parts always pass.
                    String id = String.valueOf(ds.getKey());
                    String playerName = String.valueOf(ds.child("playerName").getValue());
                    String planet = String.valueOf(ds.child("planet").getValue());
                    String code = String.valueOf(ds.child("code").getValue());
                    String minLevel = String.valueOf(ds.child("minLevel").getValue());
                    String platform = String.valueOf(ds.child("platform").getValue());
                    String micRequired = String.valueOf(ds.child("micRequired").getValue());
                    // A child without playerName or code is skipped entirely.
                    if (playerName != null && !playerName.equals("null") && code != null && !code.equals("null")) {
                        BeaconsDataProvider beacon = new BeaconsDataProvider();
                        beacon.setColorCode(1);
                        beacon.setPlayerName(playerName);
                        beacon.setCode(code);
                        if (minLevel != null && !minLevel.equals("null")) {
                            try {
                                // A non-numeric minLevel such as "abc" becomes 0; a missing
                                // minLevel leaves the setter uncalled.
                                beacon.setMinLevel(Integer.parseInt(minLevel));
                            } catch (NumberFormatException ex){
                                beacon.setMinLevel(0);
                            }
                        }
                        if (planet != null && !planet.equals("null")) {
                            beacon.setPlanet(planet);
                        }
                        if (micRequired != null && !micRequired.equals("null")) {
                            // The mic flag is true only for the exact string "1"; a stored "true"
                            // gives false.
                            beacon.setMic(micRequired.equals("1"));
                        }
                        // Platform is set unchecked, so a missing value is stored as "null".
                        beacon.setPlatform(platform);
                        if (id != null && !id.equals("null")) {
                            // The own beacon is held aside instead of added, so it can be inserted
                            // at index 0 after the loop; if several children matched, the last one
                            // wins.
                            if (myDeviceId != null && myDeviceId.equals(id)){
                                beacon.setShowYourBeacon(true);
                                myBeacon = beacon;
                                beaconFound = true;
                            } else {
                                beacon.setShowYourBeacon(false);
                                terminidsBeaconsArrayList.add(beacon);
                            }
                        }
                    }
                }
                // For child keys A, self and B, the list ends up as self, A, B, and the own-beacon
                // layout and divider are shown.
                if (myBeacon != null && beaconFound) {
                    MainActivity.activeBeaconTerminids = true;
                    if (binding.layoutBeaconTerminids.getVisibility() == View.GONE){
                        binding.layoutBeaconTerminids.setVisibility(View.VISIBLE);
                    }
                    if (binding.viewDividerTerminids.getVisibility() == View.GONE){
                        binding.viewDividerTerminids.setVisibility(View.VISIBLE);
                    }
                    terminidsBeaconsArrayList.add(0, myBeacon);
                } else {
                    // No own beacon, so the flag is cleared; this disables the stop button, and
                    // the own-beacon layout and divider are hidden.
                    MainActivity.activeBeaconTerminids = false;
                    if (binding.layoutBeaconTerminids.getVisibility() == View.VISIBLE){
                        binding.layoutBeaconTerminids.setVisibility(View.GONE);
                    }
                    if (binding.viewDividerTerminids.getVisibility() == View.VISIBLE){
                        binding.viewDividerTerminids.setVisibility(View.GONE);
                    }
                }
                // The load is done, so its 30 s timeout must not detach the listener later.
                mHandler.removeCallbacksAndMessages(null);
                dismissProgressDialog();
                // notifyDataSetChanged also fires the observer's onChanged, which already runs
                // checkAdapterEmpty.
                adapterTerminidsBeacons.notifyDataSetChanged();
                checkAdapterEmpty();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Acts only while the dialog is showing and the timeout has not fired, so a
                // timeout message is never overwritten.
                if (progressDialog != null && progressDialogText != null && progressDialogPBar != null && progressDialog.isShowing() && !loadTimeout) {
                    progressDialogText.setText(getResources().getString(R.string.error_beacon_load_fail));
                    setFailedProgressDialogLayout();
                }
            }
        };
        return binding.getRoot();
    }

    /**
     * Walks every row the local store returns, so the last row's device_id wins; an exception is
     * printed and leaves myDeviceId unchanged, and the store is closed in finally.
     */
    public void getDeviceId(Context context){
        DataHandler dataHandler = new DataHandler(context);
        try {
            dataHandler.open();
            Cursor cursor = dataHandler.getDeviceId();
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        myDeviceId = cursor.getString(cursor.getColumnIndexOrThrow("device_id"));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataHandler.close();
        }
    }

    /**
     * The guard makes repeated calls harmless; onDataChange, cancel and the stop callback may all
     * reach it.
     */
    public void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing if the dialog is already open, so refresh paths can call it without stacking
     * dialogs.
     */
    public void showProgressDialog(){
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // After 30 seconds, stop listening and offer cancel/retry in the dialog. A new call replaces
    // the pending timer, and a finished load cancels it.
    public void setDialogHandler(){
        mHandler.removeCallbacksAndMessages(null);
        // When it fires, it detaches the listener, so no later snapshot can arrive until a retry,
        // refresh, resume or stop re-registers it.
        mHandler.postDelayed(() -> {
            loadTimeout = true;
            if (gameTypeDb != null) {
                gameTypeDb.removeEventListener(terminidsEventListener);
            }
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialogText.setText(getString(R.string.error_beacon_load_fail_timeout));
            }
            // The failed layout is applied even when the dialog is not showing, so the next show
            // may open in the failed state unless it is reset first.
            setFailedProgressDialogLayout();
        }, 30000);
    }

    /**
     * Hides the progress bar and shows cancel and retry; each view is touched only if it is not
     * already in the target state.
     */
    public void setFailedProgressDialogLayout(){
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
     * Undoes setFailedProgressDialogLayout and restores the "please wait" text; every refresh path
     * calls it before showing the dialog.
     */
    public void resetProgressDialog(){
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

    /**
     * The observer runs checkAdapterEmpty on every change notification, and the final call sets
     * the empty state before any data arrives.
     */
    public void initializeRecyclerView(Context context, RecyclerView recyclerView){
        adapterTerminidsBeacons = new RecyclerAdapterBeacons(context, terminidsBeaconsArrayList);
        adapterTerminidsBeacons.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { super.onChanged(); checkAdapterEmpty();}
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) { super.onItemRangeInserted(positionStart, itemCount); checkAdapterEmpty();}
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) { super.onItemRangeRemoved(positionStart, itemCount); checkAdapterEmpty();}
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) { super.onItemRangeChanged(positionStart, itemCount); checkAdapterEmpty();}
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapterTerminidsBeacons);
        checkAdapterEmpty();
    }

    /**
     * Both empty-state views are toggled together from the adapter's count; the binding must be
     * non-null here.
     */
    public void checkAdapterEmpty(){
        if (adapterTerminidsBeacons.getItemCount() == 0) {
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
        // Detaching the listener here stops snapshot callbacks from reaching onDataChange after
        // the binding is cleared below.
        if (gameTypeDb != null && terminidsEventListener != null){
            gameTypeDb.removeEventListener(terminidsEventListener);
        }
        // The dialog is closed here so it does not outlive the view it was built for.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment starts a fresh load with the dialog and the timeout; the
        // remove-then-add pattern keeps a single registration.
        if (gameTypeDb != null && terminidsEventListener != null) {
            resetProgressDialog();
            setDialogHandler();
            showProgressDialog();
            gameTypeDb.removeEventListener(terminidsEventListener);
            gameTypeDb.addValueEventListener(terminidsEventListener);
        }
    }
}
