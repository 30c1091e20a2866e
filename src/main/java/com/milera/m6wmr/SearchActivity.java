/*
 * Searches shops and goods by keyword, keeps a local history of searched terms and shows hot
 * keywords fetched from the server. A search can start from the button, a hot-keyword tile or a
 * history row. Each of these sets searchvalue, hides the ll panel, shows the sc scroll view and
 * calls getHttpSource. getHttpSource posts the keyword on a worker thread and parses the reply
 * into the staging lists temshopls and temgood. It then signals handler with a message code, and
 * on the main thread handler copies the results into shopls and good, which back the two result
 * adapters. Codes 5 and 6 then resize the result lists. Tapping a result opens one of several
 * detail activities, chosen from string flags on the tapped bean.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.NotesBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import data.NotesAdapter;
import data.SecrahgoodsAdapter;
import data.ShopData3;

import dbclass.NotesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ScrollViewAndListView;
import util.SystemStatusManager;

public class SearchActivity extends Activity {
	private TextView tv,tv2,tv_history;
	private GridView gv;
	private ListView lv,lv_shop,lv_goods;
	private EditText et;
	private Button bt,delbt;
	private ImageView back;
	private String searchvalue;
	private NotesService service;
	private LinearLayout ll;
	private ScrollView sc;
	public Handler h=null;
	private  NotesService s;
	private SimpleAdapter sim_adapter;
	/**
	 * Rows for the hot-keyword grid, each a map with the single key "text"; filled by the
	 * getgoodsSource worker thread and bound to the grid in handler case 4.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	MyApp m=null;
	private Context mcontext;
	/**
	 * Sent as the page parameter of the search URL; when it is 1, handler case 2 replaces the
	 * shown results instead of appending to them.
	 */
	private int page = 1;
	/**
	 * shopls and good are the lists the result adapters display; temshopls and temgood are staging
	 * lists filled on the worker thread and copied over in handler case 2.
	 */
	private List<ShopBean> shopls = new ArrayList<ShopBean>();
	private List<ShopBean> temshopls = new ArrayList<ShopBean>();
	private JSONArray jarrayshop;
	private JSONArray jarraygood;
	private List<GoodsBean> good = new ArrayList<GoodsBean>();
	private List<GoodsBean> temgood = new ArrayList<GoodsBean>();
	private String areaid="";
	private Message message = new Message();
	private ShopData3 spbd;
	private SecrahgoodsAdapter ga;
	/**
	 * Both static references point at the most recently created instance, set in onCreate.
	 */
	public static SearchActivity me;
	public static SearchActivity eva;
	List<NotesBean> list;
	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Log.e("Activity:",getClass().getName().toString());
		// The application context is cast to MyApp, which supplies the activity registry, the
		// server base URL and location values used in the requests.
		m=(MyApp)getApplicationContext();
		ArrayList<Activity> activityList=m.getActivity();
		this.setTranslucentStatus();
		activityList.add(this);
		mcontext = this;
		me = this;
		eva = this;
		// init must run before initLiner, because initLiner attaches listeners to lv_shop and
		// lv_goods, which init looks up.
		init();//初始化控件
		initLiner();//事件
		service=new NotesService(this);
		bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()){
					return;
				}
					// Input that is empty after trimming is ignored, but the untrimmed text is
					// what gets stored in history and sent to the server.
					if (!et.getText().toString().trim().equals("")) {
						NotesBean user=new NotesBean();
						user.setConcet(et.getText().toString());
						// The term is written to history before the request, so it is kept even if
						// the search then fails; the history list on screen is not rebuilt here.
						service.addNote(user);
						ll.setVisibility(View.GONE);
						sc.setVisibility(View.VISIBLE);
						searchvalue =et.getText().toString();
						getHttpSource();
						}
			    }
		});
		delbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// After clearing storage, getData1 re-reads the notes, and the delete button is
				// hidden and the placeholder shown regardless of what was read.
				service.delete();
				list =getData1();
				delbt.setVisibility(View.GONE);
				tv_history.setVisibility(View.VISIBLE);
				NotesAdapter adapter = new NotesAdapter(SearchActivity.this, list);
				lv.setAdapter(adapter);
				ScrollViewAndListView.setListViewHeightBasedOnChildren(lv);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		// Starts the hot-keyword fetch in the background; the grid only gets its adapter later,
		// when handler case 4 runs.
		getgoodsSource();
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// R.id.text is the view that handler case 4 maps the "text" value into, so this
				// reads the tapped keyword.
				TextView tv=(TextView)view.findViewById(R.id.text);
				searchvalue = tv.getText().toString();
				et.setText(searchvalue);
				et.setSelection(searchvalue.length());
				NotesBean user=new NotesBean();
				user.setConcet(searchvalue);
				service.addNote(user);
				ll.setVisibility(View.GONE);
				sc.setVisibility(View.VISIBLE);
				getHttpSource();
			}
		});
		// Sets the initial state: with no history, the delete button is hidden and tv_history is
		// shown; otherwise the reverse.
		list =getData1();
		if(list.size()==0){
			delbt.setVisibility(View.GONE);
			tv_history.setVisibility(View.VISIBLE);
		}else{
			delbt.setVisibility(View.VISIBLE);
			tv_history.setVisibility(View.GONE);
		}
		NotesAdapter adapter = new NotesAdapter(SearchActivity.this, list);
		lv.setAdapter(adapter);
		ScrollViewAndListView.setListViewHeightBasedOnChildren(lv);
		// Unlike the button and the grid, a history row reruns its term without adding a new note.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv=(TextView)view.findViewById(R.id.tv);
				searchvalue = tv.getText().toString();
				et.setText(searchvalue);
				et.setSelection(searchvalue.length());
				ll.setVisibility(View.GONE);
				sc.setVisibility(View.VISIBLE);
				getHttpSource();
			}
		});
	}
	/**
	 * 初始化
	 */
	private void init() {
		// Looks up every view, applies the stored theme colour, and attaches the result adapters
		// to their lists.
		tv_history= (TextView) findViewById(R.id.tv_history);
		 gv=(GridView)findViewById(R.id.search_gv);
		 gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 lv=(ListView)findViewById(R.id.search_list);
		 lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 lv_shop=(ListView)findViewById(R.id.shop_list);
		 lv_goods=(ListView)findViewById(R.id.goods_list);
		 lv_goods.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 et=(EditText)findViewById(R.id.search_et);
		 tv=(TextView)findViewById(R.id.shop_tv);
		 tv2 =(TextView)findViewById(R.id.shop_tv2);
		 bt=(Button)findViewById(R.id.searchbt);
		 back=(ImageView)findViewById(R.id.search_back);
		 delbt=(Button) findViewById(R.id.del_bt);
		 sc=(ScrollView)findViewById(R.id.sc);
		 ll=(LinearLayout)findViewById(R.id.search_ll);
		 LinearLayout ll_top=(LinearLayout)findViewById(R.id.ll_top);
		 LinearLayout top=(LinearLayout)findViewById(R.id.top);
		// The theme colour is read from the "colors" preferences and passed to Color.parseColor
		// for both header bars and the delete button's text.
		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);// 存在手机里面
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
		delbt.setTextColor(Color.parseColor(color));
		// A colour name of "_green" or "_yellow" selects a tinted delete-button background; any
		// other non-null name leaves the background unchanged.
		if(colorname!=null){
			if(colorname.equals("_green")){
				delbt.setBackgroundResource(R.drawable.grayshape_green);
			}else if(colorname.equals("_yellow")){
				delbt.setBackgroundResource(R.drawable.grayshape_yellow);
			}
		}else{
			delbt.setBackgroundResource(R.drawable.grayshape);
		}
		// Both adapters are built around the live shopls and good lists; handler case 2 changes
		// those lists and passes them back through setData.
		spbd = new ShopData3(mcontext, shopls, getApplicationContext(),
				lv_shop, 0, lv_shop);
		lv_shop.setAdapter(spbd);
		ga = new SecrahgoodsAdapter(this,good);
		lv_goods.setAdapter(ga);
	}
	public void initLiner(){
		// The row position arg2 indexes shopls directly, so the list must still match what the
		// adapter shows.
		lv_shop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (Util.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("shopid", shopls.get(arg2).getShopId());
				intent.putExtra("shopname", shopls.get(arg2).getShopName());
				intent.putExtra("shoptype", shopls.get(arg2).getShoptype());
				intent.putExtra("ps", shopls.get(arg2).getpscost());
				// outrange "1" marks a shop outside range (see the parsing comment), and then "5"
				// is sent as xiuxi in place of the shop's open type.
				if("1".equals(shopls.get(arg2).getOutrange())){
					intent.putExtra("xiuxi", "5");
				} else {
					intent.putExtra("xiuxi", shopls.get(arg2)
							.getOpenType());
				}
				intent.putExtra("limitcost",shopls.get(arg2).getLimitCost());
				SharedPreferences pre = getSharedPreferences("Appset", MODE_PRIVATE);
				String appIndex=pre.getString("APPindex", "1");
				// Target screen: goodlistmodule "0" with shoptype "0" gives ShopDishesActivity,
				// and "0" with any other type gives ShopDishesActivity2. Any other module with
				// shoptype "0" gives ShopMarketDishesActivity2, and otherwise
				// ShopMarketDishesActivity.
				if (shopls.get(arg2).getGoodlistmodule().equals("0")) {
					if (shopls.get(arg2).getShoptype().equals("0")) {
						intent.setClass(SearchActivity.this,
								ShopDishesActivity.class);
					} else {
						intent.setClass(SearchActivity.this, ShopDishesActivity2.class);
					}
				}else{
					if (shopls.get(arg2).getShoptype()
							.equals("0")) {
						intent.setClass(SearchActivity.this, ShopMarketDishesActivity2.class);
					} else {
						intent.setClass(SearchActivity.this,
								ShopMarketDishesActivity.class);
					}
				}
				// The delivery cost is also saved in the "pscost" preferences, opened with
				// MODE_MULTI_PROCESS, before the shop screen starts.
				SharedPreferences userInfo = getSharedPreferences("pscost",
						Context.MODE_MULTI_PROCESS);// 存在手机里面
				userInfo.edit().putString("ps", shopls.get(arg2).getpscost()).commit();

				Log.e("getpscost()",shopls.get(arg2).getpscost()+" 11");
				Log.e("getpscost()",userInfo.getString("ps", "0")+" 22");
				startActivity(intent);
			}
		});
		lv_goods.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				if (Util.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent();
				// As with shops, arg2 indexes the good list that backs the goods adapter.
				intent.putExtra("shopid", good.get(arg2).getShopid());
				intent.putExtra("open", good.get(arg2).getOpentype());
				intent.putExtra("limitcost", good.get(arg2).getLimitcost());
				intent.putExtra("goodsid",good.get(arg2).getId());
				intent.putExtra("cxnum",good.get(arg2).getCxnum());
				// have_det "0" opens DishesActivity2; any other value opens
				// DishesParticularActivity.
				if (good.get(arg2).getHave_det().equals("0")) {
					intent.setClass(SearchActivity.this, DishesActivity2.class);
				} else {
					intent.setClass(SearchActivity.this, DishesParticularActivity.class);
				}
				startActivity(intent);
			}
		});
	}
	/**
	 * Reads every stored note through a new NotesService, then removes repeated terms in place
	 * before returning the list.
	 */
	private List<NotesBean> getData1() {
		List<NotesBean> items=new ArrayList<NotesBean>();
		s=new NotesService(this);
		items=s.getAllNoteList();
		removeDuplicate(items);
		return items;
	}
	/**
	 * Keeps the first occurrence of each concet value. For each i, j walks backward from the end
	 * down to i+1, so a removal never shifts an entry not yet checked. Example: [a,b,a,c,b] with
	 * i=0 removes index 2, giving [a,b,c,b], then i=1 removes index 3, giving [a,b,c].
	 */
	public static void removeDuplicate(List<NotesBean> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				Log.i("11111111111111",""+ list.get(i).getConcet());
				Log.i("2222222222",""+ list.get(j).getConcet());
				if (list.get(j).getConcet().equals(
						list.get(i).getConcet())) {
					list.remove(j);
				}
			}
		}
		System.out.println(list);
	}
	public void getHttpSource() {
		// The keyword is captured in a final local for the worker thread and sent as the posted
		// field searchvalue rather than in the URL.
		final String keyword = searchvalue; // sent in the form, encoded
		// The query carries the location from MyApp, the current page, areaid and adcode, and asks
		// for a JSON reply.
		final String url=m.getWebConfig()+"/index.php?ctrl=app&source=1&action=newsearchshop&lat="+m.getLat()+"&lng="+m.getLng()+"&page="+page+"&areaid="+areaid+"&datatype=json"+"&adcode="+m.getAdcode()+"&version=";
		Log.e("---url",url);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result=HttpConn.postStr(url, m, "searchvalue", keyword);
				// The staging lists are emptied at the start of each request, so they hold only
				// this reply's results.
				temshopls.clear();
				temgood.clear();
				try {
					JSONObject json=new JSONObject(result);
					// An error of "true" makes msg an error text shown by handler case 1;
					// otherwise msg is an object holding shoplist and goodslist.
					if(json.getString("error").equals("true")){//错误
						// a fresh message each time; a sent message can't be sent again
						Message errorMessage=handler.obtainMessage();
						errorMessage.obj=json.getString("msg");
						errorMessage.what=1;
						handler.sendMessage(errorMessage);
					}else{//成功
						JSONObject json1=json.getJSONObject("msg");
						jarrayshop =json1.getJSONArray("shoplist");//餐馆
						for (int i = 0; i < jarrayshop.length(); i++) {
							ShopBean bb = new ShopBean();
							bb.setGoodlistmodule(jarrayshop.getJSONObject(i).getString("goodlistmodule"));
							bb.setShopId(jarrayshop.getJSONObject(i).getString("shopid"));//店id
							bb.setShopName(jarrayshop.getJSONObject(i).getString("shopname"));//店名称	
							bb.setJuLi(jarrayshop.getJSONObject(i).getString("juli"));//距离
							bb.setLimitCost(jarrayshop.getJSONObject(i).getString("limitcost"));//起送价
							bb.setPoint(jarrayshop.getJSONObject(i).getString("point"));//星级
							bb.setShopImg(jarrayshop.getJSONObject(i).getString("shoplogo"));
							bb.setOpenType(jarrayshop.getJSONObject(i).getString("opentype"));
							bb.setsendtype( jarrayshop.getJSONObject(i).getString("sendtype"));
							bb.setpscost(jarrayshop.getJSONObject(i).getString("pscost"));
							bb.setcanps(jarrayshop.getJSONObject(i).getString("canps"));
							bb.setstarttime(jarrayshop.getJSONObject(i).getString("newstartime"));
							bb.setarrivetime(jarrayshop.getJSONObject(i).getString("arrivetime"));
							bb.setaddress(jarrayshop.getJSONObject(i).getString("address"));
							// Only sellcount has a fallback, "0" when null; any other missing
							// field makes getString throw, which the catch below turns into code
							// 3.
							bb.setSellcount(jarrayshop.getJSONObject(i).isNull("sellcount") ? "0" : jarrayshop.getJSONObject(i).getString("sellcount"));
							bb.setPsimg(jarrayshop.getJSONObject(i).getString("psimg"));
							bb.setShoptype(jarrayshop.getJSONObject(i)
									.getString("shoptype"));
							bb.setOutrange(jarrayshop.getJSONObject(i)
								.getString("outrange"));//0不超出范围,1超出范围
							// Each promotion entry's name and imgurl become a ShopdetActivityBean
							// attached to the shop.
							JSONArray arraycx = jarrayshop.getJSONObject(i).getJSONArray("cxlist");
							List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
							if (arraycx!=null && arraycx.length()>0) {
								for (int j = 0; j < arraycx.length(); j++) {
									ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
									shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
									shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("imgurl"));
									activityBeans.add(shopdetActivityBean);
								}
							}
							bb.setActivityBeans(activityBeans);
							temshopls.add(bb);
						}
						jarraygood = json1.getJSONArray("goodslist");
						for (int i = 0; i < jarraygood.length(); i++) {
							GoodsBean gb = new GoodsBean();
							gb.setShopid(jarraygood.getJSONObject(i).getString("shopid"));
							gb.setname(jarraygood.getJSONObject(i).getString("name"));
							gb.setOpentype(jarraygood.getJSONObject(i).getString("opentype"));
							System.out.println("opentype================================"+ jarraygood.getJSONObject(i).getString("opentype"));
							gb.setsellcount(jarraygood.getJSONObject(i).getString("sellcount"));
							// cost is parsed from its string form to a Float; a non-numeric value
							// throws, which the generic catch also turns into code 3.
							gb.setcost(Float.valueOf(jarraygood.getJSONObject(i).getString("cost")));
							gb.setInstro(jarraygood.getJSONObject(i).getString("instro"));
							gb.setimg(jarraygood.getJSONObject(i).getString("img"));
							gb.setShopType(jarraygood.getJSONObject(i).getString("shoptype"));
							gb.setLimitcost(jarraygood.getJSONObject(i).getString("limitcost"));
							gb.setOutrange(jarraygood.getJSONObject(i).getString("outrange"));
							gb.setGoodlistmodule(jarraygood.getJSONObject(i).getString("goodlistmodule"));
							gb.setHave_det(jarraygood.getJSONObject(i).getString("have_det"));
							gb.setShopname(jarraygood.getJSONObject(i).getString("shopname"));
							gb.setCxnum(jarraygood.getJSONObject(i).getString("cxnum"));
							gb.setId(jarraygood.getJSONObject(i).getString("id"));
							Log.e("解析------ID", "" + jarraygood.getJSONObject(i).getString("id"));
							temgood.add(gb);
						}
						// Code 2 is sent only after both arrays parse completely; an exception
						// part-way sends code 3 instead, and the partial staging lists are not
						// displayed.
						handler.sendEmptyMessage(2);
						}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	/**
	 * Created during construction on the main thread, so this handler runs its callbacks there;
	 * the worker threads reach the views only through it.
	 */
	android.os.Handler handler=new android.os.Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			switch (arg0.what) {
			// Error reply: shows the server message, shows both "no result" texts and hides both
			// result lists.
			case 1:
				Toast.makeText(mcontext, arg0.obj+"", Toast.LENGTH_LONG).show();
				tv2.setVisibility(View.VISIBLE);
				lv_goods.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				lv_shop.setVisibility(View.GONE);
				bt.setClickable(true);
				break;
			// With page 1 the old results are cleared first. Resizing is posted as codes 5 and 6
			// so that it runs after this message, once the adapters hold the new data.
			case 2:
				if (page == 1) {
					shopls.clear();
					good.clear();
				}
				shopls.addAll(temshopls);
				spbd.setData(shopls);
				if (shopls.size()>0) {
					tv.setVisibility(View.GONE);
					lv_shop.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.VISIBLE);
					lv_shop.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(5);//shop
				good.addAll(temgood);
				ga.setData(good);
				if (good.size()>0) {
					tv2.setVisibility(View.GONE);
					lv_goods.setVisibility(View.VISIBLE);
				} else {
					lv_goods.setVisibility(View.GONE);
					tv2.setVisibility(View.VISIBLE);
				}
				handler.sendEmptyMessage(6);//good
				break;
			case 3:
				Toast.makeText(mcontext, getString(R.string.network_error_retry),
						Toast.LENGTH_LONG).show();
				break;
			// Binds data_list to the grid, mapping each row's "text" value into R.id.text of
			// item_searchgv.
			case 4:
				String[] from = { "text" };      
				int[] to = { R.id.text }; 
				sim_adapter = new SimpleAdapter(SearchActivity.this, data_list,
						R.layout.item_searchgv, from, to);
				 gv.setAdapter(sim_adapter);
				break;
			case 5:
				ScrollViewAndListView.setListViewHeightBasedOnChildren(lv_shop);
				break;
			case 6:
				ScrollViewAndListView
						.setListViewHeightBasedOnChildren(lv_goods);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Returns data_list at once, before the worker has filled it; the caller gets the same list
	 * instance, which fills in later.
	 */
	public List<Map<String, Object>> getgoodsSource() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				Message me = new Message();
				String url=m.getWebConfig()+"/index.php?ctrl=app&source=1&action=searchhotkey&datatype=json";
				String result=HttpConn.getStr(url, m);
				try {
					JSONObject json=new JSONObject(result);
					if(json.getString("error").equals("true")){//错误
						message.what=1;
						message.obj=json.getString("msg");
					}else{//成功
						JSONArray jarray=json.getJSONArray("msg");
						for (int i = 0; i < jarray.length();i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("text",jarray.getJSONObject(i).getString("name"));
							//添加一条数据
							data_list.add(map);
					}
					// Code 4 is sent only after every keyword has been appended to data_list.
					handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return data_list;
	}

	/**
	 * On KitKat and above, adds FLAG_TRANSLUCENT_STATUS to the window, then enables
	 * SystemStatusManager's status-bar tint with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		//管理我们的状态栏
		SystemStatusManager tintManager = new SystemStatusManager(this);
		//打开我们透明状态栏的控制
		tintManager.setStatusBarTintEnabled(true);
		//设置状态栏颜色
		tintManager.setStatusBarTintResource(0);
	}
}
