/*
 * Shows a list of rows, each built from a map's "text1" and "text2" values, and marks at most one
 * row as selected. setCurrent stores the chosen position and asks the list to redraw. getView then
 * paints that row in the supplied color with a tick image chosen by colorName. Every other row is
 * painted grey with no image.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.m6wmr.R;

import java.util.List;
import java.util.Map;

public class ScoreAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 matches no position, so nothing is highlighted until setCurrent is called.
     */
    private int current=-1;
    private List<Map<String, Object>> data_2;
    private String color;
    private String colorName;

    /**
     * color must be a string that Color.parseColor accepts, such as "#FF6600", or binding the
     * selected row throws IllegalArgumentException.
     */
    public ScoreAdapter(Context context, List<Map<String, Object>> data_2, String color,String colorName){
        this.context=context;
        this.data_2 = data_2;
        this.color = color;
        this.colorName = colorName;
    }
    public void setCurrent(int current){
        this.current=current;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data_2!=null?data_2.size():0;
    }

    @Override
    public Object getItem(int position) {
        return data_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_score, null);
            holder=new ViewHolder();
            holder.userMoneyTv=(TextView) convertView.findViewById(R.id.tv_user_money);
            holder.scoreMoneyTv=(TextView) convertView.findViewById(R.id.tv_score_money);
            holder.selectImv=(ImageView) convertView.findViewById(R.id.imv_select);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // Each map needs non-null "text1" and "text2" entries, because a missing one makes
        // toString throw a NullPointerException.
        holder.userMoneyTv.setText(data_2.get(position).get("text1").toString());
        holder.scoreMoneyTv.setText(data_2.get(position).get("text2").toString());
        // Both branches set text color and image visibility because convertView may come from a
        // row that was selected before.
        if(current==position){
            holder.userMoneyTv.setTextColor(Color.parseColor(color));
            holder.scoreMoneyTv.setTextColor(Color.parseColor(color));
            // "_green" picks xz03 and "_yellow" picks xz02, and anything else, including null,
            // falls back to xz01.
            if(colorName!= null){
                if(colorName.equals("_green")){
                    holder.selectImv.setImageResource(R.drawable.xz03);
                }else if(colorName.equals("_yellow")){
                    holder.selectImv.setImageResource(R.drawable.xz02);
                }else {
                    holder.selectImv.setImageResource(R.drawable.xz01);
                }
            }else {
                holder.selectImv.setImageResource(R.drawable.xz01);
            }
            holder.selectImv.setVisibility(View.VISIBLE);
        }else{
            holder.selectImv.setVisibility(View.GONE);
            holder.userMoneyTv.setTextColor(Color.parseColor("#666666"));
            holder.scoreMoneyTv.setTextColor(Color.parseColor("#666666"));
        }
        return convertView;
    }
    class ViewHolder{
        private TextView userMoneyTv;
        private TextView scoreMoneyTv;
        private ImageView selectImv;
    }
}
