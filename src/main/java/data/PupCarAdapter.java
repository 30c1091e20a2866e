/*
 * Lists cart goods, each with a name, a quantity, a two-decimal cost and plus/minus buttons.
 * getView binds one GoodsBean per row and tags each button with its row position. A click posts a
 * Message to the handler given at construction, with that position in obj and arg1 set to 33 for
 * plus or 34 for minus; the handler's owner makes the actual quantity change. Button drawables
 * follow the colorName value in the "colors" SharedPreferences file, which is read again each time
 * a row is bound.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.milera.m6wmr.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter extends  BaseAdapter {
    private Context c;
    /**
     * Held by reference, and getCount calls size() on it directly, so it must be non-null. setList
     * alone does not refresh the view.
     */
    private List<GoodsBean> listbean;

    /**
     * @param context 菜单列表的上下文
     * @param h       购物车修改菜单数量的handler
     * @param l       菜单列表
     */
    public PupCarAdapter(Context context, List<GoodsBean> l, Handler h) {
        this.c = context;
        listbean = l;
        this.h = h;
    }

    /**
     * Target of the 33 and 34 quantity messages.
     */
    private Handler h;

    public List<GoodsBean> getList() {
        return listbean;
    }

    public void setList(List<GoodsBean> listbean) {
        this.listbean = listbean;
    }

    @Override
    public int getCount() {
        return listbean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The "0.00" pattern always prints two decimals, e.g. 12.5 becomes "12.50" and 3.456 becomes
     * "3.46".
     */
    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) view.findViewById(R.id.name);
            holder.tv2 = (TextView) view.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) view.findViewById(R.id.goodscost);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.addbtn = (ImageView) view.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) view.findViewById(R.id.delgdbtn);
            // The money sign is set only when a row is inflated, because it is the same for every
            // row.
            holder.tv_money.setText(((MyApp) c.getApplicationContext()).getMoneysign());
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        SharedPreferences preference = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
        preference.getString("color", "");
        // Only "_green" and "_yellow" change the drawables; any other string leaves the buttons
        // with the background they already have.
        String colorname = preference.getString("colorName", "");
        if (colorname != null) {
            if (colorname.equals("_green")) {
                holder.addbtn.setBackgroundResource(R.drawable.jia_green);
                holder.delbtn.setBackgroundResource(R.drawable.jian_green);
            } else if (colorname.equals("_yellow")) {
                holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
            }
        } else {

            holder.addbtn.setBackgroundResource(R.drawable.upbtn);
            holder.delbtn.setBackgroundResource(R.drawable.downbtn);
        }


        final GoodsBean bean = listbean.get(position);
        String name = bean.getname();
        // 名称含空格和逗号时，空格前后两段分别设置颜色和字号
        if (name.contains(" ") && name.contains(",")) {
            // Example: in "Rice Large," the space is at index 4 and the comma is last, so the
            // comma is cut. That leaves "Rice" (0 to 4) in #666666 at 16 dp and "Large" (5 to 10)
            // in #cccccc at 14 dp. If the comma is elsewhere, as in "Rice Large,Hot", the whole
            // name stays and the second span covers "Large,Hot".
            int start = 0;
            int end = name.indexOf(" ");

            int len = name.length();
            if (name.indexOf(",") == len - 1) {
                name = name.substring(0, name.indexOf(","));
                len = name.length();
            }
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), end + 1, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            style.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(14, true), end + 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv1.setText(style);
        } else {
            holder.tv1.setText(name);
        }
        // Items with a ggid show getGgnum as the quantity, and all others show getcounts.
        if (bean.getGgid() == null) {
            holder.tv2.setText(bean.getcounts());
        }
        if (bean.getGgid() != null)
            holder.tv2.setText(bean.getGgnum());
        holder.tv3.setText("" + df.format(bean.getcost()));
        // The row position is stored as a string tag and parsed back on click, so a listener
        // reports the position its row was last bound to.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size;
                // An arg1 of 33 marks an increase and 34 marks a decrease; obj carries the boxed
                // row position.
                msg.arg1 = 33;
                h.sendMessage(msg);
            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size;
                msg.arg1 = 34;
                h.sendMessage(msg);
            }
        });
        return view;
    }

    /**
     * Holds a row's child views so that a recycled row is rebound without findViewById.
     */
    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        public ImageView addbtn;
        public ImageView delbtn;
        TextView tv_money;
    }

}
