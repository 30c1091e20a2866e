/*
 * Turns a list of PoiItem results into item_poi rows that show the snippet under the title. The
 * first place where the search keyword appears in the title is coloured. The keyword is set once
 * in the constructor, so a different keyword needs a new adapter.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.milera.m6wmr.R;

import java.util.List;

/** Places found by an address search: the title, with the typed words marked, and the address. */
public class MapData3 extends BaseAdapter {
    private Context context;
    private List<PoiItem> list;
    private String keyword;

    public MapData3(Context context, List<PoiItem> list, String keyword) {
        this.context = context;
        this.list = list;
        // The keyword is trimmed here and null becomes empty, so getView only has to test its
        // length. A keyword of spaces alone therefore marks nothing.
        this.keyword = keyword == null ? "" : keyword.trim();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poi, parent, false);
        }
        PoiItem item = list.get(position);
        SpannableString title = new SpannableString(item.getTitle());
        // indexOf finds only the first case-sensitive match. For example, title "Central Park"
        // with keyword "Park" gives at 8 and a span over 8 to 12. No match gives -1, and the title
        // stays plain.
        int at = keyword.length() == 0 ? -1 : item.getTitle().indexOf(keyword);
        if (at >= 0) {
            title.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6E6E")), at, at + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.tv_poi_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.tv_poi_snippet)).setText(item.getSnippet());
        return convertView;
    }
}
