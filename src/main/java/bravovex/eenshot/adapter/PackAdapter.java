/*
 * Feeds a RecyclerView with team rows, showing each row's title in the name view and its value in
 * the contact view. Holders are created from item_team and keep both text views; binding reads the
 * ScreenModel at that position from the list, which is held by reference.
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

// Rows of the team screen: member name and contact
public class PackAdapter extends RecyclerView.Adapter<PackAdapter.Holder> {
    private final Context context;
    private final ArrayList<ScreenModel> members;

    public PackAdapter(Context context, ArrayList<ScreenModel> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_team, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Title goes to team_name and value to team_contact; both are rewritten on every bind,
        // since holders are reused.
        holder.title.setText(members.get(position).getTitle());
        holder.value.setText(members.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Caches the two text views of one inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, value;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.team_name);
            value = view.findViewById(R.id.team_contact);
        }
    }
}
