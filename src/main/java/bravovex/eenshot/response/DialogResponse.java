/*
 * Gson model for a reply holding only a success flag and a dialog message string.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

public class DialogResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("dialog_msg")
    private String dialogMsg = "dialog_msg";

    public String getSuccess() {
        return success;
    }

    public String getDialogMsg() {
        return dialogMsg;
    }
}
