/*
 * Runs a wallpaper gallery screen whose behaviour is driven by string and number settings kept in
 * the "essence" SharedPreferences. onCreate first decodes a raw resource into those preferences,
 * reads them into fields, seeds per-placement counters and builds the gallery. It then settles
 * which ad configuration to use: the JSON cached under "wonder" with its timestamp under
 * "pinball", compared against a timestamp in Firebase Realtime Database and refreshed from there
 * when they differ. applyConfig turns that configuration into banner and full-screen ad requests
 * through AdHelper, while the gallery adapter and onResume trigger further full-screen ads as the
 * user browses and returns. Selecting a thumbnail decodes a full image in a PreviewLoadTask, and
 * three buttons set it as wallpaper, save it to Downloads or share it through a FileProvider,
 * asking for storage permission first on API 23 and later.
 */
package com.renroren.pineappleimage.beautifulPineapplewallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements both the gallery selection listener and the button click listener, so this one
 * instance handles every user action; most of its state is filled from preferences in onCreate.
 */
public class medina extends Activity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Full-size image resource ids resolved from R.array.washer, indexed by gallery position for
     * preview, wallpaper, save and share.
     */
    private ArrayList<Integer> resIds;
    /**
     * Thumbnail resource ids resolved from R.array.gale; its size is the adapter count, so
     * positions line up with resIds only when both arrays resolve the same number of names.
     */
    private ArrayList<Integer> drawableIds;

    /**
     * Bitmap currently shown in wallpaperView; the next PreviewLoadTask recycles it before
     * replacing it.
     */
    private Bitmap currentBitmap;
    /**
     * Task decoding the current preview; onItemSelected cancels it when a new position is chosen,
     * and onPostExecute clears it.
     */
    private PreviewLoadTask loadTask;
    private Gallery gallery;
    private ImageView wallpaperView;
    boolean cancelLoads;
    /**
     * Counts getView calls since the last in-gallery full-screen ad attempt; the adapter compares
     * it with thrill and tightly.
     */
    int adapterCount;

    String timersValue;
    String buffetValue;
    String bannerPlacement;
    String fullScreenPlacement;
    String operatorValue;
    String dareValue;
    String butterValue;
    String onboardValue;
    String lodgingValue;
    String magellanValue;
    String complexValue;
    String tusharValue;
    String chooserTitle;

    String defaultValue;
    long initialTimestamp;
    long signifiesValue;
    /**
     * Upper bound for the random values drawn in onCreate, and the quality passed to
     * Bitmap.compress when sharing.
     */
    int quality;
    long resumeCount;

    int permissionRequestCode;
    String dataColumn;
    String dateColumn;
    String mimeColumn;

    String nameSuffix;
    String mediaSuffix;
    String wherebyValue;
    String cacheDirName;
    String compostValue;
    String selectedName;
    String empty;
    String separator;
    String pathMid;
    String mediaSource;
    String fileExtension;
    String resType;
    String dbRoot;
    /**
     * Drawn once per onCreate in the range 1 to quality; applyConfig compares it with chaaruhaas.
     */
    long randomDay;
    /**
     * Number of full-screen ad attempts the adapter has made; zero selects the thrill threshold,
     * anything higher selects tightly.
     */
    long insertedCount;

    String remediesValue;
    private boolean remoteLoaded;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    String dimmValue;
    String expectedRobbins;
    /**
     * Timestamp of the cached configuration ("pinball"), or initialTimestamp once a default has
     * been saved.
     */
    Long storedTimestamp;
    /**
     * Version read from the database child "sulphur"; null until the read completes.
     */
    Long remoteTimestamp;

    /**
     * Remembers which button asked for storage permission, 1 for save and 2 for share, so
     * onRequestPermissionsResult can resume that action.
     */
    int permissionAction;
    private ConfigNode remoteConfig;
    private ConfigNode wrapperConfig;
    private AppConfig newConfig;
    private AppConfig currentConfig;

    String defaultRobbins;
    String avalancheValue;
    String navrozValue;

    FirebaseDatabase database;
    DatabaseReference remoteRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        resumeCount = 0;
        insertedCount = 0;
        // Every setting lives in the "essence" file; later methods look it up again after apply()
        // and read through the new reference.
        prefs = getSharedPreferences("essence", MODE_PRIVATE);
        editor = prefs.edit();
        // Must run before the reads below, because it writes the decoded key/value pairs they
        // depend on; after a read error, keys keep whatever an earlier launch stored.
        loadPreferencesFromRaw();
        empty = "";
        // defaultValue is the fallback for the numeric keys parsed below; if both such a key and
        // "rude" are missing, parseLong gets an empty string and throws NumberFormatException.
        defaultValue = prefs.getString("rude", empty);
        tusharValue = prefs.getString("tushar", empty);
        wherebyValue = prefs.getString("whereby", empty);
        timersValue = prefs.getString("timers", empty);
        buffetValue = prefs.getString("buffet", empty);   //buffet
        compostValue = prefs.getString("compost", empty);
        bannerPlacement = prefs.getString("kavi", empty);   //kavi
        fullScreenPlacement = prefs.getString("learned", empty);   //learned
        operatorValue = prefs.getString("operator", empty); //operator
        dareValue = prefs.getString("dare", empty); //dare
        butterValue = prefs.getString("butter", empty); //butter
        onboardValue = prefs.getString("onboard", empty); //onboard
        lodgingValue = prefs.getString("lodging", empty); //lodging
        magellanValue = prefs.getString("magellan", empty); // magellan
        dbRoot = prefs.getString("radiation", empty);
        navrozValue = prefs.getString("navroz", empty);
        dimmValue = prefs.getString("dimm", empty);   //dimm
        expectedRobbins = prefs.getString("thenappan", empty);   //thenappan
        defaultRobbins = prefs.getString("shade",empty);
        avalancheValue = prefs.getString("avalanche",empty);
        mediaSource = prefs.getString("trenton",empty);
        cacheDirName = prefs.getString("gartner",empty);
        nameSuffix = prefs.getString("appearing",empty);
        separator = prefs.getString("como",empty);
        complexValue = prefs.getString("complex",empty);
        pathMid = prefs.getString("boulevard",empty);
        mediaSuffix = prefs.getString("panini",empty);
        fileExtension = prefs.getString("optical",empty);
        dataColumn = prefs.getString("pocket",empty);
        dateColumn = prefs.getString("aids",empty);
        mimeColumn = prefs.getString("hooded",empty);
        remediesValue = prefs.getString("remedies",empty);
        resType = prefs.getString("scott",empty);
        chooserTitle = prefs.getString("hindu",empty);

        // initialTimestamp is the baseline version: a cached or remote configuration stamped with
        // it or anything higher counts as usable.
        initialTimestamp = Long.parseLong(prefs.getString("copyright", defaultValue));
        signifiesValue = Long.parseLong(prefs.getString("signifies", defaultValue));
        quality = Integer.parseInt(prefs.getString("copyright", defaultValue));
        int i = 0;

        try{ PackageInfo PAInfo = getPackageManager().getPackageInfo(getPackageName(), 0); i = PAInfo.versionCode; } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        adapterCount = 0;


        // Prepares the ad helper with this activity before applyConfig or the adapter loads any
        // ad.
        AdHelper.init(this);

        // random value between 1 and quality
        Random random = new Random();
        // nextInt(quality) yields 0 to quality-1, so adding 1 gives 1 to quality; for quality 100
        // the draw lies in 1..100. quality must be positive or nextInt throws
        // IllegalArgumentException.
        randomDay = random.nextInt(quality) + 1;

        // A fresh editor batches the per-session resets and counters below into one apply().
        editor = prefs.edit();
        editor.putString("nationally", compostValue);
        // "crowne" accumulates launches across sessions, while "overnight", "blacks" and
        // "supplies" restart at zero each time the activity is created.
        editor.putLong("crowne", prefs.getLong("crowne", 0) + 1);
        editor.putLong("overnight", 0);
        editor.putLong("blacks", 0);
        editor.putLong("supplies", 0);

        // Each placement name is appended to "motto" to form its own key holding a new value from
        // 1 to quality; if two placement names are equal they share one key and the later write
        // wins.
        editor.putLong("motto" + timersValue, random.nextInt(quality) + 1);

        editor.putLong("motto" + buffetValue, random.nextInt(quality) + 1);//buffet

        editor.putLong("motto" + bannerPlacement, random.nextInt(quality) + 1);//kavi

        editor.putLong("motto" + fullScreenPlacement, random.nextInt(quality) + 1);//learned

        editor.putLong("motto" + dareValue, random.nextInt(quality) + 1);//dare

        editor.putLong("motto" + butterValue, random.nextInt(quality) + 1);//butter

        editor.putLong("motto" + lodgingValue, random.nextInt(quality) + 1);  //lodging

        editor.putLong("motto" + magellanValue, random.nextInt(quality) + 1); // magellan


        // "noticeable" re-enables ads for the session and "roswell" clears the testing flag;
        // applyConfig may flip either once the configuration is known.
        editor.putBoolean("noticeable", true);
        editor.putBoolean("roswell", false);
        editor.putString("listening", prefs.getString("outlying",empty)); //outlying
        editor.apply();

        prefs = getSharedPreferences("essence", MODE_PRIVATE);
        // The gallery is built before any network work, so images show even when no configuration
        // can be loaded.
        setupViews();


        Gson gson = new Gson();
        // "wonder" holds the cached AppConfig as JSON; an empty string means nothing has been
        // cached yet.
        String json = prefs.getString("wonder", empty);
        wrapperConfig = new ConfigNode();
        storedTimestamp = 0L;

        if (!json.equals(empty)) {
            wrapperConfig.anonymous = gson.fromJson(json, AppConfig.class);
            // The stored timestamp is read only when cached JSON exists, so a "pinball" value
            // without JSON is ignored.
            storedTimestamp = prefs.getLong("pinball", 0);
            wrapperConfig.sulphur = storedTimestamp;
        }
        // With no cache, or a cached timestamp of zero, a default AppConfig built from raw-file
        // values is saved and treated as version initialTimestamp, so a later applyConfig finds
        // JSON to parse.
        if (storedTimestamp == 0L) {
            saveInitialConfig();
            storedTimestamp = initialTimestamp;
        }

        // Check if device is connected to internet
        if (isNetworkAvailable()) {
            try {
                // Check if google play services are installed in device
                if (isPlayServicesAvailable(this)) {
                    // Read the stored version from the firebase database
                    remoteTimestamp = null;
                    database = FirebaseDatabase.getInstance();
                    // The database path is dbRoot followed by the "seaside" preference; the
                    // version lives in its child "sulphur".
                    remoteRef = database.getReference(dbRoot + prefs.getString("seaside",empty)).child("sulphur");
                    remoteLoaded = false;
                    // A one-shot listener: the version is read once per creation rather than
                    // followed live.
                    ValueEventListener valueEventListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            remoteLoaded = true;
                            // getValue(Long.class) returns null when the child is absent, which is
                            // how an empty database path is detected.
                            remoteTimestamp = dataSnapshot.getValue(Long.class);
                            if (remoteTimestamp == null) {
                                // For an empty path, the default configuration is written to the
                                // database and the remote version is taken to equal
                                // initialTimestamp.
                                pushInitialConfig();
                                remoteTimestamp = initialTimestamp;
                            }


                            // Compare the remote version with the locally stored one
                            if (remoteTimestamp.equals(storedTimestamp)) {
                                // Matching versions mean the cached JSON is current, so it is used
                                // without a second read.
                                applyConfig();
                                // Remote version 999 accepts local data that is at least the initial version
                            } else if (remoteTimestamp == 999L && storedTimestamp >= initialTimestamp) {
                                applyConfig();
                            } else {

                                // Otherwise fetch the latest configuration from the database
                                loadRemoteConfig();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Failed to read value
                            remoteLoaded = true;
                            // On a failed read the testing flag decides whether the error text is
                            // shown; ads still come from the cache when its version is usable.
                            SharedPreferences settings = getSharedPreferences("essence", MODE_PRIVATE);
                            boolean isTesting = settings.getBoolean("roswell", false);
                            if (isTesting) {
                                Toast.makeText(medina.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // Check if data is already locally available to present to user
                            if (storedTimestamp >= initialTimestamp) {
                                applyConfig();
                            }

                        }
                    };

                    // Registers the listener; its callbacks run later on the main thread, after
                    // onCreate has returned.
                    database.getReference(dbRoot + prefs.getString("seaside",empty)).child("sulphur").addListenerForSingleValueEvent(valueEventListener);

                } else {
                    // Device does not have google play services installed
                    SharedPreferences settings = getSharedPreferences("essence", MODE_PRIVATE);
                    boolean isTesting = settings.getBoolean("roswell", false);
                    if (isTesting) {
                        Toast.makeText(medina.this, "volatility", Toast.LENGTH_LONG).show();
                    }

                    // Check if data is already locally available to present to user
                    if (storedTimestamp >= initialTimestamp) {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                // An exception while setting up the read falls back to the offline rule: use the
                // cache only when its version is at least initialTimestamp.
                SharedPreferences settings = getSharedPreferences("essence", MODE_PRIVATE);
                boolean isTesting = settings.getBoolean("roswell", false);
                if (isTesting) {
                    Toast.makeText(medina.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                // Check if data is already locally available to present to user
                if (storedTimestamp >= initialTimestamp) {
                    applyConfig();
                }

            }
        }
        // Device is not connected to internet
        else {
            // Check if data is already locally available to present to user
            if (storedTimestamp >= initialTimestamp) {
                applyConfig();
            }

        }
    }

    // Ask for permissions at run time
    private void requestStoragePermissions() {

        // The answer arrives in onRequestPermissionsResult, which looks at permissionAction rather
        // than the request code to decide what to do.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    /**
     * Builds the same default AppConfig as saveInitialConfig but writes it, wrapped in a
     * ConfigNode stamped initialTimestamp, to the database node whose "sulphur" child was found
     * empty.
     */
    private void pushInitialConfig() {

        newConfig = new AppConfig();
        // The four numeric fields need their raw-file keys as decimal text; a missing key leaves
        // the empty default and parseLong throws.
        newConfig.chaaruhaas = Long.parseLong(prefs.getString("kiranmay", empty));
        newConfig.hopeful = 0;
        newConfig.thrill = Long.parseLong(prefs.getString("briefs", empty));
        newConfig.tightly = Long.parseLong(prefs.getString("factor", empty));
        newConfig.importer = Long.parseLong(prefs.getString("ante", empty));
        newConfig.nero = prefs.getString("brokers",empty);
        newConfig.span = prefs.getString("outfits",empty);
        newConfig.goods = prefs.getString("vida",empty);
        // robbins takes the "shade" value; applyConfig compares it with the "thenappan" value to
        // decide testing mode.
        newConfig.robbins = defaultRobbins;
        // The eight slot strings start empty, so AdSlot receives "" for delightful21 and
        // delightful22 until the database supplies real slots.
        newConfig.delightful11 = empty;
        newConfig.delightful12 = empty;
        newConfig.delightful21 = empty;
        newConfig.delightful22 = empty;
        newConfig.delightful31 = empty;
        newConfig.delightful32 = empty;
        newConfig.delightful41 = empty;
        newConfig.delightful42 = empty;
        ConfigNode config = new ConfigNode();
        config.sulphur = initialTimestamp;
        config.anonymous = newConfig;
        // setValue replaces the whole node at this path, including any other children under it.
        database.getReference(dbRoot + prefs.getString("seaside",empty)).setValue(config);

    }

    /**
     * Local counterpart of pushInitialConfig: the same default AppConfig is serialised with Gson
     * into "wonder" and stamped initialTimestamp in "pinball", the two keys applyConfig and the
     * adapter read.
     */
    private void saveInitialConfig() {

        newConfig = new AppConfig();
        newConfig.chaaruhaas = Long.parseLong(prefs.getString("kiranmay", empty));
        newConfig.hopeful = 0;
        newConfig.thrill = Long.parseLong(prefs.getString("briefs", empty));
        newConfig.tightly = Long.parseLong(prefs.getString("factor", empty));
        newConfig.importer = Long.parseLong(prefs.getString("ante", empty));

        newConfig.nero = prefs.getString("brokers",empty);
        newConfig.span = prefs.getString("outfits",empty);
        newConfig.goods = prefs.getString("vida",empty);
        newConfig.robbins = defaultRobbins;

        newConfig.delightful11 = empty;
        newConfig.delightful12 = empty;
        newConfig.delightful21 = empty;
        newConfig.delightful22 = empty;
        newConfig.delightful31 = empty;
        newConfig.delightful32 = empty;
        newConfig.delightful41 = empty;
        newConfig.delightful42 = empty;

        Gson gson = new Gson();
        String json = gson.toJson(newConfig);
        // Uses the editor kept in the field, last reset in onCreate; apply() writes to disk
        // asynchronously.
        editor.putLong("pinball",initialTimestamp);
        editor.putString("wonder", json);
        editor.apply();
        prefs = getSharedPreferences("essence", MODE_PRIVATE);
    }

    /**
     * Reads the whole configuration node once and replaces the local cache with it; applyConfig
     * runs only after a non-null node has been stored.
     */
    private void loadRemoteConfig() {

        database.getReference(dbRoot + prefs.getString("seaside",empty)).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Success reading configuration message from database
                remoteConfig = null;
                // A null result means the path holds no data; nothing is cached or applied then.
                remoteConfig = dataSnapshot.getValue(ConfigNode.class);
                // Save to SharedPrefs
                if (remoteConfig != null) {

                    // Store locally
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    // Only the inner AppConfig is stored as JSON, while its version goes to
                    // "pinball" separately, matching how onCreate reads them back.
                    String json = gson.toJson(remoteConfig.anonymous);
                    editor.putString("wonder", json);
                    editor.putLong("pinball",remoteConfig.sulphur);
                    editor.apply();
                    prefs = getSharedPreferences("essence", MODE_PRIVATE);
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // Unlike the other failure paths, this message shows regardless of the testing
                // flag, and the cache is not applied.
                Toast.makeText(medina.this, "apollo", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Parses the cached JSON into currentConfig and decides this session's ads from it; it runs
     * from onCreate or a database callback after "wonder" has been written.
     */
    private void applyConfig() {

        Gson gson = new Gson();
        String json = prefs.getString("wonder", empty);
        // Gson returns null for empty JSON; onCreate saves a default first when the cache is
        // empty.
        currentConfig = gson.fromJson(json, AppConfig.class);

        // Disable ads for this session when the random value exceeds the configured limit
        if(randomDay > currentConfig.chaaruhaas){
            // Example: with chaaruhaas 30, a draw of 45 turns ads off for this launch while a draw
            // of 12 leaves them on; with chaaruhaas at or above quality the draw can never exceed
            // it.
            editor.putBoolean("noticeable", false);
            editor.apply();
            prefs = getSharedPreferences("essence", MODE_PRIVATE);
        }

        // When the configured robbins equals the "thenappan" value, the testing flag is set,
        // making the error messages in onCreate visible, and the whole ad branch is skipped.
        if (currentConfig.robbins.equals(expectedRobbins)) {
            editor.putBoolean("roswell", true);
            editor.apply();
            prefs = getSharedPreferences("essence", MODE_PRIVATE);
        } else {

            // A null slot is replaced with an empty string before it reaches the AdSlot
            // constructor.
            if (currentConfig.delightful21 == null) {
                currentConfig.delightful21 = "";
            }
            // AdSlot is built from a slot string and exposes the caps, schedule values, network
            // and ad id used below.
            AdSlot bannerAdData = new AdSlot(currentConfig.delightful21);

            // Banner ad
            if (AdHelper.getDailyImpressions(this, bannerPlacement) < bannerAdData.impressionCap
                    && AdHelper.getDailyClicks(this, bannerPlacement) < bannerAdData.clickCap
                    && prefs.getLong("mandates", 0) < 1
                    && prefs.getBoolean("noticeable", false)
                    && AdHelper.shouldShow(this, bannerPlacement, bannerAdData.after,
                    bannerAdData.interval,
                    bannerAdData.maxShows)
                    ) {
                // Reached only when today's impressions and clicks for the banner placement are
                // under the slot's caps, "mandates" is below 1, ads are on for the session and
                // AdHelper's schedule check passes; the network is set before the load so it uses
                // this slot's network.
                AdHelper.setNetwork(bannerAdData.network);
                AdHelper.loadAndShowAd(bannerAdData.adId, this, bannerAdData.swap, bannerPlacement);
            }

            if (currentConfig.delightful22 == null) {
                currentConfig.delightful22 = "";
            }
            // Full screen ad
            AdSlot fullAdData = new AdSlot(currentConfig.delightful22);
            // Full-screen gating repeats the banner caps without the schedule check, and the ad is
            // only preloaded here; showAdIfReady decides when it appears.
            if (AdHelper.getDailyImpressions(this, fullScreenPlacement) < fullAdData.impressionCap
                    && AdHelper.getDailyClicks(this, fullScreenPlacement) < fullAdData.clickCap
                    && prefs.getLong("mandates", 0) < 1
                    && prefs.getBoolean("noticeable", false)) {
                AdHelper.setNetwork(fullAdData.network);
                AdHelper.preloadAd(fullAdData.adId, this, fullScreenPlacement);
            }
        }
    }

    /**
     * Only the write permission is checked; a granted write is treated as enough for both save and
     * share.
     */
    public boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lists are sized for 24 entries but grow as needed.
     */
    private void initResources() {
        drawableIds = new ArrayList<Integer>(24);
        resIds = new ArrayList<Integer>(24);
        final Resources resources = getResources();
        final String pkg = getApplication().getPackageName();
        // washer fills resIds and gale fills drawableIds.
        collectResources(resources, pkg, R.array.washer, R.array.gale);
    }

    /**
     * Resets the adapter counter and wires the gallery and three buttons: consuming sets the
     * wallpaper, courtney saves and academic shares.
     */
    private void setupViews() {
        adapterCount = 0;
        setContentView(R.layout.certain);
        initResources();
        gallery = findViewById(R.id.manga);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With callbacks off during a fling, onItemSelected, and so a preview decode, runs only
        // where the gallery settles rather than for every item passed.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.consuming).setOnClickListener(this);
        findViewById(R.id.courtney).setOnClickListener(this);
        findViewById(R.id.academic).setOnClickListener(this);
        wallpaperView = findViewById(R.id.subway);
    }

    /**
     * getIdentifier returns 0 for a name with no matching resource of type resType; such names are
     * skipped, shifting every later index down by one.
     */
    private void collectResources(Resources resources, String pkg, int thumbsId, int imagesId) {
        final String[] thumbs = resources.getStringArray(thumbsId);
        for (final String str : thumbs) {
            final int resId = resources.getIdentifier(str, resType, pkg);
            if (resId != 0) {
                resIds.add(resId);
            }
        }
        final String[] images = resources.getStringArray(imagesId);
        for (String image : images) {
            final int res = resources.getIdentifier(image, resType, pkg);
            if (res != 0) {
                drawableIds.add(res);
            }
        }
    }

    /**
     * Supplies one ImageView per thumbnail and, because it counts view requests, triggers
     * full-screen ads after enough scrolling.
     */
    private class ImageAdapter extends BaseAdapter {

        medina activity;
        private LayoutInflater inflater;

        ImageAdapter(medina context) {
            activity = context;
            inflater = context.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Positions come from the thumbnail list and are also used to index resIds in the
            // preview and button handlers.
            return activity.drawableIds.size();
        }

        @Override
        public Object getItem(int position) {
            // Position serves as both item and id; the adapter keeps no other per-item data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every view request counts, including re-binds of recycled views, so the count tracks
            // scrolling rather than distinct images.
            activity.adapterCount++;

            Gson gson = new Gson();
            // The configuration is re-read on each call, so a cache refreshed by the database
            // after onCreate takes effect without rebuilding the adapter.
            String json = prefs.getString("wonder", empty);
            currentConfig = gson.fromJson(json, AppConfig.class);
            if (currentConfig != null) {
                if (insertedCount == 0) {
                    // Example: with thrill 10 the first attempt comes on the 16th view, since 16 -
                    // 5 > 10; later attempts use tightly, so with tightly 8 one comes every 9
                    // views. The counters reset even when showAdIfReady finds no ad ready or a cap
                    // reached.
                    if (activity.adapterCount - 5 > currentConfig.thrill) {
                        activity.showAdIfReady();
                        activity.adapterCount = 0;
                        insertedCount++;
                    }
                } else {
                    if (activity.adapterCount > currentConfig.tightly) {
                        activity.showAdIfReady();
                        activity.adapterCount = 0;
                        insertedCount++;
                    }
                }

            }

            final ImageView imageView;
            // Recycled views are reused as they are; only the image is replaced.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.alle, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            int drawableId = drawableIds.get(position);
            imageView.setImageResource(drawableId);

            Drawable imageDrawable = imageView.getDrawable();
            // A null drawable means setImageResource could not load that id; the error is logged
            // and the view returned empty.
            if (imageDrawable != null) {
                imageDrawable.setDither(true);
            } else {
                Log.e("incomplete", String.format("soaps", drawableId, position));
            }
            return imageView;
        }
    }

    /**
     * Cancels any decode still running so only the latest selection's bitmap reaches the preview,
     * then starts a new task for position i.
     */
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!cancelLoads) {
            // execute returns the task itself; keeping it lets the next selection or onDestroy
            // cancel it.
            loadTask = (PreviewLoadTask)new PreviewLoadTask(this).execute(i);
        }
    }

    public void onNothingSelected(AdapterView adapterview) {

    }

    /**
     * Streams the raw resource straight to setWallpaper without decoding a bitmap;
     * try-with-resources closes the stream on both paths, and only success sets RESULT_OK and
     * records the set.
     */
    private void setWallpaperFromResource(int resourceId) {
        try (InputStream wallpaper = getResources().openRawResource(resIds.get(resourceId))) {
            setWallpaper(wallpaper);
            setResult(RESULT_OK);
            recordWallpaperSet();
        } catch (IOException e) {
            Log.e("active", e.getMessage());
        }
    }

    /**
     * On API 23 and later, save and share need runtime storage permission; without it the action
     * is parked in permissionAction and resumed after the user answers. Setting the wallpaper
     * needs no such check.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.courtney:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (hasStoragePermission())
                    {
                        // The save is recorded, which opens india, only when the copy succeeded.
                        if (saveImageToDownloads(gallery.getSelectedItemPosition())) {
                            recordWallpaperSave();
                        }
                    } else
                    {
                        permissionAction = 1;
                        requestStoragePermissions();
                    }
                } else
                {
                    if (saveImageToDownloads(gallery.getSelectedItemPosition())) {
                        recordWallpaperSave();
                    }
                }
                break;
            case R.id.consuming:
                setWallpaperFromResource(gallery.getSelectedItemPosition());
                break;
            case R.id.academic:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (hasStoragePermission())
                    {
                        shareImage(gallery.getSelectedItemPosition());
                    } else
                    {
                        permissionAction = 2;
                        requestStoragePermissions();
                    }
                } else
                {
                    shareImage(gallery.getSelectedItemPosition());
                }
                break;

        }
    }

    /**
     * Decodes the full image, writes it as PNG into a subdirectory of the app cache, then offers
     * it through a chooser using a FileProvider content URI that the receiving app may read
     * because of FLAG_GRANT_READ_URI_PERMISSION.
     */
    private void shareImage(int index) {

        InputStream source = getResources().openRawResource(resIds.get(index));
        Bitmap image = BitmapFactory.decodeStream(source);

        try {
            source.close();

            // mkdirs returns false when the directory already exists; its result is ignored and
            // the write below decides success.
            File file = new File(this.getCacheDir(), cacheDirName);
            file.mkdirs();
            // This path joins directory and name with pathMid by string concatenation while the
            // URI below uses File(parent, child); both name the same file only when pathMid is a
            // path separator.
            FileOutputStream fOut = new FileOutputStream(file + pathMid + mediaSource + nameSuffix + mediaSuffix);
            // PNG is lossless, so Bitmap.compress ignores the quality value here.
            image.compress(Bitmap.CompressFormat.PNG, quality, fOut);
            fOut.close();

        } catch (IOException e) {

            // On a write error nothing is shared.
            e.printStackTrace();
            return;
        }

        File imagePath = new File(this.getCacheDir(), cacheDirName);
        File newFile = new File(imagePath, mediaSource+ nameSuffix+mediaSuffix);
        // The authority must match a provider declared in the manifest whose paths cover this
        // cache subdirectory, or getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, "com.renroren.pineappleimage.beautifulPineapplewallpaper", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider infers the MIME type from the file extension.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

            startActivity(Intent.createChooser(shareIntent, chooserTitle));

        }
    }

    /**
     * Releases ads first, then cancels a preview decode still in flight so it cannot update views
     * after the activity is gone.
     */
    protected void onDestroy() {
        AdHelper.destroyAds(this);
        super.onDestroy();
        //Terminate AsyncTask
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Counts resumes of this instance; the first follows onCreate and does nothing, while the
     * second and later set flag and keep a full-screen ad prepared for fullScreenPlacement.
     */
    protected void onResume() {
        super.onResume();

        boolean flag = false;
        prefs = getSharedPreferences("essence", MODE_PRIVATE);

        resumeCount = resumeCount + 1;
        String nationallyNew = prefs.getString("nationally", empty);
        nationallyNew.equals(wherebyValue);


        if (resumeCount > 1) {
            if (resumeCount == 2) {

                String nationallyNew2 = prefs.getString("nationally", empty);
                if (!nationallyNew2.equals(dimmValue)) {
                    prefs.getString("nationally", empty).equals(dimmValue);
                }

                flag = true;

            }

            if (resumeCount > 2) {
                flag = true;
            }

            if (flag) {


                // Show full screen ad
                if (currentConfig.delightful22 == null) {
                    currentConfig.delightful22 = "";
                }
                // currentConfig here relies on applyConfig or the adapter having parsed the
                // configuration earlier in this instance.
                AdSlot fullAdData = new AdSlot(currentConfig.delightful22);
                // Same caps as the full-screen branch of applyConfig; nothing is shown here, only
                // prepared.
                if (AdHelper.getDailyImpressions(this, fullScreenPlacement) < fullAdData.impressionCap && AdHelper.getDailyClicks(this, fullScreenPlacement) < fullAdData.clickCap && prefs.getLong("mandates", 0) < 1 && prefs.getBoolean("noticeable", false)) {
                    if (AdHelper.isAdReady(this)) {
                        // When a ready ad's recorded placement differs from fullScreenPlacement it
                        // is destroyed and a new one preloaded for that placement; a ready ad for
                        // the same placement is kept.
                        if (!AdHelper.lastPlacementCopy.equals(fullScreenPlacement)) {
                            AdHelper.destroyAds(this);

                            AdHelper.setNetwork(fullAdData.network);
                            AdHelper.preloadAd(fullAdData.adId, this, fullScreenPlacement);

                        }
                    } else {

                        // With nothing ready, a load starts so an ad may be available at the next
                        // trigger.
                        AdHelper.setNetwork(fullAdData.network);
                        AdHelper.preloadAd(fullAdData.adId, this, fullScreenPlacement);
                    }
                }


            }

            if (!flag) {
                finish();
            }

        }
    }

    /**
     * Only the first result is inspected, which belongs to WRITE_EXTERNAL_STORAGE as the first
     * permission requested; the parked button action then runs on the gallery's current selection.
     */
    public void onRequestPermissionsResult(int grantFlag, String permissions[], int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissionAction == 1) {
                // Permission Granted
                if (saveImageToDownloads(gallery.getSelectedItemPosition())) {
                    recordWallpaperSave();
                }
            }

            if (permissionAction == 2) {
                shareImage(gallery.getSelectedItemPosition());
            }

        }

    }

    /**
     * Bumps "overnight", reset each onCreate, and "poetic", kept across sessions, stores the
     * "jivitesh" value under "suns", then opens india.
     */
    public void recordWallpaperSet() {
        editor = prefs.edit();
        editor.putString("suns", prefs.getString("jivitesh", empty));
        editor.putLong("overnight",  prefs.getLong("overnight", 0) + 1);
        editor.putLong("poetic",  prefs.getLong("poetic", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("essence", MODE_PRIVATE);

        Intent intent = new Intent(this, india.class);
        startActivity(intent);
    }

    public void recordWallpaperSave() {

        editor = prefs.edit();
        // "suns" receives the saved file's name built as in saveImageToDownloads, with the
        // "howell" value in place of the Downloads directory, so selectedName must have just been
        // set there.
        editor.putString("suns", prefs.getString("howell",empty) + prefs.getString("aijaz",empty) + separator + selectedName + nameSuffix+fileExtension);
        // "blacks" counts saves this session and "diocese" counts them across sessions.
        editor.putLong("blacks", prefs.getLong("blacks", 0) + 1);
        editor.putLong("diocese", prefs.getLong("diocese", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("essence", MODE_PRIVATE);

        Intent intent = new Intent(this, india.class);
        startActivity(intent);
    }

    /**
     * Every activity result is forwarded to AdHelper; none is handled here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdHelper.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Copies the raw bytes of the resource named washer[index] into the public Downloads directory
     * and registers the file with MediaStore; returns false on an I/O error so no save is
     * recorded.
     */
    private boolean saveImageToDownloads(int index) {


        InputStream source = getResources().openRawResource(resIds.get(index));
        Bitmap image = BitmapFactory.decodeStream(source);
        String[] fileNames = getResources().getStringArray(R.array.washer);
        // selectedName is kept for recordWallpaperSave; it comes straight from washer by position,
        // so it matches resIds only when every earlier name resolved.
        selectedName = fileNames[index];
        // The path is the Downloads directory, pathMid, the "aijaz" value, separator, the image
        // name, nameSuffix and fileExtension, joined with no extra separators.
        String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathMid
                + prefs.getString("aijaz",empty) + separator +selectedName+ nameSuffix+fileExtension;
        File path = new File(imagePath);
        // The bytes copied come from the resource looked up again by name, not from the decoded
        // bitmap, so the file keeps the resource's own encoding.
        InputStream is = getResources().openRawResource(getResources()
                .getIdentifier(selectedName, resType, getPackageName()));
        try {
            source.close();
            copyStream(is, path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Creates missing parent directories and the file, then copies in 1024-byte chunks until read
     * returns -1; try-with-resources closes both streams, including the caller's input, even when
     * a write fails.
     */
    public void copyStream(InputStream is, File dest) throws IOException {
        File parentFile = dest.getParentFile();
        parentFile.mkdirs();
        dest.createNewFile();
        // Overwrites the file, so a second save leaves one copy of the image, not two.
        try (InputStream in = is; FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        // Registration runs only after the copy completed without an exception.
        insertMediaStore(dest);
    }

    /**
     * Inserts one row for the file into the external images table; column names come from
     * preferences, with the path column key prefixed by separator.
     */
    private void insertMediaStore(File f) {
        ContentValues values = new ContentValues();
        values.put(separator + dataColumn, f.getAbsolutePath());
        values.put(mimeColumn, mediaSource+"/*");
        long now = System.currentTimeMillis();
        // The timestamp is stored in milliseconds since the epoch.
        values.put(dateColumn, now);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns false only when the directory was missing and mkdirs failed; an existing or newly
     * made directory gives true.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e("jingle :: ", "shorter");
                return false;
            }
        }
        return true;
    }

    /**
     * Only ConnectionResult.SUCCESS counts; missing, disabled or outdated Play services all return
     * false, and onCreate then skips the database and falls back to the cache.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    // Reads the encoded raw preference file and stores its key/value pairs
    private String loadPreferencesFromRaw() {

        // Reads R.raw.preferable whole, decodes it with decodeHexXor and writes each well-formed
        // line as a string preference; the return value is always an empty string, so callers rely
        // on the preferences instead.
        BufferedReader reader = null;
        try {
            InputStream is;
            char[] buffer;
            String got;
            is = getResources().openRawResource(R.raw.preferable);
            reader = new BufferedReader(new InputStreamReader(is));
            // Assumes available() reports the whole remaining length and that one read fills the
            // buffer.
            buffer = new char[is.available()];
            reader.read(buffer);
            reader.close();
            got = new String(buffer);
            // The decoding key is itself produced by encodeHexXor from two literals, so its
            // characters are hex digits.
            got = decodeHexXor(got, encodeHexXor("com.renroren.pineappleimage.beautifulPineapplewallpapergoogle", "repapllawelppaeniPlufituaeb.egamielppaenip.dhrepapllawelppaenip.moc"));

            editor = prefs.edit();
            String[] array = got.split("\n");
            for (int i = 0; i < array.length; i++) {
                // Each line is split on double quotes: a line "k" "v" yields ["", k, " ", v], so
                // index 1 is the key and index 3 the value. Lines with fewer than four parts, such
                // as blank ones, are skipped.
                String[] pref = array[i].split("\"");
                if (pref.length > 3) {
                    editor.putString(pref[1], pref[3]);
                }

            }

            // One apply() commits every pair; keys already present are overwritten and others from
            // earlier runs remain.
            editor.apply();
            prefs = getSharedPreferences("essence", MODE_PRIVATE);

        } catch (IOException e) {
            //log the exception
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }

        return "";
    }

    /**
     * Every two hex digits of s become one code, XORed with the key character at the same index,
     * the key being repeated to at least half the length of s. Example: "41" with key character
     * 'a' gives 0x41 ^ 0x61 = 0x20, a space. s must have even length and hold only hex digits, or
     * substring or parseInt throws.
     */
    private static String decodeHexXor(String s, String key) {
        StringBuilder sb = new StringBuilder();
        StringBuilder keyBuilder = new StringBuilder(key);
        while (keyBuilder.length() < s.length() / 2) {
            keyBuilder.append(key);
        }
        key = keyBuilder.toString();
        for (int i = 0; i < s.length(); i += 2) {
            String str = s.substring(i, i + 2);
            int k = Integer.parseInt(str, 16);
            String tmp = Character.toString((char) (k ^ key.charAt(i / 2)));
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * Each character of s is XORed with the matching key character, the key repeated to at least
     * the length of s, and written as lowercase hex padded to two digits; a XOR above 0xff yields
     * more digits than decodeHexXor reads per character.
     */
    private static String encodeHexXor(String s, String key) {
        String output = "";
        StringBuilder keyBuilder = new StringBuilder(key);
        while (keyBuilder.length() < s.length()) {
            keyBuilder.append(key);
        }
        key = keyBuilder.toString();
        for (int i = 0; i < s.length(); i++) {
            String hex = Integer.toHexString(Integer.valueOf(s.charAt(i)).intValue() ^ Integer.valueOf(key.charAt(i)).intValue());
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            if (i == 0) {
                output = hex;
            } else {
                output += hex;
            }
        }
        return output;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network; true only when one
     * exists and reports connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

        /**
         * Decodes the full-size image for one gallery position off the main thread and swaps it
         * into wallpaperView.
         */
        class PreviewLoadTask extends AsyncTask<Integer, Void, Bitmap> {

            medina activity;
            BitmapFactory.Options options;

            PreviewLoadTask(medina activity) {
                this.activity = activity;
                options = new BitmapFactory.Options();
                // ARGB_8888 keeps full colour; dithering is off during decode and turned on for
                // the drawable instead.
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }


            /**
             * requestCancelDecode asks BitmapFactory to stop a decode in progress, and
             * cancel(true) also interrupts the worker thread.
             */
            void cancelDecode() {
                options.requestCancelDecode();
                super.cancel(true);
            }

            @Override
            protected Bitmap doInBackground(Integer... params) {
                // A task cancelled before it started skips the decode.
                if (isCancelled()) {
                    return null;
                }

                try {
                    return BitmapFactory.decodeResource(activity.getResources(),
                            activity.resIds.get(params[0]), options);
                } catch (OutOfMemoryError e) {
                    return null;
                }

            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }

                // A bitmap whose decode was cancelled is discarded and its memory released.
                if (isCancelled() || options.mCancel) {
                    bitmap.recycle();
                    return;
                }

                // Recycling the old preview before setting the new one keeps at most one full
                // image in memory.
                if (activity.currentBitmap != null) {
                    activity.currentBitmap.recycle();
                }

                final ImageView view = activity.wallpaperView;
                view.setImageBitmap(bitmap);
                activity.setCurrentBitmap(bitmap);
                Drawable drawable = view.getDrawable();
                // Filtering and dithering smooth the scaled preview.
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();

                // Clearing the field marks that no decode is pending.
                activity.setLoadTask(null);
            }
        }

        private void setCurrentBitmap(Bitmap bitmap) {
            currentBitmap = bitmap;
        }


        private void setLoadTask(PreviewLoadTask task) {
            loadTask = task;

    }

    /**
     * Re-reads the cached configuration and shows the preloaded full-screen ad only when the caps,
     * "mandates", the session flag, AdHelper's schedule and its readiness all allow; otherwise
     * nothing is shown.
     */
    private void showAdIfReady() {

        Gson gson = new Gson();
            String json = prefs.getString("wonder", empty);
            currentConfig = gson.fromJson(json, AppConfig.class);

        if (currentConfig.delightful22 == null) {
            currentConfig.delightful22 = "";
        }
        AdSlot fullAdData = new AdSlot(currentConfig.delightful22);
        if (AdHelper.getDailyImpressions(this, fullScreenPlacement) < fullAdData.impressionCap && AdHelper.getDailyClicks(this, fullScreenPlacement) < fullAdData.clickCap && prefs.getLong("mandates", 0) < 1 && prefs.getBoolean("noticeable", false) && AdHelper.shouldShow(this, fullScreenPlacement, fullAdData.after, fullAdData.interval, fullAdData.maxShows) && AdHelper.isAdReady(this)) {
            AdHelper.showAd(this, fullAdData.swap, fullScreenPlacement);

        }
        }


}
