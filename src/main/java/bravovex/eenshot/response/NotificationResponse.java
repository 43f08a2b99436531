/*
 * Gson model for the notifications reply: a success flag and a "notification" array of entries,
 * each with a date-time and text.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("notification")
    public List<NotificationItem> notifications = new ArrayList<>();

    public String getSuccess() {
        return success;
    }

    public static final class NotificationItem {
        /**
         * Each item's date-time is kept exactly as the server sends it; nothing parses it here.
         */
        @SerializedName("datetime")
        private String datetime = "datetime";

        @SerializedName("notification")
        private String notification = "notification";

        public String getDatetime() {
            return datetime;
        }

        public String getNotification() {
            return notification;
        }
    }
    /**
     * Gson skips static fields by default, so this value plays no part in parsing replies.
     */
    public static String hashSuffix;
    static {

        hashSuffix = "srttion";

    }
}
