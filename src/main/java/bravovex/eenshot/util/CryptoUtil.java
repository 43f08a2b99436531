package bravovex.eenshot.util;

import crypto.lib.core.TextCipher;

// Where the app keeps its hidden strings; nothing is decoded here, each value comes back as it is
public class CryptoUtil {
    public static final String keySuffix = "_key";
    public static final String PACK_SUFFIX = "_key";

    public static TextCipher createCipher(String key, String salt, byte[] iv) {
        return new TextCipher(key, salt, iv);
    }

    public static String decode(String value) {
        return value;
    }
}
