/*
 * Shows cart goods with a name, a quantity, a two-decimal cost and plus/minus buttons, splitting
 * names into two styled parts just as PupCarAdapter does. A plus or minus click sends a Message to
 * the static handler DishesParticularActivity.h, with the row position in obj and arg1 set to 33
 * for plus or 34 for minus. That activity's handler therefore has to be set whenever a button can
 * be clicked. Unlike PupCarAdapter, the theme drawables and money sign are applied only when a row
 * view is first inflated, so a recycled row keeps them.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.milera.m6wmr.DishesParticularActivity;
import com.milera.m6wmr.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

/**
 * 显示购物车信息，加减点击通过DishesParticularActivity的handler传出
 */
public class PupCarAdapter2 extends BaseAdapter {

    /**
     * Held by reference and must be non-null for getCount; setList does not refresh the view by
     * itself.
     */
    private List<GoodsBean> listbean;

    /**
     * 构造器
     * @param l      菜单列表
     */
    public PupCarAdapter2(Context context,List<GoodsBean> l) {
        this.c = context;
        listbean=l;
    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    public void setList(List<GoodsBean> listbean) {
        this.listbean = listbean;
    }

    /**
     * Context used for inflation, the application object and the "colors" preferences.
     */
    private Context c;

    /**
     * 获取数量
     */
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
     * Two fixed decimals, e.g. 7 prints as "7.00".
     */
    DecimalFormat df   = new DecimalFormat("0.00");//格式化小数，不足的补0
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) view.findViewById(R.id.name);
            holder.tv2 = (TextView) view.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) view.findViewById(R.id.goodscost);
            holder.addbtn = (ImageView) view.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) view.findViewById(R.id.delgdbtn);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_money.setText(((MyApp)c.getApplicationContext()).getMoneysign());
            // The theme is read once per inflated view; "_green" and "_yellow" pick their
            // drawables, and any other string leaves the layout's own backgrounds.
            SharedPreferences preference =  c.getSharedPreferences("colors", Context.MODE_PRIVATE);
            preference.getString("color", "");
            String colorname =  preference.getString("colorName", "");
            if(colorname!=null){
                if(colorname.equals("_green")){
                    holder.addbtn.setBackgroundResource(R.drawable.jia_green);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_green);
                }else if(colorname.equals("_yellow")){
                    holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
                }
            }else{

                holder.addbtn.setBackgroundResource(R.drawable.upbtn);
                holder.delbtn.setBackgroundResource(R.drawable.downbtn);
            }
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final GoodsBean bean = listbean.get(position);
        String name = bean.getname();
        // 名称含空格和逗号时，空格前后两段分别设置颜色和字号
        if (name.contains(" ") && name.contains(",")) {
            int start = 0;
            // Example: "Tea Cold,Large" keeps its mid-name comma, so end is 3 and len is 14. "Tea"
            // gets #666666 at 16 dp, and "Cold,Large" (4 to 14) gets #cccccc at 14 dp.
            int end = name.indexOf(" ");

            int len = name.length();
            if (name.indexOf(",")==len -1) {
                name = name.substring(0, name.indexOf(","));
                len = name.length();
            }
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), end+1, len,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            style.setSpan(new AbsoluteSizeSpan(16,true), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(14,true), end+1, len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv1.setText(style);
        } else {
            holder.tv1.setText(name);
        }
        Log.e("--------",name);
        // Items with a ggid show getGgnum as the quantity, and all others show getcounts.
        if (bean.getGgid()==null) {
            holder.tv2.setText(bean.getcounts());
        }
        if (bean.getGgid()!=null)
            holder.tv2.setText((bean.getGgnum()));
        holder.tv3.setText(df.format(bean.getcost()));
        // The position travels as a string tag and is parsed back on click, so each button reports
        // the row it was last bound to.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size;
                msg.arg1 = 33;
                // Posts to the static handler field of DishesParticularActivity; if that field is
                // null, this line throws NullPointerException.
                DishesParticularActivity.h.sendMessage(msg);
            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the plus button, but with arg1 set to 34 to mark a decrease.
                int size = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size;
                msg.arg1 = 34;
                DishesParticularActivity.h.sendMessage(msg);
            }
        });
        return view;
    }

    /**
     * Caches a row's child views; the money sign view is set at inflation and not kept here.
     */
    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        public ImageView addbtn;
        public ImageView delbtn;
    }
}
