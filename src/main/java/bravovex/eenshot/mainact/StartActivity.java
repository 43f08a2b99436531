/*
 * Runs the launch screen. It stores fixed keys in prefs, decrypts a token, obtains the
 * `READ_PHONE_STATE` permission and stores the device ID, then posts a config request. The config
 * values and ad IDs from the reply are saved to prefs. After a 3000 ms delay the server version is
 * compared with the installed one. The app then opens `MainActivity` or `login_Activity`, or
 * offers an update. `setupToken` must run before the permission flow, because `StartConfigTask`
 * uses `token`.
 */
package bravovex.eenshot.mainact;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import crypto.lib.core.TextCipher;
import bravovex.eenshot.R;
import bravovex.eenshot.util.ApiConstants;
import bravovex.eenshot.util.ApiService;
import bravovex.eenshot.util.AppKeys;
import bravovex.eenshot.util.AppPrefs;
import bravovex.eenshot.util.CryptoUtil;
import bravovex.eenshot.util.CryptoUtils;
import bravovex.eenshot.util.DeviceHelper;
import bravovex.eenshot.util.LoadingDialog;
import bravovex.eenshot.util.NetworkChecker;
import bravovex.eenshot.response.ConfigResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// for get Config details and nevigate to main page
public class StartActivity extends AppCompatActivity {
    /**
     * This activity, set in `onCreate`; the dialog builder and the header builder use it.
     */
    private Context context;

    /**
     * `initCipher` sets `encodedKey`, and `setupToken` decrypts it into `token`. `token` is passed
     * as the first argument of `postConfig`, the place where `Reg_Activity` passes its endpoint.
     * `baseUrl` is encrypted into the request body.
     */
    private String encodedKey, token, baseUrl;
    private AppPrefs prefs;
    private TextCipher cipher;
    private NetworkChecker networkChecker;
    private LoadingDialog loadingDialog;
    private ApiService apiService;
    private DeviceHelper headerBuilder;
    /**
     * Milliseconds to wait after the config reply before leaving this screen.
     */
    private int splashDelay = 3000;
    /**
     * Filled inside the delayed runnable just before the version comparison.
     */
    String appVersion;

    /**
     * Builds the cipher from the two decoded key parts stored in prefs and a fresh 16-byte array.
     * It then decodes the stored encoded key that `setupToken` decrypts.
     */
    private void initCipher() {
        cipher = CryptoUtil.createCipher(
                CryptoUtil.decode(prefs.getKeyPart1()),
                CryptoUtil.decode(prefs.getKeyPart2()),
                new byte[16]
        );
        encodedKey = CryptoUtil.decode(prefs.getEncodedKey());
    }

