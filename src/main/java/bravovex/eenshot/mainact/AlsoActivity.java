/*
 * Shows a grid of promoted apps fetched from the server, with optional banner ads above and below
 * it. onCreate wires the views and helpers, then starts LoadAppsTask when the apps list is empty.
 * LoadAppsTask only builds the Retrofit call on the background thread and enqueues it from
 * onPostExecute. Its callbacks append entries to the shared apps list and rebuild the grid.
 * Tapping a cell opens that entry's URL through an ACTION_VIEW intent.
 */
package bravovex.eenshot.mainact;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import bravovex.eenshot.Easylist.ScreenModel;
import bravovex.eenshot.R;
import bravovex.eenshot.adapter.AppGridAdapter;
import bravovex.eenshot.util.ApiConstants;
import bravovex.eenshot.util.ApiService;
import bravovex.eenshot.util.AppPrefs;
import bravovex.eenshot.util.CryptoUtil;
import bravovex.eenshot.util.DeviceHelper;
import bravovex.eenshot.util.JsonKeys;
import bravovex.eenshot.util.LoadingDialog;
import bravovex.eenshot.util.NetworkChecker;
import bravovex.eenshot.response.AppListResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AlsoActivity extends AppCompatActivity {

    private GridView appGrid;
    /**
     * Shared by the network callback, which appends to it, and the click listener, which reads it
     * by grid position. Those positions line up because setupGrid hands this same list to the
     * adapter.
     */
    private ArrayList<ScreenModel> apps = new ArrayList<ScreenModel>();
    private DeviceHelper headerProvider;
    private String requestKey;
    private AppPrefs appPrefs;
    private String apiUrl;
    private LoadingDialog progressHelper;
    private ApiService apiService;
    private Context context;
    private NetworkChecker networkChecker;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    /**
     * Builds a new adapter over the current apps list on every call, replacing any previous one.
     * It is called from both callbacks, so after a failure or a parse error the grid shows
     * whatever the list holds, possibly nothing.
     */
    private void setupGrid() {
        AppGridAdapter adapter = new AppGridAdapter(this, apps);
        appGrid.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_also);
        context = this;
        appGrid = findViewById(R.id.moreapprec);
        appPrefs = new AppPrefs(context);
        networkChecker = new NetworkChecker(context);
        apiService = new ApiService(context);
        headerProvider = new DeviceHelper();
        progressHelper = new LoadingDialog(context);
        // key whose encrypted form is sent with the request
        requestKey = NetworkChecker.keyPrefix + CryptoUtil.keySuffix;
        topLayout = findViewById(R.id.moretop);
        bottomLayout = findViewById(R.id.morebottom);
        // Must be read before the task starts, because sendRequest reads this field on the
        // background thread.
        apiUrl = appPrefs.getApiUrl();
        // The list is created empty with the instance and nothing fills it before this point, so a
        // fresh onCreate takes the loading branch.
        if (apps.size() == 0) {
            // The dialog stays up until one of the enqueued call's callbacks dismisses it.
            progressHelper.show();
            new LoadAppsTask().execute();
        } else {
            setupGrid();
        }
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // If no installed app can handle the parsed URI, startActivity throws
                    // ActivityNotFoundException; catching it shows a toast instead of crashing the
                    // screen.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getOpenUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "no app can open this link", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Banners need both a connection and a non-empty ad unit id; each slot is then gated by
        // its own flag.
        if (networkChecker.isAvailable() && (!appPrefs.getAdUnitId().equalsIgnoreCase(""))) {
            // A flag value of "0" (any case) places a standard banner in the matching container
            // and loads it; the bottom slot follows the same rule.
            if (appPrefs.getTopAd().equalsIgnoreCase("0")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(appPrefs.getAdUnitId());
                topLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            if (appPrefs.getBottomAd().equalsIgnoreCase("0")) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(appPrefs.getAdUnitId());
                bottomLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * The background step creates the request object without executing it. The request runs when
     * onPostExecute enqueues it, and Retrofit on Android delivers the callbacks on the main
     * thread, where views and the list can be touched.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void,Void>{
        Call<AppListResponse> call;

        /**
         * Encrypts requestKey through AppPrefs and wraps it in a JSON body under the
         * encrypted-data key. It then asks ApiService for the call, passing the base URL, the
         * more-apps path, the device headers and the stored token. It always returns null.
         */
        protected Void sendRequest(Void... params) {
            String encText = appPrefs.encrypt(requestKey);
            JSONObject jsonRequest = new JSONObject();
            try {
                // If the put fails, the exception is printed and the request is still built,
                // without that field.
                jsonRequest.put(JsonKeys.ENCRYPTED_DATA, encText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.call = apiService.getMoreApps(apiUrl, ApiConstants.PATH_MORE_APPS, jsonRequest,headerProvider.getHeaders(context),appPrefs.getApiToken());

            return null;
        }

        protected void handleResponse(Void aVoid) {
            super.onPostExecute(aVoid);

            // Nothing is enqueued when no call was built.
            if (this.call != null) {

                this.call.enqueue(new retrofit2.Callback<AppListResponse>() {
                    public void onFailure(Call<AppListResponse> call, Throwable t) {
                        progressHelper.dismiss();
                        // The grid is still set up, so any entries already in the list remain
                        // visible.
                        Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
                        setupGrid();
                    }

                    public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
                        try {
                            progressHelper.dismiss();
                            // body() is null for an unsuccessful HTTP response; the getSuccess
                            // call below then throws, the empty catch swallows it, and setupGrid
                            // still runs with no new items.
                            AppListResponse encRes = response.body();
                            // The success flag is a string compared ignoring case, so "true" and
                            // "TRUE" both pass. A response without a "Success" key keeps the
                            // model's default text and adds nothing.
                            if (encRes.getSuccess().equalsIgnoreCase("True")) {
                                for (int i = 0; i < encRes.apps .size(); i++) {
                                    ScreenModel appItem = new ScreenModel();
                                    appItem.setName(encRes.apps.get(i).getName());
                                    appItem.setLink(encRes.apps.get(i).getLink());
                                    appItem.setPackageName(encRes.apps.get(i).getPackageName());
                                    appItem.setLogo(encRes.apps.get(i).getLogo());
                                    // The AppPrefs setters are called once per item, in list
                                    // order, alongside the in-memory copy.
                                    appPrefs.setAppName(encRes.apps.get(i).getName());
                                    appPrefs.setAppLink(encRes.apps.get(i).getLink());
                                    appPrefs.setAppPackage(encRes.apps.get(i).getPackageName());
                                    appPrefs.setAppLogo(encRes.apps.get(i).getLogo());
                                    apps.add(appItem);
                                }
                            }
                        } catch (Exception e) {
                        }

                        // Runs whether parsing finished, was skipped or threw.
                        setupGrid();

                    }
                });
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Bridges AsyncTask's background hook to sendRequest.
            return sendRequest( params);
        }

        @Override
        protected void onPostExecute(Void result) {
           // Bridges the main-thread completion hook to handleResponse, which enqueues the call.
           handleResponse(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
