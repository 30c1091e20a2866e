/*
 * Fills one item_notes row per NotesBean with its getConcet text; recycled rows are reused and
 * their text is overwritten. A null list counts as empty. The list stays the caller's, so changes
 * to it show only after notifyDataSetChanged.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.NotesBean;

import com.milera.m6wmr.R;

import java.util.List;

/** Search history rows. */
public class NotesAdapter extends BaseAdapter {
    private Context context;
    private List<NotesBean> list;

    public NotesAdapter(Context context, List<NotesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notes, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).getConcet());
        return convertView;
    }
}
