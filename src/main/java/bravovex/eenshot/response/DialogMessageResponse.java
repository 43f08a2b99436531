/*
 * Gson model for a reply that carries a success flag, a dialog message and a short message.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

public class DialogMessageResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("dialog_msg")
    private String dialogMsg = "dialog_msg";

    @SerializedName("Msg")
    private String msg = "Msg";

    public String getSuccess() {
        return success;
    }

    public String getDialogMsg() {
        return dialogMsg;
    }

    public String getMsg() {
        return msg;
    }
    /**
     * Static fields are skipped by Gson's default serialization, so this value is never read from
     * or written to JSON.
     */
    public static String tag;
    static {

        tag = "numbr";

    }
}
