/*
 * Shows one promotion entry: setFormat stores the bean and app object, then addViewFormat clears
 * this layout, inflates view_activity, puts the bean's name in the text view and has Glide load
 * the image from the app's web config prefix joined to the bean's image path, with the launcher
 * icon shown while loading or on failure.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.milera.m6wmr.R;

import myapp.MyApp;

/**
 * Des :自定义活动view
 */

public class ActivityView extends LinearLayout {

    private ShopListBean.MsgBean.ShoplistBean.CxinfoBean bean;
    private MyApp myApp;
    private Context mContext;


    public ActivityView(Context context) {
        this(context, null);
    }

    /**
     * 活动图标
     */
    private ImageView activityImv;
    private TextView activityTv;

    public ActivityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }


    /**
     * Both arguments are read by addViewFormat, so they must be stored before it runs; calling
     * again rebuilds the row for the new bean.
     */
    public void setFormat(ShopListBean.MsgBean.ShoplistBean.CxinfoBean addBean, MyApp myApp) {
        this.bean = addBean;
        this.myApp = myApp;
        addViewFormat();
    }

    public void addViewFormat() {
        // Drops the previously inflated row so repeated calls replace it instead of stacking rows.
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_activity,null);
        activityImv = (ImageView) view.findViewById(R.id.imv_activity);
        activityTv = (TextView) view.findViewById(R.id.tv_activity);

        activityTv.setText(bean.getName());
        //加载图片
        Glide.with(mContext).load(myApp.getWebConfig()+bean.getImgurl())
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .fitCenter()
                .crossFade()
                .into(activityImv);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view,params);
    }




}
