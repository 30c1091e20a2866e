/*
 * Shows errand-buy categories in a grid and starts a buy request, either for a tapped category or
 * for text typed in the search box. On creation it finds its views, sets the search button's
 * background from saved colour settings, wires up the listeners and starts a background thread
 * that fetches the category list as JSON. That thread fills buybeans and sends a Message whose
 * arg1 tells the Handler what happened. Code 6 makes the Handler install MyAdapter, which reads
 * buybeans, and code 1 shows the server's message or opens login. Both the grid tap and the search
 * button first check for a saved uid and open LoginActivity when it is empty.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import bean.BuyOrSendBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.milera.m6wmr.BuyActivity2;
import com.milera.m6wmr.LoginActivity;
import com.milera.m6wmr.R;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

public class BuyFragment extends Fragment implements View.OnClickListener {
	public Context mcontext;
	private EditText wantbut;
	private TextView buysearch;
	private GridView buytypes;
	private ImageLoader imageloader;
	private MyAdapter adapter;
	private View view;

	/**
	 * The application object. It serves as the context for intents and image inflation, and
	 * supplies the web base URL.
	 */
	MyApp m=null;
	/**
	 * Filled by the fetch thread and read by MyAdapter and the grid click handler, so the cell at
	 * a grid position is the buybeans entry at that same index.
	 */
	private List<BuyOrSendBean> buybeans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity:", getClass().getName().toString());

		view = inflater.inflate(R.layout.fragment_buy, container, false);

		// Must be set before getBuyType runs, because its thread reads the web configuration from
		// it.
		m=(MyApp) getActivity().getApplicationContext();
		
		mcontext = getActivity();
		imageloader = ImageLoader.getInstance();
		wantbut = (EditText) view.findViewById(R.id.et_wantbuy);
		buysearch = (TextView) view.findViewById(R.id.tv_buysearch);
		buytypes = (GridView) view.findViewById(R.id.grid_buytypes);
		// initColor and initListener need the views found above. buybeans is created before
		// getBuyType because the fetch thread adds to it.
		initColor();
		initListener();
		buybeans = new ArrayList<>();
		getBuyType();
		initData();
		return view;
	}

	private void initColor() {
		// Falls back to the plain search background for any colorName other than "_green" or
		// "_yellow", including an empty one.
		SharedPreferences preference = getActivity().getSharedPreferences(
				"colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		if (colorname != null) {
			if (colorname.equals("_green")) {
				buysearch.setBackgroundResource(R.drawable.buy_button_search_green);
			} else if (colorname.equals("_yellow")) {
				buysearch.setBackgroundResource(R.drawable.buy_button_search_yellow);
			} else {
				buysearch.setBackgroundResource(R.drawable.buy_button_search);
			}
		} else {
			buysearch.setBackgroundResource(R.drawable.buy_button_search);
		}
	}

	private void initListener() {
		buysearch.setOnClickListener(this);
		buytypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences preference = mcontext.getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = preference.getString("uid", "");
				// An empty saved uid means no one is logged in, so the tap opens LoginActivity
				// instead of the buy screen.
				if (uid.equals("")) {
					Intent intent = new Intent(mcontext, LoginActivity.class);
					startActivity(intent);
				} else {
					String goodid = buybeans.get(position).getId();
					String goodname = buybeans.get(position).getTitle();
					Intent intent = new Intent(m,
							BuyActivity2.class);
					// Type "1" marks a category pick and passes its id and title; the search
					// button uses type "0" and passes only a name.
					intent.putExtra("type", "1");
					intent.putExtra("goodid", goodid);
					intent.putExtra("goodname", goodname);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Runs on the looper of the thread that created the fragment, switching on arg1. Code 1 is a
	 * server error and code 6 means buybeans is ready. Codes 2 (empty list) and 3 (parse failure)
	 * fall through to default and do nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				// A msg of "nologin" opens login instead of showing a dialog.
				if(msg.obj.toString().equals("nologin")){
					Intent intent3 = new Intent(mcontext,
							LoginActivity.class);
					startActivity(intent3);
				}else{
					Util.alertdialog(mcontext, mcontext
							.getString(R.string.hint_msg), msg.obj
							.toString());
				}
				break;
			case 6:
				// A fresh adapter is set each time, so the grid reads the list that was just
				// filled.
				adapter = new MyAdapter();
				buytypes.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};

	private void getBuyType() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request URL is the configured web base followed by a fixed query for errand
				// info in JSON.
				String url = m
						.getWebConfig()
						+ "/index.php?ctrl=appv1&action=getpaotuiinfo&datatype=json";
				String temp = HttpConn.getStr(url, m);
				Log.e("获取跑腿帮我买模块",url);
				Log.e("获取跑腿帮我买模块",temp);
				Message msg = new Message();
				try {
					JSONObject jsonobject = new JSONObject(temp);
					// The server reports failure with an error field equal to the text "true"; its
					// msg field then holds the text to show.
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);

					} else {
						JSONArray lists = jsonobject.getJSONObject("msg")
								.getJSONArray("helpbuyinfo");
						// An empty helpbuyinfo array leaves buybeans as it was and sends code 2.
						if (lists.length() == 0) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							// Old entries are cleared first, so repeated fetches do not duplicate
							// categories.
							buybeans.clear();
							for (int i = 0; i < lists.length(); i++) {
								BuyOrSendBean buybean = new BuyOrSendBean();
								buybean.setImgurl(lists.getJSONObject(i)
										.getString("imgurl"));
								buybean.setTitle(lists.getJSONObject(i)
										.getString("name"));
								buybean.setDes(lists.getJSONObject(i)
										.getString("description"));
								buybean.setId(lists.getJSONObject(i)
										.getString("id"));
								buybean.setIsnotsee(lists.getJSONObject(i)
										.getString("isnotsee"));
								buybean.setOrderid(lists.getJSONObject(i)
										.getString("orderid"));

								buybeans.add(buybean);
							}
							msg.arg1 = 6;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					// Any entry missing one of the six string fields, or any malformed response,
					// ends here and sends code 3.
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	private void initData() {
	}

	/**
	 * Empty URLs and failed loads show defaultshop, and loading shows the loading drawable. The
	 * view is cleared before each load, and images are cached in memory and on disk. Images are
	 * stretched to fill the view and decoded as RGB_565, which uses two bytes per pixel.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.defaultshop);
		b.showImageOnFail(R.drawable.defaultshop);
		b.showImageOnLoading(R.drawable.loading);
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		return b.build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buysearch:
			SharedPreferences preference = mcontext.getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			String uid = preference.getString("uid", "");
			if (uid.equals("")) {
				Intent intent = new Intent(mcontext, LoginActivity.class);
				startActivity(intent);
			} else {
				// The trimmed text is sent even when it is empty.
				String buycon = wantbut.getText().toString().trim();
				Intent intent = new Intent(m, BuyActivity2.class);
				intent.putExtra("type", "0");
				intent.putExtra("goodname", buycon);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Builds grid cells from buybeans, recycling views through a ViewHolder stored as the view's
	 * tag.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buybeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(m, R.layout.item_buytype, null);
				viewHolder.buyimg = (XCRoundImageView) convertView
						.findViewById(R.id.img_buy);
				// The image view is made circular once, when the cell is created.
				viewHolder.buyimg.setType(XCRoundImageView.TYPE_CIRCLE);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.des = (TextView) convertView
						.findViewById(R.id.tv_des);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// imgurl is treated as a path under the web base, so the full image URL is the base
			// followed by it.
			imageloader.displayImage(
					m.getWebConfig() + buybeans.get(position).getImgurl(),
					viewHolder.buyimg, getDefaultOptions());
			viewHolder.title.setText(buybeans.get(position).getTitle());
			viewHolder.des.setText(buybeans.get(position).getDes());

			return convertView;
		}

	}

	private class ViewHolder {
		public XCRoundImageView buyimg;
		public TextView title;
		public TextView des;
	}
}
