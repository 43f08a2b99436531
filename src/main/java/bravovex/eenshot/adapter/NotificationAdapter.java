/*
 * Feeds a RecyclerView with notification rows. onCreateViewHolder inflates item_notification and
 * caches its two text views in a Holder, and onBindViewHolder writes one row's date-time and
 * notification text into them. The row list is kept by reference, so the count and the contents
 * follow whatever the caller puts in it.
 */
package bravovex.eenshot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravovex.eenshot.Easylist.ScreenModel;
import bravovex.eenshot.R;

import java.util.ArrayList;

// Rows of the notification screen: date-time and text
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    private final Context context;
    private final ArrayList<ScreenModel> notifications;

    public NotificationAdapter(Context context, ArrayList<ScreenModel> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Both fields are written on every bind because the RecyclerView reuses holders across
        // positions.
        holder.dateTime.setText(notifications.get(position).getDateTime());
        holder.text.setText(notifications.get(position).getNotificationText());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Finds the two text views once per inflated row, so binding does no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView dateTime, text;

        Holder(View view) {
            super(view);
            dateTime = view.findViewById(R.id.noti_date);
            text = view.findViewById(R.id.noti_text);
        }
    }
}
