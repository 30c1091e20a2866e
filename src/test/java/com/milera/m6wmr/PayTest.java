/*
 * Covers the super VIP screens, the cashier with its four payment methods, and the Stripe card
 * list and add-card screens. The Alipay, WeChat and Stripe outcomes follow the static switches
 * AlipayPaid, WeChatPaid and StripePaid, which the @After hook sets back to false so a success in
 * one test does not leak into the next. cashierForPlan opens the cashier for a VIP plan and waits
 * until its price shows; tests then tap a method and confirm, and check toasts, dialogs, result
 * codes and the user's stored balance.
 */
package com.milera.m6wmr;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.milera.m6wmr.wxapi.WXPayEntryActivity;
import com.stripe.android.StripePaid;
import com.tencent.mm.sdk.openapi.WeChatPaid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Super VIP, the cashier and Stripe cards, with the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase {

    @After
    public void unpaidAgain() {
        // The switches are static and outlive the test instance; @After runs even when an
        // assertion failed.
        StripePaid.set(false);
        AlipayPaid.set(false);
        WeChatPaid.set(false);
    }

    private static void waitForDialog(final String message) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Only the latest alert counts, and it must be showing with exactly this message.
                return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
            }
        });
    }

    private static PayBalanceAcivity cashierForPlan(String type, String cost) {
        // A plan payment carries its price in waitpay_cost, while an order payment passes an empty
        // one and the cashier shows the order's own total.
        Intent intent = new Intent().putExtra("orderid", "").putExtra("paytype", "supermem")
                .putExtra("waitpay_cost", cost).putExtra("supertype", type);
        PayBalanceAcivity cashier = launch(PayBalanceAcivity.class, intent);
        // The wait matches ¥ plus cost, so cost must be written as the screen prints it, with two
        // decimals.
        waitForText(cashier, "¥" + cost);
        return cashier;
    }

    @Test
    public void vipPlansShowAndPayOpensTheCashierForThePickedPlan() {
        login("1", "123456");
        VipChargeActivity vip = launch(VipChargeActivity.class, null);
        waitForText(vip, "你已选择VIP会员， 1个月套餐");
        assertTrue(shows(vip, "您还不是超级会员"));
        tap(vip, "3个月");
        assertTrue(shows(vip, "你已选择VIP会员， 3个月套餐"));
        assertTrue(shows(vip, "¥40.00"));
        later();
        tap(vip, "立即支付");
        Intent pay = shadowOf(vip).getNextStartedActivity();
        assertEquals(PayBalanceAcivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("supermem", pay.getStringExtra("paytype"));
        // The 3个月 choice is plan 2, priced at ¥40.00.
        assertEquals("2", pay.getStringExtra("supertype"));

        login("", "");
        VipChargeActivity guest = launch(VipChargeActivity.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The guest is sent to login by the screen itself, possibly after loading, so the
                // intent is peeked on each poll rather than taken.
                Intent next = shadowOf(guest).peekNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void myVipShowsTheTimeLeftAndItsButtons() {
        login("2", "ghwmr123456789");
        MyVipActivity vip = launch(MyVipActivity.class, null);
        waitForText(vip, "lisi");
        String left = ((TextView) vip.findViewById(R.id.tv_atleasttime)).getText().toString();
        // Only the prefix and the days left are checked; the test does not fix the date between
        // them.
        assertTrue(left, left.startsWith("超级会员有效期至") && left.endsWith("剩余3天"));
        tap(vip, "续费");
        assertEquals(VipChargeActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        tap(vip, "去点餐");
        assertEquals(MainActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cashierShowsTheMethodsAndPaysFromTheBalanceWhenItIsEnough() {
        login("1", "123456");
        PayBalanceAcivity cashier = cashierForPlan("1", "15.00");
        assertTrue(shows(cashier, "账户余额：¥100.00"));
        assertTrue(shows(cashier, "超级会员1个月"));
        for (String method : new String[]{"支付宝", "微信支付", "余额支付", "银行卡支付 (Stripe)"}) {
            assertTrue(method, shows(cashier, method));
        }
        tap(cashier, "确认支付");
        // Confirming before a method is picked raises an alert, not a toast.
        assertEquals("请选择支付方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tap(cashier, "余额支付");
        tap(cashier, "确认支付");
        waitForToast("支付成功");
        assertEquals(1, shadowOf(cashier).getResultCode());
        // The balance of 100.00 less the 15.00 plan leaves 85.00, and vip_expire becomes a time in
        // milliseconds after now.
        assertEquals("85.00", user("1").get("cost"));
        assertTrue((Long) user("1").get("vip_expire") > System.currentTimeMillis());

        // Plan 3 at 150.00 exceeds the 85.00 left, so the screen stays open and the balance is
        // unchanged.
        PayBalanceAcivity tooDear = cashierForPlan("3", "150.00");
        tap(tooDear, "余额支付");
        tap(tooDear, "确认支付");
        waitForToast("账户余额不足");
        assertFalse(tooDear.isFinishing());
        assertEquals("85.00", user("1").get("cost"));
    }

    @Test
    public void anOrderIsPaidFromTheBalance() {
        login("1", "123456");
        Intent intent = new Intent().putExtra("orderid", "1001").putExtra("paytype", "order").putExtra("waitpay_cost", "");
        PayBalanceAcivity cashier = launch(PayBalanceAcivity.class, intent);
        waitForText(cashier, "¥36.00");
        tap(cashier, "余额支付");
        tap(cashier, "确认支付");
        waitForToast("支付成功");
        // 100.00 less the order's 36.00 leaves 64.00.
        assertEquals("64.00", user("1").get("cost"));
    }

    @Test
    public void alipayAndWeChatPayGoThroughTheirStandInsAndShowTheOutcome() {
        login("1", "123456");
        PayBalanceAcivity cashier = cashierForPlan("1", "15.00");
        tap(cashier, "支付宝");
        tap(cashier, "确认支付");
        // With AlipayPaid false the payment fails and only a toast reports it.
        waitForToast("支付失败");

        AlipayPaid.set(true);
        PayBalanceAcivity paid = cashierForPlan("1", "15.00");
        tap(paid, "支付宝");
        tap(paid, "确认支付");
        waitForToast("支付成功");
        assertEquals(1, shadowOf(paid).getResultCode());

        PayBalanceAcivity weChat = cashierForPlan("1", "15.00");
        tap(weChat, "微信支付");
        tap(weChat, "确认支付");
        WXPayEntryActivity answer = follow(weChat, WXPayEntryActivity.class);
        // The WeChat answer screen finishes at once; a failure then surfaces as an alert dialog.
        assertTrue(answer.isFinishing());
        waitForDialog("微信支付失败");

        WeChatPaid.set(true);
        PayBalanceAcivity weChatPaid = cashierForPlan("1", "15.00");
        tap(weChatPaid, "微信支付");
        tap(weChatPaid, "确认支付");
        follow(weChatPaid, WXPayEntryActivity.class);
        // Runs the work still posted on the main looper so the cashier has set its result before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(weChatPaid).getResultCode());

        PayBalanceAcivity stripe = cashierForPlan("1", "15.00");
        tap(stripe, "银行卡支付 (Stripe)");
        tap(stripe, "确认支付");
        // Stripe opens the card list for a result with request code 10008 instead of charging at
        // once.
        assertEquals(10008, shadowOf(stripe).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void stripeCardsAreAddedListedAndChargedThroughTheStandIn() {
        login("1", "123456");
        // Here waitpay_cost already carries the ¥ sign, and desc gives the line shown for the
        // purchase.
        Intent intent = new Intent().putExtra("orderid", "").putExtra("paytype", "supermem").putExtra("waitpay_cost", "¥15.00")
                .putExtra("desc", "超级会员1个月");
        ActivityController<StripePayActivity> controller = Robolectric.buildActivity(StripePayActivity.class, intent).setup();
        StripePayActivity cards = controller.get();
        waitForText(cards, "¥15.00");
        tap(cards, "确认支付");
        // With no card chosen, confirming only toasts.
        assertEquals("请先选择卡片", ShadowToast.getTextOfLatestToast());
        tap(cards, "+ 添加银行卡");
        StripeAddCardActivity add = follow(cards, StripeAddCardActivity.class);

        LinearLayout widget = (LinearLayout) add.findViewById(R.id.card_input_widget);
        ((EditText) widget.getChildAt(0)).setText("4242424242424241");
        ((EditText) widget.getChildAt(1)).setText("12/30");
        ((EditText) widget.getChildAt(2)).setText("123");
        // This number differs from the valid one only in its last digit and fails the Luhn
        // checksum, so saving is refused with a toast.
        tap(add, "保存");
        assertEquals("Invalid Card Data", ShadowToast.getTextOfLatestToast());
        ((EditText) widget.getChildAt(0)).setText("4242424242424242");
        tap(add, "保存");
        // A valid number is still declined while StripePaid is false, and the add screen stays
        // open for another try.
        waitForToast("Your card was declined.");
        assertFalse(add.isFinishing());

        StripePaid.set(true);
        tap(add, "保存");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // Brings the list screen back to the foreground as returning from the add screen would;
        // the saved card then appears.
        controller.pause().stop().restart().start().resume();
        // The card line shows brand, expiry with a four-digit year, funding and the last four
        // digits.
        waitForText(cards, "Visa 12/2030 credit 4242");

        click(((ListView) cards.findViewById(R.id.listview)).getChildAt(0));
        tap(cards, "确认支付");
        // Even with StripePaid set, the charge ends in a failure dialog and the list screen stays
        // open.
        waitForDialog("扣款失败，支付未完成");
        assertFalse(cards.isFinishing());
    }
}
