/*
 * Gson model for a configuration reply. It holds a success flag, a message, a set of string
 * settings read through getters, and a "Data" array of ad entries with a type and code.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigResponse {

    @SerializedName("Success")
    private String success = "Success";

    /**
     * Every setting is kept as a string; none is parsed into a number or boolean here.
     */
    @SerializedName("inactive_all")
    private String inactiveAll = "inactive_all";

    @SerializedName("top")
    private String top = "top";

    @SerializedName("bottom")
    private String bottom = "bottom";

    @SerializedName("link")
    private String link = "link";

    @SerializedName("privacy_policy_link")
    private String privacyPolicyLink = "privacy_policy_link";

    @SerializedName("hide_link")
    private String hideLink = "hide_link";

    @SerializedName("hide_subscriblink")
    private String hideSubscribeLink = "hide_subscriblink";

    /**
     * The JSON key and the Java name differ. The annotation string is what binds them, so only the
     * field name can be renamed freely.
     */
    @SerializedName("sabscriblink")
    private String subscribeLink = "sabscriblink";

    /**
     * Gson matches keys case-sensitively, so this binds only to "Version" with a capital V.
     */
    @SerializedName("Version")
    private String version = "Version";

    @SerializedName("inr")
    private String inr = "inr";

    @SerializedName("view_cnt")
    private String viewCount = "view_cnt";

    @SerializedName("view_click")
    private String viewClick = "view_click";

    @SerializedName("is_finish")
    private String isFinish = "is_finish";

    /**
     * Public list read directly by callers; it stays empty when "Data" is missing.
     */
    @SerializedName("Data")
    public List<AdItem> ads = new ArrayList<>();

    @SerializedName("Message")
    private String message = "Message";

    public String getSuccess() {
        return success;
    }

    public String getInactiveAll() {
        return inactiveAll;
    }

    public String getTop() {
        return top;
    }

    public String getBottom() {
        return bottom;
    }

    public String getLink() {
        return link;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public String getHideLink() {
        return hideLink;
    }

    public String getHideSubscribeLink() {
        return hideSubscribeLink;
    }

    public String getSubscribeLink() {
        return subscribeLink;
    }

    public String getVersion() {
        return version;
    }

    public String getInr() {
        return inr;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getViewClick() {
        return viewClick;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public String getMessage() {
        return message;
    }

    /**
     * One entry of the "Data" array, pairing an ad type string with its code string.
     */
    public static final class AdItem {
        @SerializedName("type")
        private String type = "type";

        @SerializedName("ads_code")
        private String adsCode = "ads_code";

        public String getType() {
            return type;
        }

        public String getAdsCode() {
            return adsCode;
        }
    }
}
