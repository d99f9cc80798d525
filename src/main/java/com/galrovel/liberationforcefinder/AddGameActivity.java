/*
 * Collects a beacon form for one of three enemy types and writes it to the Firebase Realtime
 * Database under that type's node, keyed by the device ID passed in the launching intent. onCreate
 * reads the "GameType" and "deviceID" extras, sets gameType and the accent colours, and wires the
 * button to lightBeacon. lightBeacon validates the inputs and refuses to post while any of
 * MainActivity's three active-beacon flags is set. Otherwise it asks for confirmation, then shows
 * a progress dialog, starts the 30 s timer in setDialogHandler and sends one updateChildren call.
 * The write's listeners close the dialog and either finish the activity or show an error toast.
 */
package com.galrovel.liberationforcefinder;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galrovel.liberationforcefinder.databinding.ActivityAddGameBinding;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddGameActivity extends AppCompatActivity {

    private ActivityAddGameBinding binding;

    /**
     * Enemy type set in onCreate: 1 automatons, 2 terminids, 3 illuminate. It starts at 0, and any
     * value other than 1 or 2 later writes to the illuminate node.
     */
    int gameType = 0;
    /**
     * Key of this device's beacon node; it comes only from the "deviceID" extra.
     */
    String deviceId;

    /**
     * The progress dialog and its views are built anew on every confirmed write, so these fields
     * always point at the latest attempt.
     */
    AlertDialog progressDialog;
    ProgressBar progressDialogPBar;
    TextView progressDialogText;
    Button progressButtonCancel;

    boolean loadTimeout = false;
    /**
     * Created with the activity on the main thread, so its delayed task runs there and may touch
     * the dialog views.
     */
    final Handler dialogHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityAddGameBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        setSupportActionBar(binding.addGameToolbar);

        // Both extras are required. A missing one shows a toast and calls finish(), which only
        // schedules the close, so the rest of onCreate still runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String gameTypeString = bundle.getString("GameType");
            String deviceIdBundle = bundle.getString("deviceID");

            if (gameTypeString == null) {
                Toast.makeText(this, getResources().getString(R.string.error_enemy_type), Toast.LENGTH_LONG).show();
                this.finish();
            } else if (gameTypeString.equals("automatons")) {
                gameType = 1;
                binding.viewBeaconDividerTop.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
                binding.viewBeaconDividerBottom.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
                binding.buttonLightBeacon.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
                binding.buttonLightBeacon.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else if (gameTypeString.equals("terminids")) {
                gameType = 2;
                binding.viewBeaconDividerTop.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                binding.viewBeaconDividerBottom.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                binding.buttonLightBeacon.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                binding.buttonLightBeacon.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else if (gameTypeString.equals("illuminate")) {
                gameType = 3;
                binding.viewBeaconDividerTop.setBackgroundColor(ContextCompat.getColor(this, R.color.colorIlluminate));
                binding.viewBeaconDividerBottom.setBackgroundColor(ContextCompat.getColor(this, R.color.colorIlluminate));
                binding.buttonLightBeacon.setBackgroundColor(ContextCompat.getColor(this, R.color.colorIlluminate));
                binding.buttonLightBeacon.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_enemy_type), Toast.LENGTH_LONG).show();
                this.finish();
            }

            if (deviceIdBundle == null) {
                Toast.makeText(this, getResources().getString(R.string.error_information), Toast.LENGTH_LONG).show();
                this.finish();
            } else {
                deviceId = deviceIdBundle;
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_information), Toast.LENGTH_LONG).show();
            this.finish();
        }

        // The listener is set even on the paths that called finish() above.
        binding.buttonLightBeacon.setOnClickListener(this::lightBeacon);
    }

    /**
     * Validates the form, marking each bad field with setError and clearing formOk. Then, if no
     * beacon is active and the form passed, it asks for confirmation. Nothing is sent unless the
     * user taps OK.
     */
    private void lightBeacon(View v) {
        boolean formOk = true;
        // Pilot Name
        String beaconPlayer = null;
        String beaconPlanet = null;
        String beaconCode = null;
        // Minimum Level
        int beaconMinLevel = 0;
        // Platform
        String beaconPlatform = null;

        // Name is required, and an empty field blocks the post. The length test runs on the
        // untrimmed text, while the stored name is trimmed.
        if (binding.addInputPname.getText() != null) {
            if (binding.addInputPname.getText().length() <= 0) {
                binding.addInputPname.setError(getString(R.string.error_enter_name));
                formOk = false;
            } else beaconPlayer = binding.addInputPname.getText().toString().trim();
        }

        // Planet is optional; if it is left empty, it stays null in the written map.
        if (binding.addInputPlanet.getText() != null) {
            if (binding.addInputPlanet.getText().length() > 0)
                beaconPlanet = binding.addInputPlanet.getText().toString().trim();
        }


        // Code needs at least 7 characters before trimming: "ABC-DEF" (7) passes and "ABCDEF" (6)
        // fails. After that, at most two dashes are allowed.
        if (binding.addInputCode.getText() != null) {
            if (binding.addInputCode.getText().length() <= 6) {
                binding.addInputCode.setError(getString(R.string.error_enter_code));
                formOk = false;
            } else {
                beaconCode = binding.addInputCode.getText().toString().trim();

                // Regex for checking if Code has at most two dashes "-" in total.
                // Example: XXXX-XXXX-XXXX (two dashes)
                // Example: XXXXXXXXXXXX (no dash)
                Pattern p = Pattern.compile("-");
                Matcher m = p.matcher(beaconCode);
                // Counting stops at the third dash. For example, "A-B-C-D" reaches count 3, sets
                // the error and nulls the code.
                int count = 0;
                while (m.find())
                    if (++count > 2) {
                        binding.addInputCode.setError(getString(R.string.error_enter_code));
                        formOk = false;
                        beaconCode = null;
                        break;
                    }
            }
        } else formOk = false;

        // Minimum level is optional and defaults to 0. Any value above 150 is refused: "151" fails
        // and "150" passes.
        if (binding.addInputMinLevel.getText() != null) {
            if (binding.addInputMinLevel.getText().length() > 0) {
                String minLevel = binding.addInputMinLevel.getText().toString().trim();
                try {
                    beaconMinLevel = Integer.parseInt(minLevel);
                } catch (NumberFormatException e) {
                    // Too many digits for an int, or not a number: refused like a level over 150.
                    beaconMinLevel = Integer.MAX_VALUE;
                }
                if (beaconMinLevel > 150) {
                    binding.addInputMinLevel.setError(getString(R.string.error_maximum_level));
                    formOk = false;
                }
            }
        }

        // Spinner position maps to a platform name: 0 is Desktop and 1 is PlayStation. Any other
        // position leaves the platform null.
        int spinnerPlatform = binding.addSpinnerPlatform.getSelectedItemPosition();

        switch (spinnerPlatform) {
            case 0:
                beaconPlatform = "Desktop";
                break;
            case 1:
                beaconPlatform = "PlayStation";
                break;
        }

        // The mic spinner position is written unchanged as micRequired. The automatons list reads
        // the text "1" as mic required.
        int spinnerMic = binding.addSpinnerMic.getSelectedItemPosition();
        // A new beacon is refused while any of the three static flags in MainActivity is set. The
        // automatons list sets its flag when it finds this device's beacon.
        if (!MainActivity.activeBeaconAutomatons && !MainActivity.activeBeaconTerminids && !MainActivity.activeBeaconIlluminate) {
            // Effectively final copies, so the dialog lambda can capture the validated values.
            String finalBeaconPlayer = beaconPlayer;
            String finalBeaconPlanet = beaconPlanet;
            String finalBeaconCode = beaconCode;
            int finalBeaconMinLevel = beaconMinLevel;
            String finalBeaconPlatform = beaconPlatform;
            if (formOk) {
                AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(AddGameActivity.this)
                        .setTitle(getResources().getString(R.string.confirm_questionmark))
                        .setMessage(getString(R.string.text_dialog_confirm))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {

                            FirebaseDatabase database = FirebaseDatabase.getInstance();

                            DatabaseReference gameTypeDb;
                            // gameType picks the database node. Any value other than 1 or 2 goes
                            // to the illuminate node.
                            if (gameType == 1)
                                gameTypeDb = database.getReference("automatons");
                            else if (gameType == 2) gameTypeDb = database.getReference("terminids");
                            else gameTypeDb = database.getReference("illuminate");

                            // Each device owns one child under the node, so a second post from the
                            // same device overwrites the listed fields of its earlier beacon.
                            DatabaseReference myBeacon = gameTypeDb.child(deviceId);

                            // Inflated with no parent because the layout becomes the AlertDialog's
                            // custom view.
                            View customDialogLayout = LayoutInflater.from(AddGameActivity.this)
                                    .inflate(R.layout.dialog_progress, null);

                            progressDialogText = customDialogLayout.findViewById(R.id.progress_dialog_text);
                            progressDialogPBar = customDialogLayout.findViewById(R.id.progress_dialog_progressbar);
                            progressButtonCancel = customDialogLayout.findViewById(R.id.progress_dialog_button_cancel);
                            // Cancel only closes the dialog. The write keeps running, and its
                            // listeners may still toast or finish the activity.
                            progressButtonCancel.setOnClickListener(view -> dismissProgressDialog());

                            // Not cancelable, so back presses and outside taps don't close it. The
                            // timer is what reveals the cancel button.
                            progressDialog = new MaterialAlertDialogBuilder(AddGameActivity.this)
                                    .setTitle(getString(R.string.title_throwing_beacon))
                                    .setView(customDialogLayout)
                                    .setCancelable(false)
                                    .create();
                            progressDialog.show();
                            setDialogHandler();

                            // These keys match what the list screen reads back. Optional fields
                            // left empty go in as null, which makes updateChildren delete that
                            // child in the database.
                            Map<String, Object> beaconMap = new HashMap<>();
                            beaconMap.put("playerName", finalBeaconPlayer);
                            beaconMap.put("planet", finalBeaconPlanet);
                            beaconMap.put("code", finalBeaconCode);
                            beaconMap.put("minLevel", finalBeaconMinLevel);
                            beaconMap.put("platform", finalBeaconPlatform);
                            beaconMap.put("micRequired", spinnerMic);

                            // Completion fires for every outcome, so it alone handles success by
                            // toasting and finishing the activity. The failure and cancel
                            // listeners add their own toasts.
                            myBeacon.updateChildren(beaconMap).addOnCompleteListener(task -> {
                                progressDialog.dismiss();
                                // A failed or cancelled write is told by its own listener below.
                                if (task.isSuccessful()) {
                                    Toast.makeText(AddGameActivity.this, getResources().getString(R.string.sos_beacon_active), Toast.LENGTH_LONG).show();
                                    AddGameActivity.this.finish();
                                }
                            }).addOnFailureListener(e -> {
                                progressDialog.dismiss();
                                Toast.makeText(AddGameActivity.this, getResources().getString(R.string.error_defective_beacon), Toast.LENGTH_LONG).show();
                            }).addOnCanceledListener(() -> {
                                progressDialog.dismiss();
                                Toast.makeText(AddGameActivity.this, getResources().getString(R.string.action_cancelled), Toast.LENGTH_LONG).show();
                            });
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        });
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        } else {
            // Field errors set above still show alongside this toast, because validation runs
            // before the active-beacon check.
            Toast.makeText(this, getResources().getString(R.string.warning_beacon_active), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After 30 s this swaps in the retry text and reveals the cancel button. It does not cancel
     * the pending write; each call replaces the timer that an earlier attempt posted.
     */
    public void setDialogHandler() {
        dialogHandler.removeCallbacksAndMessages(null);
        dialogHandler.postDelayed(() -> {
            loadTimeout = true;

            // The dialog may already be closed by a finished write or by cancel; in that case only
            // the hidden views' layout changes.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialogText.setText(getString(R.string.error_request_retry));
                }
            }

            setFailedProgressDialogLayout();
        }, 30000);
    }

    /**
     * Swaps the progress bar for the cancel button. The visibility checks make repeat calls
     * harmless.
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
    }

    /**
     * The null check covers calls made before any write was confirmed and the dialog built.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.dismiss();
    }

}
