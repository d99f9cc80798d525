/*
 * Runs the app's main screen: three tabs switch between the Automatons, Terminids and Illuminate
 * fragments, and the floating action button opens AddGameActivity for the current one, gated by
 * subscription, consent and ad checks. onCreate first loads or creates a persistent device id and
 * reads the stored subscription flag, then starts Play Billing, fetches a Remote Config switch,
 * gathers ad consent and loads a rewarded and an interstitial ad. Shared flags (noAdsSub,
 * remoteShowAds, tryingToStartActivity, userWatchedFullAd, rewardAdLoadFinish, fabEnabled) carry
 * state between these asynchronous callbacks, so an ad dismissal or load failure can resume the
 * pending launch of the add screen. Billing results are written to the local database through
 * DataHandler. Delayed polls decide when the button is enabled and look up existing beacons for
 * this device in the Realtime Database; another poll watches connectivity.
 */
package com.galrovel.liberationforcefinder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galrovel.liberationforcefinder.databinding.ActivityMainBinding;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {


    /**
     * Built from the whole navigation graph, so the graph's start destination is the one top-level
     * destination for the Up arrow.
     */
    private AppBarConfiguration appBarConfiguration;
    private ActivityMainBinding binding;
    /**
     * Used by the tab listener, the toolbar listener and startAddGameActivity to read or change
     * the visible fragment.
     */
    NavController navController;
    NavController.OnDestinationChangedListener destinationChangedListener;

    /**
     * Must equal the subscription product id in Play Billing; it is used for the product query and
     * to recognise the product in purchase lists.
     */
    final String product_id_ads = "remove_ads";

    /**
     * Created in manageBilling; its listener receives results from launchPurchaseFlow. It is ended
     * on disconnect before reconnecting, and in onDestroy.
     */
    BillingClient mBillingClientMain;
    PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Bound to the main looper; drives the 5-second connectivity poll and is cleared in onDestroy.
     */
    private Handler networkHandler;
    /**
     * Created only when ads may be shown at start; otherwise the button is enabled at once.
     */
    private Handler adFabHandler;

    FirebaseRemoteConfig remoteConfig;

    /**
     * Static, so the values outlive this activity instance within the process. A flag becomes true
     * when this device's id is found as a child key under that game type, and while any flag is
     * true the button shows a warning instead of opening the add screen.
     */
    static boolean activeBeaconTerminids;
    static boolean activeBeaconAutomatons;
    static boolean activeBeaconIlluminate;
    /**
     * Only read here: the 200 ms poll in onCreate waits for it to turn true before querying the
     * Terminids and Illuminate beacons.
     */
    static boolean finishedAutomatonsCheck;

    // Ad Units
    private InterstitialAd mInterstitialAd;
    /**
     * getAndSet makes initializeMobileAdsSdk run its body once, although checkForConsent can reach
     * it both synchronously and from its update callback, and again after a consent reset.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    String AdMobTag = "Admob";
    /**
     * Formatted price of the subscription's first offer and first pricing phase; it stays null
     * until product details arrive, and showAdFreeDialog waits for it.
     */
    String adsPriceSub;

    // No Ads
    boolean noAdsSub = false;
    /**
     * Set by the rewarded ad's reward callback; on dismissal it decides whether the pending
     * add-screen launch goes ahead, and it is reset afterwards.
     */
    boolean userWatchedFullAd = false;
    /**
     * The builder and the dialog are each created once and reused, so repeated showAdFreeDialog
     * calls never stack a second consent dialog.
     */
    AlertDialog.Builder consentAdFreeDialogBuilder;
    AlertDialog consentAdFreeDialog;
    /**
     * Stays true until the first button press while the button is enabled; until then a failed
     * rewarded ad does not fall back to loading an interstitial.
     */
    boolean firstStartAdFailsafe = true;

    // FAB & Ad Dialog Button
    boolean fabEnabled = false;
    /**
     * Set by the rewarded load callback whether the load succeeded or failed, so a failed load
     * still lets the button be enabled.
     */
    boolean rewardAdLoadFinish = false;
    /**
     * True from the moment the user accepts the ad dialog until the add screen is launched or the
     * rewarded ad is dismissed without a reward. Ad callbacks check it so they open the add screen
     * only for a press that is still pending.
     */
    boolean tryingToStartActivity = false;

    // Main Ad View
    AdView bannerAdView;

    // Monetization Program
    private RewardedAd rewardedAd;
    /**
     * Obtained in checkForConsent; the "see ads" button of the ad-free dialog resets it. That
     * dialog is only shown from checkForConsent, after this field is set.
     */
    private ConsentInformation consentInformation;

    /**
     * Filled by getProductDetails; while it is null, the subscribe actions show an error toast
     * instead of opening the purchase flow.
     */
    ProductDetails detailsNoAdsSub;
    /**
     * Number of 5-second retries showAdFreeDialog makes while waiting for the price: 10 × 5 s
     * gives up to 50 s after the first 1 s check. It is never reset.
     */
    int adOptOutCounter = 10;
    /**
     * Starts true and is overwritten by the Remote Config value "firebase_ads_active" once the
     * fetch completes.
     */
    boolean remoteShowAds = true;
    /**
     * 30-character id read from or created in the local database; it is sent to AddGameActivity
     * and compared with database child keys.
     */
    String myDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything else so that myDeviceId is set before the beacon lookups and the
        // button handler read it.
        manageDeviceId();
        // Inflate the layout
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Initialize Toolbar
        setSupportActionBar(binding.toolbar);

        /*
        // Get Ad Remote Config
         */
        // Initialize Firebase Remote Config
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Prepare Data for Remote Config
        Map<String, Object> defaultConfig = new HashMap<>();
        // Default of true keeps ads on when the fetch fails or the key is absent on the server.
        defaultConfig.put("firebase_ads_active", true);
        // Set default Remote Config parameter values
        remoteConfig.setDefaultsAsync(defaultConfig);

        // Use Play Integrity Provider
        FirebaseApp.initializeApp(this);
        // App Check is installed during onCreate, ahead of the Realtime Database queries, which
        // start at least 200 ms later.
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());


        // Created here so that onResume, which runs after onCreate, can start connectivity
        // monitoring.
        networkHandler = new Handler(Looper.getMainLooper());



        // The nav host fragment must already be in the inflated layout, so this lookup has to
        // follow setContentView.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // Configure AppBar
        appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();
        // Ties the toolbar title and Up arrow to the navigation graph; the listener below then
        // hides the arrow on two destinations.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        // Adjust Back Button
        destinationChangedListener = (controller, destination, arguments) -> {
            try {

                // Adjust back button in Toolbar
                final int destinationId = controller.getCurrentDestination().getId();
                if (getSupportActionBar() != null) {
                    // Only these two destinations hide the Up arrow explicitly; all others keep
                    // what NavigationUI sets.
                    if (destinationId == R.id.TerminidsFragment || destinationId == R.id.IlluminateFragment) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setHomeButtonEnabled(false);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // Registered after setup so it runs on every later navigation, including the tab-driven
        // ones.
        navController.addOnDestinationChangedListener(destinationChangedListener);

        // Decides how the add screen opens: directly for subscribers or during an ad-free period,
        // or through an ad dialog otherwise.
        binding.fab.setOnClickListener(view -> {
            if (fabEnabled) {
                // The first press while enabled turns the failsafe off, so later rewarded-ad
                // failures may fall back to an interstitial.
                firstStartAdFailsafe = false;
                // A device with any active beacon is stopped here, before any ad or purchase path
                // starts.
                if (activeBeaconAutomatons || activeBeaconTerminids || activeBeaconIlluminate) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.warning_sos_beacon_active), Toast.LENGTH_LONG).show();
                } else {
                    // No Ads
                    if (noAdsSub || !remoteShowAds) {
                        // No ad is shown, so tryingToStartActivity is never set on this path.
                        startAddGameActivity();
                    } else {
                        // Three choices: watch an ad, subscribe, or cancel. Only the positive
                        // button leaves a pending launch behind.
                        new MaterialAlertDialogBuilder(this)
                                .setTitle(R.string.ad_breach_detected)
                                .setMessage(R.string.text_reward_ad_dialog)
                                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                    // Only this choice makes the user wait for the add screen.
                                    tryingToStartActivity = true;
                                    // With a ready rewarded ad, the reward callback sets
                                    // userWatchedFullAd and the dismissal callback in
                                    // loadRewardedAd opens the add screen. Without one, an
                                    // interstitial is loaded; it is shown when loaded, and its
                                    // dismissal or a load failure opens the add screen.
                                    if (rewardedAd != null) {
                                        rewardedAd.show(MainActivity.this, rewardItem -> userWatchedFullAd = true);
                                    } else {
                                        loadInterstitialAd();
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.subscribe), (dialogInterface, i) -> {
                                    // Product details arrive asynchronously from billing, so they
                                    // can still be missing here.
                                    if (detailsNoAdsSub != null) {
                                        showRemoveAdsDialog();
                                    } else {
                                        Toast.makeText(this, getString(R.string.error_cant_subscribe), Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setNeutralButton(android.R.string.cancel, (dialogInterface, i) -> {

                                })
                                .create().show();
                    }
                }

            } else {
                // Initializing
                Toast.makeText(MainActivity.this, getResources().getString(R.string.message_initializing), Toast.LENGTH_SHORT).show();
            }
        });

        // Tab positions map as 0 to Automatons, 1 to Terminids and 2 to Illuminate. Each case
        // navigates only when the fragment is not already shown, so reselection adds no duplicate
        // back-stack entry, and then recolours the button and tab indicator.
        binding.tabLayoutMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 1:
                        // When the current destination is null, navigation is skipped, but the
                        // colours are still applied.
                        if (navController.getCurrentDestination() != null) {
                            if (navController.getCurrentDestination().getId() != R.id.TerminidsFragment) {
                                navController.navigate(R.id.TerminidsFragment);
                            }
                        }
                        int colorFontTerminids = ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark);
                        int terminidsColor = ContextCompat.getColor(MainActivity.this, R.color.colorAccent);
                        binding.fab.setBackgroundTintList(ColorStateList.valueOf(terminidsColor));
                        binding.fab.setImageTintList(ColorStateList.valueOf(colorFontTerminids));
                        binding.tabLayoutMain.setSelectedTabIndicatorColor(terminidsColor);
                        break;
                    case 2:
                        if (navController.getCurrentDestination() != null) {
                            if (navController.getCurrentDestination().getId() != R.id.IlluminateFragment) {
                                navController.navigate(R.id.IlluminateFragment);
                            }
                        }
                        int colorFontIlluminate = ContextCompat.getColor(MainActivity.this, R.color.colorLightGray);
                        int illuminateColor = ContextCompat.getColor(MainActivity.this, R.color.colorIlluminate);
                        binding.fab.setBackgroundTintList(ColorStateList.valueOf(illuminateColor));
                        binding.fab.setImageTintList(ColorStateList.valueOf(colorFontIlluminate));
                        binding.tabLayoutMain.setSelectedTabIndicatorColor(illuminateColor);
                        break;
                    case 0:
                        if (navController.getCurrentDestination() != null) {
                            if (navController.getCurrentDestination().getId() != R.id.AutomatonsFragment) {
                                navController.navigate(R.id.AutomatonsFragment);
                            }
                        }
                        int automatonsColor = ContextCompat.getColor(MainActivity.this, R.color.colorRed);
                        int colorFontAutomatons = ContextCompat.getColor(MainActivity.this, R.color.colorLightGray);
                        binding.tabLayoutMain.setSelectedTabIndicatorColor(automatonsColor);
                        binding.fab.setBackgroundTintList(ColorStateList.valueOf(automatonsColor));
                        binding.fab.setImageTintList(ColorStateList.valueOf(colorFontAutomatons));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The no-argument Handler binds to the current thread's looper, which in onCreate is the
        // main thread.
        Handler checkActiveBeaconHandler = new Handler();
        checkActiveBeaconHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Poll every 200ms until the Automatons check has finished
                System.out.println("Checking...");
                // Reschedules itself every 200 ms with no limit on attempts until
                // finishedAutomatonsCheck is true.
                if (!finishedAutomatonsCheck) {
                    checkActiveBeaconHandler.postDelayed(this, 200);
                } else {
                    // The other two game types are queried only when no Automatons beacon was
                    // found; otherwise their flags stay as they are.
                    if (!activeBeaconAutomatons) {
                        checkForActiveBeaconsTerminids();
                        checkForActiveBeaconsIlluminate();
                    }
                }
            }
        }, 200);


        /*
        *  Billing Manager Main
         */

        //Check if user is subscribed
        checkPurchases();
        // Now activate Google Billing
        manageBilling();
        // But first check the remote config to see, if we don't have a Rewarded Ad Season.
        if (!noAdsSub && remoteShowAds) {
            // A fetch interval of 0 asks for fresh values every time. activate runs only on
            // success, so after a failed fetch getBoolean returns the previously activated value
            // or the default true.
            remoteConfig.fetch(0).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    remoteConfig.activate();
                }

                boolean remoteConfigAdShow = remoteConfig.getBoolean("firebase_ads_active");
                // Later reads of remoteShowAds, in the button poll, the ad loaders and onResume,
                // see this value once the fetch completes.
                remoteShowAds = remoteConfigAdShow;

                // No need to generate Consent for Ads during a Rewarded Ad Season.
                if (!remoteShowAds) {
                    // In the ad-free period consent is never requested, so the ads SDK is not
                    // started and no ad is loaded.
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.ad_free_period_is_active), Toast.LENGTH_SHORT).show();
                }
                // Generate Consent
                else {
                    // This path runs only when the locally stored flag said there was no
                    // subscription; billing results arrive independently.
                    checkForConsent(MainActivity.this);
                }
            });

        }

        // Check if we can activate the fab
        if (!noAdsSub && remoteShowAds) {
            // Polling starts 1 s after onCreate and repeats each second until a rewarded ad has
            // finished loading or failed.
            adFabHandler = new Handler();
            Runnable adFabRunnable = new Runnable() {
                @Override
                public void run() {
                    // If we have no subscription and ads are remotely active
                    if (!noAdsSub && remoteShowAds) {
                        // We have to wait until the rewardAdLoadFinish variable is set to true.
                        // It is very unlikely that ConsentInformation is not set, but it could
                        // happen, that it currently creates an Ad Dialog.
                        // It is also possible, that the loading of the Ad is yet unfinished.
                        if (!rewardAdLoadFinish) {
                            // rewardAdLoadFinish is set only by loadRewardedAd callbacks, so the
                            // button stays in its initializing state until a rewarded load
                            // completes or fails.
                            adFabHandler.postDelayed(this, 1000);
                        } else {
                            fabEnabled = true;
                        }
                    }
                    else {
                        // The subscription or the remote switch changed after the poll was
                        // scheduled, so the button is enabled without waiting for an ad.
                        fabEnabled = true;
                    }
                }
            };
            // Start the initial call
            adFabHandler.postDelayed(adFabRunnable, 1000);
        }
        // Or if we don't have any ads remotely active
        else {
            // Subscribers and ad-free periods known at this point skip the ad poll entirely.
            fabEnabled = true;
        }
    }


    /**
     * Builds the intent from the current fragment: GameType is "automatons", "terminids" or
     * "illuminate", and any other destination sends only the device id.
     */
    public void startAddGameActivity() {
        try {
            // A null destination means no game type can be chosen, so an error toast is shown
            // instead of launching.
            if (navController.getCurrentDestination() != null) {
                final int destinationId = navController.getCurrentDestination().getId();
                Intent intent = new Intent(MainActivity.this, AddGameActivity.class);
                intent.putExtra("deviceID", myDeviceId);
                if (destinationId == R.id.AutomatonsFragment) {
                    // Set extra
                    intent.putExtra("GameType", "automatons");
                } else if (destinationId == R.id.TerminidsFragment) {
                    // Set extra
                    intent.putExtra("GameType", "terminids");
                } else if (destinationId == R.id.IlluminateFragment) {
                    // Set extra
                    intent.putExtra("GameType", "illuminate");
                }

                // Clearing the flag after launching keeps later ad dismissals or failures from
                // opening the screen a second time.
                startActivity(intent);
                tryingToStartActivity = false;
            } else {
                // tryingToStartActivity stays set on this path, so a later ad callback may still
                // try the launch again.
                Toast.makeText(this, getResources().getString(R.string.error_perform_action), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the Remote Config callback, after the user cancels a purchase, and from the
     * ad-free dialog after a consent reset. Each path ends in starting the ads SDK or in the
     * ad-free dialog.
     */
    private void checkForConsent(Context context) {
        // Set tag for under age of consent. Here false means users are not
        // under age.

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Create a ConsentInformation object.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // Request an update to the consent information.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                        // No consent is needed, so the SDK starts without any vendor or purpose
                        // check.
                        initializeMobileAdsSdk();
                    } else {
                        // After the form closes, or when none was needed, the error is only
                        // logged; canRequestAds then decides what happens next.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                loadAndShowError -> {
                                    if (loadAndShowError != null) {
                                        // Consent gathering failed.
                                        Log.w("FadeMove", String.format("%s: %s",
                                                loadAndShowError.getErrorCode(),
                                                loadAndShowError.getMessage()));
                                    }
                                    // Consent has been gathered.
                                    if (consentInformation.canRequestAds()) {
                                        // canShowAds reads the TCF legitimate-interest strings
                                        // written by the consent form. If they fall short, the
                                        // user is offered the subscription in place of ads.
                                        if (canShowAds(context)) {
                                            initializeMobileAdsSdk();
                                        } else {
                                            showAdFreeDialog();
                                        }
                                    }
                                }
                        );
                    }
                },
                (FormError formError) -> {
                    // Handle the error.
                    Log.w("FadeMove", String.format("%s: %s",
                            formError.getErrorCode(),
                            formError.getMessage()));
                });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            // Uses consent saved in an earlier session so ads can start before the update
            // finishes. If the callback reaches the same branch, the atomic guard stops a second
            // SDK start, and the single reused dialog is shown at most once at a time.
            if (consentInformation.canRequestAds()) {
                if (canShowAds(context)) {
                    initializeMobileAdsSdk();
                } else {
                    showAdFreeDialog();
                }
            }
        } else {
            // A status already known as not required lets the SDK start at once.
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value: the first call sees false and continues, and every
        // later call returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
        // Load Ads
        if (!noAdsSub && remoteShowAds) {
            // Both ad types are requested; the interstitial is shown as soon as it loads while ads
            // are on.
            loadInterstitialAd();
            loadRewardedAd();
        }
    }

    /**
     * Loads one rewarded ad into the rewardedAd field; the callbacks set rewardAdLoadFinish and
     * link dismissal back to startAddGameActivity.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(MainActivity.this, getResources().getString(R.string.reward_app_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                rewardAdLoadFinish = true; // It doesn't matter if the ad failed to load. Otherwise, app won't be playable!
                Log.d("FadeMove", loadAdError.toString());
                // Clearing the field lets the button path load an interstitial instead, and lets
                // onResume try a new rewarded load.
                rewardedAd = null;
                // Falls back to an interstitial only when the user has pressed the button since
                // start and is still waiting for the add screen.
                if (!firstStartAdFailsafe && tryingToStartActivity) {
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                rewardAdLoadFinish = true;
                // The parameter shadows the field, hence the qualified assignment.
                MainActivity.this.rewardedAd = rewardedAd;

                MainActivity.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A rewarded ad can be shown only once, so the field is cleared and
                        // onResume can load the next one.
                        MainActivity.this.rewardedAd = null;
                        // Example: the user accepts, watches the whole ad and closes it, so both
                        // flags are true and the add screen opens; closing early leaves
                        // userWatchedFullAd false and the pending launch is dropped.
                        if (userWatchedFullAd && tryingToStartActivity) {
                            startAddGameActivity();
                            userWatchedFullAd = false;
                        } else {
                            tryingToStartActivity = false;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError p0) {
                        // Same fallback rule as a failed load: only after a real press and while a
                        // launch is pending.
                        if (!firstStartAdFailsafe && tryingToStartActivity) {
                            loadInterstitialAd();
                        }
                        MainActivity.this.rewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
            }
        });
    }

    /**
     * Loads one interstitial and, while ads are active, shows it as soon as it arrives. Dismissing
     * it, or a failed load, opens the add screen when a launch is pending, so an ad that cannot be
     * served never blocks the user.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MainActivity.this, getResources().getString(R.string.interstitial_app_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // A subscription or ad-free period that began after the request keeps the
                        // loaded ad from being shown.
                        if (!noAdsSub && remoteShowAds) {
                            mInterstitialAd.show(MainActivity.this);
                        }
                        Log.i(AdMobTag, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        // Unlike the rewarded path, any dismissal counts; no
                                        // reward flag is checked.
                                        if (tryingToStartActivity) {
                                            startAddGameActivity();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(AdMobTag, loadAdError.toString());
                        // The add screen opens without an ad when one was pending, so a failed
                        // load never strands the user.
                        mInterstitialAd = null;
                        if (tryingToStartActivity) {
                            startAddGameActivity();
                        }
                    }
                });
    }

    // To show Ad Free Dialog
    void showAdFreeDialog() {
        // The first check runs after 1 s; later checks every 5 s until the price is known or the
        // retry counter runs out.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Wait, if price is set
                if (adsPriceSub != null) {
                    // Initialize Dialog
                    if (consentAdFreeDialogBuilder == null) {
                        // The dialog is not cancelable, so the user has to pick subscribe, see ads
                        // or exit.
                        consentAdFreeDialogBuilder = new MaterialAlertDialogBuilder(MainActivity.this);

                        // The message embeds the formatted price, which is why the dialog waits
                        // for adsPriceSub.
                        consentAdFreeDialogBuilder.setTitle(getResources().getString(R.string.dialog_ad_consent_title)).setMessage(getResources().getString(R.string.dialog_ad_consent_message, adsPriceSub))
                                .setPositiveButton(getResources().getString(R.string.subscribe), (dialogInterface, i) -> {
                                    // Without product details the subscribe button only closes the
                                    // dialog.
                                    if (detailsNoAdsSub != null) {
                                        launchPurchaseFlow(detailsNoAdsSub);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.see_ads), (dialogInterface, i) -> {
                                    // Resetting clears the stored consent so the next
                                    // checkForConsent shows the form again and the user can grant
                                    // what ads need.
                                    consentInformation.reset();
                                    checkForConsent(MainActivity.this);
                                })
                                .setNeutralButton(getResources().getString(R.string.exit), (dialogInterface, i) -> finish())
                                .setCancelable(false);
                    }

                    // The dialog is created once from the builder and reused on every call.
                    if (consentAdFreeDialog == null) {
                        if (consentAdFreeDialogBuilder != null) {
                            consentAdFreeDialog = consentAdFreeDialogBuilder.create();
                        }
                    }

                    if (consentAdFreeDialog != null) {
                        // Two scheduled checks reaching here together show the dialog only once.
                        if (!consentAdFreeDialog.isShowing()) {
                            consentAdFreeDialog.show();
                        }
                    }
                }
                // Wait up to 50s
                else {
                    // Example: with the counter at 10 and no price, ten retries of 5 s give up
                    // about 51 s after the call, with no dialog shown. Because the counter is
                    // never reset, a later call that finds no price stops after its first 1 s
                    // check.
                    if (adOptOutCounter > 0) {
                        adOptOutCounter--;
                        handler.postDelayed(this, 5000);
                    }
                }
            }
        }, 1000);

    }


    /**
     * Returns true only when the vendor position and every required purpose position are '1' in
     * the TCF legitimate-interest strings that the consent form stores in default shared
     * preferences.
     */
    public boolean canShowAds(Context context) {
        // Google's vendor ID used to verify consents for a minimal set of vendors.
        final int GOOGLE_ATP_VENDOR_ID = 755;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A missing key gives the empty string, which fails every position check, so the result is
        // false.
        String vendorConsents = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeConsents = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "");
        // Looked up by 1-based position in the vendor string.
        boolean vendorCheck = hasAttribute(vendorConsents, GOOGLE_ATP_VENDOR_ID);
        // Each number is a 1-based position in the purpose string, and all four must be '1'.
        List<Integer> requiredPurposes = new ArrayList<>();
        requiredPurposes.add(2);
        requiredPurposes.add(7);
        requiredPurposes.add(9);
        requiredPurposes.add(10);

        // Check if Google has legitimate interest as a vendor and for all required purposes.
        return hasLegitimateInterestFor(requiredPurposes,
                purposeConsents, vendorCheck);
    }

    /**
     * Reads a 1-based position: index 1 is the first character. Example: "0110" with index 2
     * checks charAt(1), which is '1', so true; index 5 on the same string fails the length test.
     * Callers pass indices of at least 1.
     */
    private boolean hasAttribute(String input, int index) {
        if (input == null) {
            return false;
        }
        // The length test comes first, so a string that is too short returns false instead of
        // throwing.
        return input.length() >= index && input.charAt(index - 1) == '1';
    }

    /**
     * Stops at the first purpose whose position is not '1'; the vendor result counts only when
     * every purpose passes, and an empty purpose list returns it directly.
     */
    private boolean hasLegitimateInterestFor(
            List<Integer> purposeIds, String purposeLegitimateInterests, boolean vendorLegitimateInterests) {

        // Iterate through purposeIds to verify if all are consented for.
        for (Integer purposeId : purposeIds) {
            if (!hasAttribute(purposeLegitimateInterests, purposeId)) {
                return false;
            }
        }

        return vendorLegitimateInterests;
    }

    /*
    * Active Beacon Section
     */

    void checkForActiveBeaconsTerminids() {
        // First, get a reference to the given game type
        DatabaseReference gameTypeRef = FirebaseDatabase.getInstance().getReference("terminids");

        // The listener removes itself after the first snapshot, so it works as a one-time read of
        // all child keys under "terminids". On cancellation nothing happens and the flag stays
        // false.
        gameTypeRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // String.valueOf turns a null key into "null", which the next check filters
                    // out.
                    final String userId = String.valueOf(ds.getKey());
                    if (userId != null && !userId.equals("null")) {
                        if (myDeviceId != null && myDeviceId.equals(userId)) {
                            activeBeaconTerminids = true;
                            // The loop still runs to its end after a match; the second removal
                            // below also detaches the listener when nothing matched.
                            gameTypeRef.removeEventListener(this);
                        }
                    }

                }
                gameTypeRef.removeEventListener(this);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same one-time lookup as for Terminids, but under "illuminate" and setting
     * activeBeaconIlluminate.
     */
    void checkForActiveBeaconsIlluminate() {
        // Get a reference to the given game type
        DatabaseReference gameTypeRef = FirebaseDatabase.getInstance().getReference("illuminate");

        gameTypeRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    final String userId = String.valueOf(ds.getKey());
                    if (userId != null && !userId.equals("null")) {
                        if (myDeviceId != null && myDeviceId.equals(userId)) {
                            activeBeaconIlluminate = true;
                            gameTypeRef.removeEventListener(this);
                        }
                    }
                }
                gameTypeRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /*
    * Device Id Manager
    * */

    // Device Id
    void manageDeviceId() {
        // Reads the stored device id, or creates and stores one when the table is empty. An
        // exception is only printed, which can leave myDeviceId null; the database is closed
        // either way.
        DataHandler db = new DataHandler(this);
        try {
            db.open();
            final Cursor cursor = db.getDeviceId();
            // An empty or null cursor means first start, so a new id is generated and saved.
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    // When several rows exist, each pass overwrites the field, so the last row's
                    // id is the one used.
                    do {
                        myDeviceId = cursor.getString(cursor.getColumnIndexOrThrow("device_id"));

                    } while (cursor.moveToNext());
                }
            } else {
                // Generate a new Id
                myDeviceId = generateRandomCode();
                // Save new Id to database
                db.insertNewDeviceId(myDeviceId);

            }
            // The cursor is closed before the finally block closes the database.
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Draws 30 characters from a 62-character alphabet with SecureRandom, which gives 62^30
     * possible ids.
     */
    public String generateRandomCode() {

        final String CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        final int CODE_LENGTH = 30;

        SecureRandom random = new SecureRandom();
        StringBuilder codeBuilder = new StringBuilder();

        for (int i = 0; i < CODE_LENGTH; i++) {
            // nextInt(62) returns 0 to 61 uniformly, so every character is equally likely.
            int randomIndex = random.nextInt(CHARACTERS.length());
            char randomChar = CHARACTERS.charAt(randomIndex);
            codeBuilder.append(randomChar);
        }

        return codeBuilder.toString();
    }

    /*
    * Network Connection Section *
     */

    private boolean isNetworkMonitoringRunning = false;

    /**
     * Checks right away, then again every 5 s while online. On the first offline check it shows
     * one snackbar and stops, and clearing the flag lets the next onResume start it again.
     */
    private void startNetworkMonitoring() {
        isNetworkMonitoringRunning = true;
        networkHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isNetworkAvailable()) {
                    // Network connection lost
                    showOfflineSnackbar();
                    // Not rescheduled, so the snackbar appears once per offline period rather than
                    // every 5 seconds.
                    isNetworkMonitoringRunning = false;
                } else {
                    networkHandler.postDelayed(this, 5000); // Run every 5 seconds
                }
            }
        });
    }

    /**
     * Counts the device as online only when the active network uses Wi-Fi, cellular or ethernet;
     * with no active network the capabilities are null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    private void showOfflineSnackbar() {
        // Anchored to the content view, so it is shown over whichever fragment is visible.
        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), getString(R.string.you_are_offline), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Both callers check detailsNoAdsSub first, since the positive button passes it to
     * launchPurchaseFlow without a null check.
     */
    public void showRemoveAdsDialog() {
        String adPriceSubTemp = adsPriceSub;
        // A price not yet loaded is shown as an empty string in the message instead of failing.
        if (adPriceSubTemp == null) {
            adPriceSubTemp = "";
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle(getResources().getString(R.string.remove_ads))
                .setMessage(getResources().getString(R.string.text_remove_ads_dialog, adPriceSubTemp))
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> launchPurchaseFlow(detailsNoAdsSub))
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {

                })
                .create().show();
    }

    /**
     * Reads the stored subscription flag from the first shop row, so the ad decisions in onCreate
     * see the last known state before billing answers. It only ever sets noAdsSub to true; an
     * empty table gets default rows and the flag stays false.
     */
    public void checkPurchases() {
        // Check if we have to update the Database
        DataHandler db = new DataHandler(this);
        try {
            db.open();
            final Cursor shopCursor = db.getPurchases();
            if (shopCursor != null && shopCursor.getCount() != 0) {
                if (shopCursor.moveToFirst()) {
                    if (shopCursor.getInt(shopCursor.getColumnIndexOrThrow("ads_removed_sub")) == 1) {
                        noAdsSub = true;
                    }
                }
            } else {
                db.insertDefaultShopRows();

            }
            if (shopCursor != null) shopCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * The listener handles purchase flow results: bought items are acknowledged and recorded, and
     * a cancel sends the user back to the consent flow.
     */
    void manageBilling() {
        // Start Billing Client
        purchasesUpdatedListener = (billingResult, purchases) -> {
            int responseCode = billingResult.getResponseCode();
            // Responses other than OK and USER_CANCELED are ignored.
            if (responseCode == BillingClient.BillingResponseCode.OK) {

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Pending purchases are skipped here and are recorded only once an update
                        // reports them as purchased.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Acknowledge purchase and grant the item to the user

                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            // Play Billing refunds purchases that are not acknowledged within
                            // three days. The result is only logged, and the local flag is updated
                            // whatever it is.
                            mBillingClientMain.acknowledgePurchase(acknowledgePurchaseParams, billingResult12 -> {
                                int responseCode1 = billingResult12.getResponseCode();
                                if (responseCode1 == BillingClient.BillingResponseCode.OK) {
                                    //Purchase acknoledged
                                    Log.d("Purchase: ", "Acknowledged");
                                }
                            });
                            // Each recorded call sets noAdsSub when the list holds the ad-removal
                            // product, or clears the stored flag when it does not.
                            List<String> itemList = purchase.getProducts();
                            if (itemList.size() > 0) {
                                updatePurchasesDatabase(itemList);
                                updatePurchasesDatabase(itemList);
                            }
                        }
                    }
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // The user cancelled the purchase flow, so ask for ad consent again.
                if (!noAdsSub && remoteShowAds) {
                    // The consent flow can end in the ad-free dialog again, offering the
                    // subscription or ads once more.
                    checkForConsent(this);
                }
            }
        };

        // The listener is attached at build time, so it has to exist before this line.
        mBillingClientMain = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        //Connect Google Play Billing
        connectToGooglePlayBilling(this);
    }

    /**
     * On a successful connection it queries product details and then current purchases. Any other
     * setup result leaves both unqueried.
     */
    private void connectToGooglePlayBilling(Context context) {
        mBillingClientMain.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    getProductDetails();
                    getPurchases(context);
                }
            }

            // Ends the client and reconnects right away, with no delay and no limit on attempts.
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                try {
                    endGoogleBillingConnection();
                    connectToGooglePlayBilling(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends the connection only while it is connected or connecting.
     */
    void endGoogleBillingConnection() {
        if (mBillingClientMain != null) {
            if (mBillingClientMain.getConnectionState() == BillingClient.ConnectionState.CONNECTED || mBillingClientMain.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
                mBillingClientMain.endConnection();
            }
        }
    }

    /**
     * Queries the one subscription product and keeps its details and the formatted price of the
     * first pricing phase of its first offer.
     */
    private void getProductDetails() {
        String productType = BillingClient.ProductType.SUBS;

        QueryProductDetailsParams getProductDetailsQuery = QueryProductDetailsParams.newBuilder()
                .setProductList(
                        ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(product_id_ads)
                                        .setProductType(productType)
                                        .build()))
                .build();

        ProductDetailsResponseListener productDetailsResponseListener = (billingResult, productDetailsList) -> {

            // On a non-OK response both fields stay null, so the subscribe actions show an error
            // toast.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                for (ProductDetails productDetails : productDetailsList) {

                    List<ProductDetails.SubscriptionOfferDetails> sOfferDetails = productDetails.getSubscriptionOfferDetails();
                    if (sOfferDetails != null) {
                        if (sOfferDetails.size() > 0) {

                            String productId = productDetails.getProductId();
                            // Only the first offer and its first phase are read; the size check
                            // above guarantees at least one offer.
                            String priceStu = sOfferDetails.get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                            // Details and price are kept only for the product whose id matches.
                            if (productId.equals(product_id_ads)) {
                                detailsNoAdsSub = productDetails;
                                adsPriceSub = priceStu;
                            }
                        }
                    }
                }
            }
        };
        mBillingClientMain.queryProductDetailsAsync(getProductDetailsQuery, productDetailsResponseListener);
    }

    /**
     * Starts the purchase with the first offer's token. Products without offers do nothing; the
     * result arrives in purchasesUpdatedListener. A null argument would throw.
     */
    void launchPurchaseFlow(ProductDetails productDetails) {
        if (productDetails.getSubscriptionOfferDetails() != null) {
            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetails)
                                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                    // for a list of offers that are available to the user
                                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // Launch the billing flow
            mBillingClientMain.launchBillingFlow(this, billingFlowParams);
        }
    }

    /**
     * Example: ["remove_ads"] hides the banner if shown, sets noAdsSub and stores 1. ["other"]
     * while noAdsSub is true finds no match, so it stores 0 and clears the flag.
     */
    private void updatePurchasesDatabase(List<String> itemList) {
        boolean success = false;
        DataHandler db = new DataHandler(this);
        for (String purchasedItem : itemList) {
            if (purchasedItem.equals(product_id_ads)) {
                if (bannerAdView != null && bannerAdView.getVisibility() == View.VISIBLE) {
                    bannerAdView.setVisibility(View.GONE);
                }
                success = true;
                // Update noAds value
                noAdsSub = true;
                // The database is opened and closed for each matching item.
                db.open();
                db.updateAdsRemoved(1);
                db.close();
            }
        }
        if (!success && noAdsSub) {
            noAdsSub = false;
            db.open();
            db.updateAdsRemoved(0);
            db.close();
        }
    }

    /**
     * Queries subscriptions only when connected and ready. A disconnected or closed client
     * reconnects, and a successful setup calls this method again; in the connecting state nothing
     * happens.
     */
    public void getPurchases(Context context) {
        if (mBillingClientMain != null) {
            if (mBillingClientMain.getConnectionState() == BillingClient.ConnectionState.CONNECTED && mBillingClientMain.isReady()) {
                mBillingClientMain.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (billingResult, list) -> {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        // Tracks whether any purchased subscription contains the ad-removal
                        // product, so a missing one can clear the stored flag.
                        boolean purchaseCaseSuccess = false;
                        List<Purchase> purchaseList = list;
                        // An empty list means no active subscription, so the stored flag is
                        // cleared below.
                        if (purchaseList.size() > 0) {
                            for (Purchase purchases : purchaseList) {
                                if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    List<String> itemList = purchases.getProducts();
                                    if (itemList.size() > 0) {
                                        for (String purchasedItem : itemList) {
                                            if (purchasedItem.equals(product_id_ads)) {
                                                purchaseCaseSuccess = true;
                                                // Writes only when the state changes from not
                                                // subscribed to subscribed.
                                                if (!noAdsSub) {
                                                    updateIndividualPurchaseDatabaseSub(context, true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A flag that is set without any matching purchase is reset in memory
                            // and in the database.
                            if (!purchaseCaseSuccess && noAdsSub) {
                                updateIndividualPurchaseDatabaseSub(context, false);
                            }
                        } else {
                            updateIndividualPurchaseDatabaseSub(context, false);
                        }
                    }
                });
            } else if (mBillingClientMain.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED || mBillingClientMain.getConnectionState() == BillingClient.ConnectionState.CLOSED) {
                connectToGooglePlayBilling(context);
            }

        }
    }

    /**
     * Stores 1 or 0 as the ads-removed value and sets noAdsSub to match, so memory and database
     * stay in step.
     */
    private void updateIndividualPurchaseDatabaseSub(Context context, boolean hasPurchasedNoAdsSub) {
        DataHandler db = new DataHandler(context);

        db.open();
        if (hasPurchasedNoAdsSub) {
            db.updateAdsRemoved(1);
            noAdsSub = true;
        } else {
            db.updateAdsRemoved(0);
            noAdsSub = false;
        }
        db.close();
    }

    /*
     * Share the App Section *
     */
    // Share App
    void shareViaPlainText() {
        // Initialize Header Dialog Elements
        final View shareDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_header, null);

        //Get the alertDialog Builder
        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                .setTitle(this.getResources().getString(R.string.customize_message))
                .setView(shareDialogView)
                .create();

        // Initialize a view elements
        TextInputEditText headerInput = shareDialogView.findViewById(R.id.dialog_share_via_input_header);

        //Set the negative button action
        Button buttonCancel = shareDialogView.findViewById(R.id.dialog_share_via_button_cancel);
        // Closes only the dialog; nothing is shared.
        buttonCancel.setOnClickListener(view -> alertDialog.dismiss());

        //Set the positive button action
        Button buttonContinue = shareDialogView.findViewById(R.id.dialog_share_via_button_continue);
        // Shares the typed header, a blank line and the app link through the system chooser; an
        // empty header only sets an error and keeps the dialog open.
        buttonContinue.setOnClickListener(view -> {
            StringBuilder textToShare = new StringBuilder();
            if (headerInput != null) {
                if (headerInput.getText() != null) {
                    String headerText = headerInput.getText().toString();
                    // The regex "" matches only an empty string, so a header of spaces alone
                    // passes this check.
                    if (headerText.matches("")) {
                        //Header is empty
                        headerInput.setError(MainActivity.this.getResources().getString(R.string.error_no_header));
                    } else {
                        textToShare.append(headerText).append("\n\n");
                        textToShare.append(MainActivity.this.getResources().getString(R.string.app_link)); // Get Play Store Link

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare.toString());

                        // A null chooser title uses the system default.
                        startActivity(Intent.createChooser(sendIntent, null));
                        alertDialog.dismiss();
                    }
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Returns a deep link into the Facebook app when that app is installed, chosen by its version
     * code, and the plain web address otherwise.
     */
    public String getFacebookPageURL(String pageName) {
        String FACEBOOK_URL = "https://www.facebook.com/" + pageName;
        PackageManager packageManager = getPackageManager();
        try {
            // Throws NameNotFoundException when the app is not installed, which leads to the web
            // address below.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://profile/" + pageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }


    /** Called when the activity is about to become visible. */
    @Override
    protected void onResume() {
        super.onResume();

        // Monitoring stops by itself after reporting offline, so each resume starts it again if it
        // is not running.
        if (networkHandler != null && !isNetworkMonitoringRunning) {
            startNetworkMonitoring();
        }

        // Loads a new rewarded ad on resume when a shown ad was dropped on dismissal, once consent
        // has let the ads SDK start and while ads are on.
        if (isMobileAdsInitializeCalled.get() && !noAdsSub && remoteShowAds && rewardedAd == null) {
            loadRewardedAd();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item is tested in its own if, and every item still reaches the super call at the
        // end.
        int id = item.getItemId();

        if (id == R.id.menu_facebook) {
            new MaterialAlertDialogBuilder(this).setMessage(getString(R.string.text_follow_facebook)).setPositiveButton(getString(android.R.string.ok), (dialogInterface, i) -> {

                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                // The page address goes through getFacebookPageURL, so it may be a deep link or a
                // web address.
                String facebookUrl = getFacebookPageURL("ExampleAppPage");
                facebookIntent.setData(Uri.parse(facebookUrl));
                // If no activity can open the deep link, the web address is tried next.
                try {
                    startActivity(facebookIntent);
                } catch (ActivityNotFoundException e) {
                    // We hit a ActivityNotFoundException
                    facebookIntent.setData(Uri.parse("https://www.facebook.com/ExampleAppPage"));
                    startActivity(facebookIntent);
                    // Log and continue
                    e.printStackTrace();
                }
            }).setNegativeButton(getString(android.R.string.cancel), (dialogInterface, i) -> {
                //user cancelled
            }).create().show();
        }


        // Subscribers get a toast; otherwise the dialog opens only once product details are known.
        if (id == R.id.action_remove_ads) {
            if (noAdsSub) {
                Toast.makeText(this, getResources().getString(R.string.text_already_subscribed), Toast.LENGTH_LONG).show();
            } else {
                if (detailsNoAdsSub != null) {
                    showRemoveAdsDialog();
                } else {
                    Toast.makeText(this, getString(R.string.error_cant_subscribe), Toast.LENGTH_LONG).show();
                }
            }
        }

        if (id == R.id.action_tell_a_friend) {
            shareViaPlainText();
        }

        // Items not handled above, and the handled ones too, fall through to the default menu
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The billing connection ends with the activity; a new instance builds its own client in
        // onCreate.
        super.onDestroy();

        if (mBillingClientMain != null) {
            mBillingClientMain.endConnection();
        }
        // Stops the network check, which would otherwise keep running for the destroyed activity.
        networkHandler.removeCallbacksAndMessages(null);
    }

}
