/*
 * Lists SortEntry objects as folder rows and writes each entry's title into its row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.jallevia.myapk.fwa.item.SortEntry;

import java.util.List;

/**
 * Folder rows of the folder picker: one title per entry. The adapter works on the caller's list
 * itself, so changes made to that list show after notifyDataSetChanged.
 */
public class ItemAdapter extends ArrayAdapter<SortEntry> {

    public ItemAdapter(Context context, List<SortEntry> items) {
        super(context, LayoutIds.item_folder_row, ViewIds.tv_folder_name, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or reuses item_folder_row and fills tv_folder_name, which must be a
        // TextView, with the entry's toString. The next line then replaces that text with the
        // title.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(ViewIds.tv_folder_name)).setText(getItem(position).getTitle());
        return view;
    }
}
