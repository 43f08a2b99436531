/*
 * Runs the login screen: it reads a mobile number and password, checks them locally, then builds a
 * signed JSON login request on a background thread and sends it with Retrofit. The click handler
 * writes mobile, password, nonce, deviceId and signatureBase into activity fields. LoginTask reads
 * those fields afterwards, so they must be set before the task starts. On a successful status the
 * session values are saved to AppPrefs and MainActivity replaces this screen.
 */
package bravovex.eenshot.mainact;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bravovex.eenshot.R;
import bravovex.eenshot.util.ApiConstants;
import bravovex.eenshot.util.ApiService;
import bravovex.eenshot.util.AppPrefs;
import bravovex.eenshot.util.CryptoUtils;
import bravovex.eenshot.util.DeviceHelper;
import bravovex.eenshot.util.LoadingDialog;
import bravovex.eenshot.util.NetworkChecker;
import bravovex.eenshot.response.LoginResponse;

import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class login_Activity extends AppCompatActivity {
    private AppPrefs sessionPrefs;
    private String mobile = "", password = "", nonce = "", deviceId = "", signatureBase;
    private EditText mobileField, passwordField;
    private NetworkChecker networkChecker;
    private DeviceHelper deviceHelper;
    private Context context;
    private Button loginButton;
    private ApiService apiService;
    private TextView registerView;
    private String baseUrl;
    private LoadingDialog loadingDialog;

    /**
     * Builds a string of length characters, each picked independently and with repetition from
     * str. For example, length 2 and str "ab12" could give "1a". An empty str makes nextInt(0)
     * throw IllegalArgumentException.
     */
    public String randomString(int length, String str) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int randomInt = new SecureRandom().nextInt(str.length());
            stringBuilder.append(str.substring(randomInt, randomInt + 1));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the strings "true" or "false" rather than a boolean. The mobile number must be
     * exactly 10 characters, and the password at least 6. Mobile is checked first, so only the
     * first failing field gets an error. For example, mobile "98765" returns "false" and the
     * password is never checked.
     */
    public String validateInputs() {
        if (!mobile.isEmpty() && mobile.length() >= 10 && mobile.length() <= 10) {
            if (!password.isEmpty() && password.length() >= 6) {
                return "true";
            }
            passwordField.setError("password must have 6 character long!");
            return "false";
        }
        mobileField.setError("enter valid mobile number!");
        return "false";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        sessionPrefs = new AppPrefs(context);
        networkChecker = new NetworkChecker(context);
        deviceHelper = new DeviceHelper();
        apiService = new ApiService(context);
        loadingDialog = new LoadingDialog(context);
        mobileField = findViewById(R.id.mobile_login);
        passwordField = findViewById(R.id.pass_login);
        loginButton = findViewById(R.id.login);
        registerView = findViewById(R.id.register);
        // The base URL is read once, so a later change in prefs is not seen by this activity
        // instance.
        baseUrl = sessionPrefs.getBaseUrl();

        registerView.setOnClickListener(v -> {
            Intent intent = new Intent(login_Activity.this, Reg_Activity.class);
            startActivity(intent);
        });

        loginButton.setOnClickListener(v -> {
            // Each tap copies the current input into fields, and LoginTask reads those fields
            // later.
            mobile = mobileField.getText().toString();
            password = passwordField.getText().toString();
            // A fresh UUID per attempt supplies the random padding characters used in the
            // signature and the stored nonce.
            nonce = UUID.randomUUID().toString();
            deviceId = sessionPrefs.getDeviceId();
            signatureBase = getResources().getString(R.string.makwo) + mobile + AppPrefs.SUFFIX;

            // The result of validateInputs is compared case-insensitively against "true".
            if (validateInputs().equalsIgnoreCase("true")) {
                if (networkChecker.isConnected()) {
                    // The dialog is shown here and dismissed only in the Retrofit callbacks.
                    loadingDialog.show();
                    new LoginTask().execute();
                } else {
                    Toast.makeText(login_Activity.this, "network not available", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * An inner, non-static class, so it reads the activity's fields directly. doInBackground only
     * builds the Call, and onPostExecute enqueues it on the main thread, where Retrofit runs it
     * asynchronously.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {
        Call<LoginResponse> call;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String hashedSign = sessionPrefs.hashSignature(signatureBase);
            // Pad the hashed signature with random characters taken from the nonce
            String sign = randomString(2, nonce) + hashedSign + randomString(1, nonce);

            JSONObject jsonObject = new JSONObject();
            // If a put throws, the request is still built with the keys added before the failure.
            try {
                jsonObject.put(ApiConstants.KEY_MOBILE, mobile);
                jsonObject.put(ApiConstants.KEY_PASSWORD, password);
                jsonObject.put(ApiConstants.KEY_SIGNATURE, sign);
                jsonObject.put(ApiConstants.KEY_DEVICE_ID, deviceId);
                jsonObject.put(ApiConstants.KEY_TYPE, "temp");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            call = apiService.postLogin(
                    baseUrl,
                    ApiConstants.LOGIN_ENDPOINT,
                    jsonObject,
                    deviceHelper.getHeaders(context),
                    sessionPrefs.getSecretKey()
            );

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stays null only if postLogin returned null, and then no request is made.
            if (call != null) {
                call.enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        try {
                            LoginResponse loginResponse = response.body();
                            // The dialog is dismissed before the body is inspected, so it closes
                            // whatever the status is.
                            loadingDialog.dismiss();
                            // Retrofit gives a null body for non-2xx replies, so then the user
                            // sees neither a message nor navigation.
                            if (loginResponse != null && !loginResponse.equals("")) {
                                // The status is compared case-insensitively. A null status throws,
                                // which the catch below turns into the generic toast.
                                if (loginResponse.getStatus().equalsIgnoreCase("True")) {
                                    sessionPrefs.setNonce(randomString(6, nonce));
                                    sessionPrefs.setUserId(loginResponse.getUserId());
                                    String storedEncryptedPasscode = sessionPrefs.getStoredKey();
                                    String secret = sessionPrefs.getSecretKey();
                                    // This local shadows the activity's password field. The stored
                                    // value comes from decrypting the stored key with the secret
                                    // key, not from the typed input.
                                    String password = CryptoUtils.decrypt(storedEncryptedPasscode, secret);
                                    sessionPrefs.setEncryptedPassword(password);
                                    sessionPrefs.setToken(loginResponse.getToken());
                                    sessionPrefs.setRefreshToken(loginResponse.getRefreshToken());
                                    sessionPrefs.setMobile(mobile);
                                    // The logged-in flag is written after the other session
                                    // values.
                                    sessionPrefs.setLoggedIn(true);

                                    Intent intent = new Intent(login_Activity.this, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the login screen, so Back from
                                    // MainActivity does not return here.
                                    finish();
                                } else {
                                    Toast.makeText(login_Activity.this, "" + loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while saving leaves the values already written in prefs.
                            Toast.makeText(login_Activity.this, "Something wrong", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ignored) {}
                    }
                });
            }
        }
    }

}
