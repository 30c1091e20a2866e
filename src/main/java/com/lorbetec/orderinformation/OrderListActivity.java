/*
 * Shows the signed-in user's orders in a pull-to-refresh, paged list and runs order actions such
 * as delete after the user confirms them in a dialog. getHttpData fetches one page on a background
 * thread, parses it into dataListTemporary and posts a message code to handler. handler runs on
 * the main thread, chooses which of the list, empty panel or login panel is visible, and merges
 * the page into dataList for the adapter. Long presses and message 6 set orderid, order_ctrol_code
 * and orderOperation; the dialog's confirm button then sends that action through orderOperation,
 * and a success reloads from page 1.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.OrderListBean;

import com.amap.map2d.demo.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.location.BottomMenu;
import com.lorbetec.Lstview.XListView;
import com.milera.m6wmr.BaseActivity;
import com.milera.m6wmr.LoginActivity;
import com.milera.m6wmr.R;

import data.OrderListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private LinearLayout loginLLay, kongbaiLlay;
	private XListView orderLv;
	private View top;
	private OrderListAdapter adapter;
	/**
	 * Page numbers start at 1. Page 1 replaces what dataList holds and any higher page is appended
	 * to it.
	 */
	private int page = 1;
	private static final int ERROR = 0;
	private static final int IS_NULL = 1;
	private static final int CONTENT_LIST = 2;
	private static final int NOT_MORE_DATA = 3;
	private static final int NETWORK_ERROR = 4;
	private static final int ORDER_OPERATION = 5;
	/**
	 * dataList backs the adapter and is changed only inside handler. dataListTemporary holds the
	 * most recent parsed page, written on the request thread and copied into dataList on
	 * CONTENT_LIST.
	 */
	private List<OrderListBean.MsgBean> dataList = new ArrayList<OrderListBean.MsgBean>();
	private List<OrderListBean.MsgBean> dataListTemporary = new ArrayList<OrderListBean.MsgBean>();
	private BottomMenu menu;
	private TextView waitLoginTv;
	private TextView noticeTv;
	private TextView okTv;
	private TextView cancelTv;
	private AlertDialog alertDialog;
	private String orderid = "";
	private String order_ctrol_code = "";
	private String orderOperation = "";
	private Intent intent = new Intent();

	/**
	 * Built on the thread that creates the activity, so its callback runs on the UI thread and can
	 * touch views that the request threads cannot.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:// 请求出错
				orderLv.setVisibility(View.GONE);
				kongbaiLlay.setVisibility(View.GONE);
				loginLLay.setVisibility(View.GONE);
				// A "nologin" error shows the login panel, whose button opens LoginActivity. Any
				// other error shows the empty panel and toasts the server's message.
				if (msg.obj.toString().equals("nologin")) {
					waitLoginTv.setBackgroundColor(Color.parseColor(color));
					loginLLay.setVisibility(View.VISIBLE);
					waitLoginTv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							intent.setClass(OrderListActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					});
				} else {
					kongbaiLlay.setVisibility(View.VISIBLE);
					ToastUtil.showToastByThread(context, "" + msg.obj);
				}
				break;
			case IS_NULL:// 获取订单为空
				orderLv.setVisibility(View.GONE);
				loginLLay.setVisibility(View.GONE);
				kongbaiLlay.setVisibility(View.VISIBLE);
				ToastUtil.showToastByThread(context, getString(R.string.no_order));
				break;
			case CONTENT_LIST:
				loginLLay.setVisibility(View.GONE);
				kongbaiLlay.setVisibility(View.GONE);
				orderLv.setVisibility(View.VISIBLE);
				// After a refresh, page is 1, so the old rows are dropped. For example, after
				// reading pages 1 to 3, a refresh leaves only the new first page.
				if (page == 1) {
					dataList.clear();
				}
				dataList.addAll(dataListTemporary);
				orderLv.setVisibility(View.VISIBLE);
				adapter.setData(dataList);
				break;
			case NOT_MORE_DATA:
				ToastUtil.showToastByThread(context, getString(R.string.no_more_order));
				break;
			case NETWORK_ERROR:
				ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
				break;
			case ORDER_OPERATION:
				alertDialog.dismiss();

				ToastUtil.showToastByThread(context, orderOperation
						+ getString(R.string.success));
				page = 1;
				getHttpData();
				break;
			// The Bundle must carry "operation", "title" and "orderid". The handler is given to
			// the adapter in initView.
			case 6: // 订单操作
				Bundle bundle = msg.getData();
				order_ctrol_code = bundle.getString("operation");
				orderOperation = bundle.getString("title");
				orderid = bundle.getString("orderid");

				// For "delorder", the dialog shows the delete warning. Any other code shows its
				// title as the prompt.
				if (order_ctrol_code.equals("delorder")) {
					operationAlert(getString(R.string.delete_hint_msg),
							getString(R.string.app_delete));
				} else {
					operationAlert(orderOperation, getString(R.string.app_ok));
				}

				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		initView();
		setHeadView();
		getHttpData();

	}

	/**
	 * Returning to this screen, for example from the details or login screen, reloads the first
	 * page so the list reflects any changes.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		page = 1;
		getHttpData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		menu = (BottomMenu) findViewById(R.id.BottomMenu);
		menu.SetOn("order");
		top = findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));
		loginLLay = (LinearLayout) findViewById(R.id.llay_login);
		waitLoginTv = (TextView) findViewById(R.id.waitlogin);
		kongbaiLlay = (LinearLayout) findViewById(R.id.llay_kongbai);
		orderLv = (XListView) findViewById(R.id.lv_order);
		adapter = new OrderListAdapter(context, dataList, color, colorName,
				handler);
		orderLv.setAdapter(adapter);
		orderLv.setPullLoadEnable(true);
		orderLv.setXListViewListener(this);
		orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// XListView puts a header row at position 0, so row n of the list is dataList
				// index n-1. The range check ignores the header and the footer.
				int num = position - 1;// listview多出一行的偏差
				if (num >= 0 && num < dataList.size()) {
					OrderListBean.MsgBean ob = dataList
							.get(num);
					orderid = ob.getId();
					intent.setClass(context, OrderInformationActivity.class);
					intent.putExtra("orderid", orderid);
					intent.putExtra("shopname", ob.getShopname());
					startActivity(intent);
				}
			}
		});

		orderLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The delete state is set for every valid row, but the dialog opens only when
				// candelete is "1".
				int count = position - 1;
				if (count >= 0 && count < dataList.size()) {
					OrderListBean.MsgBean ob = dataList.get(count);
					orderid = ob.getId();

					order_ctrol_code = "delorder";
					orderOperation = getString(R.string.delete_order);
					if (ob.getCandelete().equals("1")) {
						operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
					}
				}

				return true;
			}
		});

	}

	/**
	 * 设置头部
	 */
	private void setHeadView() {
		setHeaderTitle(top, getString(R.string.order_list));
		setHeaderLeftImageDismiss(top);
	}

	/**
	 * Sends whichever action order_ctrol_code, orderid and the stored credentials hold when the
	 * thread runs. A reply with error "true" goes to ERROR, and a reply that isn't valid JSON goes
	 * to NETWORK_ERROR.
	 */
	public void orderOperation() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				final String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=newordercontrol"
						+ "&doname=" + order_ctrol_code + "&orderid=" + orderid
						+ "&uid=" + account
						+ "&datatype=json";
				String result = HttpConn.postStr(url, myApp, "pwd", password);
				Message msg = new Message();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("true")) {
						msg.what = ERROR;
						msg.obj = jsonObject.get("msg");
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(ORDER_OPERATION);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		}.start();
	}

	public void getHttpData() {
		// An empty account means the credentials haven't been loaded yet, so uid and pass are read
		// from the "userInfo" preferences.
		if (account.equals("")) {
			preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			account = preferences.getString("uid", "");
			password = preferences.getString("pass", "");
		}
		// The page number is captured in the URL now, so changing page later does not affect this
		// request.
		final String url = myApp.getWebConfig()
				+ "/index.php?ctrl=app&action=neworder" + "&uid=" + account
 + "&datatype=json&page=" + page;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpConn.postStr(url, myApp, "pwd", password);
				Message msg = new Message();
				try {
					// Clearing the old list matters when the reply fails to parse, because then
					// dataListTemporary is not reassigned.
					dataListTemporary.clear();
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("false")) {
						JSONArray msgArray = jsonObject.getJSONArray("msg");
						dataListTemporary = new Gson().fromJson(msgArray.toString(), new TypeToken<List<OrderListBean.MsgBean>>() {
						}.getType());
						// An empty result on page 1 means the user has no orders. On a later page
						// it means the list has ended.
						if (dataListTemporary.size() == 0) {
							if (page == 1) {
								handler.sendEmptyMessage(IS_NULL);
							} else {
								handler.sendEmptyMessage(NOT_MORE_DATA);
							}
						} else {
							handler.sendEmptyMessage(CONTENT_LIST);
						}
					} else {
						// A server error on a page after the first is treated as the end of the
						// data rather than shown as a failure.
						if (page == 1) {
							msg.what = ERROR;
							msg.obj = jsonObject.get("msg");
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(NOT_MORE_DATA);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		}).start();
	}

	/**
	 * Stops both the header's refresh animation and the footer's load-more animation, then stamps
	 * the time shown in the header.
	 */
	private void onLoad() {
		orderLv.stopRefresh();
		orderLv.stopLoadMore();
		orderLv.setRefreshTime(GetTime());
	}

	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		// hh is the 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    hh:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, the first page is requested. onLoad runs as soon as the request
		// thread starts, not when the reply arrives.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				getHttpData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Moves to the next page before fetching. For example, page 2 becomes page 3, and
				// the reply is appended in CONTENT_LIST.
				page++;
				getHttpData();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Each call builds a new dialog and stores it in alertDialog, which ORDER_OPERATION later
	 * dismisses. Clearing the focus flags and forcing the soft input visible are done after
	 * show(), once the window exists.
	 */
	private void operationAlert(String noticeStr, String okStr) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.alert_operation);
		okTv = (TextView) window.findViewById(R.id.tv_ok);
		cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
		noticeTv = (TextView) window.findViewById(R.id.tv_notice);
		noticeTv.setText(noticeStr);
		okTv.setText(okStr);
		okTv.setTextColor(Color.parseColor(color));
		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is skipped when Util.isFastDoubleClick reports a repeat tap, so
				// quick taps don't send the action twice.
				if (!Util.isFastDoubleClick()) {
					orderOperation();
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog. The stored order fields stay set until the next
				// action overwrites them.
				alertDialog.dismiss();
			}
		});
	}
}
