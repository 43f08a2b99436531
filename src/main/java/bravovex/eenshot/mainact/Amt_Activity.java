/*
 * Shows the user's total amount and lets them submit a new amount; both actions go through server
 * calls built by two AsyncTasks. onCreate loads the user id, name, email and API URL from
 * AppPrefs, builds requestKey, places optional banners and starts LoadTotalTask when a network is
 * available. The submit button copies the input into the amount field, which SubmitAmountTask then
 * sends. A successful submit starts a fresh LoadTotalTask so the total text is refreshed. Each
 * task builds its Retrofit call in the background and enqueues it from onPostExecute.
 */
package bravovex.eenshot.mainact;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import bravovex.eenshot.R;
import bravovex.eenshot.util.ApiConstants;
import bravovex.eenshot.util.ApiService;
import bravovex.eenshot.util.AppPrefs;
import bravovex.eenshot.util.DeviceHelper;
import bravovex.eenshot.util.JsonKeys;
import bravovex.eenshot.util.LoadingDialog;
import bravovex.eenshot.util.NetworkChecker;
import bravovex.eenshot.response.AmountResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Amt_Activity extends AppCompatActivity {

    private Button submitButton;
    private EditText amountInput;
    private String userId;
    private AppPrefs appPrefs;
    private LoadingDialog progressHelper;
    private NetworkChecker networkChecker;
    private ApiService apiService;
    private DeviceHelper headerProvider;
    private String requestKey;
    private String apiUrl;
    private Context context;
    private TextView totalText;
    private String userName;
    private String userEmail;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    /**
     * Written by the click listener just before SubmitAmountTask executes, so the background step
     * reads the text entered at that click. Starts as "".
     */
    private String amount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amt);
        context = this;
        appPrefs = new AppPrefs(context);
        networkChecker = new NetworkChecker(context);
        apiService = new ApiService(context);
        headerProvider = new DeviceHelper();
        progressHelper = new LoadingDialog(context);
        bottomLayout = findViewById(R.id.linbottom);
        topLayout = findViewById(R.id.lintop);
        totalText = findViewById(R.id.txttotalamount);
        amountInput = findViewById(R.id.enteramount);
        submitButton = findViewById(R.id.submit);
        userId = appPrefs.getUserId();
        userName = appPrefs.getUserName();
        userEmail= appPrefs.getUserEmail();
        apiUrl = appPrefs.getApiUrl();
        // Plain concatenation of id and name, for example "42" and "ann" give "42ann". Its
        // encrypted form is sent with both requests from this screen.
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
        // With no network, no total is requested and totalText keeps its layout value.
        if (networkChecker.isAvailable()) {
            progressHelper.show();
            new LoadTotalTask().execute();
        }else{
            Toast.makeText(context,"network is not available",Toast.LENGTH_LONG).show();
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is read at click time, not when the screen opens.
                amount = amountInput.getText().toString();
                if(networkChecker.isAvailable()){
                    // Only an empty string is rejected; any other text, numeric or not, is sent
                    // unchanged.
                    if(!amount.equalsIgnoreCase("")){
                        progressHelper.show();
                        new SubmitAmountTask().execute();

                    }else {
                        Toast.makeText(context,"Enter Valid Amount",Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(context,"network is not available",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Sends the entered amount and, on a successful reply, triggers a refresh of the total.
     */
    public class SubmitAmountTask extends AsyncTask<Void, Void,Void>{
        Call<AmountResponse> call;

        /**
         * Builds the JSON body from the user id, a fixed flag "1", the email, the captured amount
         * and the encrypted key. If a put throws, the exception is printed, the later fields are
         * left out and the call is still built.
         */
        protected Void sendSubmit(Void... params) {
            String encText = appPrefs.encrypt(requestKey);
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put(ApiConstants.KEY_SUBMIT_USER_ID, userId);
                jsonRequest.put(ApiConstants.KEY_SUBMIT_FLAG, "1");
                jsonRequest.put(ApiConstants.KEY_SUBMIT_EMAIL, userEmail);
                jsonRequest.put(ApiConstants.KEY_SUBMIT_AMOUNT, amount);
                jsonRequest.put(JsonKeys.ENCRYPTED_DATA, encText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses the same ApiService method as LoadTotalTask, with a different path; both
            // replies map to AmountResponse.
            this.call = apiService.amountRequest(apiUrl, ApiConstants.PATH_SUBMIT_AMOUNT, jsonRequest,headerProvider.getHeaders(context),appPrefs.getApiToken());

            return null;
        }

        protected void handleSubmitResult(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (call!= null) {
                    // The dialog is dismissed before the call is enqueued, so it covers only the
                    // call-building step, not the network wait.
                    progressHelper.dismiss();
                    // Only exceptions thrown while enqueuing reach the outer catch. The callbacks
                    // run later, outside that try block.
                    call.enqueue(new retrofit2.Callback<AmountResponse>() {
                        public void onFailure(Call<AmountResponse> call, Throwable t) {
                            Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
                        }

                        public void onResponse(Call<AmountResponse> call, Response<AmountResponse> response) {
                            AmountResponse encRes = response.body();
                            // A null body, such as from an HTTP error, returns early, so the input
                            // is not cleared and no message is shown.
                            if (encRes == null) {
                                return;
                            }
                            if (encRes.getSuccess().equalsIgnoreCase("True")) {
                                Toast.makeText(context, "" + encRes.getMessage(), Toast.LENGTH_LONG).show();
                                // The follow-up total refresh shows no progress dialog.
                                new LoadTotalTask().execute();
                            } else {
                                Toast.makeText(context, "" + encRes.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Cleared after both the success and the failure message, but not on a
                            // null body or a network failure.
                            amountInput.setText("");
                        }
                    });
                }
            } catch (Exception e) {
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            return sendSubmit( params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleSubmitResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches the user's current total and writes it into totalText. Runs on open and after each
     * successful submit.
     */
    public class LoadTotalTask extends AsyncTask<Void, Void,Void>{

        Call<AmountResponse> call;

        /**
         * Sends the user id and the encrypted requestKey to the total-amount path.
         */
        protected Void sendRequest(Void... params) {
            String encText = appPrefs.encrypt(requestKey);
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put(ApiConstants.KEY_TOTAL_USER_ID, userId);
                jsonRequest.put(JsonKeys.ENCRYPTED_DATA, encText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.call = apiService.amountRequest(apiUrl, ApiConstants.PATH_TOTAL_AMOUNT, jsonRequest,headerProvider.getHeaders(context),appPrefs.getApiToken());
            return null;
        }

        protected void handleResponse(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (call != null) {
                    // As in the submit task, the dialog closes before the network request starts.
                    progressHelper.dismiss();
                    call.enqueue(new retrofit2.Callback<AmountResponse>() {
                        public void onFailure(Call<AmountResponse> call, Throwable t) {
                            Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
                        }

                        public void onResponse(Call<AmountResponse> call, Response<AmountResponse> response) {
                            AmountResponse encRes = response.body();
                            if (encRes == null) {
                                return;
                            }
                            if (encRes.getSuccess().equalsIgnoreCase("True")) {
                                // Shows the server's total string as-is; no formatting is applied.
                                totalText.setText(encRes.getTotalAmount());
                            } else {
                                // The "" + prefix turns a null message into the text "null" rather
                                // than throwing.
                                Toast.makeText(context, "" + encRes.getMessage(), Toast.LENGTH_LONG).show();
                            }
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
