/*
 * Gson model for a count reply, holding a success flag and a total count kept as a string.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

public class CountResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("total_cnt")
    private String totalCount = "total_cnt";

    @SerializedName("Msg")
    private String msg = "Msg";

    public String getSuccess() {
        return success;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
