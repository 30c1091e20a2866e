/*
 * Draws one step of a refund progress list from a log bean: setFormat stores the bean with two
 * flags and two colour strings, then addViewFormat rebuilds the row. Title, time and first
 * description are always filled, and the second description is hidden when empty. The select flag
 * picks a highlighted style (coloured title and dot, upper line hidden) or a gray one, and the
 * last flag hides the lower line.
 */
package myview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RefundInformationBean;

import com.milera.m6wmr.R;

/**
 * Des :退款的tab
 */

public class StepRefundView extends LinearLayout {

    private RefundInformationBean.MsgBean.DrawbacklogBean bean;

    private Context mContext;


    public StepRefundView(Context context) {
        this(context, null);
    }

    private ImageView dotImv;
    private View lineView1, lineView2;
    private TextView titleTv, dateTv, descTv1, descTv2;

    private boolean select=false,last=false;
    /**
     * colorName picks the dot drawable; color goes to Color.parseColor, which accepts strings such
     * as "#FF8800" and throws IllegalArgumentException for one it cannot parse.
     */
    private String colorName,color;
    public StepRefundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }


    public void setFormat(RefundInformationBean.MsgBean.DrawbacklogBean addBean,boolean select,boolean last, String colorName, String color) {
        this.bean = addBean;
        this.select = select;
        this.last = last;
        this.colorName = colorName;
        this.color = color;
        addViewFormat();
    }

    public void addViewFormat() {
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_step,null);
        dotImv = (ImageView) view.findViewById(R.id.imv_dot);
        lineView1 = view.findViewById(R.id.view_line1);
        lineView2 = view.findViewById(R.id.view_line2);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        dateTv = (TextView) view.findViewById(R.id.tv_date);
        descTv1 = (TextView) view.findViewById(R.id.tv_desc1);
        descTv2 = (TextView) view.findViewById(R.id.tv_desc2);
        titleTv.setText(bean.getTitle());
        dateTv.setText(bean.getAddtime());
        descTv1.setText(bean.getContent1());
        // GONE rather than INVISIBLE, so an empty second line takes no space in the row.
        if(bean.getContent2().equals("")){
            descTv2.setVisibility(GONE);
        } else {
            descTv2.setText(bean.getContent2());
            descTv2.setVisibility(VISIBLE);
        }


        if (select) {
            lineView1.setVisibility(View.INVISIBLE);
            titleTv.setTextColor(Color.parseColor(color));
            // Only "_green" and "_yellow" map to coloured dots; null or any other name falls back
            // to dot_normal, so "_red" gives dot_normal.
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    dotImv.setBackgroundResource(R.drawable.dot_green);
                } else if (colorName.equals("_yellow")) {
                    dotImv.setBackgroundResource(R.drawable.dot_yellow);
                } else {
                    dotImv.setBackgroundResource(R.drawable.dot_normal);
                }
            } else {
                dotImv.setBackgroundResource(R.drawable.dot_normal);

            }


        } else {
            // Unselected steps ignore colorName and color entirely and use the text colour
            // resource with a gray dot.
            titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.text));
            lineView1.setVisibility(View.VISIBLE);
            dotImv.setBackgroundResource(R.drawable.dot_gray);
        }

        // GONE also removes the lower line's space for the last step.
        if (last) {
            lineView2.setVisibility(View.GONE);
        } else {
            lineView2.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view,params);
    }


}
