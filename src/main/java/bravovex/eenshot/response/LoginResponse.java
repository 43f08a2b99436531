package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply for the login; a key missing from the reply reads back as its own key name.
 */
public class LoginResponse {

    @SerializedName("Status")
    private String status = "Status";

    @SerializedName("Message")
    private String message = "Message";

    @SerializedName("user_id")
    private String userId = "user_id";

    @SerializedName("token")
    private String token = "token";

    @SerializedName("refresh_token")
    private String refreshToken = "refresh_token";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
