/*
 * Gson model for the more-apps reply: a success flag plus a "Data" array of app entries, each with
 * a name, link, package name and logo.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppListResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("Data")
    public List<AppItem> apps = new ArrayList<>();

    public String getSuccess() {
        return success;
    }

    /**
     * One entry of the "Data" array; each field keeps its key-name literal when that key is
     * missing.
     */
    public static final class AppItem {
        @SerializedName("name")
        private String name = "name";

        @SerializedName("link")
        private String link = "link";

        @SerializedName("package_name")
        private String packageName = "package_name";

        @SerializedName("logo")
        private String logo = "logo";

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLogo() {
            return logo;
        }
    }
}