    /**
     * Always sets the `token` field. The token is written to prefs only when no user is logged in,
     * so a logged-in session keeps its stored token.
     */
    private void setupToken() {
        initCipher();
        token = cipher.decrypt(encodedKey);
        if (!prefs.isLoggedIn()) {
            prefs.setToken(token);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        apiService = new ApiService(context);
        networkChecker = new NetworkChecker(context);
        loadingDialog = new LoadingDialog(context);
        prefs = new AppPrefs(context);
        headerBuilder = new DeviceHelper();

        // These values are written on every launch, before any helper reads them.
        prefs.setApiKey(ApiConstants.getApiKey());
        prefs.setDeviceType(DeviceHelper.DEVICE_TYPE);
        prefs.setAppKey(AppKeys.APP_KEY);
        prefs.setPrefsKey(AppPrefs.PREFS_KEY);
        baseUrl = CryptoUtils.getBaseUrl();

        // The token must exist before the permission flow, which can start `StartConfigTask` at
        // once.
        setupToken();
        checkPhonePermission();
    }

    /**
     * Below API 21 it goes straight to `loadDeviceInfo`. Otherwise it asks for the permission with
     * request code 1001, which `onRequestPermissionsResult` matches, or loads at once if it is
     * already granted.
     */
    public void checkPhonePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                loadDeviceInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1001);
        } else {
            try {
                loadDeviceInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 23 and above without the permission, the early return skips both the device ID and
     * the config request. `"" +` turns a null ID into the string "null". Any other exception is
     * swallowed, the stored ID is left unchanged, and the config request still runs.
     */
    public void loadDeviceInfo() {
        String deviceUniqueIdentifier;

        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    deviceUniqueIdentifier = tm.getDeviceId();
                    prefs.setDeviceId("" + deviceUniqueIdentifier);
                }
            } else {
                deviceUniqueIdentifier = tm.getDeviceId();
                prefs.setDeviceId("" + deviceUniqueIdentifier);
            }
        } catch (Exception e) {
        }

        // When offline only a Toast is shown, and the launch screen stays with no retry.
        if (networkChecker.isOnline()) {
            loadingDialog.show();
            new StartConfigTask().execute();
        } else
            Toast.makeText(StartActivity.this, "network is not available", Toast.LENGTH_LONG).show();
    }

    /**
     * Same split as `RegisterTask`: the background step builds the call, and `onPostExecute`
     * enqueues it.
     */
    public class StartConfigTask extends AsyncTask<Void, Void, Void> {
        ConfigResponse config;
        Call<ConfigResponse> call;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The encrypted base URL is the only field in the config request body.
            String encryptedKey = prefs.encrypt(baseUrl);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(ApiConstants.TOKEN_KEY, encryptedKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            call = apiService.postConfig(token, ApiConstants.CONFIG_PATH, jsonObject,
                    headerBuilder.buildHeader(context), prefs.getToken());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (call != null) {
                    call.enqueue(new Callback<ConfigResponse>() {
                        @Override
                        public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                            // Kept in the task field so the delayed runnable can read the same
                            // reply.
                            config = response.body();
                            try {
                                if (config != null && !config.equals("")) {
                                    // Only a reply whose `success` equals "True" (ignoring case)
                                    // is copied into prefs. Any other reply shows its message
                                    // instead.
                                    if (config.getSuccess().equalsIgnoreCase("True")) {
                                        prefs.setInactiveAll(config.getInactiveAll());
                                        prefs.setTop(config.getTop());
                                        prefs.setBottom(config.getBottom());
                                        prefs.setLink(config.getLink());
                                        prefs.setPrivacyPolicyLink(config.getPrivacyPolicyLink());
                                        prefs.setHideLink(config.getHideLink());
                                        prefs.setHideSubscribeLink(config.getHideSubscribeLink());
                                        prefs.setSubscribeLink(config.getSubscribeLink());
                                        prefs.setVersion(config.getVersion());
                                        prefs.setInr(config.getInr());
                                        prefs.setViewCount(config.getViewCount());
                                        prefs.setViewClick(config.getViewClick());
                                        prefs.setIsFinish(config.getIsFinish());

                                        // Entries are matched by type ignoring case against the
                                        // literal strings "interstial" and "banner". A later entry
                                        // of the same type overwrites an earlier one, and other
                                        // types are ignored. A null `ads` list throws here, and
                                        // the catch below skips the rest.
                                        for (int i = 0; i < config.ads.size(); i++) {
                                            if (config.ads.get(i).getType().equalsIgnoreCase("interstial")) {
                                                prefs.setInterstitialId(config.ads.get(i).getAdsCode());
                                            } else if (config.ads.get(i).getType().equalsIgnoreCase("banner")) {
                                                prefs.setBannerId(config.ads.get(i).getAdsCode());
                                            }
                                        }
                                    } else {
                                        Toast.makeText(StartActivity.this, "" + config.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Scheduled whatever the reply held, so the screen is left or a
                            // message shown only after `splashDelay`.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // If the lookup fails, `appVersion` stays null.
                                        // `equalsIgnoreCase(null)` then returns false, which leads
                                        // to the update dialog.
                                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                        appVersion = pInfo.versionName;
                                    } catch (Exception e) {
                                    }
                                    loadingDialog.dismiss();
                                    // A null body shows "Something wrong", and the launch screen
                                    // stays open.
                                    if (config != null && !config.equals("")) {
                                        try {
                                            if (config.getSuccess().equalsIgnoreCase("True")) {
                                                // The versions are compared as plain strings
                                                // ignoring case, so "1.2" and "1.2.0" count as
                                                // different and bring up the update dialog.
                                                if (config.getVersion().equalsIgnoreCase(appVersion)) {
                                                    // `finish` removes the launch screen, so Back does
                                                    // not return to it.
                                                    if (prefs.isLoggedIn()) {
                                                        Intent i = new Intent(StartActivity.this, MainActivity.class);
                                                        startActivity(i);
                                                        finish();
                                                    } else {
                                                        Intent i = new Intent(StartActivity.this, login_Activity.class);
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                } else {
                                                    new AlertDialog.Builder(context)
                                                            .setTitle("Updated app available!")
                                                            .setMessage("Want to update app?")
                                                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    String packageName = getPackageName();
                                                                    try {
                                                                        // Tries the Play Store app's market link first. If
                                                                        // no app handles that intent, it opens the web store
                                                                        // page.
                                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                                                    }
                                                                }
                                                            })
                                                            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                                                // Choosing "Later" closes both the dialog and the
                                                                // app's launch screen.
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    finish();
                                                                }
                                                            })
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .show();
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else
                                        Toast.makeText(StartActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                                }
                            }, splashDelay);


                        }

                        @Override
                        public void onFailure(Call<ConfigResponse> call, Throwable t) {
                            // On a network or conversion error the dialog is cleared and no
                            // navigation happens.
                            loadingDialog.dismiss();
                            Toast.makeText(StartActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles only request code 1001, the code used by `checkPhonePermission` and the re-request
     * below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // asked again only while the system still shows the request, not after "don't ask again"
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1001);
                } else {
                    // Once the user has chosen not to be asked again, only this Toast is shown,
                    // and no config request is made.
                    Toast.makeText(StartActivity.this, "phone state permission is required", Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached when the permission is granted or the device runs below API 21.
                loadDeviceInfo();
            }
        }
    }
}
