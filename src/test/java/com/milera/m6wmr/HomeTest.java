/*
 * Drives the app's launcher, home, notice and tab screens under Robolectric against the backend
 * replacement that AppTestBase starts fresh for each test, and checks what each screen shows,
 * which intents it starts and what it writes to the local database and preferences. Several tests
 * edit backend.data() before launching a screen, so the next request that screen makes sees the
 * changed records. Screens get their data from worker threads, so most checks poll through
 * waitFor, which also moves the main looper's clock forward. Started intents are read back in
 * order through the activity shadows, either directly or through follow.
 */
package com.milera.m6wmr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorbetec.Lstview.XListView;
import com.lorbetec.orderinformation.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import dbclass.DBOpenHelper;
import myapp.MyApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the update check, the home page, the coupon popup, notices and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * Returns the first column of the first row, so it is meant for count(*) queries, which always
     * yield exactly one row; the cursor is closed before returning.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void launcherPagesThroughTheAdsOfTheLastHomePageThenOpensHomeAndRefreshesTheTables() {
        final SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // A stale type-3 row whose image path does not start with /images/start, so the wait below
        // cannot count it and the total afterwards shows whether it was removed.
        db.execSQL("insert into appadv (type, img) values ('3', '/images/old.png')");
        MainActivity home = launch(MainActivity.class, null);
        // Launching home starts the ad refresh on a worker thread; this polls until both new
        // start-page ads are stored.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(db, "select count(*) from appadv where type = '3' and img like '/images/start%'") == 2;
            }
        });
        // A total of 2 equals the two new rows, which proves the refresh deleted the stale row
        // instead of adding beside it.
        assertEquals("the old ones are replaced", 2, count(db, "select count(*) from appadv"));
        // Discards whatever home started, so that a leftover intent from the home launch cannot be
        // read as the launcher's further down.
        shadowOf(home).clearNextStartedActivities();
        final SlidFramentActicityd launcher = launch(SlidFramentActicityd.class, null);
        // Steps the clock by 250 ms each round, so the launcher's paging timers advance while the
        // area and shop-type refresh lands.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(db, "select count(*) from shoptype") == 3;
            }
        }, 250);
        // Null means the launcher has not moved on while its first ad is still showing, even
        // though the table refresh has finished.
        assertNull("stays on the ads until the last one", shadowOf(launcher).getNextStartedActivity());
        // Counts follow the backend data: 2 areas and 3 shop types, of which exactly 1 has cattype
        // 1.
        assertEquals(2, count(db, "select count(*) from area"));
        assertEquals(1, count(db, "select count(*) from shoptype where cattype = 1"));

        ((ViewPager) launcher.findViewById(R.id.view_pager2)).setCurrentItem(1);
        // The unnumbered line above moves the pager to index 1, the last of the two ads; from
        // there the launcher finishes by itself.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return launcher.isFinishing();
            }
        }, 100);
        // Fails unless the intent the launcher started names MainActivity.
        follow(launcher, MainActivity.class);
    }

    @Test
    public void withNoAdsAndNoNetworkTheLauncherOpensHomeOnce() throws InterruptedException {
        // With the backend down, every request fails and the fresh database holds no ads at all.
        backend.stop();
        SlidFramentActicityd launcher = launch(SlidFramentActicityd.class, null);
        // With no ads to page through, the launcher starts home during setup, before any looper
        // time has passed.
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Twenty seconds of app clock in half-second steps, with real sleeps so the failing worker
        // threads get to run; a second start of home would be queued by the end.
        for (int i = 0; i < 40; i++) { // the table refresh runs on and fails
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void updateCheckOffersTheDownloadOnlyWhenTheBackendHasANewerVersion() {
        // Granted up front, so the download is started directly rather than stopped by a storage
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity first = launch(MainActivity.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // The positive button starts a view intent whose data is the download address built on the
        // backend's port 8090; idling runs any work posted by the click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(first).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8090/download/app-2.apk", download.getDataString());

        // Clears the first dialog, so the null check below looks only at what the second launch
        // shows.
        ShadowAlertDialog.reset();
        ((Map<String, Object>) ((Map<String, Object>) backend.data().get("site")).get("update")).put("versioncode", "1");
        // The unnumbered line above lowers the backend's update versioncode to 1, so no newer
        // version is found; waiting for the home content gives the check time to answer before
        // asserting that no dialog appeared.
        final MainActivity home = launch(MainActivity.class, null);
        waitForText(home, "老街面馆");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void homeShowsItsBlocksAndPagesTheShopListByTwenty() {
        // Adds 20 copies of the third shop with ids 100 to 119 and names ending 0 to 19; each copy
        // is a new map, so the original entry stays unchanged.
        List<Object> shops = (List<Object>) backend.data().get("shops");
        for (int i = 0; i < 20; i++) {
            Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) shops.get(2));
            copy.put("id", String.valueOf(100 + i));
            copy.put("shopname", "分店" + i);
            shops.add(copy);
        }
        final MainActivity home = launch(MainActivity.class, null);
        // Searches inside rclv_shop for its first RecyclerView, because the list itself sits
        // deeper in that layout.
        final RecyclerView list = findRecycler((ViewGroup) home.findViewById(R.id.rclv_shop));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Expected first load: 5 rows, the first page of 20 shops and 1 trailing row, 26
                // in all.
                return list.getAdapter().getItemCount() == 5 + 20 + 1;
            }
        });
        for (String block : new String[]{"美食", "活动", "平台配送范围扩大", "优选商家", "好邻居便利店"}) {
            assertTrue(block, shows(home, block));
        }
        // No login is stored in this test, so the register banner must be visible.
        assertTrue("register banner for a guest", home.findViewById(R.id.imv_register).isShown());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolling inside the condition asks for the next page on every round until the
                // end-of-list text shows.
                list.scrollBy(0, 100000);
                return shows(home, "暂无更多数据");
            }
        });
        // With 25 shops the second page adds the remaining 5, giving 5 + 25 + 1 = 31 rows, and the
        // last copy is among them.
        assertEquals(5 + 25 + 1, list.getAdapter().getItemCount());
        assertTrue(shows(home, "分店19"));
    }

    /**
     * Depth-first over the children in order; returns the first RecyclerView found, or null. The
     * group passed in is never itself tested.
     */
    private static RecyclerView findRecycler(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                RecyclerView found = findRecycler((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeTapsOpenTheirScreens() {
        final MainActivity home = launch(MainActivity.class, null);
        waitForText(home, "老街面馆");

        // tap clicks the nearest clickable ancestor of the sales text, which opens that shop; the
        // extras and the saved delivery cost all come from the backend record for shop 1.
        tap(home, "已售1280单");
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopDishesActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopid"));
        assertEquals("2", shop.getStringExtra("xiuxi"));
        assertEquals("20", shop.getStringExtra("limitcost"));
        // Opening a shop also stores its delivery cost in the pscost preferences under the key ps.
        assertEquals("3", home.getSharedPreferences("pscost", 0).getString("ps", ""));

        tap(home, "已售960单");
        // The second shop's sales text opens the market variant of the shop screen.
        assertEquals(ShopMarketDishesActivity2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.llay_search_shop).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.llay_address).performClick();
        // The address row is started for a result, so only its request code is compared.
        assertEquals(10005, shadowOf(home).getNextStartedActivityForResult().requestCode);

        home.findViewById(R.id.llay_notice).performClick();
        assertEquals(NoticlistActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Tiles are reached by child index; with no login stored, tile 2 is sent to the login
        // screen instead of its own screen.
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.rclv_special);
        tiles.getChildAt(2).performClick();
        assertEquals("errands need a login", LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tiles.getChildAt(0).performClick();
        Intent zone = shadowOf(home).getNextStartedActivity();
        assertEquals(WaimaiActivity.class.getName(), zone.getComponent().getClassName());
        // Tile 0 opens the zone screen with the send ids 1 and 5 joined by a comma.
        assertEquals("1,5", zone.getStringExtra("sendid"));

        ViewGroup banner = (ViewGroup) home.findViewById(R.id.banner);
        // The banner's first page opens the web view with an address taken from the backend data.
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/pages/activity.html", web.getStringExtra("url"));
    }

    @Test
    public void anAreaWithoutShopsOrServiceShowsItsEmptyPage() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // no place chosen yet: the last saved one is asked for
        app.getSharedPreferences("gprs", 0).edit().putString("lat", "34.6197").putString("lng", "112.4540")
                .putString("adcode", "410300").commit();
        // The coordinates saved under gprs point to an area where the backend lists no shops, so
        // home shows its empty page.
        MainActivity home = launch(MainActivity.class, null);
        waitForText(home, "附近暂无商家");
        tap(home, "修改地址");
        assertEquals(SelectCity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Clearing the position and using an adcode the backend does not serve produces the
        // no-service page with its address button.
        app.setLat("");
        app.setLng("");
        app.setAdcode("999999");
        home = launch(MainActivity.class, null);
        waitForText(home, "当前位置暂未开通服务，请选择地址");
        assertTrue(shows(home, "选择地址"));
    }

    @Test
    public void couponPopupShowsTheNewCouponsAndClosesForGood() {
        // The login is stored before launch, so home asks for this user's new coupons.
        login("1", "123456");
        MainActivity home = launch(MainActivity.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // Polls the application's latest popup until it is showing and holds the first
                // coupon text.
                return popup != null && popup.isShowing() && texts(popup.getContentView()).contains("满20减5");
            }
        });
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(popup.getContentView()).contains("满50减10"));
        // The close button hides the popup; waiting on isShowing covers a dismiss that is posted
        // rather than immediate.
        popup.getContentView().findViewById(R.id.imv_close).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !popup.isShowing();
            }
        });

        home = launch(MainActivity.class, null);
        waitForText(home, "老街面馆");
        // Still the same popup object after a full relaunch means no new popup was created, so a
        // closed popup does not come back.
        assertTrue(popup == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void noticesPageRefreshAndOpenTheirContent() {
        // Nine copies of the first notice, titled 1 to 9, push the original notices past the first
        // page of ten.
        List<Object> all = (List<Object>) backend.data().get("notices");
        for (int i = 1; i <= 9; i++) {
            Map<String, Object> notice = new LinkedHashMap<>((Map<String, Object>) all.get(0));
            notice.put("title", "通知" + i);
            all.add(notice);
        }
        final NoticlistActivity notices = launch(NoticlistActivity.class, null);
        waitForText(notices, "通知9");
        // An original notice is missing from the first page; the load-more text brings it in.
        assertFalse("ten a page", shows(notices, "春节期间配送时间调整"));
        tap(notices, "查看更多");
        waitForText(notices, "春节期间配送时间调整");

        XListView list = (XListView) notices.findViewById(R.id.listView1);
        // A synthetic drag from y 50 to y 400 pulls the list down to refresh, which reloads only
        // the first page and drops the later notices.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(notices, "春节期间配送时间调整");
            }
        });
        tap(notices, "查看更多");
        waitForText(notices, "春节期间配送时间调整");

        tap(notices, "新用户注册送优惠券");
        // Opening a notice starts the detail screen, which shows that notice's title and time.
        NoticdetActivity detail = follow(notices, NoticdetActivity.class);
        assertTrue(shows(detail, "新用户注册送优惠券"));
        assertTrue(shows(detail, "2026-03-01 09:30"));
    }

    @Test
    public void tabsOpenTheirScreensAndMarkTheCurrentOne() {
        MainActivity home = launch(MainActivity.class, null);
        tap(home, "购物车");
        // Each tab tap starts its screen, and follow fails the test unless the expected screen is
        // the next one started.
        CartlistActivity carts = follow(home, CartlistActivity.class);
        tap(carts, "订单");
        OrderListActivity orders = follow(carts, OrderListActivity.class);
        tap(orders, "我的");
        UserCenterActivity2 me = follow(orders, UserCenterActivity2.class);
        tap(me, "首页");
        follow(me, MainActivity.class);
        tap(me, "我的");
        // Tapping the tab of the screen already shown must not start that screen again.
        Intent next = shadowOf(me).getNextStartedActivity();
        assertFalse("the current tab stays", next != null && next.getComponent() != null
                && UserCenterActivity2.class.getName().equals(next.getComponent().getClassName()));
        // The current tab's text color differs from that of the other tabs.
        assertFalse(withText(me.getWindow().getDecorView(), "我的").getCurrentTextColor()
                == withText(me.getWindow().getDecorView(), "首页").getCurrentTextColor());
    }
}
