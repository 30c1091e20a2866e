package com.milera.m6wmr;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import dbclass.DBOpenHelper;
import dbclass.NotesService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, the shop menu and its cart, the carts of all shops, promotion zones, the category browser. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTestBase {

    private DBOpenHelper helper;

    private SQLiteDatabase db() {
        if (helper == null) {
            helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        }
        return helper.getWritableDatabase();
    }

    /** "name x count" of each cart row, pnum for a spec row, in insertion order. */
    private String cart() {
        Cursor c = db().rawQuery("select * from cart order by id", null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            boolean spec = c.getString(c.getColumnIndex("pid")) != null;
            sb.append(c.getString(c.getColumnIndex("goodsname"))).append(" x")
                    .append(c.getInt(c.getColumnIndex(spec ? "pnum" : "goodscount"))).append(';');
        }
        c.close();
        return sb.toString();
    }

    private static ShopDishesActivity openShop(String shopid, String xiuxi, String limitcost) {
        Intent intent = new Intent().putExtra("shopid", shopid).putExtra("shopname", "店").putExtra("xiuxi", xiuxi)
                .putExtra("limitcost", limitcost);
        final ShopDishesActivity shop = launch(ShopDishesActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shop.findViewById(R.id.loadingrl).getVisibility() == View.GONE
                        && ((ViewGroup) shop.findViewById(R.id.gv_goodds)).getChildCount() > 0;
            }
        });
        return shop;
    }

    /** The button of the goods row showing the name. */
    private static View inRow(ShopDishesActivity shop, String name, int button) {
        View view = withText(shop.findViewById(R.id.gv_goodds), name);
        while (!(view.getParent() instanceof myview.HeaderGridView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(button);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchListsShopsAndGoodsAndKeepsTheTerm() {
        login("1", "123456");
        final SearchActivity search = launch(SearchActivity.class, null);
        waitForText(search, "奶茶");
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText("  ");
        search.findViewById(R.id.searchbt).performClick();
        assertEquals("a blank term does nothing", 0, new NotesService(search).getAllNoteList().size());

        box.setText("面");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        search.findViewById(R.id.searchbt).performClick();
        waitForText(search, "红烧牛肉面");
        assertTrue(shows(search, "老街面馆"));
        assertTrue(shows(search, "油泼面"));
        assertEquals("面", new NotesService(search).getAllNoteList().get(0).getConcet());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(search, "老街面馆");
        Intent shop = shadowOf(search).getNextStartedActivity();
        assertEquals(ShopDishesActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopid"));
        assertEquals("2", shop.getStringExtra("xiuxi"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(search, "油泼面");
        Intent goods = shadowOf(search).getNextStartedActivity();
        assertEquals(DishesParticularActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("103", goods.getStringExtra("goodsid"));
    }

    @Test
    public void aHotKeywordOrAHistoryEntrySearchesForIt() {
        new NotesService(RuntimeEnvironment.getApplication()).addNote(note("苹果"));
        final SearchActivity search = launch(SearchActivity.class, null);
        waitForText(search, "烧烤");
        tap(search, "烧烤");
        waitForText(search, "夜宵烧烤");

        final SearchActivity again = launch(SearchActivity.class, null);
        tap(again, "苹果");
        waitForText(again, "销量：400");
        again.findViewById(R.id.del_bt).performClick();
        assertEquals(0, new NotesService(again).getAllNoteList().size());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_history).getVisibility());
    }

    private static bean.NotesBean note(String text) {
        bean.NotesBean note = new bean.NotesBean();
        note.setConcet(text);
        return note;
    }

    @Test
    public void addingToTheCartKeepsToTheLimitAndTheStock() {
        ShopDishesActivity shop = openShop("1", "2", "20");
        TextView pay = (TextView) shop.findViewById(R.id.tv_pay);
        assertEquals("20元起送", pay.getText().toString());

        inRow(shop, "红烧牛肉面", R.id.chain_addgdbtn).performClick();
        idle();
        assertEquals("红烧牛肉面 x1;", cart());
        assertEquals("1", ((TextView) shop.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("18.0", ((TextView) shop.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("还差2.0元", pay.getText().toString());

        inRow(shop, "羊肉烩面", R.id.chain_addgdbtn).performClick();
        idle();
        inRow(shop, "羊肉烩面", R.id.chain_addgdbtn).performClick();
        idle();
        inRow(shop, "羊肉烩面", R.id.chain_addgdbtn).performClick();
        idle();
        assertEquals("only the stock of 2", "红烧牛肉面 x1;羊肉烩面 x2;", cart());
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("选好了", pay.getText().toString());

        inRow(shop, "红烧牛肉面", R.id.chain_delgdbtn).performClick();
        idle();
        assertEquals("羊肉烩面 x2;", cart());

        tap(shop, "饮品小食");
        idle();
        for (int i = 0; i < 3; i++) {
            inRow(shop, "酸梅汤", R.id.chain_addgdbtn).performClick();
            idle();
        }
        assertEquals("羊肉烩面 x2;酸梅汤 x2;", cart());
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals("酸梅汤每单限购2份", ((TextView) limit.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void specsOutsideTheFirstCategoryAreTheGoodsOwnAndAddTheChosenOne() {
        final ShopDishesActivity shop = openShop("1", "2", "20");
        // back from another screen: the shop reloads its info
        shop.getSupportFragmentManager().getFragments().get(0).onResume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(shop, "红烧牛肉面");
            }
        });
        tap(shop, "饮品小食");
        idle();
        View spec = specChooser(shop, "果汁");
        assertTrue(texts(spec).contains("口味:"));
        tap(spec, "橙汁");
        tap(spec, "加入购物车");
        idle();
        assertEquals("果汁 橙汁, x1;", cart());
        assertTrue("the shown category stays", withText(shop.findViewById(R.id.gv_goodds), "果汁") != null);
        Cursor c = db().rawQuery("select goodid2, pid from cart", null);
        c.moveToFirst();
        assertEquals("106", c.getString(0));
        assertEquals("1061", c.getString(1));
        c.close();
    }

    /** Opens the spec chooser of the goods showing the name, and returns its content. */
    private static View specChooser(ShopDishesActivity shop, String name) {
        inRow(shop, name, R.id.bt_guige).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aPlainAddAfterASpecChangeCountsOnlyThatGoods() {
        ShopDishesActivity shop = openShop("1", "2", "20");
        tap(shop, "饮品小食");
        idle();
        inRow(shop, "酸梅汤", R.id.chain_addgdbtn).performClick();
        idle();
        View spec = specChooser(shop, "果汁");
        tap(spec, "橙汁");
        tap(spec, "加入购物车");
        idle();
        spec.findViewById(R.id.addgdbtn).performClick();
        idle();
        inRow(shop, "酸梅汤", R.id.chain_addgdbtn).performClick();
        idle();
        assertEquals("酸梅汤 x2;果汁 橙汁, x2;", cart());
        assertEquals("4", ((TextView) shop.findViewById(R.id.tv_num)).getText().toString());
    }

    private static void tap(View root, String text) {
        click(withText(root, text));
    }

    @Test
    public void cartPopupChangesAndClearsTheLines() {
        ShopDishesActivity shop = openShop("1", "2", "20");
        inRow(shop, "红烧牛肉面", R.id.chain_addgdbtn).performClick();
        idle();
        shop.findViewById(R.id.rl_shopbox).performClick();
        idle();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_cart).getVisibility());
        assertEquals(View.VISIBLE, ShopMarketDishesActivity2.ll_cart.getVisibility());
        ListView lines = (ListView) shop.findViewById(R.id.list_cart);
        lines.measure(0, 0);
        lines.layout(0, 0, 480, 800);
        View row = lines.getChildAt(1);
        row.findViewById(R.id.addgdbtn).performClick();
        idle();
        assertEquals("红烧牛肉面 x2;", cart());
        lines.layout(0, 0, 480, 800);
        lines.getChildAt(1).findViewById(R.id.delgdbtn).performClick();
        idle();
        assertEquals("红烧牛肉面 x1;", cart());
        shop.findViewById(R.id.del).performClick();
        idle();
        assertEquals("", cart());
        assertEquals(View.GONE, shop.findViewById(R.id.ll_cart).getVisibility());
    }

    @Test
    public void checkoutNeedsTheMinimumAndALoginThenOpensTheOrder() {
        ShopDishesActivity shop = openShop("1", "2", "20");
        View pay = shop.findViewById(R.id.ll_pay);
        inRow(shop, "红烧牛肉面", R.id.chain_addgdbtn).performClick();
        idle();
        assertFalse("below the minimum", pay.isClickable());
        inRow(shop, "羊肉烩面", R.id.chain_addgdbtn).performClick();
        idle();
        assertTrue(pay.isClickable());

        pay.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(shop).receiveResult(login.intent, 1, new Intent());
        Intent order = shadowOf(shop).getNextStartedActivity();
        assertEquals(CarOrderActivity.class.getName(), order.getComponent().getClassName());

        CarOrderActivity checkout = launch(CarOrderActivity.class, order);
        assertTrue(shows(checkout, "红烧牛肉面  x1  ¥18.00"));
        assertTrue(shows(checkout, "¥34.00"));
    }

    @Test
    public void closedAndRestingShopsSaySoAndSellNothing() {
        ShopDishesActivity closed = openShop("3", "1", "30");
        waitForText(closed, "商家已打烊");
        assertTrue(shows(closed, "已打烊"));
        assertFalse(closed.findViewById(R.id.ll_pay).isShown());

        ShopDishesActivity resting = openShop("4", "4", "15");
        waitForText(resting, "休息中");
        assertFalse(resting.findViewById(R.id.rl_shopbox).isShown());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aShopWithoutAMenuYetOpensEmpty() {
        for (Map<String, Object> shop : (List<Map<String, Object>>) backend.data().get("shops")) {
            if ("5".equals(shop.get("id"))) {
                shop.put("categories", new ArrayList<Object>());
            }
        }
        Intent intent = new Intent().putExtra("shopid", "5").putExtra("shopname", "店").putExtra("xiuxi", "2")
                .putExtra("limitcost", "10");
        final ShopDishesActivity shop = launch(ShopDishesActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shop.findViewById(R.id.loadingrl).getVisibility() == View.GONE;
            }
        });
        idle();
        assertFalse(shows(shop, "包子"));
    }

    @Test
    public void aGoodsPageShowsItAndItsCartRowsChangeTheCart() {
        ShopDishesActivity shop = openShop("1", "2", "20");
        inRow(shop, "红烧牛肉面", R.id.chain_addgdbtn).performClick();
        idle();
        inRow(shop, "红烧牛肉面", R.id.im_goods).performClick();
        final DishesActivity2 page = follow(shop, DishesActivity2.class);
        waitForText(page, "¥18");
        ListView lines = (ListView) page.findViewById(R.id.lv_dishes_cart);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.addgdbtn).performClick();
        idle();
        assertEquals("红烧牛肉面 x2;", cart());
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.delgdbtn).performClick();
        idle();
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.delgdbtn).performClick();
        idle();
        assertEquals("", cart());
    }

    @Test
    public void cartsListEachShopOnceAndDeleteAndOpenThem() {
        db().execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,stock) values ('1','101','红烧牛肉面',2,18,0,'0','50')");
        // spec lines keep their quantity in pnum
        db().execSQL("insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,goodid2,stock) values ('1','5','果汁 橙汁,',8,'1061',1,0,'1','106',5)");
        db().execSQL("insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,goodid2,stock) values ('418','7','果篮 大份,',7.5,'4201',2,0,'1','420',9)");
        final CartlistActivity carts = launch(CartlistActivity.class, null);
        waitForText(carts, "老街面馆");
        assertTrue(texts(carts.findViewById(1)).contains("商品数量：3"));
        assertTrue(texts(carts.findViewById(1)).contains("¥44.0"));
        assertTrue(texts(carts.findViewById(418)).contains("商品数量：2"));

        click(carts.findViewById(418).findViewById(R.id.gocart));
        Intent shop = shadowOf(carts).getNextStartedActivity();
        assertEquals("418", shop.getStringExtra("shopid"));

        click(carts.findViewById(1).findViewById(R.id.delcart));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(carts, "老街面馆");
            }
        });
        assertEquals(1, ((ViewGroup) carts.findViewById(R.id.mylayout)).getChildCount());
        click(carts.findViewById(418).findViewById(R.id.delcart));
        waitForText(carts, "暂无更多数据");
    }

    @Test
    public void aShopsPromotionZoneOpensFromItAndShowsAndOpensItsGoods() {
        ShopDishesActivity shop = openShop("1", "2", "20");
        View entry = shop.findViewById(R.id.llay_zc);
        assertTrue(entry.isShown());
        entry.performClick();
        Intent intent = shadowOf(shop).peekNextStartedActivity();
        assertEquals("2", intent.getStringExtra("open"));
        assertEquals("20", intent.getStringExtra("limitcost"));
        SpecialActivity zone = follow(shop, SpecialActivity.class);
        waitForText(zone, "果汁");
        assertTrue(shows(zone, "夏日特惠"));
        assertTrue(shows(zone, "红烧牛肉面"));
        tap(zone, "红烧牛肉面");
        Intent goods = shadowOf(zone).getNextStartedActivity();
        assertEquals(DishesActivity2.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("goodsid"));
        tap(zone, "果汁");
        assertEquals(DishesParticularActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryBrowserListsShop418AndTheSidesFollowEachOther() {
        final test.TestActivity browser = launch(test.TestActivity.class, new Intent());
        waitForText(browser, "薯片");
        assertTrue(shows(browser, "零食"));
        tap(browser, "水果");
        idle();
        assertTrue(shows(browser, "苹果"));
        assertNull(ShadowToast.getLatestToast());

        test.TestActivity other = launch(test.TestActivity.class, new Intent().putExtra("shopid", "1"));
        waitForText(other, "招牌面食");
    }
}
