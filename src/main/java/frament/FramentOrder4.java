/*
 * Shows one shop's goods as a category list beside a goods grid, and keeps the shop's cart in the
 * local SQLite table cart, where plain goods count in goodscount and multi-spec products count in
 * pnum. Two background threads fetch the shop settings and the categorised goods, then post the
 * raw replies to the static handler, which parses them on the main thread and rebuilds the
 * adapters. Grid buttons change plain goods directly. The spec button fetches one goods' products
 * into static fields, and message 18 builds a popup whose buttons post messages 42 and 43. Cart
 * changes end in searchCart, which recomputes the badge, total and checkout state.
 */
package frament;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;
import bean.ShoptypeBean;
import bean.ZcinfoBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milera.m6wmr.CarOrderActivity;
import com.milera.m6wmr.DishesActivity2;
import com.milera.m6wmr.DishesParticularActivity;
import com.milera.m6wmr.LoginActivity;
import com.milera.m6wmr.R;
import com.milera.m6wmr.ShopMarketDishesActivity2;
import com.milera.m6wmr.SpecialActivity;

import data.MarketPupCarAdapter2;
import data.ShoptTypeAdapter2;

import dbclass.DBOpenHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;
import myview.HeaderGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

/**
 * The fragment and its inner adapter share mutable fields rather than passing data to each other.
 * Replies are parsed into the lists below, the popup code writes attr1, attr2, ind and
 * allcontroler, and the add and remove paths read them back. Besides the handler, two fetch
 * threads write fields before posting: the shop-info thread writes open, limitcost, pscost and the
 * notice, and the goodsone thread writes bbs, listpro and the attribute lists.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FramentOrder4 extends Fragment {
	//当前选择的第一、第二规格
	public static String attr1;
	public static String attr2;
	//当前点击商品信息
	public static GoodsBean bbs;
	/**
	 * Created in onCreateView and set to null in onDestroy. The fetch threads test it for null
	 * before posting, so a reply that arrives after the fragment is destroyed is dropped instead
	 * of touching views.
	 */
	public static Handler handler;
	//多规格所有商品
	public static List<ProductBean> listpro;
	//当前多规格选择 默认选择框位置
	public static int ind=0 ;

	private HorizontalScrollView horizontalstyle;
	public ListView lv_goodsstyle;
	public HeaderGridView gv_goodds;
	private LinearLayout zcLlay;
	private ImageView zcImv;
	private View view;
	private RelativeLayout rlload;
	/**
	 * initView binds this field and noticd2 to the same view id. An error text posted as arg1 1
	 * and the notice from message 11 therefore end up in one TextView, and the later one wins.
	 */
	private TextView shopnotice;

	private Context context,c;
	private MyApp app;
	private BadgeView tv_num;
	private LinearLayout ll_cart;
	private GoodsAdapter adapter;
	private LayoutInflater mInflater;

	/**
	 * Cart rows written here follow two layouts. A plain goods row has goodsid set, goodscount
	 * holding the quantity, and pnum "0" and type "0". A spec row has pid set to the ProductBean
	 * id, goodid2 set to the parent goods id, pnum holding the quantity, and goodscount "0" and
	 * type "1". searchCart adds pnum and goodscount for each row, so each row contributes its
	 * quantity once.
	 */
	private DBOpenHelper helper;
	private TextView noticd2;
	/**
	 * Opened once in getData. The inserts, updates and deletes below go through it, while several
	 * lookups open helper.getReadableDatabase() again.
	 */
	private SQLiteDatabase database;
	/**
	 * Shared by getAllGoodsBeanList, searchCart, search_guige, the spec lookups and message 42,
	 * which each assign and close it. search(GoodsBean) closes it before running its own query, so
	 * it relies on an earlier query having assigned this field; getAllGoodsBeanList does that
	 * during onCreateView.
	 */
	private Cursor cursor;
	/**
	 * Reused update buffer: each update path puts its columns, runs database.update and then
	 * clears it. Without the clear, columns from one goods would be written into the next update.
	 */
	private ContentValues values;
	private TextView tv_Cart,tv_total,del,close;
	private LinearLayout ll_pay,order_ll,top;
	private TextView tv_pay,tv_ps;
	private RelativeLayout rl_shopbox;
	private MarketPupCarAdapter2 pupCarAdapter;
	private ListView list_cart;
	/**
	 * goodsstyles<ShoptypeBean>  存储 统计店铺类别信息
	 */
	private ArrayList<ShoptypeBean> goodsstyles,goodsstyles2;//存放类别信息ShoptypeBean
	/**
	 * Category list adapter built over goodsstyles. Message 1 and the item click toggle isselected
	 * on the beans and then notify it.
	 */
	private ShoptTypeAdapter2 shoptTypeAdapter2;
	/**
	 * goodsList 按类别存储商品信息list
	 * beans2  当前类别商品信息
	 * goodsBeans 所有店铺商品
	 */
	private ArrayList<ArrayList<GoodsBean>> goodsList = new ArrayList<ArrayList<GoodsBean>>();

	/**
	 * Holds the goods from the last getshopnew reply, in category order. Message 11 passes it to a
	 * new GoodsAdapter. Messages 33 and 34 search it when an id is not in beans2, then call
	 * addcart2 or delcart2 with the found index.
	 */
	private ArrayList<GoodsBean> goodsBeans;
	private ArrayList<View> shoptype2Views;
	/**
	 * Goods of the selected category. GoodsAdapter reads its size and items from this list
	 * directly, so the grid switches category by refilling the list and notifying the adapter, as
	 * message 1 and the category click do.
	 */
	private ArrayList<GoodsBean> beans2;

	private ImageLoader imageLoader;
	//初始变量
	private String shopid="0";
	private String shopname = "";
	//购物车弹出
	private TextView old;
	private View popupView; //弹窗view
	private PopupWindow mPopupWindow; //弹窗

	/**
	 * Grid position of the goods whose spec button was tapped. The popup buttons send it as arg2,
	 * and messages 42 and 43 use it to pick that goods from beans2.
	 */
	private int pos;//位置
	/**
	 * Minimum order amount as text. It comes first from the intent (default "0") and is then
	 * replaced by the shop-info reply. searchCart parses it with Float.valueOf, so it must hold a
	 * number.
	 */
	private String limitcost;
	private String total;
	private TextView goodsout,tv_money,order_total1,tvno,off;
	private ImageView addbtn,delbtn;//商品数量按钮
	private LayoutInflater inflater;
	private int AnimationDuration =800;
	private ImageView buyImg;
	/**
	 * Shop state, taken first from the intent extra xiuxi (default "3") and then from opentype in
	 * the shop-info reply. "0" and "1" are treated as closed and "4" as resting. "5" hides the
	 * grid's buy controls, and other values allow ordering.
	 */
	private String open="";
	private View contentView; //弹窗内容布局

	private List<GoodsBean> beans_guige = new ArrayList<GoodsBean>();
	//多规格所有值
	List<Map<String, Object>> listattr;
	int flag=0;
	/**
	 * Reused with two meanings inside the popup. While labels are built, it records that a first
	 * value has been auto-selected, which decides whether labels get working click listeners.
	 * After search or search2 runs, true means the selected product has no quantity in the cart
	 * (or no stock), so the add-to-cart button shows instead of the counter.
	 */
	boolean allcontroler=false;
	boolean cxnumflag=false;
	String pid;
	String pbid;
	/**
	 * Id of the goods whose popup is open. getGuiGeCartNum uses it to sum pnum over cart rows
	 * whose goodid2 matches, which feeds the purchase-limit checks in search and message 42.
	 */
	private String goodidcx;
	/**
	 * Goods name shown as the popup title.
	 */
	private String namess;
	private String notice_info;//店铺公告
	List<Shopimg> listimg;

	/**
	 * Label views of the first and second spec rows, rebuilt for each popup. Their tags hold "1"
	 * when selected and "0" otherwise, and getShopPrice reads these tags rather than attr1 and
	 * attr2.
	 */
	List<TextView> guigeLabels;
	List<TextView> guigeLabels2;
	private String color,colorname;
	private FlowLayout id_flowlayout,id_flowlayout2;
	private ViewGroup anim_mask_layout;
	private String price;

	/**
	 * Option names of the first and second spec attributes, filled by the goodsone fetch. Message
	 * 18 clears them after building the labels, so one fetch builds one popup, and tapping the
	 * spec button fetches again.
	 */
	List<Map<String, Object>> listdet;
	List<Map<String,Object>> listdet2;
	List<Map<String,Object>> listcom;

	/**
	 * Special-event entries from the shop-info reply. Message 11 shows the entry banner when the
	 * list is not empty and passes the first entry's id to SpecialActivity.
	 */
	private List<ZcinfoBean> zcinfoList=new ArrayList<ZcinfoBean>();

	/**
	 * Delivery fee text from the shop-info reply; "0" or an empty string hides the fee label.
	 */
	private String pscost="0";
	private String zclogo="";
	/**
	 * Builds the screen in a fixed order. getData must run before initView because initView reads
	 * app, and the popup cart adapter needs both helper and tv_num. The handler is created before
	 * the two fetches start, so their replies have a target. The goods grid adapter is only
	 * created when the goods reply arrives.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity:", this.getClass().getName().toString());
		view = inflater.inflate(R.layout.frament_orderdishes2, null);
		this.inflater = inflater;
		contentView =inflater.inflate(R.layout.chain_shopgoods, null);
		context = getActivity();
		c = getActivity();
		//读配置文件
		SharedPreferences preference1 = getActivity().getSharedPreferences("colors",
				Activity.MODE_PRIVATE);
		// color is later passed to Color.parseColor in initView, searchCart and the adapter, so
		// the colors preferences must hold a parseable colour. colorname picks themed drawables,
		// and only "_green" and "_yellow" are checked for explicitly.
		color = preference1.getString("color", "");
		colorname = preference1.getString("colorName", "");
		getData();
		initView();


		// Layout for the spec popup, inflated once and reused by each message 18. Its flow layouts
		// are emptied at the start of each build.
		popupView = LayoutInflater.from(c).inflate(R.layout.popu_goods, null);
		// The popup cart list starts from this shop's cart rows. Later changes call setList with a
		// fresh getAllGoodsBeanList result and then notify the adapter.
		pupCarAdapter = new MarketPupCarAdapter2(context,getAllGoodsBeanList());
		//捆绑适配器
		list_cart.setAdapter(pupCarAdapter);

		// Initial checkout hint: the minimum order followed by the currency name and the take_off
		// text. searchCart and message 11 rewrite it.
		tv_pay.setText(limitcost+app.getMoneyname()+context.getString(R.string.take_off));
		// Central dispatcher on the main thread. It switches first on msg.what (1 and 3) and then
		// on msg.arg1. A message posted with only arg1 set falls through the first switch's
		// default and is handled by the second. sendEmptyMessage(1) leaves arg1 at 0, so it only
		// triggers the first switch.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						shoptTypeAdapter2.notifyDataSetChanged();
						// Marks the first category as selected, to match the goods copied into
						// beans2 just below.
						for (int i = 0; i < goodsstyles.size(); i++) {
							if (i == 0) {
								goodsstyles.get(i).setIsselected(true);
							} else {
								goodsstyles.get(i).setIsselected(false);
							}
						}
						beans2.clear();
						// A reply with no categories leaves goodsList empty; beans2 then stays
						// empty and the grid shows nothing.
						if (goodsList.size() > 0) {//还没有分类的店铺
							beans2.addAll(goodsList.get(0));
						}
						Log.e("beans", beans2.size()+" size");
						// A new adapter is set each time the goods reply is handled, and
						// searchCart then redraws the badge and totals against the cart.
						adapter = new GoodsAdapter(beans2);
						gv_goodds.setAdapter(adapter);
						searchCart();
						break;
					case 3:
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
				switch (msg.arg1) {
					case 1:
						if (msg.obj != null) {

							shopnotice.setText(msg.obj.toString());
						}
						break;
					case 2:
						// Reply of getShopResource. goodsstyles, goodsstyles2 and goodsBeans are
						// cleared and then rebuilt. The parse only runs when error is not "true"
						// and msg is present, and afterwards it posts message 1 to show the first
						// category.
						rlload.setVisibility(View.GONE);
						goodsstyles.clear();
						goodsstyles2.clear();
						goodsBeans.clear();
						if (msg.obj != null) {
							try {
								JSONObject json = new JSONObject(msg.obj
										.toString());
								if (!json.getString("error").equals("true")
										&& !json.isNull("msg")) {
									JSONArray jarrayd = json.getJSONArray("msg");
									for (int i = 0; i < jarrayd.length(); i++) {
										JSONObject jsonObject = jarrayd
												.getJSONObject(i);
										// One ShoptypeBean per category. Its index matches the
										// goods list added to goodsList for the same category.
										ShoptypeBean shoptypeBean = new ShoptypeBean();
										shoptypeBean.setId(jsonObject
												.getString("id"));
										shoptypeBean.setZclogo(jsonObject
												.getString("img"));
										shoptypeBean.setname(jsonObject
												.getString("name"));
										goodsstyles.add(shoptypeBean);

										//获取det子数据
										JSONArray tarray = jsonObject.getJSONArray("det");
										ArrayList<GoodsBean> tempGoods=new ArrayList<GoodsBean>();
										for (int j = 0; j < tarray.length(); j++) {
											JSONObject object = tarray.getJSONObject(j);
											GoodsBean goodsBean = new GoodsBean();

											goodsBean.setId(object.getString("id"));
											goodsBean.setname(object.getString("name"));
											goodsBean.setimg(object.getString("img"));
											goodsBean.setcost(Float.valueOf(object.getString("cost")));
											goodsBean.setbagcost(Float.valueOf(object.getString("bagcost")));
											goodsBean.setcounts(object.getString("count"));
											goodsBean.setsellcount(object.getString("sellcount"));
											goodsBean.settypeid(object.getString("typeid"));
											goodsBean.setHave_det(object.getString("have_det"));
											// The server's count field fills both counts and
											// stock, and addcart compares the cart quantity
											// against both.
											goodsBean.setStock(object.getString("count"));
											goodsBean.setParent_id(object.getString("typeid"));
											goodsBean.setCxnum(object.getString("cxnum"));
											goodsBean.setAttr(object.getString("goodattr"));
											goodsBean.setIs_cx(object.getString("is_cx"));
											goodsBean.setZhekou(object.getString("zhekou"));
											// Promotion text. With cxnum "0" it is zhekou followed
											// by the no_limit text. With cxnum "2" it is zhekou,
											// the single_limit text, "2" and the portion text.
											if(goodsBean.getCxnum().equals("0")){
												goodsBean.setCxmsg(object.getString("zhekou")+context.getString(R.string.no_limit));
											}else {
												goodsBean.setCxmsg(object.getString("zhekou")+context.getString(R.string.single_limit)+object.getString("cxnum")+context.getString(R.string.portion));
											}

											goodsBeans.add(goodsBean);
											tempGoods.add(goodsBean);
										}
										// goodsList and goodsstyles grow in step, so
										// goodsList.get(i) holds the goods of category i, as the
										// category click expects.
										goodsList.add(tempGoods);
									}
									Log.e("goodsBeans", goodsBeans.size()+"  size");
									handler.sendEmptyMessage(1);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case 3:// 商品数量
						// Refreshes one grid cell after addcart or delcart. msg.obj is the beans2
						// position, and arg2 set to 1 requests the fly-to-cart dot.
						int position = (int) msg.obj;
						// The cell is the live grid child when it is visible. For an off-screen
						// position, getViewByPosition builds a detached view, which this code then
						// edits.
						View tempview = getViewByPosition(position,gv_goodds);
						TextView goodscoust = (TextView)tempview.findViewById(R.id.tv_goodscountss);

						TextView tv_goodscountss = (TextView)tempview.findViewById(R.id.tv_goodscountss);

						ImageView chain_delgdbtn = (ImageView)tempview.findViewById(R.id.chain_delgdbtn);
						ImageView chain_addgdbtn = (ImageView)tempview.findViewById(R.id.chain_addgdbtn);

						TextView tv_goodprice = (TextView) tempview.findViewById(R.id.tv_goodprice);
						TextView danwei = (TextView) tempview.findViewById(R.id.danwei);
						TextView fen = (TextView) tempview.findViewById(R.id.fen);
						LinearLayout ll_choose_option = (LinearLayout)tempview.findViewById(R.id.ll_choose_option);
						// Quantity from the cart table. Zero shows the price, currency and unit
						// views; a positive count shows the count and the minus button instead.
						int count = search(beans2.get(position));
						Log.e("count---", count+" count");
						goodscoust.setText(count+"");
						if(count==0) {
							tv_goodprice.setVisibility(View.VISIBLE);
							fen.setVisibility(View.VISIBLE);
							danwei.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams layoutParams;
							// Params are copied from the fragment's root view and then given their
							// own width and height. 25 dp is converted to pixels for the collapsed
							// control.
							layoutParams = new LinearLayout.LayoutParams((ViewGroup.LayoutParams)view.getLayoutParams());
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
							layoutParams.width = width;
							LayoutAnimationController.AnimationParameters animation;
							animation = new LayoutAnimationController.AnimationParameters();
							layoutParams.layoutAnimationParameters = animation;
							ll_choose_option.setLayoutParams(layoutParams);
							tv_goodscountss.setVisibility(View.GONE);
							chain_delgdbtn.setVisibility(View.GONE);
						}else {
							tv_goodscountss.setVisibility(View.VISIBLE);
							chain_delgdbtn.setVisibility(View.VISIBLE);
							tv_goodprice.setVisibility(View.GONE);
							danwei.setVisibility(View.GONE);
							fen.setVisibility(View.GONE);
							LinearLayout.LayoutParams layoutParams;
							layoutParams = new LinearLayout.LayoutParams((ViewGroup.LayoutParams)view.getLayoutParams());
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
							LayoutAnimationController.AnimationParameters animation;
							animation = new LayoutAnimationController.AnimationParameters();
							layoutParams.layoutAnimationParameters = animation;
							ll_choose_option.setLayoutParams(layoutParams);
						}
						// Only addcart sends arg2 1, so removals through delcart do not animate.
						if(msg.arg2==1){
							buyImg = new ImageView(context);
							buyImg.setImageResource(R.drawable.dotred);// 设置buyImg的图片
							if(colorname!=null) {
								if(colorname.equals("_green")) {
									buyImg.setImageResource(R.drawable.dotred_green);
								}else if(colorname.equals("_yellow")) {
									buyImg.setImageResource(R.drawable.dotred_yellow);
								}
							}else
								buyImg.setImageResource(R.drawable.dotred);
							int[] startpos = new int[2];
							// The dot starts at the plus button's window position and flies to the
							// badge.
							chain_addgdbtn.getLocationInWindow(startpos);
							setAnim(buyImg, startpos);// 开始执行动画
						}
						// After the cell is redrawn, the popup cart list and totals are re-read
						// from the table.
						pupCarAdapter.setList(getAllGoodsBeanList());
						//刷新适配器
						pupCarAdapter.notifyDataSetChanged();
						searchCart();
						break;

					case 11:
						//设置配送费
						if(!pscost.equals("0")&&!pscost.equals("")){
							tv_ps.setText(context.getString(R.string.ps_cost_kong)+pscost + app.getMoneyname());
							tv_ps.setVisibility(View.VISIBLE);
						}else{
							tv_ps.setVisibility(View.GONE);
						}

						tv_pay.setText(limitcost+app.getMoneyname()+context.getString(R.string.take_off));

						// GoodsAdapter reads beans2 for its size and items, whatever list is
						// passed in here, so the grid keeps showing the selected category.
						adapter = new GoodsAdapter(goodsBeans);
						gv_goodds.setAdapter(adapter);
						noticd2.setText(notice_info);
						//专场入口
						if (zcinfoList.size() > 0) {
							zcLlay.setVisibility(View.VISIBLE);
							imageLoader.displayImage(zclogo, zcImv, MyApp.getDefaultOptions());
							zcLlay.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, SpecialActivity.class);
									intent.putExtra("shopid", shopid);
									intent.putExtra("id", zcinfoList.get(0).getId());
									intent.putExtra("open", open);
									intent.putExtra("limitcost", limitcost);
									startActivity(intent);
								}
							});
						}
						// States "0", "1" and "4" hide the cart bar and show the off label, with
						// the bar dimmed to 0.9 alpha; any other state shows the bar.
						if (!"0".equals(open) && !"1".equals(open) && !"4".equals(open)) {
							rl_shopbox.setVisibility(View.VISIBLE);
							tv_total.setVisibility(View.VISIBLE);
							if (!pscost.equals("0")&&!pscost.equals("")) {
								tv_ps.setVisibility(View.VISIBLE);
							}
							ll_pay.setVisibility(View.VISIBLE);
							order_total1
									.setVisibility(View.VISIBLE);
							tv_num.setVisibility(View.VISIBLE);
							off.setVisibility(View.GONE);
							order_ll
									.setAlpha(1.0f);
							getAllGoodsBeanList();
						} else {
							rl_shopbox.setVisibility(View.GONE);
							tv_total.setVisibility(View.GONE);
							tv_ps.setVisibility(View.GONE);
							ll_pay
									.setVisibility(View.GONE);
							order_total1
									.setVisibility(View.GONE);
							tv_num.setVisibility(View.GONE);
							tvno.setVisibility(View.GONE);
							off.setVisibility(View.VISIBLE);
							order_ll
									.setAlpha(0.9f);
						}

						searchCart();
						break;
					case 18://弹出多规格选择窗口
						// Builds the spec popup from the goodsone reply. The previous popup is
						// dismissed and the flow layouts are emptied. Labels are inflated for each
						// attribute value, a first value with stock is auto-selected, and then a
						// second value that forms an in-stock product with it. Finally the counter
						// is synced with the cart through search.
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
						// Full-screen and focusable. A background drawable is set alongside
						// setOutsideTouchable, so touches outside the content can dismiss it.
						mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
						mPopupWindow.setTouchable(true);
						mPopupWindow.setOutsideTouchable(true);
						mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c
								.getResources()));
						mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0,
								0);

						TextView tv_title = (TextView) popupView
								.findViewById(R.id.tv_title);
						TextView tv_title2 = (TextView) popupView
								.findViewById(R.id.tv_title2);
						TextView tv_tltie0 = (TextView) popupView
								.findViewById(R.id.tv_tltie0);
						tv_Cart = (TextView) popupView
								.findViewById(R.id.tv_Cart);
						ImageView tv_back = (ImageView) popupView
								.findViewById(R.id.tv_back);
						final TextView tv_Cart2 = (TextView) popupView
								.findViewById(R.id.tv_Cart2);
						goodsout = (TextView) popupView.findViewById(R.id.goodscoust252);
						addbtn = (ImageView) popupView.findViewById(R.id.addgdbtn);
						delbtn = (ImageView) popupView.findViewById(R.id.delgdbtn);

						tv_money = (TextView) popupView.findViewById(R.id.tv_money);
						old = (TextView) popupView.findViewById(R.id.old);
						old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//原价加删除线

						id_flowlayout = (FlowLayout) popupView
								.findViewById(R.id.id_flowlayout);
						id_flowlayout2 = (FlowLayout) popupView
								.findViewById(R.id.id_flowlayout2);
						id_flowlayout.removeAllViews();
						id_flowlayout2.removeAllViews();
						/**变颜色**/
						SharedPreferences preference = c.getSharedPreferences("colors",
								Activity.MODE_PRIVATE);
						// The preferences are read again, but only colorname is kept; it themes
						// the add-to-cart button and the counter buttons.
						preference.getString("color", "");
						colorname = preference.getString("colorName", "");
						if(colorname!=null) {
							if(colorname.equals("_green")) {
								tv_Cart.setBackgroundResource(R.drawable.line3_green);
								addbtn.setImageResource(R.drawable.jia_green);
								delbtn.setImageResource(R.drawable.jian_green);
							}else if(colorname.equals("_yellow")) {
								tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
								addbtn.setImageResource(R.drawable.jia_yellow);
								delbtn.setImageResource(R.drawable.jian_yellow);
							}
						}else {
							tv_Cart.setBackgroundResource(R.drawable.line3);
							addbtn.setImageResource(R.drawable.upbtn);
							delbtn.setImageResource(R.drawable.downbtn);
						}

						mInflater = LayoutInflater.from(c);

						tv_tltie0.setText(namess);
						// The title rows depend on the number of attributes. Two attributes show
						// both rows. One attribute shows the first row when listdet exists and the
						// second row otherwise.
						if (listattr != null){
							if(listattr.size()==2){
								tv_title.setText(listattr.get(0).get("name").toString()+":");
								tv_title2.setText(listattr.get(1).get("name").toString()+":");
								tv_title2.setVisibility(View.VISIBLE);
								tv_title.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.VISIBLE);
							}else if(listattr.size()==1&&listdet!=null){
								tv_title.setText(listattr.get(0).get("name").toString()+":");
								tv_title2.setVisibility(View.GONE);
								tv_title.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.GONE);
							}else if(listattr.size()==1&&listdet2!=null){
								tv_title2.setText(listattr.get(0).get("name").toString()+":");
								tv_title.setVisibility(View.GONE);
								tv_title2.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.GONE);
							}
							guigeLabels = new ArrayList<TextView>();
							guigeLabels.clear();
						    // Reset so that the first-row loop below can auto-select one value.
						    allcontroler=false;
							 if(listdet!=null){//init 所有商品
									for (int i = 0; i < listdet.size(); i++) {
										final TextView tv = (TextView) mInflater.inflate(
												R.layout.search_label_tv, id_flowlayout,
												false);
										// Tag "0" means unselected; getShopPrice and clera rely on
										// this tag.
										tv.setTag("0");
										System.out.println("list1-------------------------"+listdet.toString());
										tv.setText(listdet.get(i).get("name").toString());
										
										tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										tv.setBackgroundResource(R.drawable.lineguige01);
										tv.setTextColor(c.getResources().getColor(
												R.color.a666));
										guigeLabels.add(tv);

										id_flowlayout.addView(tv);
//										判断库存是否为0
										String checkattr1 = listdet.get(i).get("name").toString();
										// Auto-selection: until a value is chosen, each label
										// scans listpro for a product whose attrname contains the
										// value and whose stock is above zero. The first such
										// label becomes selected and sets attr1, ind, price, pbid
										// and the shown price. The old price is shown struck
										// through when the product's cx is "1".
										if(!allcontroler){
											for (ProductBean product : listpro) {
												 System.out.println("list1-------------------------"+checkattr1);

												// contains is a substring test, so a value such as L
												// also matches attrname XL,Red. The !allcontroler
												// check keeps only the first match.
												if (!allcontroler && product.getAttrname().contains(checkattr1)) {
													 int checkstock = Integer.valueOf(product.getStock());
													 System.out.println("list1-------------------------"+checkstock);
													 if(checkstock>0){
														tv.setTag("1");
														if(colorname!=null) {
															if(colorname.equals("_green")) {
																tv.setBackgroundResource(R.drawable.lineguige02_green);
															}else if(colorname.equals("_yellow")) {
																tv.setBackgroundResource(R.drawable.lineguige02_yellow);
															}else if(colorname.equals("_red")) {
																tv.setBackgroundResource(R.drawable.lineguige02);
															}else
																tv.setBackgroundResource(R.drawable.lineguige02);
														}else
														tv.setBackgroundResource(
																R.drawable.lineguige02);
														allcontroler=true;
														 tv.setTextColor(c
																.getResources().getColor(R.color.white));
														 //获取价格
														ProductBean mygoods = listpro.get(listpro.indexOf(product));
														attr1 = checkattr1;
														ind=listpro.indexOf(product);
														price = product.getCost();
														Log.e("select_firstguige", attr1+"");
														tv_money.setText(app.getMoneysign()+mygoods.getCost());
														if(mygoods.getCx().equals("1")){
															old.setText(app.getMoneysign()+mygoods.getOldcost());
															old.setVisibility(View.VISIBLE);
														}else{
															old.setVisibility(View.GONE);
														}
														pbid = product.getId();
														getShopPrice();
													 }
												}
											}
										}
										// Labels scanned before any in-stock value was found get
										// the dialog-only listener. From the auto-selected label
										// on, labels get the selecting listener.
										if (allcontroler) {
											tv.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {

													String str1 = tv.getText().toString();
													// With no second value chosen, the label is selected
													// on its own and attr1 becomes its text. The last
													// product whose attrname contains that text sets
													// ind, price and pbid, because the loop does not
													// stop at the first match.
													if(attr2==null||attr2.equals("")){
														flag = 1;
														clera();
														tv.setTag("1");
														if(colorname!=null) {
															if(colorname.equals("_green")) {
																tv.setBackgroundResource(R.drawable.lineguige02_green);
															}else if(colorname.equals("_yellow")) {
																tv.setBackgroundResource(R.drawable.lineguige02_yellow);
															}else if(colorname.equals("_red")) {
																tv.setBackgroundResource(R.drawable.lineguige02);
															}else
																tv.setBackgroundResource(R.drawable.lineguige02);
														}else
														tv.setBackgroundResource(R.drawable.lineguige02);
														tv.setTextColor(c
																.getResources().getColor(R.color.white));
														attr1 = tv.getText().toString();


														for (ProductBean e:listpro) {
															if(e.getAttrname().contains(attr1)){
																ind=listpro.indexOf(e);
																price = e.getCost();
																ProductBean mygoods = listpro.get(ind);
																tv_money.setText(app.getMoneysign()+mygoods.getCost());
																if(mygoods.getCx().equals("1")){
																	old.setText(app.getMoneysign()+mygoods.getOldcost());
																	old.setVisibility(View.VISIBLE);
																}else{
																	old.setVisibility(View.GONE);
																}
																pbid = e.getId();
															}
														}
														getShopPrice();
														search(ind, goodsout,false);
													}else{
														// With a second value chosen, the pair must name an
														// existing product with a stock of at least 1.
														// Otherwise a dialog names the failed check and the
														// selection stays as it was. For example, first
														// value L with second value Hot accepts attrname
														// L,Hot or Hot,L.
														boolean checksend =true;
														int checkstock=0;
														for (ProductBean e:listpro
																) {
															Log.e("商品所有值aaaa", e.getAttrname()+attr2);
															if(e.getAttrname().equals(str1+","+attr2)||e.getAttrname().equals(attr2+","+str1)){
																checksend =false;
																checkstock=Integer.valueOf(e.getStock());
															}
														}
														if(checksend){
															showCustomDialog(c,context.getString(R.string.good_not_exit));
														}else if(checkstock<1){
															showCustomDialog(c,context.getString(R.string.good_low_inventory));
														}else{
															flag = 1;
															clera();
															tv.setTag("1");
															if(colorname!=null) {
																if(colorname.equals("_green")) {
																	tv.setBackgroundResource(R.drawable.lineguige02_green);
																}else if(colorname.equals("_yellow")) {
																	tv.setBackgroundResource(R.drawable.lineguige02_yellow);
																}else if(colorname.equals("_red")) {
																	tv.setBackgroundResource(R.drawable.lineguige02);
																}else
																	tv.setBackgroundResource(R.drawable.lineguige02);
															}else
																tv.setBackgroundResource(R.drawable.lineguige02);
															tv.setTextColor(c
																	.getResources().getColor(R.color.white));
															attr1 = tv.getText().toString();


															for (ProductBean e:listpro) {
																if(e.getAttrname().equals(attr1+","+attr2)||e.getAttrname().equals(attr2+","+attr1)){
																	ind=listpro.indexOf(e);
																	price = e.getCost();
																	ProductBean mygoods = listpro.get(ind);
																	tv_money.setText(app.getMoneysign()+mygoods.getCost());
																	if(mygoods.getCx().equals("1")){
																		old.setText(app.getMoneysign()+mygoods.getOldcost());
																		old.setVisibility(View.VISIBLE);
																	}else{
																		old.setVisibility(View.GONE);
																	}
																	pbid = e.getId();
																}
															}
															getShopPrice();
															search(ind, goodsout,false);
														}

													}

												}
											});
										} else {
											tv.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													showCustomDialog(c,context.getString(R.string.good_low_inventory));
												}
											});
										}
									}
									// Consumes the first-row data. The next popup needs a new
									// goodsone fetch, which the spec button starts.
									listdet.clear();

								} else {
									tv_title.setVisibility(View.GONE);
									id_flowlayout.setVisibility(View.GONE);
								}
												guigeLabels2 = new ArrayList<TextView>();
												guigeLabels2.clear();
												if(listdet2!=null){
													boolean check_isset_attr2=false;
											for (int i = 0; i < listdet2.size(); i++) {
												// Inflated with the first flow layout as the parent
												// for its layout params, but added to the second
												// flow layout.
												final TextView tv2 = (TextView) mInflater.inflate(
														R.layout.search_label_tv, id_flowlayout,
														false);
												tv2.setText(listdet2.get(i).get("name").toString());
												id_flowlayout2.addView(tv2);
												tv2.setTag("0");
												tv2.setText(listdet2.get(i).get("name") + "");
												
												tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

												tv2.setTextColor(c.getResources().getColor(
														R.color.a666));
												
												guigeLabels2.add(tv2);
												// Second-row labels get auto-selection and a click
												// listener only when a first value was
												// auto-selected; otherwise they do not respond to
												// taps.
												if(allcontroler){

													if(!check_isset_attr2) {
														for (ProductBean product : listpro) {
															Log.e("商品所有值", "" + product.getAttrname());
															String checkattr2 = listdet2.get(i).get("name") + "";
															// Exact pair match, in either order, against the
															// auto-selected attr1. The first pair with stock
															// above zero selects this label.
															if (product.getAttrname().equals(attr1+","+checkattr2)|| product.getAttrname().equals(checkattr2+","+attr1)) {
																 int checkstock2 = Integer.valueOf(product.getStock());

																Log.e("find_guige","_____"+checkattr2+","+attr1+product.getStock());
																	if (checkstock2 > 0) {
                                                                     check_isset_attr2=true;
																		Log.e("find_guige","_____"+checkattr2+","+attr1);
																		tv2.setTag("1");

																		if(colorname!=null) {
																			if(colorname.equals("_green")) {
																				tv2.setBackgroundResource(R.drawable.lineguige02_green);
																			}else if(colorname.equals("_yellow")) {
																				tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
																			}else if(colorname.equals("_red")) {
																				tv2.setBackgroundResource(R.drawable.lineguige02);
																			}else
																				tv2.setBackgroundResource(R.drawable.lineguige02);
																		}else
																		tv2.setBackgroundResource(R.drawable.lineguige02);
																		tv2.setTextColor(c.getResources().getColor(R.color.white));
																		if(app.getAppcolor().equals("1")) {
																			tv2.setBackgroundResource(R.drawable.blueline10);
																			tv2.setTextColor(Color.GREEN);
																		}
																		// getShopPrice reads the label tags, not attr2, so
																		// calling it before attr2 is assigned still finds
																		// this label through its tag "1".
																		getShopPrice();
																		attr2 = listdet2.get(i).get("name") + "";
																	}


																}
															}
														}
														tv2.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(View v) {
																String checkattr2 = tv2.getText().toString();
																boolean checksend =true;
																int checkstock2=0;
																for (ProductBean e:listpro
																	 ) {
																	Log.e("商品所有值", ""+e.getAttrname());
																	if(e.getAttrname().equals(attr1+","+checkattr2)||e.getAttrname().equals(checkattr2+","+attr1)){
																		checksend=false;
																		checkstock2=Integer.parseInt(e.getStock());
																	}
																}
																// The checks run in order: no first value, no such
																// product, no stock. Only when all pass is the label
																// selected, with ind and pid following the matching
																// product.
																if (attr1==null||attr1.equals("")) {
																	showCustomDialog(c,context.getString(R.string.please_select_spec));
																} else if(checksend){
																	showCustomDialog(c,context.getString(R.string.good_not_exit));
																}else if(checkstock2<1){
																	showCustomDialog(c,context.getString(R.string.good_low_inventory));
																}else {
																	attr2 = tv2.getText().toString();
																	flag = 1;
																	clera2();
																	tv2.setTag("1");
																	if(colorname!=null) {
																		if(colorname.equals("_green")) {
																			tv2.setBackgroundResource(R.drawable.lineguige02_green);
																		}else if(colorname.equals("_yellow")) {
																			tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
																		}else if(colorname.equals("_red")) {
																			tv2.setBackgroundResource(R.drawable.lineguige02);
																		}else
																			tv2.setBackgroundResource(R.drawable.lineguige02);
																	}else
																	tv2.setBackgroundResource(R.drawable.lineguige02);
																	tv2.setTextColor(c.getResources().getColor(R.color.white));
																	if(app.getAppcolor().equals("1")) {
																		tv2.setBackgroundResource(R.drawable.blueline10);
																		tv2.setTextColor(Color.GREEN);
																		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
																	}
																	for (ProductBean e:listpro
																		 ) {
																		Log.e("商品所有值", ""+e.getAttrname());
																		if(e.getAttrname().equals(attr1+","+attr2)||e.getAttrname().equals(attr2+","+attr1)){
																			pid = e.getAttrids();
																			e.getStock();
                                  ind=listpro.indexOf(e);
																			//获取价格

																			ProductBean mygoods = listpro.get(ind);
																			tv_money.setText(app.getMoneysign()+mygoods.getCost());
																			if(mygoods.getCx().equals("1")){
																				old.setText(app.getMoneysign()+mygoods.getOldcost());
																				old.setVisibility(View.VISIBLE);
																			}else{
																				old.setVisibility(View.GONE);
																			}
																		}
																	}
																	getShopPrice();
																	search(ind, goodsout,false);
																}
															}
														});
													}
												}
													// After the second row, a non-empty row with no
													// in-stock pair hides the add button and clears
													// allcontroler. With an empty row, attr2 becomes an
													// empty string, which is how single-attribute goods
													// end up with no second value; for them, the name
													// saved by addcarts ends with a comma.
													if(!check_isset_attr2&&listdet2.size()>0){
														tv_Cart.setVisibility(View.GONE);
														tv_Cart2.setVisibility(View.GONE);
														allcontroler=false;
													}else {
														if(!allcontroler){
														tv_Cart.setVisibility(View.GONE);
														tv_Cart2.setVisibility(View.GONE);
														attr2="";
														}else{
															tv_Cart.setVisibility(View.VISIBLE);
															tv_Cart2.setVisibility(View.GONE);
															if(listdet2.size()<1){
                                														attr2="";
															}
														}
													}

											// Consumes the second-row data, as listdet.clear does
											// for the first row.
											listdet2.clear();

								} else {
									tv_title2.setVisibility(View.GONE);
									id_flowlayout2.setVisibility(View.GONE);
									attr2="";
								}
							// Provisional button state; the search call below settles it from the
							// cart.
							if(allcontroler==false){
								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);
							}else {
								tv_Cart.setVisibility(View.VISIBLE);
								tv_Cart2.setVisibility(View.GONE);
							}
									tv_Cart.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Adds the selected product. arg2 carries the grid
											// position, and the bundle carries the button's window
											// position for the animation. search with flag true
											// shows the expected count before message 42 runs,
											// because the handler only processes the message after
											// this click returns.
											int[] start_location = new int[2];
											v.getLocationInWindow(start_location);
											Message msg = new Message();
											msg.arg2 = pos;
											listpro.get(ind);
											Bundle bundle = new Bundle();

											bundle.putIntArray("popu", start_location);
											search(ind, goodsout,true);
											msg.setData(bundle);
											msg.arg1 = 42;
											handler.sendMessage(msg);
											search(ind, goodsout,true);
											tv_Cart.setVisibility(View.GONE);
											goodsout.setVisibility(View.VISIBLE);
											addbtn.setVisibility(View.VISIBLE);
											delbtn.setVisibility(View.VISIBLE);
										}
									});

									// Sends the same request as the add-to-cart button, but keeps
									// the counter visible.
									addbtn.setOnClickListener(new OnClickListener(){

										@Override
										public void onClick(View v) {
											int[] start_location = new int[2];
											v.getLocationInWindow(start_location);
											Message msg = new Message();
											msg.arg2 = pos;
											listpro.get(ind);
											Bundle bundle = new Bundle();

											bundle.putIntArray("popu", start_location);
											search(ind, goodsout,true);
											msg.setData(bundle);
											msg.arg1 = 42;
											handler.sendMessage(msg);
										}

									});
									// search2 shows the count minus one and sets allcontroler when
									// that reaches zero, which swaps the counter back to the add
									// button. Message 43 then lowers pnum in the table.
									delbtn.setOnClickListener(new OnClickListener(){

										@Override
										public void onClick(View v) {
											int[] start_location = new int[2];
											v.getLocationInWindow(start_location);
											Message msg = new Message();
											msg.arg2 = pos;
											listpro.get(ind);
											Bundle bundle = new Bundle();

											bundle.putIntArray("popu", start_location);
											search2(ind, goodsout);
											if(allcontroler) {
												tv_Cart.setVisibility(View.VISIBLE);
												goodsout.setVisibility(View.GONE);
												addbtn.setVisibility(View.GONE);
												delbtn.setVisibility(View.GONE);
											}else{
												tv_Cart.setVisibility(View.GONE);
												goodsout.setVisibility(View.VISIBLE);
												addbtn.setVisibility(View.VISIBLE);
												delbtn.setVisibility(View.VISIBLE);
											}
											msg.setData(bundle);
											msg.arg1 = 43;
											handler.sendMessage(msg);
										}

									});
									// Back clears listpro, so the popup buttons cannot act until
									// the next fetch refills it.
									tv_back.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											id_flowlayout.removeAllViews();
											id_flowlayout2.removeAllViews();
											listpro.clear();
											goodsout.setVisibility(View.GONE);
											addbtn.setVisibility(View.GONE);
											delbtn.setVisibility(View.GONE);

											mPopupWindow.dismiss();
										}
									});
							// Syncs the counter with the selected product's pnum. With flag false,
							// search sets allcontroler to true when the cart holds none of the
							// product, and the branch below then shows the add button.
							search(ind, goodsout,false);
							if(allcontroler==false){
								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);

								goodsout.setVisibility(View.VISIBLE);
								addbtn.setVisibility(View.VISIBLE);
								delbtn.setVisibility(View.VISIBLE);
							}else {
								tv_Cart.setVisibility(View.VISIBLE);
								goodsout.setVisibility(View.GONE);
								addbtn.setVisibility(View.GONE);
								delbtn.setVisibility(View.GONE);
							}
						}

						break;

					case 33:// 调用列表添加商品

						// Add by goods id. beans2 is searched first, so addcart can refresh the
						// grid cell. Goods outside the shown category go through addcart2, which
						// refreshes only the totals. return ends handleMessage after the first
						// match.
						String goodid = msg.obj.toString();
						for (int i = 0; i < beans2.size(); i++) {
							if(beans2.get(i).getId().equals(goodid)){
								addcart(i);
								return;
							}
						}
						for (int i = 0; i < goodsBeans.size(); i++) {
							if(goodsBeans.get(i).getId().equals(goodid)){
								addcart2(i);
								return;
							}
						}

						break;

					case 34: // 调用列表移除商品
						// Remove by goods id, searched in the same order as message 33.
						String id = msg.obj.toString();


						for (int i = 0; i < beans2.size(); i++) {
							if(beans2.get(i).getId().equals(id)){
								delcart(i);
								return;
							}
						}
						for (int i = 0; i < goodsBeans.size(); i++) {
							if(goodsBeans.get(i).getId().equals(id)){
								delcart2(i);
								return;
							}
						}

						break;

					case 35: // 调用列表添加多规格商品
						// The bean must carry ggid (the cart row's pid) and goodsid2, as
						// getAllGoodsBeanList sets them. addcart_guige and delcart_guige use these
						// to find the row.
						GoodsBean bean = (GoodsBean) msg.obj;
						addcart_guige(bean);
						pupCarAdapter.setList(getAllGoodsBeanList());
						//刷新适配器
						pupCarAdapter.notifyDataSetChanged();
						searchCart();

						break;

					case 36: // 调用列表移除多规格商品
						GoodsBean bean2 = (GoodsBean) msg.obj;

						Log.e("36=---------", bean2.toString());
						delcart_guige(bean2);
						pupCarAdapter.setList(getAllGoodsBeanList());
						//刷新适配器
						pupCarAdapter.notifyDataSetChanged();
						searchCart();

						break;
					case 42:
						Log.e("cxnumflag11",cxnumflag+" 11");
						// Adds one unit of the selected product. The goods at position arg2 in
						// beans2 supplies the purchase limit, and the cart row for the product's
						// id supplies the current pnum.
						int nowshowid = msg.arg2;
						final GoodsBean goods = beans2.get(nowshowid);
						ProductBean mygoods1 = listpro.get(ind);
						String pid = mygoods1.getId();
						cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{pid});
						Mylog.e("shezhidangqian","bbbbbbbbbbb"+goods.getId());
						int pnum = 0;
						int allnum=0;
						if (cursor != null) {
							while (cursor.moveToNext()) {
								allnum += Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
								pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
								float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
								float rounded = (float) (Math.round(dajia * 100)) / 100;
								Log.e("fanhuishuju", cursor.getString(cursor.getColumnIndex("pnum")));
							}
						}
						cursor.close();
						//当前库存
						int check3 = pnum;
						int newgoodcount1 = check3 + 1;
						allnum = allnum+1;

						// Limit check: getGuiGeCartNum returns the goods' spec quantity plus one.
						// With cxnum 2 and 2 already in the cart it returns 3, which exceeds 2 and
						// blocks the add. With 1 in the cart it returns 2, and the add goes ahead.
						if(Integer.valueOf(goods.getCxnum())>0&&"1".equals(goods.getIs_cx())&&(getGuiGeCartNum(goodidcx)>Integer.valueOf(goods.getCxnum()))){
							showCustomDialog(goods.getname()+getString(R.string.limite)+goods.getCxnum()+getString(R.string.single));
							return;
						}

						int check2 = Integer.valueOf(mygoods1.getStock());
						Log.e("____", "my_stock"+check2+"__________"+check3);
						// Stock is checked against pnum plus one: stock 3 with 3 already in the
						// cart gives 4 and shows the low-inventory dialog.
						if (check2 < newgoodcount1) {
							cxnumflag = false;
							showCustomDialog(getString(R.string.low_inventory));
						} else {
							addcarts(ind, goods.getCxnum(), goods,check2);
								// The animation starts from the window position stored by the
								// popup button.
								int[] startpos1 = msg.getData().getIntArray("popu");
								buyImg = new ImageView(context);
								if(colorname!=null) {
									if(colorname.equals("_green")) {
										buyImg.setImageResource(R.drawable.dotred_green);
									}else if(colorname.equals("_yellow")) {
										buyImg.setImageResource(R.drawable.dotred_yellow);
									}
								}else
									buyImg.setImageResource(R.drawable.dotred);
								setAnim(buyImg, startpos1);
						}
						break;
					case 43:
						// Removes one unit of the selected product through delcarts, without stock
						// or limit checks.
						int nowshowid2 = msg.arg2;
						final GoodsBean goods2 = beans2.get(nowshowid2);
						listpro.get(ind).getId();

						//商品数量减少
						delcarts(ind, goods2.getCxnum(),goods2);
						break;

					default:
						break;
				}
			}
		};
		/**
		 * 1.获取店铺商品 分类信息接口
		 * 2.获取店铺商品信息接口
		 * 3.对分类区域进行设置 和 适配器设置
		 * 4.对商品区域进行设置和适配器设置
		 * 5.对商品进行加减操作 调子列表  更新状态栏信息
		 */
		//***获取店铺分类***/
		getShopSource();
		// Category adapter over goodsstyles. The list stays empty until message 2 fills it and
		// message 1 notifies the adapter.
		shoptTypeAdapter2 = new ShoptTypeAdapter2(context,goodsstyles);
		lv_goodsstyle.setAdapter(shoptTypeAdapter2);
		// Selecting category i copies goodsList.get(i) into beans2. This expects the categories to
		// be loaded, since goodsList and the grid adapter are filled by messages 2 and 1.
		lv_goodsstyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				for (int j = 0; j < goodsstyles.size(); j++) {
					if(i==j){
						goodsstyles.get(j).setIsselected(true);
					}else{
						goodsstyles.get(j).setIsselected(false);
					}
				}
				beans2.clear();
				beans2.addAll(goodsList.get(i));
				adapter.notifyDataSetChanged();
				shoptTypeAdapter2.notifyDataSetChanged();
			}
		});
		// Shows the fee stored under ps in the pscost preferences until message 11 sets the fee
		// from the shop-info reply.
		SharedPreferences preferences = context.getSharedPreferences(
				"pscost", Context.MODE_PRIVATE);
		String uid = preferences.getString("ps", "");
		tv_ps.setText(context.getString(R.string.ps_cost_kong)+uid + app.getMoneyname());
		//***获取店铺商品***//
		//设置商品信息到商品布局上

		getShopResource();
		setoncliclister();
	return view;
}

	/**
	 * 多规格商品加入购物车，检查限购和库存后执行动画
	 */
	public void getNum(int nowshowid, int[] startpos) {
		// Spec add keyed by a goodsBeans index rather than beans2. Unlike message 42, it sums pnum
		// over all rows for the product id, adds one, and compares the result to cxnum. With cxnum
		// 2 and 2 already in the cart, 3 is above 2 and the limit dialog shows.
		GoodsBean goods = goodsBeans.get(nowshowid);
		ProductBean mygoods1 = listpro.get(ind);
		String pid = mygoods1.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{pid});
		Mylog.e("shezhidangqian","bbbbbbbbbbb"+goods.getId());
		int pnum = 0;
		int allnum=0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				allnum += Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
				float rounded = (float) (Math.round(dajia * 100)) / 100;
				Log.e("fanhuishuju", cursor.getString(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		int newgoodcount1 = pnum + 1;
		allnum = allnum+1;

		//限购检查
		if(!goods.getIs_cx().equals("0")&&!goods.getCxnum().equals("0")&&allnum>Integer.valueOf(goods.getCxnum())){
			cxnumflag=false;
			showCustomDialog(context.getString(R.string.limite)+goods.getCxnum()+context.getString(R.string.single));
		}else {
			int check2 = Integer.valueOf(mygoods1.getStock());
			Log.e("____", "my_stock"+check2+"__________"+pnum);
			if (check2 < newgoodcount1) {
				cxnumflag = false;
				showCustomDialog(context.getString(R.string.low_inventory));
			} else {
				//库存不为零
				addcarts(ind, goods.getCxnum(), goods,check2);
				buyImg = new ImageView(context);
				if(colorname!=null) {
					if(colorname.equals("_green")) {
						buyImg.setImageResource(R.drawable.dotred_green);
					}else if(colorname.equals("_yellow")) {
						buyImg.setImageResource(R.drawable.dotred_yellow);
					}
				}else
					buyImg.setImageResource(R.drawable.dotred);
				setAnim(buyImg, startpos);
			}
		}
	}

	/**
	 * Fetches the shop settings again each time the fragment resumes, so the open state, minimum
	 * order and fee follow the server.
	 */
	@Override
	public void onResume() {

		super.onResume();
		getShopSource();
	}

	/***
	 * 设置监听
	 */
	private void setoncliclister() {
		//点击购物车 弹出层监听

		rl_shopbox.setOnClickListener(new mOnclicliseter());
		// Each of these four views gets its own mOnclicliseter, which dispatches on the view id.
		ll_pay.setOnClickListener(new mOnclicliseter());
		close.setOnClickListener(new mOnclicliseter());
		del.setOnClickListener(new mOnclicliseter());
	}


	/**
	 * 取得购物车中本店所有商品Goodsbean
	 */
	private List<GoodsBean> getAllGoodsBeanList() {
		// Rebuilds this shop's cart rows as GoodsBeans for the popup cart list and sets badge
		// visibility from the total quantity. Rows with no pid count goodscount, and rows with a
		// pid count pnum. A plain row of 2 and a spec row of 3 make 5, which shows the badge; an
		// empty cart hides it.
		List<GoodsBean> GoodsBeans = new ArrayList<GoodsBean>();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GoodsBean goodsBean = new GoodsBean();
				String goodid = cursor.getString(cursor.getColumnIndex("goodsid"));
				String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
				String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
				String count = cursor.getString(cursor.getColumnIndex("goodscount"));
				String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));

				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
				String goodid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));
				goodsBean.setId(goodid);
				goodsBean.setShopid(shopid);
				goodsBean.setname(goodsname);
				goodsBean.setcounts(count);
				goodsBean.setcost(Float.valueOf(goodscost));
				goodsBean.setGgid(pid);
				goodsBean.setGgnum(ggnum);
				goodsBean.setHave_det(type);
				goodsBean.setCxnum(cxnum);
				goodsBean.setGoodsid2(goodid2);
				goodsBean.setStock(stock);
				goodsBean.setIs_cx("0");
				GoodsBeans.add(goodsBean);
			}
		}
		cursor.close();
				int sum = 0;
				String zeroText = "0";
				for (GoodsBean bean : GoodsBeans) {
					Log.e("goodscount", ""+bean.getcounts());
					int countText = Integer.valueOf(bean.getGgid()==null ?bean.getcounts():zeroText);
					sum += countText;
				}
				float sprice = 0;
				for (GoodsBean bean : GoodsBeans) {
					float cost = bean.getcost();
					float count1 = Float.valueOf(bean.getGgid()==null?bean.getcounts():zeroText);
					float price = cost * count1;
					sprice += price;
				}
				int ggnum = 0;
				for (GoodsBean bean : GoodsBeans) {
					int gnum = Integer.valueOf(bean.getGgid()!=null?bean.getGgnum():zeroText);
					ggnum += gnum;
				}
				float naspirce = 0;
				for (GoodsBean bean : GoodsBeans) {
					float cost = bean.getcost();
					float count1 = Float.valueOf(bean.getGgid()!=null?bean.getGgnum():zeroText);
					float price = cost * count1;
					naspirce += price;
				}
		int sumcart = sum + ggnum;

		if(sumcart==0){
			tv_num.setVisibility(View.GONE);
		}else {
			tv_num.setVisibility(View.VISIBLE);
		}
		return GoodsBeans;
	}

	/**
	 * 获取店铺分类及商品
	 */
	private void getShopResource() {
		// Fetches the categories with their goods and posts the raw text as arg1 2; parsing
		// happens in the handler on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getshopnew&shopid="
						+ shopid + "&datatype=json";
				Log.e("url---", url);
				String response = HttpConn.getStr(url, app);
				msg.arg1 = 2;
				msg.obj = response;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 1.获取传递过来的商家信息
	 * 2.获取缓存对象
	 * 3.数据库信息
	 */
	private void getData() {
		// Reads the shop id, name, state and minimum order from the host activity's intent. It
		// also opens the cart database and creates the lists that the handler and adapters fill.
		// Missing xiuxi and limitcost extras fall back to "3" and "0".
		app = (MyApp) getActivity().getApplicationContext();
		Intent intent = this.getActivity().getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname= intent.getStringExtra("shopname");
		open = intent.getStringExtra("xiuxi");
		Log.e("----------", open+"  open");
		limitcost=intent.getStringExtra("limitcost");
		if (limitcost==null) {
			limitcost = "0";
		}
		if (open==null) {
			open = "3";
		}
		Log.i(">>>>>>", open);
		helper = new DBOpenHelper(getActivity());
		database = helper.getReadableDatabase();
		imageLoader = app.getInstance();
		values = new ContentValues();
		goodsstyles = new ArrayList<ShoptypeBean>();
		goodsstyles2 = new ArrayList<ShoptypeBean>();
		shoptype2Views = new ArrayList<View>();
		goodsBeans = new ArrayList<GoodsBean>();
		beans2 = new ArrayList<GoodsBean>();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Binds and themes the views. horizontalstyle is hidden, the cart list gets a header
		// holding the del and close actions, and a loading animation plays until message 2 hides
		// rlload.
		zcLlay = (LinearLayout) view.findViewById(R.id.llay_zc);
		zcImv = (ImageView) view.findViewById(R.id.imv_zc);
		order_ll=(LinearLayout)view.findViewById(R.id.order_ll);
		tvno=(TextView)view.findViewById(R.id.tvno);
		off=(TextView)view.findViewById(R.id.off);
		order_total1 = (TextView) view.findViewById(R.id.order_total1);
		order_total1.setText(app.getMoneysign());
		horizontalstyle = (HorizontalScrollView) view.findViewById(R.id.horizontalstyle);
		horizontalstyle.setVisibility(View.GONE);
		lv_goodsstyle = (ListView) view.findViewById(R.id.lv_goodsstyle);
		gv_goodds = (HeaderGridView) view.findViewById(R.id.gv_goodds);
		gv_goodds.setSelector(new ColorDrawable(0));

		shopnotice = (TextView) view.findViewById(R.id.noticd2);

		tv_num = (BadgeView) view.findViewById(R.id.tv_num);
		tv_total = (TextView) view.findViewById(R.id.tv_total);

		noticd2 = (TextView) view.findViewById(R.id.noticd2);
		list_cart = (ListView) view.findViewById(R.id.list_cart);
		list_cart.setSelector(new ColorDrawable(0));

		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_ps = (TextView) view.findViewById(R.id.tv_ps);
		TextView tv_must = (TextView) view.findViewById(R.id.tv_must);
		View dishes_particular_top = View.inflate(context,
				R.layout.pup_cartop, null);
		// The del and close views live in this header, so they are bound from the header rather
		// than from view.
		list_cart.addHeaderView(dishes_particular_top);
		del = (TextView) dishes_particular_top.findViewById(R.id.del);
		close = (TextView) dishes_particular_top.findViewById(R.id.close);


		rlload = (RelativeLayout) view.findViewById(R.id.loadingrl);
		rlload.setVisibility(View.VISIBLE);
		ImageView mImageView = (ImageView) view.findViewById(R.id.loadingIv);

		/**动画显示**/
		int res = R.drawable.loading51;

		// Glide loads the loading drawable without disk caching.
		Glide.with(context).load(res)
				.error(R.drawable.ic_launcher)  /**加载出错显示的图片*/
				.diskCacheStrategy(DiskCacheStrategy.NONE)  /**不使用磁盘缓存**/
				.into(mImageView);

		// 购物车
		rl_shopbox = (RelativeLayout) view.findViewById(R.id.rl_shopbox);
		ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
		ll_pay.setClickable(false);
		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
		ImageView animation = (ImageView) view.findViewById(R.id.animation);
		// Tapping the cart panel closes it here and in ShopMarketDishesActivity2, and lets that
		// activity's pager swipe again.
		ll_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_cart.setVisibility(View.GONE);
				ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);
				ShopMarketDishesActivity2.viewPager.setScanScroll(true);
			}
		});
		/**变颜色**/
			SharedPreferences preference = getActivity().getSharedPreferences("colors",
					Activity.MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		// Color.parseColor throws for a string it cannot parse, including the empty default, so
		// the colors preferences must be set before this screen opens.
		tv_must.setTextColor(Color.parseColor(color));
		tv_total.setTextColor(Color.parseColor(color));
		shopnotice.setTextColor(Color.parseColor(color));
		// Only "_green" and "_yellow" change the drawables; other non-null values keep the
		// layout's defaults.
		if(colorname!=null) {
			if(colorname.equals("_green")) {
				animation.setImageResource(R.drawable.laba_green);
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
			}else if(colorname.equals("_yellow")) {
				animation.setImageResource(R.drawable.laba_yellow);
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
			}
		}else {
			animation.setImageResource(R.drawable.broadcast);
			rl_shopbox.setBackgroundResource(R.drawable.shopbox);
		}

	}

	/**************************商品上面的加减法**************************/

	/**
	 * 点击添加商品
	 * @param index
	 */
	private void addcart(int index) {
		Mylog.e("商品库存addcart","位置" + index);
		// Adds one unit of a plain goods from beans2. The checks run in order: purchase limit,
		// stock, then the counts field. An add that passes inserts a row with quantity 1 or raises
		// goodscount.
		GoodsBean bean = beans2.get(index);
		int count = search(bean);
		Mylog.e("count",count+":"+bean.getStock());//找数据库这个商品是否存在 不存在返回0

		// The limit applies when is_cx is not "0" and cxnum is not "0". With cxnum 2, having 2 in
		// the cart blocks the add; with 1 in the cart, the add proceeds to 2.
		if(!"0".equals(bean.getIs_cx())&&!bean.getCxnum().equals("0")&&count>=Integer.valueOf(bean.getCxnum())){ //有优惠活动并有限购数量
			showCustomDialog(bean.getname()+getString(R.string.every_single_limit)+bean.getCxnum()+getString(R.string.portion));
		}else if(count>Integer.valueOf(bean.getStock())){
			showCustomDialog(bean.getname()+getString(R.string.good_low_inventory));
		}else {
			Mylog.e("addcart", "stock" + bean.getStock());
			// counts and stock come from the same count field, so with count 5 and 5 in the cart
			// this toast shows.
			if (count >= Integer.valueOf(bean.getcounts())) {
				Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_LONG).show();

			} else {
				// A new row gets pnum "0" and type "0", the plain-row layout that searchCart and
				// getAllGoodsBeanList expect.
				if (count == 0) {
					count = 1;
					database.execSQL(
							"insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?)",
							new Object[]{shopid, bean.getId(), bean.getname(), count, bean.getcost(), "0", "0", bean.getCxnum(), bean.getStock()});
				} else {
					count += 1;
					values.put("goodscount", Integer.valueOf(count));
					values.put("cxnum", bean.getCxnum());
					values.put("stock", bean.getStock());
					database.update("cart", values, "goodsid = ?", new String[]{bean.getId()});
				}
				if (count == 0) {
					tv_num.setVisibility(View.GONE);
				} else
					tv_num.setVisibility(View.VISIBLE);
				// Message 3 redraws this cell and plays the dot animation (arg2 1). values is
				// cleared afterwards for the next update.
				Message message = new Message();
				message.arg1 = 3;
				message.arg2 =1;
				message.obj =index;
				handler.sendMessage(message);
				values.clear();
			}
		}

	}


	/**
	 * Runs the same checks as addcart, but is indexed into goodsBeans and does not redraw a grid
	 * cell; it refreshes the popup list and totals itself. Its insert leaves cxnum empty, and the
	 * update path fills it on later adds.
	 */
	private void addcart2(int index) {
		Mylog.e("商品库存addcart2","位置" + index);
		GoodsBean bean = goodsBeans.get(index);

		int count = search(bean);

		if(!"0".equals(bean.getIs_cx())&&!bean.getCxnum().equals("0")&&count>=Integer.valueOf(bean.getCxnum())){
			showCustomDialog(bean.getname()+getString(R.string.every_single_limit)+bean.getCxnum()+getString(R.string.portion));
		}else if(count>Integer.valueOf(bean.getStock())){
			showCustomDialog(bean.getname()+getString(R.string.low_inventory));
		}else {
			Mylog.e("addcart2", "stock" + bean.getStock());
			if (count >= Integer.valueOf(bean.getcounts())) {
				Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_LONG).show();

			} else {
				if (count == 0) {
					count = 1;
					database.execSQL(
							"insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,stock) values(?,?,?,?,?,?,?,?)",
							new Object[]{shopid, bean.getId(), bean.getname(), count, bean.getcost(), "0", "0",bean.getStock()});
				} else {
					count += 1;
					values.put("goodscount", Integer.valueOf(count));
					values.put("cxnum", bean.getCxnum());
					values.put("stock", bean.getStock());
					database.update("cart", values, "goodsid = ?", new String[]{bean.getId()});
				}
				if (count == 0) {
					tv_num.setVisibility(View.GONE);
				} else
					tv_num.setVisibility(View.VISIBLE);
				values.clear();
				pupCarAdapter.setList(getAllGoodsBeanList());
				//刷新适配器
				pupCarAdapter.notifyDataSetChanged();
				//查看购物车
				searchCart();
			}
		}

	}

	/**
	 * Removes one unit of a plain goods from beans2. Above 1, goodscount drops by one; otherwise
	 * the row is deleted. Message 3 with arg2 0 then redraws the cell without animation.
	 */
	private void delcart(int index) {
		Mylog.e("商品库存delcart1","多规格"+index);

		GoodsBean bean = beans2.get(index);
		int count = search(bean);

		if (count > 1) {

			count -= 1;
			values.put("goodscount", Integer.valueOf(count));
			values.put("cxnum", bean.getCxnum());
			database.update("cart", values, "goodsid = ?",
					new String[]{bean.getId()});
		} else {
			count = 0;
			database.delete("cart",
					"goodsid = ?", new String[]{bean.getId()});
		}
		if (count == 0) {
			tv_num.setVisibility(View.GONE);

		} else
			tv_num.setVisibility(View.VISIBLE);
		Message message = new Message();
		message.arg1 = 3;
		message.arg2 =0;
		message.obj =index;
		handler.sendMessage(message);
		values.clear();

	}

	/**
	 * Removal indexed into goodsBeans. Like addcart2, it refreshes the popup list and totals
	 * directly.
	 */
	private void delcart2(int index) {
		Mylog.e("商品库存delcart2","多规格"+index);
		GoodsBean bean = goodsBeans.get(index);

		int count = search(bean);

		if (count > 1) {

			count -= 1;
			values.put("goodscount", Integer.valueOf(count));
			values.put("cxnum", bean.getCxnum());
			database.update("cart", values, "goodsid = ?",
					new String[]{bean.getId()});
		} else {
			count = 0;
			database.delete("cart",
					"goodsid = ?", new String[]{bean.getId()});
		}
		if (count == 0) {
			tv_num.setVisibility(View.GONE);

		} else
			tv_num.setVisibility(View.VISIBLE);
		values.clear();
		pupCarAdapter.setList(getAllGoodsBeanList());
		//刷新适配器
		pupCarAdapter.notifyDataSetChanged();
		//查看购物车
		searchCart();
	}
	/**
	 * Recomputes this shop's cart count and total, then updates the badge, total label and
	 * checkout button. Each row adds pnum plus goodscount, one of which is "0" by row layout. A
	 * plain row of 2 at 3.5 and a spec row of 1 at 10 give a count of 3 and a total of 17.0.
	 */
	private void searchCart() {
		cursor = database.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
		int sumcart = 0;
		float total = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String cost = cursor.getString(cursor.getColumnIndex("goodscost"));
				sumcart += Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum"))) +Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
				total += (Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")))+Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount"))))*Float.valueOf(cost);
			}
		} else {
			// An empty cart also closes the cart panel here and in the host activity, and
			// re-enables pager swipes.
			ll_cart.setVisibility(View.GONE);
			ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);
			ShopMarketDishesActivity2.viewPager.setScanScroll(true);
		}
		if(sumcart<=0){
			tv_num.setVisibility(View.GONE);
		}else {
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText(sumcart + "");
		}
		// The total is rounded to two decimals: 12.3456 becomes 1234.56, rounds to 1235 and shows
		// as 12.35.
		tv_total.setText(Math.round(total * 100) / 100.0f + "");
		ll_pay.setBackgroundColor(Color.parseColor(color));

		// Checkout opens once the total reaches the minimum order and the cart is not empty; with
		// limitcost 20 and a total of 20.0 the button is enabled.
		if (total >= Float.valueOf(limitcost)&& sumcart>0) {
			tv_pay.setText(context.getString(R.string.good_choice));
			ll_pay.setClickable(true);

		} else {
			ll_pay.setClickable(false);
			if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost+app.getMoneyname()+context.getString(R.string.take_off));
			} else {
				// The shortfall is rounded half-up to one decimal: limitcost 20 and a total of
				// 17.25 give 2.75, shown as 2.8.
				BigDecimal bd = new BigDecimal(Float
						.valueOf(limitcost)
						- Math.round(total * 100) / 100.0f).setScale(1, BigDecimal.ROUND_HALF_UP);
				tv_pay.setText(context.getString(R.string.short1) + bd + app.getMoneyname());
			}
		}
		cursor.close();
	}

	/**
	 * 根据商品ID统计购物车中多规格商品数量（从1开始计）
	 * GoodId
	 */
	public int getGuiGeCartNum( String goodsids) {
		// Starts at 1, so the result is the goods' spec quantity after one more unit: rows with
		// pnum 2 and 1 under the same goodid2 return 4. Callers compare it to cxnum with that
		// extra unit already counted.
		int num = 1;
		Cursor cursor = database.rawQuery("select * from cart where goodid2=?", new String[]{String.valueOf(goodsids)});
		while (cursor.moveToNext()) {
			String ggnum = cursor.getString(cursor
					.getColumnIndex("pnum"));
			Log.e("dddpnum---", ggnum);
			num += Integer.valueOf(ggnum);
		}
		Log.e("num", ""+num);
		cursor.close();
		return num;
	}

	/***
	 * 根据商品Id查找购物车中的商品数量
	 */
	@SuppressWarnings("deprecation")
	private int search(GoodsBean bean) {
		int goodscount = 0;
		// Closes the shared cursor first. The field must already be assigned by an earlier query,
		// or this line throws.
		cursor.close();
		Cursor cursor2 = database.rawQuery("select * from cart where goodsid=?",
				new String[]{bean.getId()});
		if (cursor2.getCount() > 0) {
			while (cursor2.moveToNext()) {
				// If several rows share the goods id, the last row's goodscount is returned; no
				// matching row gives 0.
				goodscount = Integer.valueOf(cursor2.getString(cursor2.getColumnIndex("goodscount")));
			}
		}
		cursor2.close();

		return goodscount;
	}

	/**
	 * Removes one unit from the spec row whose pid equals the bean's ggid. Above 1, pnum drops by
	 * one; otherwise the row is deleted. Message 36 refreshes the totals afterwards.
	 */
	private void delcart_guige(GoodsBean bean) {
		Mylog.e("商品库存delcart_guige","多规格"+bean.getStock());
		int count = search_guige(bean);

		if (count > 1) {

			count -= 1;
			values.put("pnum", Integer.valueOf(count));
			values.put("cxnum", bean.getCxnum());
			database.update("cart", values, "pid = ?", new String[]{String.valueOf(bean.getGgid())});
		} else {
			database.delete("cart", "pid = ?", new String[]{String.valueOf(bean.getGgid())});
		}
		values.clear();

	}


	/**
	 * Adds one unit to an existing spec row identified by ggid. getGuiGeCartNum returns the cart
	 * quantity plus one, so with cxnum 3 and 2 in the cart it returns 3 and blocks the add. When
	 * no row matches, nothing is inserted.
	 */
	private void addcart_guige(GoodsBean bean) {
		int guiallcount = getGuiGeCartNum(bean.getGoodsid2());

		if(!"0".equals(bean.getIs_cx())&&!bean.getCxnum().equals("0")&&guiallcount>=Integer.valueOf(bean.getCxnum())){
			showCustomDialog(bean.getname()+getString(R.string.every_single_limit)+bean.getCxnum()+getString(R.string.portion));
		}else if(guiallcount>Integer.valueOf(bean.getStock())){
			showCustomDialog(bean.getname()+getString(R.string.good_low_inventory));
		}else {
			Mylog.e("商品库存addcart_guige","多规格"+bean.getStock());
			int count = search_guige(bean);
			if (count > 0) {
				count += 1;
				values.put("pnum", Integer.valueOf(count));
				values.put("cxnum", bean.getCxnum());
				values.put("stock", bean.getStock());
				Log.e("-----------guigeid",bean.getGgid());
				database.update("cart", values, "pid = ?", new String[]{String.valueOf(bean.getGgid())});
			}
			values.clear();
		}

	}

	/**
	 * Returns the pnum of the last row whose pid equals the bean's ggid, or 0 when none matches.
	 * It assigns and closes the shared cursor.
	 */
	@SuppressWarnings("deprecation")
	private int search_guige(GoodsBean bean) {
		int goodscount = 0;
		cursor = database.rawQuery("select * from cart where pid=?",
				new String[]{String.valueOf(bean.getGgid())});
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Log.e("cursor======", cursor.toString());
				goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		return goodscount;
	}

	/**
	 * 功能：GridView中，获取某一位置子View的方法
	 *
	 * @param pos
	 *          某一子View位置
	 * @param listView
	 *          GridView
	 * @return　pos位置的子View
	 */
	public View getViewByPosition(int pos, GridView listView)
	{
		View mView;
		// A visible position returns the live child at index pos minus the first visible position:
		// with first visible 10 and pos 12, that is child 2. Other positions get a fresh, detached
		// view built by the adapter.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition)
		{
			mView = listView.getAdapter().getView(pos, null, listView);
		}
		else
		{
			final int childIndex = pos - firstListItemPosition;
			mView = listView.getChildAt(childIndex);
		}
		return mView;
	}
	// 加入购物车时的飞入动画
	private void setAnim(final View v, int[] start_location) {
		// Flies v from start_location to the badge. A new overlay layout is added to the window's
		// decor view, and v is placed in it by margins. The set combines a 0.5x-to-1.5x scale with
		// a linear X move and an accelerating Y move, which bends the path into an arc.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.5f,
				0.5f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(AnimationDuration);// 时间
		scaleAnimation.setFillAfter(true);
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

		int[] end_location =new int[2];
		tv_num.getLocationInWindow(end_location);

		// The offsets are badge minus start: a start of (100, 900) and a badge at (40, 1700) give
		// -60 and 800 pixels.
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];// 动画位移的距离

		// 动画
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true); // 图片的最后显示状态保留

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true); // 图片的最后显示状态保留
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);

		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);

		set.setDuration(AnimationDuration); // 动画的执行时间
		view.startAnimation(set);
		// 监听动画状态
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}
	// 创建动画层
	private ViewGroup createAnimLayout() {
		// Creates a transparent, full-window LinearLayout on the decor view, so the dot can cross
		// the whole window above the content.
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	// 将动画添加到动画层
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
	                                 int[] location) {
		// Window coordinates become margins. This works because the overlay fills the decor view
		// from its top-left corner.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	/**
	 * Re-reads the cart on each start, so the badge, total, popup list and grid counts match the
	 * table.
	 */
	@Override
	public void onStart() {
		searchCart();
		pupCarAdapter.setList(getAllGoodsBeanList());
		//刷新适配器
		pupCarAdapter.notifyDataSetChanged();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onStart();
	}
	/**
	 * 这个方法主要用于有ScrollView中嵌套有GridView及其他需要动态设置高度的控件
	 *
	 * @param listView
	 */
	@SuppressLint("NewApi")
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {
			// Sets the grid height to the sum of its rows, assuming two columns. It measures the
			// first item of each row and adds the vertical spacing; five items give rows at 0, 2
			// and 4, so three heights are summed. setMargins requires the grid's params to be
			// MarginLayoutParams.
			int col = 2;
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i += col) {
				// 获取每一行的子项view
				View listItem = listAdapter.getView(i, null, listView);
				// 测量子项View的宽高
				listItem.measure(0, 0);
				// 累加子项View的高度
				totalHeight += listItem.getMeasuredHeight()+listView.getVerticalSpacing();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight ;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyApp app = this.app;
		// A result code of 1 opens the order screen. The checkout click starts the login screen
		// for request 88.
		if (resultCode == 1) {
			Intent intent = new Intent(context, CarOrderActivity.class);
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopname", shopname);
			startActivity(intent);
		}
	}
	public void showCustomDialog(String massage) {
		// Message dialog that shows the text as its title; cancel, confirm and an outside touch
		// each close it.
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView sure = (TextView) v.findViewById(R.id.sure);
		title.setText(massage);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();

			}
		});
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();

			}
		});
	}
	//ListView 高度测算（按前9项计算）
	public static void seth(ListView listView) {

		if (listView == null) return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		// The height comes from the first nine items plus one divider between each pair of items:
		// 12 items give 11 dividers. The loop needs the adapter to hold at least nine items.
		int a = 9;
		int totalHeight = 0;
		for (int i = 0; i < a; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/***
	 * 查询规格商品在购物车中的数量并显示到 v
	 * position 规格商品在 listpro 中的位置
	 * flag 为 true 时显示加1后的数量
 	 */
	public void search(int position, TextView v, boolean flag) {
		// Shows the selected product's cart quantity in v and updates allcontroler. With flag
		// true, it shows pnum plus one when stock allows and the limit is not reached. With flag
		// false, it shows pnum and toggles the counter and the add button directly.
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{pid});
		Log.e("dddddddddddd",pid);
		int pnum = 0;
		Log.e("cursor.getCount()",cursor.getCount()+" ");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
			cursor.close();
		}
		/**限购数量**/
		String xiangou = mygoods.getCxnum();
		// Spec quantity of the whole goods plus one, used for the limit comparison below.
		int cx = getGuiGeCartNum(goodidcx);

		// 判断标志加1
		if (flag) {
			// Stock 3 with pnum 2 shows 3. Stock 3 with pnum 3 leaves the text unchanged and sets
			// allcontroler.
			String num = String.valueOf(pnum + 1);
			// 判断库存
			String kucun = mygoods.getStock();
			int kc = Integer.parseInt(kucun);
			if(kc < 1||pnum<0||kc<=pnum){
				allcontroler=true;
			}else {
				// For a promoted product (cx not "0"), pnum plus one is shown only while cxnum is
				// above the result of getGuiGeCartNum: cxnum 3 against 2 shows the higher count,
				// and cxnum 2 against 2 keeps pnum.
				if(!"0".equals(mygoods.getCx())){
					if(Integer.valueOf(xiangou)>cx){
							v.setText(num);
					}else{
						v.setText(pnum+"");
					}
				}else{
					v.setText(num);
				}
						allcontroler=false;

				        if(pnum>=0)
				        {
				        	allcontroler=false;

				        }else {
				        	allcontroler=true;
				        }
			}
		} else {
			String num = String.valueOf(pnum);
			String kucun = mygoods.getStock();
			// With no units in the cart, the add button shows instead of the counter.
			if (pnum <= 0) {
				allcontroler=true;
				tv_Cart.setVisibility(View.VISIBLE);
				goodsout.setVisibility(View.GONE);
				addbtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.GONE);
			}else {
				int kc = Integer.parseInt(kucun);
				if (kc < 1) {
					allcontroler=true;
				} else if (kc >= pnum) {
					// When stock covers the quantity, the counter shows pnum.
					v.setText(num);
					allcontroler=false;
					tv_Cart.setVisibility(View.GONE);
					goodsout.setVisibility(View.VISIBLE);
					addbtn.setVisibility(View.VISIBLE);
					delbtn.setVisibility(View.VISIBLE);
					if(pnum==0){
						allcontroler=true;
					}else{
						allcontroler=false;
					}
				} else {
					allcontroler=true;
				}
			}
		}
	}
	public void search2(int position, TextView v) {
		// Shows the product's pnum minus one ahead of message 43. At pnum 1 it shows 0 and sets
		// allcontroler; at pnum 0 it leaves the text unchanged.
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{pid});
		Log.e("dddddddddddd",pid);
		int pnum = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
			cursor.close();
		}

		// 显示减1后的数量
			if(pnum!=0){
			String num = String.valueOf(pnum-1);
			v.setText(num);
				if(num.equals("0")){
					allcontroler=true;
				}else{
					allcontroler=false;
				}

			}
	}
	//清除款式颜色
	private void clera2(){
		// Resets the second-row labels to unselected (tag "0", grey) before a new second value is
		// selected.
		for (int i = 0; i < guigeLabels2.size(); i++) {
			guigeLabels2.get(i).setTag("0");
			guigeLabels2.get(i).setBackgroundResource(
					R.drawable.lineguige01);
			guigeLabels2.get(i).setTextColor(c.getResources().getColor(R.color.a666));
		}
	}
	public void showCustomDialog(Context context,String massage) {
		// Same dialog as the one-argument version, but built on the given context.
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView sure = (TextView) v.findViewById(R.id.sure);
		TextView content = (TextView) v.findViewById(R.id.content);
		title.setText(massage);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();

			}
		});
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();

			}
		});
	}

	/**
	 * 获得 attr1,2  规格商品
	 */
	private void getShopPrice(){
		// Finds the product for the selected labels and updates ind, price, pbid and the shown
		// prices. Without a second row, it matches attrname exactly against the first value. With
		// a second row, it tries both orders: L and Hot give L,Hot and Hot,L.
		for (int i=0;i<guigeLabels.size();i++){
			if(guigeLabels.get(i).getTag().equals("1")){
				String guigename= guigeLabels.get(i).getText().toString();
					if(guigeLabels2==null||guigeLabels2.size()==0){
						for (ProductBean e:listpro) {
							if(e.getAttrname().equals(guigename)){
								ind=listpro.indexOf(e);
								price = e.getCost();
								tv_money.setText(app.getMoneysign()+listpro.get(ind).getCost());
								if(e.getCx().equals("1")){
									old.setText(app.getMoneysign()+e.getOldcost());
									old.setVisibility(View.VISIBLE);
								}else{
									old.setVisibility(View.GONE);
								}
								pbid = e.getId();
							}
						}
					}else {
						for (int j = 0; j <guigeLabels2.size() ; j++) {
							if(guigeLabels2.get(j).getTag().equals("1")){
								String guigename2= guigeLabels2.get(j).getText().toString()+","+guigename;
								guigename=guigename+","+guigeLabels2.get(j).getText().toString();
								for (ProductBean e:listpro
										) {
									if(e.getAttrname().equals(guigename)||e.getAttrname().equals(guigename2)){
										ind=listpro.indexOf(e);
										price = e.getCost();
										tv_money.setText(app.getMoneysign()+listpro.get(ind).getCost());
										if(e.getCx().equals("1")){
											old.setText(app.getMoneysign()+e.getOldcost());
											old.setVisibility(View.VISIBLE);
										}else{
											old.setVisibility(View.GONE);
										}
										pbid = e.getId();
									}
								}
							}

						}
					}
			}
		}
	}

	/**
	 * 清除款式
	 */
	private void  clera(){
		// Resets the first-row labels to unselected before a new first value is chosen.
		for (int i = 0; i < guigeLabels.size(); i++) {
			guigeLabels.get(i).setTag("0");
			guigeLabels.get(i).setBackgroundResource(
					R.drawable.lineguige01);
			guigeLabels.get(i).setTextColor(c.getResources().getColor(R.color.a666));
			Log.i("lb.size()",""+guigeLabels.size());
		}
	}
	/**
	 * 添加多规格
	 */
	public void  addcarts(int position,String cxnum,GoodsBean gdinfo , int gdstock) {

		// Adds one unit of listpro[position]. A new row for the product id gets pnum 1; otherwise
		// pnum rises by one, and searchCart then updates the totals. The new row's name is bbs's
		// name, a space, attr1, a comma and attr2, so Tea with L and Hot becomes Tea L,Hot.
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{pid});
		Mylog.e("fffffffffffff",pid);
		Mylog.e(shopid+"shangpin名称",mygoods.getTypeid());
		Mylog.e("shangpin名称",mygoods.getAttrname());
		int pnum = 0;
		boolean checkgd = true;
		if ( cursor!=null){
			while (cursor.moveToNext()){
				pnum = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
				checkgd = false;
				float dajia = Float.valueOf(cursor
						.getString(cursor
								.getColumnIndex("goodscost")));
				float rounded = (float) (Math.round(dajia * 100)) / 100;
			}

		}else {
			checkgd=true;
		}
		cursor.close();
		int newgoodcount = pnum+1;
        String attr=attr2!=null?attr2:"";
		if (checkgd){

			// Writes a spec row: goodscount "0", type "1", and goodid2 set to the parent goods id
			// that getGuiGeCartNum sums by.
			database.execSQL(
					"insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {shopid,mygoods.getTypeid(),bbs.getname()+" "+attr1+","+attr,mygoods.getCost(),pid,newgoodcount,"0","1",cxnum,gdinfo.getId(),gdstock});
			float dajia = Float.valueOf(mygoods.getCost());
			float rounded = (float) (Math.round(dajia * 100)) / 100;

		}else {

			values.put("pnum", Integer.valueOf(newgoodcount));
			values.put("cxnum", cxnum);
			values.put("stock", gdstock);
			database.update("cart", values,
					"pid = ?", new String[]{pid});
			values.clear();
		}
		searchCart();

	}
	/**
	 * 减少多规格
	 */
	public void  delcarts(int position,String cxnum,GoodsBean gdinfo) {
		// Removes one unit of listpro[position]. At pnum 1 the row is deleted, so the update below
		// then matches no row; above 1, pnum drops by one. searchCart refreshes the totals.
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{pid});
		Mylog.e("fffffffffffff",pid);
		Mylog.e(shopid+"shangpin名称",mygoods.getTypeid());
		Mylog.e("shangpin名称",mygoods.getAttrname());
		int pnum = 0;
		if ( cursor!=null){
			while (cursor.moveToNext()){
				pnum = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
				float dajia = Float.valueOf(cursor
						.getString(cursor
								.getColumnIndex("goodscost")));
				float rounded = (float) (Math.round(dajia * 100)) / 100;
			}

		}
		cursor.close();
		if (pnum == 1) {
			// An empty pid takes the goodsid delete and returns before searchCart.
			if (pid == null || "".equals("" + pid)) {
				database.delete("cart",
						"goodsid = ?", new String[]{String.valueOf(pid)});
				return;
			}
			database.delete("cart",
					"pid = ?", new String[]{pid});
		}

			int newgoodcount = pnum - 1;
        String attr=attr2!=null?attr2:"";

				values.put("pnum", Integer.valueOf(newgoodcount));
				values.put("cxnum", cxnum);
				database.update("cart", values,
						"pid = ?", new String[]{String.valueOf(pid)});
				values.clear();
			searchCart();

	}
	/***
	 * 获取商户参数：营业状态、公告、起送价、配送费和政策信息
	 * @return
	 */
	public boolean getShopSource() {
		// Fetches the shop settings on a background thread, sending the stored uid as a query
		// parameter and the stored pass as the posted pwd. Results are stored in fields before
		// posting. Error text goes out as arg1 1 and the settings as arg1 11. A missing msg or a
		// JSON error goes out as arg1 0, which no case handles. The return value is false whatever
		// the outcome.
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid + "&ios=marketos&datatype=json"+"&uid=" + uid+"&lat="+app.getLat()+"&lng="+app.getLng();
				Log.e("----", "newshopinfo shopid=" + shopid + " url");
				String response = HttpConn.postStr(url,app, "pwd", pwd);
				try {
					JSONObject json = new JSONObject(response);
					if(json.getString("error").equals("true")){
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}else if(json.isNull("msg")){
						// 没有店铺信息：保留已显示的分类和商品（2 是商品数据）
						msg.arg1 = 0;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}else{
						JSONObject obj = json.getJSONObject("msg");
						JSONObject shopinfo=obj.getJSONObject("shopinfo");
						notice_info = shopinfo.getString("notice_info");
						open = shopinfo.getString("opentype");
						limitcost=shopinfo.getString("limitcost");
						pscost=shopinfo.getString("pscost");
						// Entries are appended to zcinfoList on each successful reply.
						JSONArray zcinfoArray=obj.getJSONArray("zcinfo");
						for(int i=0; i < zcinfoArray.length(); i++){
							JSONObject object = (JSONObject) zcinfoArray.get(i);
							ZcinfoBean bean = new ZcinfoBean();
							bean.setId(object.getString("id"));
							bean.setShopid(object.getString("shopid"));
							bean.setSort(object.getString("sort"));
							bean.setZtimg(object.getString("ztimg"));
							bean.setGoodsid(object.getString("goodsid"));
							zcinfoList.add(bean);
						}
						zclogo=obj.getString("zclogo");
						msg.obj = response;
						msg.arg1 = 11;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 0;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}
		}.start();

		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static handler makes late fetch replies skip posting.
		handler = null;
	}
	/**
	 * Grid adapter for the selected category. Its count and items come from beans2, whatever list
	 * is passed to the constructor.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class GoodsAdapter extends BaseAdapter {
		DecimalFormat priceFormat = new DecimalFormat("0.00");
		ArrayList<GoodsBean> goodsBeans11;

		public GoodsAdapter(ArrayList<GoodsBean> goodsBeans) {
			super();
			goodsBeans11 = goodsBeans;
		}

		@Override
		public int getCount() {
			return beans2.size();
		}

		@Override
		public Object getItem(int position) {
			return beans2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ResourceAsColor", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyHolder holder;

			// A new cell gets its child views cached in a MyHolder and themed plus and minus
			// icons; a recycled cell reuses its holder.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.chain_shopgoods2, null);
				holder.im_goods = (ImageView) convertView
						.findViewById(R.id.im_goods);
				holder.tv_goodname = (TextView) convertView
						.findViewById(R.id.tv_goodname);
				holder.tv_goodssellcount = (TextView) convertView
						.findViewById(R.id.tv_goodssellcount);
				holder.tv_goodprice = (TextView) convertView
						.findViewById(R.id.tv_goodprice);
				holder.fen = (TextView) convertView.findViewById(R.id.fen);

				holder.danwei = (TextView) convertView.findViewById(R.id.danwei);


				holder.chain_delgdbtn = (ImageView) convertView
						.findViewById(R.id.chain_delgdbtn);
				holder.tv_goodscountss = (TextView) convertView
						.findViewById(R.id.tv_goodscountss);
				holder.chain_addgdbtn = (ImageView) convertView
						.findViewById(R.id.chain_addgdbtn);
				holder.ll_choose_option = (LinearLayout) convertView
						.findViewById(R.id.ll_choose_option);
				holder.bt_guige = (Button) convertView
						.findViewById(R.id.bt_guige);
				holder.ll_chain_sellout = (TextView) convertView
						.findViewById(R.id.ll_chain_sellout);
				holder.tv_cx = (TextView) convertView.findViewById(R.id.tv_cx);
				SharedPreferences preference = context.getSharedPreferences("colors",
						Activity.MODE_PRIVATE);
				preference.getString("color", "");
				String colorname = preference.getString("colorName", "");
				if(colorname!=null) {
					if(colorname.equals("_green")) {
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_green);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_green);
					}else if(colorname.equals("_yellow")) {
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_yellow);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_yellow);
					}
				}else {
					holder.chain_delgdbtn.setImageResource(R.drawable.downbtn);
					holder.chain_addgdbtn.setImageResource(R.drawable.upbtn);
				}
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			final GoodsBean bean = beans2.get(position);
			String checkurl = bean.getimg();
			//读配置文件
			SharedPreferences preference1 = context.getSharedPreferences("colors",
					Activity.MODE_PRIVATE);
			// Reads the colour on each bind, so the stored colour must be parseable by
			// Color.parseColor.
			color = preference1.getString("color", "");
			holder.bt_guige.setTextColor(Color.parseColor(color));

			// Promotion label. For is_cx "1" with no limit, it shows the discount text unless
			// zhekou is "0". With a limit, it shows the cxmsg built at parse time. INVISIBLE keeps
			// the label's space in the cell.
			if (bean.getIs_cx().equals("1")){
				if(bean.getCxnum().equals("0")){
					if(!bean.getZhekou().equals("0")){
						holder.tv_cx.setText(bean.getZhekou()+context.getString(R.string.no_limit));
						holder.tv_cx.setVisibility(View.VISIBLE);
					}else{
						holder.tv_cx.setVisibility(View.INVISIBLE);
					}
				}else {
					holder.tv_cx.setText(bean.getCxmsg());
					holder.tv_cx.setVisibility(View.VISIBLE);
				}
			}else {
				holder.tv_cx.setVisibility(View.INVISIBLE);
			}
			// Cells whose parent_id differs from that of the first shown goods are hidden; since
			// beans2 holds one category, its goods share that id when the reply does.
			if(beans2.size()>0){
				if(bean.getParent_id().equals(beans2.get(0).getParent_id())){
					convertView.setVisibility(View.VISIBLE);
				}else{
					convertView.setVisibility(View.GONE);
				}
			}else{
				convertView.setVisibility(View.GONE);
			}
			/**有图片才设置**/
			if(!(checkurl==null||checkurl.equals("1")))
				imageLoader.displayImage(checkurl, holder.im_goods, MyApp.getDefaultOptions());

			holder.tv_goodname.setText(bean.getname());
			holder.tv_goodprice.setText(priceFormat.format(bean.getcost()) + "");

			if(bean.getAttr()!=""){
				holder.fen.setText("/"+bean.getAttr());
			}

			holder.tv_goodssellcount.setText(context.getString(R.string.sold)+bean.getsellcount()+" "+bean.getAttr());
			// The cart quantity decides between the price view and the count view, as in message
			// 3.
			int ind =  search(bean);

			holder.danwei.setText(app.getMoneysign());
			if (ind == 0) {

			    holder.tv_goodscountss.setVisibility(View.GONE);
			    holder.chain_delgdbtn.setVisibility(View.GONE);
				holder.tv_goodprice.setVisibility(View.VISIBLE);
				holder.danwei.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams;
				layoutParams = new LinearLayout.LayoutParams((ViewGroup.LayoutParams)view.getLayoutParams());
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
				layoutParams.width = width;
				holder.ll_choose_option.setLayoutParams(layoutParams);
				holder.fen.setVisibility(View.VISIBLE);

			} else {

/**显示数量**/
				holder.fen.setVisibility(View.GONE);
				holder.tv_goodscountss.setVisibility(View.VISIBLE);
				holder.chain_delgdbtn.setVisibility(View.VISIBLE);
				holder.tv_goodprice.setVisibility(View.GONE);
				holder.danwei.setVisibility(View.GONE);
				holder.tv_goodscountss.setText(ind + "");
				LinearLayout.LayoutParams layoutParams;
				layoutParams = new LinearLayout.LayoutParams((ViewGroup.LayoutParams)view.getLayoutParams());
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				holder.ll_choose_option.setLayoutParams(layoutParams);

			}

			/**决定多套餐**/
			if(bean.getHave_det().equals("1")&&Integer.valueOf(bean.getcounts())>0){
				// Visibility is decided in layers. In-stock spec goods get the spec button,
				// in-stock plain goods get plus and minus, and a zero count shows the sold-out
				// label. The shop state then overrides these: "4" shows the rest text, "0" and "1"
				// show the closed text, and "5" hides all three views.
				holder.bt_guige.setVisibility(View.VISIBLE);
			}else {
				holder.bt_guige.setVisibility(View.GONE);
			}

			if(!bean.getHave_det().equals("1")&&Integer.valueOf(bean.getcounts())>=1) {
				holder.ll_choose_option.setVisibility(View.VISIBLE);
			} else {
				holder.ll_choose_option.setVisibility(View.GONE);
			}
			if (Integer.valueOf(bean.getcounts()) <= 0 ) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
                holder.ll_choose_option.setVisibility(View.GONE);

			} else {

				holder.ll_chain_sellout.setVisibility(View.GONE);
				if(bean.getHave_det().equals("1")){
					holder.ll_choose_option.setVisibility(View.GONE);
				}else{
					holder.ll_choose_option.setVisibility(View.VISIBLE);
				}

			}
			if ("4".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(context.getString(R.string.have_rest));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if ("0".equals(open) || "1".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(context.getString(R.string.already_closed));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if ("5".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.GONE);
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			// Positions are stored as tags because recycled cells get new positions; the listeners
			// read the tag when tapped.
			holder.chain_addgdbtn.setTag(position);// 下标
			holder.chain_addgdbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();// 获取下标
					addcart(index);
				}
			});

			holder.chain_delgdbtn.setTag(position);// 下标
			holder.chain_delgdbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();// 获取下标
					delcart(index);
				}
			});
			holder.bt_guige.setTag(position);// 下标
			holder.bt_guige.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers the position, title and goods id for the popup, and starts the
					// goodsone fetch. goodidcx is set after the thread starts, but message 18 is
					// handled on the main thread only after this click returns, so goodidcx is in
					// place when the popup reads it.
					pos = (int) v.getTag();// 获取下标
					Log.e("pos", pos+"  pos");
					/**点击多规格按钮**/
					GoodsBean goods =beans2.get(pos);
					namess = goods.getname();
					getShopSource(goods.getId());
					goodidcx = goods.getId();
				}
			});
			//点击图片 打开商品详情
			holder.im_goods.setTag(position);// 下标
			holder.im_goods.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {// 图片
					// Opens the goods details: plain goods go to DishesActivity2 and spec goods to
					// DishesParticularActivity, with the same extras.
					int postion=Integer.valueOf(v.getTag().toString());
					GoodsBean bean=beans2.get(postion);
					if (!bean.getHave_det().equals("1")) {
						Intent intent = new Intent(context,DishesActivity2.class);
						intent.putExtra("goodsid", bean.getId());
						intent.putExtra("shopid", shopid);
						intent.putExtra("open", open);
						intent.putExtra("cxnum",bean.getCxnum());
						intent.putExtra("limitcost",limitcost);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context,DishesParticularActivity.class);
						intent.putExtra("goodsid", bean.getId());
						intent.putExtra("shopid", shopid);
						intent.putExtra("open", open);
						intent.putExtra("cxnum",bean.getCxnum());
						intent.putExtra("limitcost",limitcost);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		/***
		 * 获取商品信息 goodsone?goodsid=
		 *
		 */
		protected void getShopSource(String id) {
			// Fetches one goods on a background thread, with its products, images, comments and
			// attributes. The results are stored in bbs, listpro, listimg, listcom, listattr,
			// listdet and listdet2, and arg1 18 is posted to build the popup. A JSON error is only
			// printed, so no popup appears.
			final String goodsid = id;
			new Thread() {
				@Override
				public synchronized void start() {
					super.start();
				}
				@Override
				public void run() {
					super.run();
					Message msg = new Message();


					String url = app.getWebConfig()
							+ "/index.php?ctrl=app&action=goodsone&goodsid="
							+goodsid+"&ios=marketos&datatype=json"  ;
					Log.e("url----", url+"");
					String response = HttpConn.getStr(url,app);
					System.out.println(url);
					try {
						JSONObject json = new JSONObject(response);
						if(json.getString("error").equals("true")){
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}else if(json.isNull("msg")){
							// 没有规格数据：保留已显示的分类和商品（2 是商品数据）
							msg.arg1 = 0;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}else{
							JSONObject obj = json.getJSONObject("msg");
							JSONObject tarray =obj.getJSONObject("goods");
							bbs=new GoodsBean();
							listimg = new ArrayList<Shopimg>();
							listimg.clear();
							//商品的图片
							JSONArray pr = tarray.getJSONArray("img");
							for (int i = 0; i < pr.length(); i++) {
								Shopimg pb = new Shopimg();
								pb.setImg(pr.getJSONObject(i).getString("imgurl"));
								listimg.add(pb);
							}

							//商品的信息
							bbs.setname(tarray.getString("name"));
							bbs.setpoint(tarray.getString("point"));
							bbs.setShopid(tarray.getString("shopid"));
							bbs.settypeid(tarray.getString("typeid"));
							bbs.setsellcount(tarray.getString("sellcount"));
							bbs.setcounts(tarray.getString("count"));
							bbs.setContent(tarray.getString("descgoods"));
							bbs.setStock(tarray.getString("count"));
							bbs.setbagcost(Float.parseFloat(tarray.getString("bagcost")));
							bbs.setcost(Float.parseFloat(tarray.getString("cost")));
							bbs.setHave_det(tarray.getString("have_det"));
							//多规格的商品
							listpro = new ArrayList<ProductBean>();
							listpro.clear();
							JSONArray pro = tarray.getJSONArray("product");
							for (int i = 0; i < pro.length(); i++) {
								ProductBean pb = new ProductBean();
								pb.setId(pro.getJSONObject(i).getString("id"));
								pb.setAttrname(pro.getJSONObject(i).getString("attrname"));
								pb.setAttrids(pro.getJSONObject(i).getString("attrids"));
								pb.setStock(pro.getJSONObject(i).getString("stock"));
								pb.setCxnum(pro.getJSONObject(i).getString("cxnum"));
								pb.setCost(pro.getJSONObject(i).getString("cost"));
								pb.setTypeid(tarray.getString("typeid"));
								// Products without oldcost or is_cx fall back to their cost and cx
								// "0", so no old price is shown for them.
								try{
									pb.setOldcost(pro.getJSONObject(i).getString("oldcost"));
									pb.setCx(pro.getJSONObject(i).getString("is_cx"));
								}catch (Exception e){
									pb.setOldcost(pro.getJSONObject(i).getString("cost"));
									pb.setCx("0");
								}
								listpro.add(pb);
							}

							//获取评论
							listcom = new ArrayList<Map<String, Object>>();
							listcom.clear();
							JSONArray com = obj.getJSONArray("comment");
							for (int i = 0; i < com.length(); i++) {
								Map<String, Object> mcom = new HashMap<String, Object>();
								mcom.put("username", com.getJSONObject(i).getString("username"));
								mcom.put("addtime", com.getJSONObject(i).getString("addtime"));
								mcom.put("point", com.getJSONObject(i).getString("point"));
								mcom.put("content", com.getJSONObject(i).getString("content"));
								// Comments with empty content are skipped.
								if(!com.getJSONObject(i).getString("content").equals(""))
								listcom.add(mcom);
							}

							//获取多规格
							JSONArray jarray = tarray.getJSONArray("product_attr");
							listattr = new ArrayList<Map<String,Object>>();
							listattr.clear();

							for (int i = 0; i < jarray.length();i++) {
								Map<String, Object> attrname = new HashMap<String, Object>();
								attrname.put("name", jarray.getJSONObject(i).getString("name"));
								listattr.add(attrname);
							}
							//多规格选项数据

							listdet = new ArrayList<Map<String, Object>>();
							listdet.clear();
							// One attribute fills only listdet; two attributes fill both listdet
							// and listdet2. listdet2 is not replaced for one attribute, so message
							// 18 finds it either null or emptied by the previous popup.
							if(jarray.length()==1){
								JSONArray det = jarray.getJSONObject(0).getJSONArray("det");
								for (int j = 0; j < det.length(); j++) {
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det.getJSONObject(j).getString("name"));
									listdet.add(detname);
								}
							}
							if(jarray.length()==2){
								//设置第一款式选择
								JSONArray det = jarray.getJSONObject(0).getJSONArray("det");
								for (int j = 0; j < det.length(); j++) {
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det.getJSONObject(j).getString("name"));
									listdet.add(detname);
								}
								//设置第二款式选择
								JSONArray det2 = jarray.getJSONObject(1).getJSONArray("det");
								listdet2 = new ArrayList<Map<String,Object>>();
								listdet2.clear();
								for (int j = 0; j < det2.length(); j++) {
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det2.getJSONObject(j).getString("name"));
									listdet2.add(detname);
								}

							}

							msg.obj = response;
							msg.arg1 = 18;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		/**
		 * Performs the same lookup as the fragment's getShopPrice, over the same shared fields.
		 */
		private void getShopPrice(){
			for (int i=0;i<guigeLabels.size();i++){
				if(guigeLabels.get(i).getTag().equals("1")){
					String guigename= guigeLabels.get(i).getText().toString();
					if(guigeLabels2==null||guigeLabels2.size()==0){
						for (ProductBean e:listpro) {
							if(e.getAttrname().equals(guigename)){
								ind=listpro.indexOf(e);
								price = e.getCost();
								tv_money.setText(app.getMoneysign()+listpro.get(ind).getCost());
								if(e.getCx().equals("1")){
									old.setText(app.getMoneysign()+e.getOldcost());
									old.setVisibility(View.VISIBLE);
								}else{
									old.setVisibility(View.GONE);
								}
								pbid = e.getId();
							}
						}
					}else {
						for (int j = 0; j <guigeLabels2.size() ; j++) {
							if(guigeLabels2.get(j).getTag().equals("1")){
								String guigename2= guigeLabels2.get(j).getText().toString()+","+guigename;
								guigename=guigename+","+guigeLabels2.get(j).getText().toString();
								for (ProductBean e:listpro
										) {
									if(e.getAttrname().equals(guigename)||e.getAttrname().equals(guigename2)){
										ind=listpro.indexOf(e);
										price = e.getCost();
										tv_money.setText(app.getMoneysign()+listpro.get(ind).getCost());
										if(e.getCx().equals("1")){
											old.setText(app.getMoneysign()+e.getOldcost());
											old.setVisibility(View.VISIBLE);
										}else{
											old.setVisibility(View.GONE);
										}
										pbid = e.getId();
									}
								}
							}

						}
					}
				}
			}

		}
	}

	/**
	 * Child views of one grid cell, cached on the cell through setTag.
	 */
	public static class MyHolder {

		ImageView im_goods, chain_delgdbtn,chain_addgdbtn;
		TextView tv_goodname,fen,
				tv_goodprice, tv_goodscountss,tv_cx,danwei, tv_goodssellcount;
		TextView ll_chain_sellout;
		Button bt_guige;
		LinearLayout ll_choose_option;
	}

	/**
	 * Handles checkout, the cart toggle, close and clear-all, dispatching by view id.
	 */
	private class mOnclicliseter implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				case R.id.ll_pay://去结算
				{
					// Checkout is refused for states "0" and "1" (closed) and "4" (resting). A
					// badge text of "0" shows an alert. Otherwise, users without a stored uid go
					// to login for request 88, and other users go to the order screen.
					if (open.equals("0")) {
						Toast.makeText(context, context.getString(R.string.already_closed),
								Toast.LENGTH_LONG).show();
						return;
					}
					if (open.equals("1")) {
						Toast.makeText(context, context.getString(R.string.already_closed),
								Toast.LENGTH_LONG).show();
						return;
					}
					if (open.equals("4")) {

						Toast.makeText(context, context.getString(R.string.shop_rest),
								Toast.LENGTH_LONG).show();
					} else {
						if (tv_num.getText().equals("0")) {
							Util.alertdialog(context,context.getString(R.string.hint_msg),context.getString(R.string.shop_cart_null));
						}else {
							SharedPreferences preferences = getActivity().getSharedPreferences("userInfo",
									Activity.MODE_PRIVATE);
							String uid = preferences.getString("uid", "");
							if (uid == null || uid.equals(""))
							{
								Intent intent = new Intent(context, LoginActivity.class);
								startActivityForResult(intent, 88);
							} else {
								Intent intent = new Intent(context,CarOrderActivity.class);
								intent.putExtra("shopname", shopname);
								intent.putExtra("shopid", shopid);
								startActivity(intent);
							}
						}
					}
				}
				break;
				case R.id.close:// 关闭购物车
				{
					ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity2.viewPager.setScanScroll(true);
				}
				break;

				case R.id.rl_shopbox:// 点击购物车

				{
					// The panel opens only when the cart has rows. Closed or resting shops close
					// it with a message; otherwise it toggles, and while it is open the host pager
					// cannot swipe.
					if (getAllGoodsBeanList().size()>0) {

						if (open.equals("0")){
							ll_cart.setVisibility(View.GONE);
							ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);
							ShopMarketDishesActivity2.viewPager.setScanScroll(true);
							Toast.makeText(context, context.getString(R.string.already_closed),
									Toast.LENGTH_LONG).show();
						}else if(open.equals("1")){
							ll_cart.setVisibility(View.GONE);
							ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);
							ShopMarketDishesActivity2.viewPager.setScanScroll(true);
							Toast.makeText(context, context.getString(R.string.already_closed),
									Toast.LENGTH_SHORT).show();
						}else if(open.equals("4")) {
							ll_cart.setVisibility(View.GONE);
							ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);
							ShopMarketDishesActivity2.viewPager.setScanScroll(true);
							Toast.makeText(context, context.getString(R.string.shop_rest),
									Toast.LENGTH_LONG).show();
						}else {

							if (ll_cart.getVisibility() == View.VISIBLE) {
								ll_cart.setVisibility(View.GONE);
								ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);

								ShopMarketDishesActivity2.viewPager.setScanScroll(true);
							} else {
								ll_cart.setVisibility(View.VISIBLE);
								List<GoodsBean> list=getAllGoodsBeanList();
												ShopMarketDishesActivity2.viewPager.setScanScroll(false);
								ShopMarketDishesActivity2.ll_cart.setVisibility(View.VISIBLE);
								pupCarAdapter.setList(getAllGoodsBeanList());
								//刷新适配器
								pupCarAdapter.notifyDataSetChanged();
							}
						}
					}

				}
				break;
				case R.id.del:// 清除所有商品
				{
					// Deletes every cart row of this shop, then resets the grid adapter so the
					// cells redraw with zero counts. It then refreshes the popup list and totals
					// and closes the panel.
					database.delete("cart", "shopid = ?",
							new String[]{String.valueOf(shopid)});
					gv_goodds.setAdapter(adapter);
					pupCarAdapter.setList(getAllGoodsBeanList());
					//刷新适配器
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
					ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity2.viewPager.setScanScroll(true);

				}
				break;
				default:
					break;
			}
		}
	}
}
