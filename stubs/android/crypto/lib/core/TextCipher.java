// Stand-in for the crypto.lib.core text cipher, which no registry serves: it decodes nothing,
// decrypt hands its text back as it is.
package crypto.lib.core;

public class TextCipher {

    public TextCipher(String key, String salt, byte[] iv) {
    }

    public String decrypt(String text) {
        return text;
    }
}
