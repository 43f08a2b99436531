/*
 * Two JSON key names, enc_data and hash, kept as shared constants.
 */
package bravovex.eenshot.util;

public class JsonKeys {
    public static final String ENCRYPTED_DATA = "enc_data";
    public static final String HASH = "hash";
}
