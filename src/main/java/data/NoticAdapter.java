/*
 * Backs a ListView of NoticBean entries with item_notice rows. Each call sets the title from
 * GetName and the time from getTime, so a recycled row never keeps an older notice's text.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.NoticBean;

import com.milera.m6wmr.R;

import java.util.List;

/** Site notices: title and time. */
public class NoticAdapter extends BaseAdapter {
    private Context context;
    private List<NoticBean> list;

    public NoticAdapter(Context context, List<NoticBean> list, Context appContext) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the whole list and tells the attached list view to read it again. Passing null
     * empties the view, since getCount treats null as zero.
     */
    public void setData(List<NoticBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(list.get(position).GetName());
        ((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(list.get(position).getTime());
        return convertView;
    }
}
