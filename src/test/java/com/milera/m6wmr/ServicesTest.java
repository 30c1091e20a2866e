/*
 * Tests the shop application form reached from the user centre, the newer and older errand
 * screens, and the points gift list. fromMe opens the user centre, waits for the user's details,
 * taps an entry, waits until that entry's screen is queued and follows it, so a flow starts the
 * way a user would reach it. The backend data is read through user() and edited through backend to
 * check what a form stored or to remove the shop types, and guest variants reopen a screen after
 * logging in with empty strings.
 */
package com.milera.m6wmr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a shop, the errand pages and points for gifts. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestBase {

    /** "Me" once the user's details came, for the entry with the text. */
    private static <T extends android.app.Activity> T fromMe(String entry, final Class<T> screen) {
        final UserCenterActivity2 me = launch(UserCenterActivity2.class, null);
        waitForText(me, "zhangsan");
        tap(me, entry);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued for follow(); the tap may start the screen only
                // after the user's data has loaded.
                Intent next = shadowOf(me).peekNextStartedActivity();
                return next != null && screen.getName().equals(next.getComponent().getClassName());
            }
        });
        return follow(me, screen);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void openingAShopUploadsTheLicenceSendsTheFormAndMeReportsTheReview() {
        login("1", "123456");
        final ShopinActivity shopin = fromMe("商家入驻", ShopinActivity.class);
        waitForText(shopin, "客服电话：0371-88886666");
        final Spinner types = (Spinner) shopin.findViewById(R.id.sp4);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Shop types load later: the adapter may be null or empty until the two types
                // arrive.
                return types.getAdapter() != null && types.getAdapter().getCount() == 2;
            }
        });
        assertEquals("美食-外卖", types.getAdapter().getItem(0).toString());
        // Chooses the second type, which is stored as attrid 2 below.
        types.setSelection(1);

        shopin.findViewById(R.id.addphoto).performClick();
        // Item 0 of the photo dialog asks for an image through ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(shopin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // -1 is Activity.RESULT_OK; returning the picked image makes the screen start a crop
        // request, whose result carries the bitmap under data.
        shadowOf(shopin).receiveResult(album, -1, new Intent().setData(Uri.parse("content://media/images/1")));
        Intent crop = shadowOf(shopin).getNextStartedActivityForResult().intent;
        shadowOf(shopin).receiveResult(crop, -1,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        final Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog opened for the upload closes once the upload is done.
                return !uploading.isShowing();
            }
        });
        later();

        tap(shopin, "提交");
        // Fields are checked in order and each failure only toasts: the contact first, then the
        // shop name.
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(shopin, R.id.name, "张三");
        type(shopin, R.id.shopphone, "13800000001");
        tap(shopin, "提交");
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        type(shopin, R.id.shopname, "张记烧饼");
        type(shopin, R.id.shopaddr, "花园路1号");
        tap(shopin, "提交");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shopin.isFinishing();
            }
        });
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, Object> application = (Map<String, Object>) user("1").get("application");
        assertEquals("张记烧饼", application.get("shopname"));
        assertEquals("2", application.get("attrid"));
        // The licence is stored as an upload URL whose file name starts with user id 1 and an
        // underscore.
        assertTrue(application.get("license").toString().startsWith("http://127.0.0.1:8090/upload/license/1_"));

        ShopinActivity again = launch(ShopinActivity.class, null);
        waitForText(again, "张记烧饼");
        assertEquals("the contact is kept on the phone", "张三", ((EditText) again.findViewById(R.id.name)).getText().toString());

        UserCenterActivity2 me = launch(UserCenterActivity2.class, null);
        waitForText(me, "zhangsan");
        tap(me, "商家入驻");
        later();
        // Once an application exists, the entry in Me toasts that it is under review instead of
        // opening the form.
        assertEquals("你已提交入驻申请,正在审核中", ShadowToast.getTextOfLatestToast());

        // with no shop types offered, a submit gets the backend's answer
        ((List<?>) backend.data().get("opentypes")).clear();
        // User 2 has no pending application, so the form opens again.
        login("2", "ghwmr123456789");
        ShopinActivity untyped = launch(ShopinActivity.class, null);
        waitForText(untyped, "客服电话：0371-88886666");
        type(untyped, R.id.name, "李四");
        type(untyped, R.id.shopphone, "13800000002");
        type(untyped, R.id.shopname, "李记");
        type(untyped, R.id.shopaddr, "花园路2号");
        tap(untyped, "提交");
        waitForToast("请选择店铺类型");
    }

    @Test
    public void errandsBuyByCategoryOrTypedItemAndSwitchToSending() {
        login("1", "123456");
        RunActivity3 run = launch(RunActivity3.class, null);
        waitForText(run, "买水果");
        assertTrue(shows(run, "新鲜水果送上门"));
        GridView grid = (GridView) run.findViewById(R.id.grid_buytypes);
        click(withText(grid, "买水果"));
        // A category tile sends type 1 with its goodid and name.
        Intent category = shadowOf(run).getNextStartedActivity();
        assertEquals(BuyActivity2.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("type"));
        assertEquals("2", category.getStringExtra("goodid"));
        assertEquals("买水果", category.getStringExtra("goodname"));

        type(run, R.id.et_wantbuy, "感冒药");
        tap(run, "去下单");
        Intent typed = shadowOf(run).getNextStartedActivity();
        assertEquals(BuyActivity2.class.getName(), typed.getComponent().getClassName());
        // A typed item sends type 0 and only the text as goodname.
        assertEquals("0", typed.getStringExtra("type"));
        assertEquals("感冒药", typed.getStringExtra("goodname"));

        ViewPager pages = (ViewPager) run.findViewById(R.id.view_pager);
        run.findViewById(R.id.ll_send).performClick();
        // The send tab moves the pager to page 1 and shows the send marker instead of the buy
        // marker.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(run.findViewById(R.id.ll_presend).isShown());
        assertFalse(run.findViewById(R.id.ll_prebuy).isShown());
        // Moving the pager directly, with no tab click, checks that the markers follow the page
        // change.
        pages.setCurrentItem(0);
        assertTrue("a swipe moves the marker too", run.findViewById(R.id.ll_prebuy).isShown());
        assertFalse(run.findViewById(R.id.ll_presend).isShown());

        tap(run, "跑腿订单");
        assertEquals(RunlistActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());

        login("", "");
        // The grid still on screen checks login when tapped, so a guest is sent to LoginActivity.
        click(withText(grid, "买药品"));
        assertEquals(LoginActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderErrandScreenShowsTheServicePhoneAndItsEntries() {
        RunActivity run = launch(RunActivity.class, null);
        waitForText(run, "服务电话：0371-88886666");
        // Each of the three entry views starts its own screen; each intent is taken before the
        // next click.
        run.findViewById(R.id.song).performClick();
        assertEquals(SendActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
        run.findViewById(R.id.mai).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
        run.findViewById(R.id.pao).performClick();
        assertEquals(RunlistActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftsShowThePointsPageByPageAndOpenExchangeAndHistory() {
        login("1", "123456");
        IntegralExchangeGift gifts = fromMe("积分兑换", IntegralExchangeGift.class);
        waitForText(gifts, "保温杯");
        // 300 is the user's points, passed on as allintegral below.
        assertTrue(shows(gifts, "300"));
        assertTrue(shows(gifts, "已兑完"));
        final ListView list = (ListView) gifts.findViewById(R.id.xlv_integral_exchange);
        assertEquals("the header, ten gifts and the footer", 12, list.getCount());
        // Kept to prove that loading more appends to this adapter rather than replacing it.
        ListAdapter shown = list.getAdapter();
        tap(gifts, "查看更多");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second page adds two gifts, so header, twelve gifts and footer make 14.
                return list.getCount() == 14;
            }
        });
        assertSame("the next page is added to the list in place", shown, list.getAdapter());

        click(withText(list, "我要兑换"));
        Intent exchange = shadowOf(gifts).getNextStartedActivity();
        assertEquals(IntegralExchangeOperationActivity.class.getName(), exchange.getComponent().getClassName());
        // The first exchange button belongs to gift 1 at 200 points, and the user's 300 points
        // travel with it.
        assertEquals("1", exchange.getStringExtra("id"));
        assertEquals("200", exchange.getStringExtra("giftscore"));
        assertEquals("300", exchange.getStringExtra("allintegral"));
        tap(gifts, "兑换记录");
        assertEquals(ExchangeHistoryActivity.class.getName(), shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());

        login("", "");
        IntegralExchangeGift guest = launch(IntegralExchangeGift.class, null);
        waitForText(guest, "您还没有登录，点击登录");
        // The guest screen asks for login through startActivityForResult, so the intent comes from
        // the for-result queue.
        Intent asked = shadowOf(guest).getNextStartedActivityForResult().intent;
        assertNotNull(asked);
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
    }
}
