/*
 * Builds Retrofit calls against a base address given per request. Each public method makes a fresh
 * Retrofit instance for that address through endpoints, turns the JSONObject into a JSON request
 * body and returns an unstarted Call for one Endpoints method; the caller runs it with enqueue or
 * execute. All instances share one OkHttpClient, so connections and threads are pooled across
 * calls, and enqueue callbacks are posted to the main thread's Handler.
 */
package bravovex.eenshot.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bravovex.eenshot.response.AmountResponse;
import bravovex.eenshot.response.AppListResponse;
import bravovex.eenshot.response.ConfigResponse;
import bravovex.eenshot.response.ContactListResponse;
import bravovex.eenshot.response.CountResponse;
import bravovex.eenshot.response.DialogMessageResponse;
import bravovex.eenshot.response.DialogResponse;
import bravovex.eenshot.response.LoginResponse;
import bravovex.eenshot.response.NotificationResponse;
import bravovex.eenshot.response.StatusResponse;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

// Builds the server calls; each takes (base URL, path, JSON body, device headers, token)
public class ApiService {
    public static final String SEPARATOR = "|";
    /**
     * Every request body built by body() is labelled as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for the whole process; a new OkHttpClient per call would give each call its own
     * connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    interface Endpoints {
        @POST Call<ConfigResponse> config(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<LoginResponse> login(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<StatusResponse> status(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<AppListResponse> apps(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<AmountResponse> amount(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<NotificationResponse> notifications(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<CountResponse> count(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<DialogResponse> dialog(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<DialogMessageResponse> dialogMessage(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
        @POST Call<ContactListResponse> contacts(@Url String path, @Body RequestBody body, @HeaderMap Map<String, String> headers, @Header("token") String token);
    }

    /**
     * Handler on the main looper, used as the callback executor so enqueue callbacks can update
     * views directly.
     */
    private final Handler mainHandler;

    public ApiService(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Callbacks are delivered on the main thread, as Retrofit does on a device
    private Endpoints endpoints(String baseUrl) {
        // A new Retrofit and proxy are built on each request, so every request may use a different
        // base address; baseUrl throws IllegalArgumentException if the address is not a valid HTTP
        // URL or lacks its trailing slash. GsonConverterFactory maps the reply JSON onto the
        // response class.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(Endpoints.class);
    }

    /**
     * Serializes the JSONObject with toString; a null json throws here, before any request exists.
     */
    private static RequestBody body(JSONObject json) {
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * The public methods differ only in which Endpoints method and reply type they use; none of
     * them starts the request.
     */
    public Call<ConfigResponse> postConfig(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).config(path, body(json), headers, token);
    }

    public Call<LoginResponse> postLogin(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).login(path, body(json), headers, token);
    }

    /**
     * Registration replies are read as StatusResponse through the status endpoint.
     */
    public Call<StatusResponse> postRegister(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).status(path, body(json), headers, token);
    }

    public Call<AppListResponse> getMoreApps(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).apps(path, body(json), headers, token);
    }

    public Call<AmountResponse> amountRequest(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).amount(path, body(json), headers, token);
    }

    public Call<NotificationResponse> getNotifications(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).notifications(path, body(json), headers, token);
    }

    /**
     * The view, click and install task posts read their replies as CountResponse, DialogResponse
     * and DialogMessageResponse respectively.
     */
    public Call<CountResponse> postView(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).count(path, body(json), headers, token);
    }

    public Call<DialogResponse> postClick(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).dialog(path, body(json), headers, token);
    }

    public Call<DialogMessageResponse> postInstall(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).dialogMessage(path, body(json), headers, token);
    }

    public Call<ContactListResponse> getPackList(String baseUrl, String path, JSONObject json, Map<String, String> headers, String token) {
        return endpoints(baseUrl).contacts(path, body(json), headers, token);
    }
}
