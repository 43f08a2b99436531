package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply for the amount total and submit; a key missing from the reply reads back as its own
 * key name.
 */
public class AmountResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("Message")
    private String message = "Message";

    @SerializedName("total_amount")
    private String totalAmount = "total_amount";

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
