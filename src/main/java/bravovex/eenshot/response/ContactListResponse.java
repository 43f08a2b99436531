/*
 * Gson model for a contact-list reply: a success flag, a message and a "Data" array of name and
 * contact pairs.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactListResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("Data")
    public List<ContactItem> contacts = new ArrayList<>();

    @SerializedName("Message")
    private String message = "Message";

    public String getSuccess() {
        return success;
    }

    /**
     * One "Data" entry; both values are plain strings, and the contact text is not validated here.
     */
    public static final class ContactItem {
        @SerializedName("name")
        private String name = "name";

        @SerializedName("contact")
        private String contact = "contact";

        public String getName() {
            return name;
        }

        public String getContact() {
            return contact;
        }
    }

    public String getMessage() {
        return message;
    }
}
