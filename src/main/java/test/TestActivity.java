/*
 * Shows a shop's goods as two linked lists: a RecyclerView of category names on the left and a
 * SortDetailFragment on the right. onCreate reads the shop id, sets up the left list and starts a
 * GET request; the reply's msg array fills the category titles and, through Gson, goodList, then a
 * handler message refreshes the adapter and adds the fragment. After that, left taps and the
 * fragment's check callbacks both go through setChecked, which keeps both sides on the same
 * category.
 */
package test;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import bean.GoodListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.m6wmr.R;

import data.GoodClassificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.CheckListener;
import test1.ItemHeaderDecoration;
import test1.RvListener;
import test1.SortDetailFragment;

import util.RequestManager;

public class TestActivity extends FragmentActivity implements CheckListener {

    private List<String> classificationTitle = new ArrayList<>();
    private ArrayList<GoodListBean.MsgBean> goodList = new ArrayList<>();

    private Context mContext;

    private RecyclerView classificationRcyle;

    private GoodClassificationAdapter classificationAdapter;
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;
    /**
     * targetPosition holds the category last tapped on the left; isMoved marks that the right side
     * is being moved by such a tap, so its next check callback leaves the left selection alone.
     */
    private int targetPosition;
    private boolean isMoved;
    private SortDetailFragment mSortDetailFragment;
    private LinearLayoutManager mLinearLayoutManager;
    private MyApp myapp;
    private String shopid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        mContext = this;
        shopid = getIntent().getStringExtra("shopid");
        myapp = (MyApp) getApplication();
        initView();
        getHttpData();

    }

    /**
     * Network replies become messages here, so adapter updates and toasts run on the activity's
     * main thread, where this handler was created.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    classificationAdapter.setData(classificationTitle);
                    classificationAdapter.notifyDataSetChanged();
                    createFragment();
                    break;
                case ERROR:
                    Toast.makeText(mContext, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });



    private void initView() {
        classificationRcyle = (RecyclerView) findViewById(R.id.rv_sort);
        classificationAdapter = new GoodClassificationAdapter(mContext, classificationTitle, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {
                // Taps before the first successful load do nothing, since the fragment is created
                // only on SUCCESS.
                if (mSortDetailFragment != null) {
                    isMoved = true;
                    targetPosition = position;
                    setChecked(position, true);
                }
            }
        });
        classificationRcyle.setAdapter(classificationAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        classificationRcyle.setLayoutManager(mLinearLayoutManager);


    }

    /**
     * 初始化网络请求
     */
    public void getHttpData() {
        if (shopid == null) {
            shopid = "418";
        }
        String url = myapp.getWebConfig() + "/index.php?ctrl=app&action=getshopnew&shopid=" +shopid+ "&ios=marketos&datatype=json";

        HashMap<String, String> paramsMap = new HashMap<>();

        RequestManager.getInstance(mContext).requestAsyn(url,
                RequestManager.TYPE_GET, paramsMap, new RequestManager.ReqCallBack() {
                    @Override
                    public void onReqSuccess(Object result) {
                        Log.e("add--format--result", result.toString());
                        Message message = new Message();
                        try {
                            goodList.clear();
                            JSONObject jsonObject = new JSONObject(result.toString());
                            String error = jsonObject.getString("error");
                            // Only the string "false" counts as success; any other value sends the
                            // server's msg to the handler as an error, and a missing field makes
                            // getString throw, ending in the catch below.
                            if (error.equals("false")) {
                                JSONArray msgObject = jsonObject.getJSONArray("msg");
                                for (int i = 0; i < msgObject.length(); i++) {
                                    classificationTitle.add(msgObject.getJSONObject(i).getString("name"));
                                }
                                Gson gson = new Gson();
                                // goodList is replaced by a list parsed from the same msg array,
                                // so index i in goodList lines up with title i.
                                goodList = (ArrayList<GoodListBean.MsgBean>) gson.fromJson(msgObject.toString(), new TypeToken<List<GoodListBean.MsgBean>>() {
                                }.getType());
                                handler.sendEmptyMessage(SUCCESS);
                            } else {
                                message.what = ERROR;
                                message.obj = jsonObject.get("msg");
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message.what = ERROR;
                            message.obj = getString(R.string.data_format_erroe);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Transport failures are only logged; no toast or retry follows.
                        Log.e("result", errorMsg);

                    }
                });
    }

    public void createFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mSortDetailFragment = new SortDetailFragment();
        Bundle bundle = new Bundle();
        // The whole category list goes to the fragment as a Serializable argument under "right";
        // the activity registers itself so the fragment can call check.
        bundle.putSerializable("right",goodList);
        mSortDetailFragment.setArguments(bundle);
        mSortDetailFragment.setListener(this);
        fragmentTransaction.add(R.id.lin_fragment, mSortDetailFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void check(int position, boolean isScroll) {
        setChecked(position, isScroll);
    }


    /**
     * 左右列表联动，设置选中的分类
     *
     * @param position 选中的位置
     * @param isLeft   是否由左侧分类列表触发
     */
    private void setChecked(int position, boolean isLeft) {
        // From a left tap the right side must scroll: n is the flat index of the category's first
        // row, counting every item of each earlier category plus one per earlier category. With
        // earlier categories of 3 and 5 items, position 2 gives n = 3 + 5 + 2 = 10.
        if (isLeft) {

            classificationAdapter.setCheckedPosition(position);
            int n = 0;
            for(int i = 0;i < position;i++){
                n = n + goodList.get(i).getDet().size();
            }
            n = n + position;
            mSortDetailFragment.setData(n);
            ItemHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {
            // A callback caused by a tap's own scrolling only clears isMoved; other callbacks move
            // the left selection to follow the right list.
            if (isMoved) {
                isMoved = false;
            } else {
                classificationAdapter.setCheckedPosition(position);
            }
            ItemHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        moveToCenter(position);
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param position 需要移动到的位置
     */
    private void moveToCenter(int position) {
        //分类列表

        View childAt = classificationRcyle.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
        // getChildAt indexes only laid-out children, so position minus the first visible position
        // finds the row when on screen and gives null otherwise, skipping the scroll. The scroll
        // brings the row's top to mid-height: top 800 in a 1000-high list scrolls by 300.
        if (childAt != null) {
            int y = childAt.getTop() - classificationRcyle.getHeight() / 2;
            classificationRcyle.smoothScrollBy(0, y);
        }
    }


}
