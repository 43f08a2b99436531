/*
 * Fetches the user's notifications and lists them in a RecyclerView, with optional banner ads.
 * onCreate loads the prefs, builds requestKey from the user id and name and, when a network is
 * available, starts LoadNotificationsTask. The task builds the Retrofit call in the background and
 * enqueues it from onPostExecute. Its callback appends each notification to the shared list, then
 * calls setupList. When the server reports no success, emptyText gets a message instead.
 */
package bravovex.eenshot.mainact;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import bravovex.eenshot.Easylist.ScreenModel;
import bravovex.eenshot.R;
import bravovex.eenshot.adapter.NotificationAdapter;
import bravovex.eenshot.util.ApiConstants;
import bravovex.eenshot.util.ApiService;
import bravovex.eenshot.util.AppPrefs;
import bravovex.eenshot.util.DeviceHelper;
import bravovex.eenshot.util.JsonKeys;
import bravovex.eenshot.util.LoadingDialog;
import bravovex.eenshot.util.NetworkChecker;
import bravovex.eenshot.response.NotificationResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NoteActivity extends AppCompatActivity {

    private RecyclerView notificationList;
    private Context context;
    /**
     * Appended to by the response callback and handed to the adapter by setupList.
     */
    private ArrayList<ScreenModel> notifications = new ArrayList<ScreenModel>();
    private DeviceHelper headerProvider;
    private LoadingDialog progressHelper;
    private NetworkChecker networkChecker;
    private ApiService apiService;
    private AppPrefs appPrefs;
    private String apiUrl;
    private String userId;
    private String userName;
    private String requestKey;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private TextView emptyText;

    /**
     * Creates a new layout manager and adapter on each call. The list shows only what
     * notifications held at that moment.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        notificationList.setLayoutManager(layoutManager);
        NotificationAdapter adapter = new NotificationAdapter(context, notifications);
        notificationList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        context = this;
        appPrefs = new AppPrefs(context);
        networkChecker = new NetworkChecker(context);
        progressHelper = new LoadingDialog(context);
        headerProvider = new DeviceHelper();
        apiService = new ApiService(context);
        notificationList = findViewById(R.id.notirec);
        topLayout = findViewById(R.id.nottop);
        bottomLayout = findViewById(R.id.notbottom);
        emptyText = findViewById(R.id.notitxt);
        apiUrl = appPrefs.getApiUrl();
        userId = appPrefs.getUserId();
        userName = appPrefs.getUserName();
        // Id and name joined without a separator, for example "7" and "bo" give "7bo"; only its
        // encrypted form is sent.
        requestKey = userId + userName;

        // Banners need a connection and a non-empty ad unit id; a slot flag of "0" enables that
        // slot.
        if (networkChecker.isAvailable() && (!appPrefs.getAdUnitId().equalsIgnoreCase(""))) {
            if (appPrefs.getTopAd().equalsIgnoreCase("0")) {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(appPrefs.getAdUnitId());
                topLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            if (appPrefs.getBottomAd().equalsIgnoreCase("0")) {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(appPrefs.getAdUnitId());
                bottomLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
        // Without a network, neither the task nor setupList runs, so the RecyclerView gets no
        // adapter.
        if (networkChecker.isAvailable()) {
            // The list is created empty with the instance, so a fresh onCreate takes the loading
            // branch.
            if (notifications.size() == 0) {
                progressHelper.show();
                new LoadNotificationsTask().execute();
            } else {
                setupList();
            }
        } else {
            Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public class LoadNotificationsTask extends AsyncTask<Void, Void, Void> {
        Call<NotificationResponse> call;

        /**
         * Sends the user id and the encrypted requestKey to the notifications path. A
         * JSONException is printed and the call is built anyway.
         */
        protected Void sendRequest(Void... params) {
            String encText = appPrefs.encrypt(requestKey);
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put(ApiConstants.KEY_NOTIFICATION_USER_ID, userId);
                jsonRequest.put(JsonKeys.ENCRYPTED_DATA, encText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.call = apiService.getNotifications(apiUrl, ApiConstants.PATH_NOTIFICATIONS, jsonRequest, headerProvider.getHeaders(context), appPrefs.getApiToken());
            return null;
        }

        protected void handleResponse(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (call != null) {
                    // Dismissed before enqueue, so the dialog is not shown while the request is in
                    // flight.
                    progressHelper.dismiss();
                    call.enqueue(new retrofit2.Callback<NotificationResponse>() {
                        public void onFailure(Call<NotificationResponse> call, Throwable t) {
                            Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
                            // On failure the list is still set up, showing whatever notifications
                            // already holds.
                            setupList();
                        }

                        public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                            NotificationResponse encRes = response.body();
                            // A null body skips parsing but still falls through to setupList
                            // below.
                            if (encRes != null) {
                                try {
                                    if (!encRes.equals("")) {
                                        // Compared ignoring case, so "True" from the server also
                                        // passes.
                                        if (encRes.getSuccess().equalsIgnoreCase("true")) {
                                            for (int i = 0; i < encRes.notifications.size(); i++) {
                                                ScreenModel notification = new ScreenModel();
                                                // Only the date-time and text of each item are
                                                // copied into the row model.
                                                notification.setDateTime(encRes.notifications.get(i).getDatetime());
                                                notification.setNotificationText(encRes.notifications.get(i).getNotification());
                                                notifications.add(notification);
                                            }
                                        } else {
                                            // Set only on a non-success reply; a successful reply
                                            // with an empty array leaves emptyText unchanged.
                                            emptyText.setText("No Any Notification");
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            // Runs after every branch of onResponse, including one that threw
                            // inside the inner try.
                            setupList();
                        }
                    });
                }
            } catch (Exception e) {
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            return sendRequest( params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResponse(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
