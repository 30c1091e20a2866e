/*
 * Fetches an order's refund log on a worker thread and hands the parsed bean, or an error text, to
 * a main-thread Handler. The Handler shows a toast for text, or rebuilds the step list from the
 * bean, walking the log from its last entry to its first.
 */
package com.lorbetec.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.amap.map2d.demo.util.ToastUtil;
import com.google.gson.Gson;
import com.milera.m6wmr.BaseActivity;
import com.milera.m6wmr.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import Plugclass.HttpConn;
import bean.RefundInformationBean;
import myview.StepRefundView;

/**
 * The refund log of an order (action orderrefundlog), newest step first and marked, one
 * StepRefundView a step.
 */
public class RefundInformationActivity extends BaseActivity {

    private LinearLayout steps;

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may touch views.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj instanceof String) {
                ToastUtil.showToastByThread(context, (String) msg.obj);
                return true;
            }
            List<RefundInformationBean.MsgBean.DrawbacklogBean> log = ((RefundInformationBean) msg.obj).getMsg().getDrawbacklog();
            // Cleared first so a repeated answer replaces the steps instead of adding to them; an
            // empty log leaves the list empty.
            steps.removeAllViews();
            for (int i = log.size() - 1; i >= 0; i--) {
                StepRefundView step = new StepRefundView(context);
                // The two flags mark the first step shown (the log's last entry) and the last one
                // shown (its first entry); e.g. with 3 entries, index 2 comes first and index 0
                // last.
                step.setFormat(log.get(i), i == log.size() - 1, i == 0, colorName, color);
                steps.addView(step);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_information);
        initTitleBar(getString(R.string.title_refund_information));
        steps = (LinearLayout) findViewById(R.id.ll_refund_steps);
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=orderrefundlog&orderid="
                + getIntent().getStringExtra("orderid") + "&uid=" + account + "&datatype=json";
        // The request runs off the UI thread, as Android does not allow network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.postStr(url, myApp, "pwd", password);
                Object answer;
                try {
                    JSONObject json = new JSONObject(result);
                    // Only error "false" is parsed into the bean; otherwise the server's msg text
                    // is toasted, and unparseable JSON gives data_get_fail.
                    answer = json.getString("error").equals("false")
                            ? new Gson().fromJson(result, RefundInformationBean.class) : json.getString("msg");
                } catch (JSONException e) {
                    answer = getString(R.string.data_get_fail);
                }
                handler.obtainMessage(0, answer).sendToTarget();
            }
        }).start();
    }
}
