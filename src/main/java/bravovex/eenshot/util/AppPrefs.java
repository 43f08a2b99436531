/*
 * Wraps one private SharedPreferences file, eenshot_prefs, holding string settings plus one login
 * flag. Every setter writes with apply, and every getter reads with a default: "0" for the count
 * keys and an empty string otherwise. Several getters are aliases of one key, so the value given
 * to setToken comes back from getToken, getApiToken, getAccessKey, getUserToken and getSecretKey
 * alike. AppPrefs instances made from the same app share the stored values, since they open the
 * same named file.
 */
package bravovex.eenshot.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// The app's stored settings: the server address, the config, the login and the counters
public class AppPrefs {
    public static final String PREFS_KEY = "eenshot_prefs";
    public static final String SUFFIX = "_sign";

    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    }

    /**
     * apply makes the new value visible to the next get at once and writes to disk in the
     * background; a failed disk write is not reported to the caller.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent; putting null through put removes the key, so it
     * then reads back as the default as well.
     */
    private String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    // SHA-256 hex digest: the signature fields the requests carry
    public String encrypt(String text) {
        try {
            // String.valueOf turns a null text into the string "null", so null is hashed rather
            // than throwing.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x reads the byte as unsigned and keeps a leading zero, so each byte gives two
                // lowercase hex digits and the 32-byte digest gives 64 characters; byte -1 gives
                // ff and byte 10 gives 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected; it is rethrown
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same digest as encrypt, under a second name.
     */
    public String hashSignature(String text) {
        return encrypt(text);
    }

    /**
     * The single key api_key backs the setter and the three address getters; they return an empty
     * string until setApiKey has run.
     */
    public void setApiKey(String value) { put("api_key", value); }
    public String getEncodedKey() { return get("api_key", ""); }
    public String getBaseUrl() { return get("api_key", ""); }
    public String getApiUrl() { return get("api_key", ""); }

    public void setAppKey(String value) { put("app_key", value); }
    public String getKeyPart1() { return get("app_key", ""); }
    public void setPrefsKey(String value) { put("prefs_key", value); }
    public String getKeyPart2() { return get("prefs_key", ""); }

    public void setToken(String value) { put("token", value); }
    public String getToken() { return get("token", ""); }
    public String getApiToken() { return get("token", ""); }
    public String getAccessKey() { return get("token", ""); }
    public String getUserToken() { return get("token", ""); }
    public String getSecretKey() { return get("token", ""); }

    public void setEncryptedPassword(String value) { put("password", value); }
    public String getStoredKey() { return get("password", ""); }

    public void setDeviceId(String value) { put("device_id", value); }
    public String getDeviceId() { return get("device_id", ""); }
    public void setUserId(String value) { put("user_id", value); }
    public String getUserId() { return get("user_id", ""); }
    /**
     * The only boolean setting; it reads false until setLoggedIn(true) is called.
     */
    public void setLoggedIn(boolean value) { prefs.edit().putBoolean("logged_in", value).apply(); }
    public boolean isLoggedIn() { return prefs.getBoolean("logged_in", false); }

    /**
     * The stored mobile number is also what getUserName and getUserEmail return.
     */
    public void setMobile(String value) { put("mobile", value); }
    public String getUserName() { return get("mobile", ""); }
    public String getUserEmail() { return get("mobile", ""); }

    public void setTop(String value) { put("top", value); }
    public String getTopAd() { return get("top", ""); }
    public String getTopBannerFlag() { return get("top", ""); }
    public void setBottom(String value) { put("bottom", value); }
    public String getBottomAd() { return get("bottom", ""); }
    public String getBottomBannerFlag() { return get("bottom", ""); }

    public void setBannerId(String value) { put("banner_id", value); }
    public String getAdUnitId() { return get("banner_id", ""); }
    public String getBannerUnitId() { return get("banner_id", ""); }

    public void setPrivacyPolicyLink(String value) { put("privacy_policy_link", value); }
    public String getPrivacyPolicyUrl() { return get("privacy_policy_link", ""); }
    public void setVersion(String value) { put("version", value); }
    public String getAppVersion() { return get("version", ""); }

    /**
     * The count getters return the stored text as it is; a caller that needs a number must parse
     * it, and the "0" default parses where an empty string would throw.
     */
    public void setViewCount(String value) { put("view_cnt", value); }
    public String getViewTime() { return get("view_cnt", "0"); }
    public void setViewClick(String value) { put("view_click", value); }
    public String getClickTime() { return get("view_click", "0"); }
    public void setIsFinish(String value) { put("is_finish", value); }
    public String getCloseOption() { return get("is_finish", ""); }

    public void setTotalCount(String value) { put("total_cnt", value); }
    public String getTotalCount() { return get("total_cnt", "0"); }

    /**
     * These keys have setters only; no getter in this class reads them.
     */
    public void setDeviceType(String value) { put("device_type", value); }
    public void setInactiveAll(String value) { put("inactive_all", value); }
    public void setLink(String value) { put("link", value); }
    public void setHideLink(String value) { put("hide_link", value); }
    public void setHideSubscribeLink(String value) { put("hide_subscribe_link", value); }
    public void setSubscribeLink(String value) { put("subscribe_link", value); }
    public void setInr(String value) { put("inr", value); }
    public void setInterstitialId(String value) { put("interstitial_id", value); }
    public void setNonce(String value) { put("nonce", value); }
    public void setRefreshToken(String value) { put("refresh_token", value); }
    public void setAppName(String value) { put("app_name", value); }
    public void setAppLink(String value) { put("app_link", value); }
    public void setAppPackage(String value) { put("app_package", value); }
    public void setAppLogo(String value) { put("app_logo", value); }
}
