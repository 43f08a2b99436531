/*
 * Gson model for a transaction-list reply: a success flag and a "Data" array of entries. Each
 * entry holds a method, date, name, contact, status and amount, all as strings.
 */
package bravovex.eenshot.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransactionListResponse {

    @SerializedName("Success")
    private String success = "Success";

    @SerializedName("Data")
    public List<TransactionItem> transactions = new ArrayList<>();

    public String getSuccess() {
        return success;
    }

    /**
     * One "Data" entry. Each field keeps its key-name literal when the server omits that key, so a
     * missing value shows up as the key's own text.
     */
    public static final class TransactionItem {
        @SerializedName("method")
        private String method = "method";

        @SerializedName("date")
        private String date = "date";

        @SerializedName("name")
        private String name = "name";

        @SerializedName("contact")
        private String contact = "contact";

        @SerializedName("status")
        private String status = "status";

        @SerializedName("amount")
        private String amount = "amount";

        public String getMethod() {
            return method;
        }

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }

        public String getContact() {
            return contact;
        }

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }
    }
}
