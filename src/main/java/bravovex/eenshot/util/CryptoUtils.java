package bravovex.eenshot.util;

// Where the app keeps its hidden strings; nothing is decoded here, each value comes back as it is
public class CryptoUtils {
    public static final String HASH_PREFIX = "reg_";

    public static String getBaseUrl() {
        return ApiConstants.getApiKey();
    }

    public static String decrypt(String value, String key) {
        return value;
    }
}
