/*
 * Drives the order list, its per-row buttons and confirmation dialogs, the refund timeline and the
 * rating screen under Robolectric, then checks both what the screens show and the order records
 * held by the backend. The @Before hook logs in as user 1 before every test, and the helpers
 * inherited from AppTestBase launch screens, wait for text and read records. The row helper climbs
 * from a matched text to the list row that holds it, so a button is looked up only inside one
 * order's row. Several tests end by logging in with empty strings and reopening a screen to check
 * its signed-out state.
 */
package com.milera.m6wmr;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorbetec.Lstview.XListView;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;
import com.lorbetec.orderinformation.OrderInformationActivity;
import com.lorbetec.orderinformation.OrderListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import myview.StepRefundView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders and their buttons; rating an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestBase {

    @Before
    public void logIn() {
        // Each screen below opens as user 1 unless a test logs in again part way through.
        login("1", "123456");
    }

    private static OrderListActivity orders() {
        final OrderListActivity list = launch(OrderListActivity.class, null);
        // Returns only once the unpaid order's pay button is on screen, so callers act on rows
        // that have already loaded.
        waitForText(list, "去付款");
        return list;
    }

    /** The row of the order list showing the text. */
    private static View row(OrderListActivity list, String text) {
        View view = withText(list.findViewById(R.id.lv_order), text);
        // Stops at the direct child of the XListView, which is the whole row, so withText then
        // searches that one order only; a text outside the list ends in a null parent or a failed
        // cast.
        while (!(view.getParent() instanceof XListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void confirm() {
        // Only the latest dialog is used, so this must follow straight after the action that
        // opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.tv_ok).performClick();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void ordersListPageByPageWithTheirStatesAndButtons() {
        List<Object> all = (List<Object>) backend.data().get("orders");
        // Adds five copies of the fourth order with ids 2000 to 2004, giving twelve orders in all,
        // so the list needs a second page.
        for (int i = 0; i < 5; i++) {
            Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) all.get(3));
            copy.put("id", String.valueOf(2000 + i));
            all.add(copy);
        }
        OrderListActivity list = launch(OrderListActivity.class, null);
        waitForText(list, "配送中");
        assertTrue(shows(list, "查看退款"));
        // With ten orders a page, the unpaid order is the oldest and falls onto page two, so its
        // button is absent here.
        assertFalse("ten a page, newest first", shows(list, "去付款"));
        tap(list, "查看更多");
        final ListView rows = (ListView) list.findViewById(R.id.lv_order);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getCount() == 14; // the header, 12 orders and the footer
            }
        });
        // Position 0 is the header and positions 1 to 12 are the orders, so 12 is the oldest
        // order, the unpaid one missing from page one.
        List<String> last = texts(rows.getAdapter().getView(12, null, rows));
        assertTrue(last.contains("去付款"));
        assertTrue(last.contains("2026-12-10 12:01"));
        assertTrue(last.contains("¥36.00"));

        // After an empty login the list shows its llay_login panel, checked in the wait below.
        login("", "");
        OrderListActivity guest = launch(OrderListActivity.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guest.findViewById(R.id.llay_login).isShown();
            }
        });
        tap(guest, "立即登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelConfirmAndDeleteAskFirstThenChangeTheOrder() {
        final OrderListActivity list = orders();
        tap(list, "确认收货");
        later();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认收货"));
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "确认收货成功".equals(ShadowToast.getTextOfLatestToast()) && !shows(list, "确认收货");
            }
        });
        // Order 1003 is the one in delivery, as the row click in the next test confirms, so
        // confirming receipt marks it completed.
        assertEquals("completed", record("orders", "id", "1003").get("state"));

        later();
        tap(list, "申请退款");
        // Pops the refund screen's intent so it is not mistaken for a later start.
        shadowOf(list).getNextStartedActivity();
        later();
        // The cancel button is taken from the row with this status text, order 1002 by the check
        // below; searching the whole list could hit another order's button.
        click(withText(row(list, "商家已接单"), "取消订单"));
        later();
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "cancelled".equals(record("orders", "id", "1002").get("state"));
            }
        });

        later();
        ListView orders = (ListView) list.findViewById(R.id.lv_order);
        View cancelled = row(list, "夜宵烧烤");
        int position = orders.getPositionForView(cancelled);
        // The long press is fired through the list's own listener with the row's adapter position,
        // which counts the header.
        orders.getOnItemLongClickListener().onItemLongClick(orders, cancelled, position, 0);
        later();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除该订单吗？"));
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(list, "夜宵烧烤");
            }
        });
        // The record stays in the backend with deleted set to "1" while its row leaves the list.
        assertEquals("1", record("orders", "id", "1005").get("deleted"));
    }

    @Test
    public void theOtherButtonsAndARowOpenTheirScreens() {
        OrderListActivity list = orders();
        tap(list, "去付款");
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(PayBalanceAcivity.class.getName(), pay.getComponent().getClassName());
        // The unpaid order opens the cashier in order mode with its id; PayTest pays the same
        // order through these extras.
        assertEquals("1001", pay.getStringExtra("orderid"));
        assertEquals("order", pay.getStringExtra("paytype"));

        // The row is picked by its time text so the rating button belongs to order 1004, the order
        // the rating test also uses.
        click(withText(row(list, "2026-12-13 12:20"), "去评价"));
        Intent rate = shadowOf(list).getNextStartedActivity();
        assertEquals(PingActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("1004", rate.getStringExtra("orderid"));

        tap(list, "申请退款");
        assertEquals(RefundActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The same button leads by order kind: the errand order reopens RunActivity3, while a shop
        // order opens that shop's dishes with shopid 3.
        click(withText(row(list, "跑腿代购"), "再来一单"));
        assertEquals(RunActivity3.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        click(withText(row(list, "夜宵烧烤"), "再来一单"));
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopDishesActivity2.class.getName(), shop.getComponent().getClassName());
        assertEquals("3", shop.getStringExtra("shopid"));

        click(row(list, "配送中"));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderInformationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("orderid"));

        tap(list, "查看退款");
        RefundInformationActivity refund = follow(list, RefundInformationActivity.class);
        waitForText(refund, "退款处理中");
        ViewGroup steps = (ViewGroup) refund.findViewById(R.id.ll_refund_steps);
        // Three refund steps are laid out as children, newest first, and the last one hides its
        // view_line2.
        assertEquals(3, steps.getChildCount());
        assertTrue(steps.getChildAt(0) instanceof StepRefundView);
        assertEquals("newest step first", "退款处理中", ((TextView) steps.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, steps.getChildAt(2).findViewById(R.id.view_line2).getVisibility());
        assertTrue(shows(refund, "退款将原路退回"));
    }

    @Test
    public void ratingSendsTheStarsAndCommentsAndCloses() {
        final PingActivity ping = launch(PingActivity.class, new Intent().putExtra("orderid", "1004"));
        waitForText(ping, "酸梅汤");
        assertTrue(shows(ping, "红烧牛肉面"));
        ViewGroup items = (ViewGroup) ping.findViewById(R.id.pingshowlist);
        ((RatingBar) items.getChildAt(0).findViewById(R.id.ratingBar1)).setRating(4);
        ((EditText) items.getChildAt(0).findViewById(R.id.editText1)).setText("很好吃");
        ((RatingBar) ping.findViewById(R.id.shoppointnum)).setRating(3);
        later();
        tap(ping, "提交评价");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ping.isFinishing();
            }
        });
        assertEquals("评价成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(ping).getResultCode());
        // The shop rating of 3 set above is stored as the string "3.0".
        assertEquals("1", record("orders", "id", "1004").get("reviewed"));
        assertEquals("3.0", record("orders", "id", "1004").get("shoppoint"));

        login("", "");
        PingActivity guest = launch(PingActivity.class, new Intent().putExtra("orderid", "1004"));
        // A guest sees the login prompt instead of the order's dishes.
        waitForText(guest, "您还没有登录，点击登录");
    }
}
