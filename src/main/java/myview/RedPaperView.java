/*
 * Shows one red-packet coupon: setFormat stores the bean and calls addViewFormat, which clears
 * this layout, inflates item_red_paper, fills the currency sign from the application object and
 * the name, end time, amount and limit amount from the bean, then adds the row to fill this view.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ReadPaperBean;

import com.milera.m6wmr.R;

import myapp.MyApp;

/**
 * Des :自定义红包view
 */

public class RedPaperView extends LinearLayout {

    private ReadPaperBean.MsgBean.JuanlistBean bean;

    private Context mContext;


    public RedPaperView(Context context) {
        this(context, null);
    }


    //名称
    private TextView nameTv;
    //结束时间
    private TextView endTimeTv;
    //金额
    private TextView costTv;
    //限制金额
    private TextView limitCostTv;

    public RedPaperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }


    public void setFormat(ReadPaperBean.MsgBean.JuanlistBean addBean) {
        this.bean = addBean;
        addViewFormat();
    }

    public void addViewFormat() {
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_paper,null);
       TextView tv = (TextView) view.findViewById(R.id.tv);
       // The application context is cast to MyApp, so the app must run with MyApp as its
       // Application class; the sign comes from there, not from the bean.
       tv.setText(((MyApp)mContext.getApplicationContext()).getMoneysign());
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        endTimeTv = (TextView) view.findViewById(R.id.tv_endtime);
        costTv = (TextView) view.findViewById(R.id.tv_cost);
        limitCostTv = (TextView) view.findViewById(R.id.tv_limitcost);

        nameTv.setText(bean.getName());
        endTimeTv.setText(bean.getEndtime());
        costTv.setText(bean.getCost());
        limitCostTv.setText(bean.getLimitcost());
        // The row was inflated with no parent, so its root layout params are dropped and these
        // match-parent params size it instead.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view,params);
    }




}
