/*
 * Adapts a list of ScreenModel rows to a grid of cells: the count and items come straight from the
 * list, and each cell shows only the row's name. The list is kept by reference, not copied, so the
 * caller's later changes to it are what the grid reads.
 */
package bravovex.eenshot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bravovex.eenshot.Easylist.ScreenModel;
import bravovex.eenshot.R;

import java.util.ArrayList;

// Grid cells of the more-apps screen: each app's name
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ScreenModel> apps;

    public AppGridAdapter(Context context, ArrayList<ScreenModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    /**
     * The position doubles as the id, so an id stays tied to a row only while the list order is
     * unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when one is offered and inflates item_app only otherwise; the
        // name is written in both cases, so a reused cell never keeps an old name.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        ((TextView) view.findViewById(R.id.app_name)).setText(apps.get(position).getName());
        return view;
    }
}
