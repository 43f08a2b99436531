/*
 * Holds the server base address and the string names used to build requests: paths passed as the
 * relative URL, and the JSON keys the screens put in request bodies. Several constants share one
 * value, such as the three user-id keys and the two sets of mobile, password, signature, device-id
 * and type keys, so either name sends the same key.
 */
package bravovex.eenshot.util;

// Server address, request paths and the JSON keys the screens send
public class ApiConstants {

    // The one server address setting: the "eenshot.server" system property, else the server on this machine
    public static String getApiKey() {
        // The default ends in a slash because Retrofit's baseUrl rejects a base whose path does
        // not end in one; with no property set, requests go to port 8080 on this machine.
        return System.getProperty("eenshot.server", "http://127.0.0.1:8080/");
    }

    /**
     * Paths have no leading slash, so Retrofit resolves each one under the base address;
     * total_amount, for example, is appended after the trailing slash of the default address.
     */
    public static final String CONFIG_PATH = "config";
    public static final String LOGIN_ENDPOINT = "login";
    public static final String REGISTER_PATH = "register";
    public static final String PATH_MORE_APPS = "more_apps";
    public static final String PATH_SUBMIT_AMOUNT = "submit_amount";
    public static final String PATH_TOTAL_AMOUNT = "total_amount";
    public static final String PATH_NOTIFICATIONS = "notifications";
    public static final String METHOD_TASK = "task";
    public static final String METHOD_PACK_LIST = "team";

    /**
     * Same text as the token header name that ApiService sends.
     */
    public static final String TOKEN_KEY = "token";

    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_SIGNATURE = "signature";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_TYPE = "type";

    public static final String USER_NAME = "user_name";
    public static final String MOBILE = "mobile";
    public static final String PASSWORD = "password";
    public static final String DEVICE_MODEL = "device_model";
    public static final String REF_CODE = "ref_code";
    public static final String SIGNATURE = "signature";
    public static final String DEVICE_ID = "device_id";
    public static final String USER_TYPE = "type";

    public static final String KEY_SUBMIT_USER_ID = "user_id";
    public static final String KEY_SUBMIT_FLAG = "flag";
    public static final String KEY_SUBMIT_EMAIL = "email";
    public static final String KEY_SUBMIT_AMOUNT = "amount";
    public static final String KEY_TOTAL_USER_ID = "user_id";
    public static final String KEY_NOTIFICATION_USER_ID = "user_id";

    /**
     * KEY_TOKEN, KEY_PACK_TOKEN and TOKEN_KEY all hold "token".
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_COUNT = "count";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_HASH = "hash";
    public static final String KEY_TASK_TYPE = "task_type";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_APP_SIZE = "app_size";
    public static final String KEY_PACK_TOKEN = "token";
}
