/*
 * Collects the sign-up form, checks it, and sends a signed registration request to the server. The
 * register button's click handler copies every field from the views into the activity's string
 * fields and builds `hashSeed`. It then calls `validateInput`, which reads only those copied
 * strings. `RegisterTask` only builds the Retrofit `Call` off the main thread; the request is
 * enqueued in `onPostExecute`, and its callbacks dismiss the loading dialog. A success reply
 * closes the activity.
 */
package bravovex.eenshot.mainact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import bravovex.eenshot.response.NotificationResponse;
import bravovex.eenshot.response.StatusResponse;

import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Reg_Activity extends AppCompatActivity {
    /**
     * Set to this activity in `onCreate`; the helpers, the header builder and `RegisterTask` all
     * use it.
     */
    private Context context;

    /**
     * The empty defaults are replaced on every register click before validation runs. `endpoint`
     * is read once in `onCreate`, and `hashSeed` is rebuilt on each click.
     */
    private String userName = "", mobile = "", password = "", confirmPassword = "", refCode = "", deviceModel = "",
            uuid = "", deviceId = "", endpoint, hashSeed;
    private EditText userNameField, mobileField, passwordField, confirmPasswordField, refCodeField;
    private TextView privacyText;
    private Button registerButton;
    private CheckBox termsCheckBox;
    private AppPrefs prefs;
    private DeviceHelper headerBuilder;
    private NetworkChecker networkChecker;
    private LoadingDialog loadingDialog;
    private ApiService apiService;

    /**
     * Picks `length` characters one at a time, each uniformly from `allowedChars`, with a new
     * `SecureRandom` for each pick. A length of 0 returns an empty string. An empty `allowedChars`
     * with a length above 0 makes `nextInt(0)` throw `IllegalArgumentException`.
     */
    public String randomString(int length, String allowedChars) {
        StringBuilder randomString = new StringBuilder();
        for (int i = 0; i < length; i++) {
            SecureRandom random = new SecureRandom();
            int randomIndex = random.nextInt(allowedChars.length());
            randomString.append(allowedChars.substring(randomIndex, randomIndex + 1));
        }
        return randomString.toString();
    }

    // Stops at the first invalid field and marks only that one
    public String validateInput() {
        if (!userName.isEmpty() && userName.length() >= 3) {
        } else {
            userNameField.setError("username must have 3 character!");
            return "false";
        }
        // Only the length is checked, and it must be exactly 10 characters. "98765" fails, while
        // any 10 characters pass, digits or not.
        if (!mobile.isEmpty() && mobile.length() >= 10 && mobile.length() <= 10) {
        } else {
            mobileField.setError("enter valid mobile number!");
            return "false";
        }
        // Accepts 6 or more characters, so "abcde" fails and "abcdef" passes.
        if (!password.isEmpty() && password.length() >= 6) {
        } else {
            passwordField.setError("password must have 5 character long!");
            return "false";
        }
        // Exact, case-sensitive match against the password read on the same click.
        if (!confirmPassword.isEmpty() && confirmPassword.equals(password)) {
        } else {
            confirmPasswordField.setError("retype your password correctly!");
            return "false";
        }
        // The referral code is mandatory; any non-empty text passes.
        if (!refCode.isEmpty()) {
        } else {
            refCodeField.setError("please enter refferal code");
            return "false";
        }
        // A checkbox shows no field error, so a Toast reports the missing consent instead.
        if (termsCheckBox.isChecked()) {
        } else {
            Toast.makeText(getApplicationContext(), "Please apply terms and privacy policy", Toast.LENGTH_LONG).show();
            return "false";
        }
        return "true";

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every `findViewById` below depends on this layout being set first.
        setContentView(R.layout.activity_regi);
        context = this;
        prefs = new AppPrefs(context);
        networkChecker = new NetworkChecker(context);
        headerBuilder = new DeviceHelper();
        apiService = new ApiService(context);
        loadingDialog = new LoadingDialog(context);

        userNameField = findViewById(R.id.u_name);
        mobileField = findViewById(R.id.mobile_no);
        passwordField = findViewById(R.id.pass_word);
        confirmPasswordField = findViewById(R.id.confirm_password);
        refCodeField = findViewById(R.id.ref_code);
        registerButton = findViewById(R.id.register_app);
        termsCheckBox = findViewById(R.id.check);
        privacyText = findViewById(R.id.checkper);

        // Builds the consent label from three spans: a black prefix and two red parts. `append`
        // keeps each part's colour span.
        Spannable styledText = new SpannableString("I accept the");
        styledText.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                0,
                styledText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(styledText);

        styledText = new SpannableString(" Terms of Use &");
        styledText.setSpan(
                new ForegroundColorSpan(Color.RED),
                0,
                styledText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.append(styledText);

        styledText = new SpannableString(" Privacy Policy.");
        styledText.setSpan(
                new ForegroundColorSpan(Color.RED),
                0,
                styledText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.append(styledText);
        // Read once, so a base URL changed in prefs later is used only after the activity is
        // recreated.
        endpoint = prefs.getBaseUrl();

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The privacy URL comes from prefs, which `StartActivity` fills from the
                    // config reply. If no installed app handles the view intent,
                    // `ActivityNotFoundException` is caught and a Toast shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getPrivacyPolicyUrl())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(Reg_Activity.this, "no app can open this link", Toast.LENGTH_LONG).show();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    userName = userNameField.getText().toString();
                    mobile = mobileField.getText().toString();
                    password = passwordField.getText().toString();
                    confirmPassword = confirmPasswordField.getText().toString();
                    refCode = refCodeField.getText().toString();
                    // A fresh UUID on every click serves only as the character pool for the random
                    // padding around the signature.
                    deviceModel = Build.MODEL;
                    uuid = UUID.randomUUID().toString();
                    deviceId = prefs.getDeviceId();
                    // Concatenates the prefix, the mobile number and the response suffix.
                    // `RegisterTask` encrypts this in the background.
                    hashSeed = CryptoUtils.HASH_PREFIX +mobile +NotificationResponse.hashSuffix;

                    // The dialog is shown and the task started only when the input is valid and
                    // the device is online. Any exception here is printed and swallowed, leaving
                    // the form as it was.
                    if (validateInput().equalsIgnoreCase("true")) {
                        if (networkChecker.isOnline()) {
                            loadingDialog.show();
                            new RegisterTask().execute();
                        } else
                            Toast.makeText(Reg_Activity.this, "network is not available", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs after the click handler has filled the shared fields. It reads them without copying, so
     * they hold the values from the click that started it.
     */
    public class RegisterTask extends AsyncTask<Void, Void, Void> {
        Call<StatusResponse> call;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String encrypted = prefs.encrypt(hashSeed);
            // One random character, then the encrypted seed, then two random characters. For an
            // encrypted value "ABC", the result could be "3ABC-f".
            String sign = randomString(1, uuid) + encrypted + randomString(2, uuid);

            JSONObject parameters = new JSONObject();
            try {
                parameters.put(ApiConstants.USER_NAME, userName);
                parameters.put(ApiConstants.MOBILE, mobile);
                parameters.put(ApiConstants.PASSWORD, password);
                parameters.put(ApiConstants.DEVICE_MODEL, deviceModel);
                parameters.put(ApiConstants.REF_CODE, refCode);
                parameters.put(ApiConstants.SIGNATURE, sign);
                parameters.put(ApiConstants.DEVICE_ID, deviceId);
                // Every registration is sent with the fixed user type "temp".
                parameters.put(ApiConstants.USER_TYPE, "temp");
            } catch (JSONException e) {
                e.printStackTrace();

            }
            // Only builds the call with the stored token and device headers; nothing is sent until
            // `onPostExecute` enqueues it.
            call = apiService.postRegister(endpoint, ApiConstants.REGISTER_PATH, parameters,
                    headerBuilder.buildHeader(context), prefs.getToken());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Only a non-null call is enqueued; otherwise neither callback runs.
            if (call != null) {
                call.enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        // Retrofit gives a null body for a non-2xx reply or an empty body. In that
                        // case only the dialog is dismissed and nothing is shown.
                        StatusResponse data = response.body();
                        try {
                            loadingDialog.dismiss();
                            if (data != null && !data.equals("")) {
                                // `success` is matched to "True" ignoring case. On success the
                                // server message is shown and the activity finishes. Otherwise the
                                // message is shown and the form stays open for correction.
                                if (data.getSuccess().equalsIgnoreCase("True")) {
                                    Toast.makeText(Reg_Activity.this, "" + data.getMessage(), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(Reg_Activity.this, "" + data.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {
                        // Called on a network or conversion error; it clears the dialog so the
                        // user can try again.
                        loadingDialog.dismiss();
                        Toast.makeText(Reg_Activity.this, "Something wrong", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
