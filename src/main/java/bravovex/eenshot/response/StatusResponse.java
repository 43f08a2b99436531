/*
 * Gson model for a plain status reply made up of a success flag and a message string.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("Message")
    private String message = "Message";

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
