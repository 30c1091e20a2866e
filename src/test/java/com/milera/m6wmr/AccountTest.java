/*
 * Robolectric tests for the account screens. Each test launches a screen, types into fields and
 * taps views, then waits with waitFor for asynchronous work to land. Results are checked in the
 * "userInfo" preferences, in the backend's user records and SMS codes, and in the next activity
 * the screen starts. The user ids and passwords the tests use are ones the backend answers.
 */
package com.milera.m6wmr;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

import com.milera.m6wmr.wxapi.WXEntryActivity;
import com.milera.m6wmr.wxapi.WXLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by password, SMS code and WeChat; "Me"; the account page; logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Mode 0 is MODE_PRIVATE; this is the file in which the screens keep the logged-in user.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    /**
     * Polls until the screen has called finish, which is how the login screens signal success.
     */
    private static void waitUntilFinishing(final android.app.Activity screen) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void passwordLoginChecksTheFieldsAndTheBackendThenStoresTheUser() {
        // The checks follow the screen's own order: empty account, empty password, wrong password,
        // then correct.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.phone_login).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "zhangsan");
        login.findViewById(R.id.phone_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone_authcode, "wrong");
        login.findViewById(R.id.phone_login).performClick();
        waitForToast("账号或密码错误");
        // A refused login stores no uid.
        assertEquals("", prefs().getString("uid", ""));

        type(login, R.id.et_phone_authcode, "123456");
        login.findViewById(R.id.phone_login).performClick();
        waitUntilFinishing(login);
        // Result code 1 is what the login screen returns on success.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("1", prefs().getString("uid", ""));
        assertEquals("123456", prefs().getString("pass", ""));
        assertEquals("zhangsan", prefs().getString("username", ""));
        assertEquals("100.00", prefs().getString("cost", ""));

        // The "vipcharge" flag makes a successful login go on to VipChargeActivity.
        LoginActivity forVip = launch(LoginActivity.class, new Intent().putExtra("flag", "vipcharge"));
        type(forVip, R.id.et_phone, "13800000001");
        type(forVip, R.id.et_phone_authcode, "123456");
        forVip.findViewById(R.id.phone_login).performClick();
        waitUntilFinishing(forVip);
        assertEquals(VipChargeActivity.class.getName(), shadowOf(forVip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsLoginOfAnAccountWithoutPasswordSetsOneThatThenLogsIn() {
        final LoginActivity login = launch(LoginActivity.class, new Intent());
        // Switches the screen to SMS-code login.
        login.findViewById(R.id.ll_quickforlogin).performClick();
        type(login, R.id.et_phone, "13800000002");
        login.findViewById(R.id.tv_phonetime).performClick();
        // The backend records the code sent for type "4" and the phone; the test waits for it
        // before going on.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.smsCode("4", "13800000002") != null;
            }
        });
        // The countdown text shows that sending started.
        waitForText(login, "剩余59s");
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(login, R.id.et_phone_authcode, "000000".equals(backend.smsCode("4", "13800000002")) ? "111111" : "000000");
        login.findViewById(R.id.phone_login).performClick();
        waitForToast("验证码错误");

        type(login, R.id.et_phone_authcode, backend.smsCode("4", "13800000002"));
        later();
        login.findViewById(R.id.phone_login).performClick();
        waitUntilFinishing(login);
        assertEquals("2", prefs().getString("uid", ""));
        // logintype "2" marks an SMS login.
        assertEquals("2", prefs().getString("logintype", ""));
        // An account without a password is sent on to SetpwdActivity.
        final SetpwdActivity setpwd = follow(login, SetpwdActivity.class);

        // Five characters fails the 6-to-20 length rule.
        type(setpwd, R.id.et_setcode, "12345");
        setpwd.findViewById(R.id.tv_sure_setcode).performClick();
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
        type(setpwd, R.id.et_setcode, "newpass1");
        setpwd.findViewById(R.id.tv_sure_setcode).performClick();
        waitUntilFinishing(setpwd);
        assertEquals("newpass1", prefs().getString("pass", ""));
        // The new password reaches both the preferences and the backend record.
        assertEquals("newpass1", user("2").get("password"));

        LoginActivity again = launch(LoginActivity.class, new Intent());
        type(again, R.id.et_phone, "13800000002");
        type(again, R.id.et_phone_authcode, "newpass1");
        again.findViewById(R.id.phone_login).performClick();
        waitUntilFinishing(again);
        assertEquals(1, shadowOf(again).getResultCode());

        // With jumptype "login", the ignore button closes the screen without setting a password.
        SetpwdActivity skipped = launch(SetpwdActivity.class, new Intent().putExtra("jumptype", "login"));
        skipped.findViewById(R.id.ignore).performClick();
        assertTrue(skipped.isFinishing());
    }

    /** Taps WeChat on a login screen and follows WeChat's answer into WXEntryActivity. */
    private WXEntryActivity weChat() {
        // Waits for the WeChat button to be shown before tapping it.
        final LoginActivity login = launch(LoginActivity.class, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.weixin).isShown();
            }
        });
        login.findViewById(R.id.weixin).performClick();
        return follow(login, WXEntryActivity.class);
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsInAtOnce() {
        final WXEntryActivity entry = weChat();
        // The first WeChat login has no bound phone, so the entry screen opens WXLoginActivity.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(entry).peekNextStartedActivity();
                return next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(WXLoginActivity.class.getName());
            }
        });
        final WXLoginActivity bind = follow(entry, WXLoginActivity.class);
        type(bind, R.id.et_phone_phone, "13800000003");
        bind.findViewById(R.id.ll_phonetime).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // the backend keeps the code before it answers: wait for the answer to reach the screen
                java.lang.reflect.Field code = WXLoginActivity.class.getDeclaredField("getAuthCode");
                code.setAccessible(true);
                return backend.smsCode("7", "13800000003") != null && !"".equals(code.get(bind));
            }
        });
        later();
        // Code type "7" is the one the backend records for binding.
        type(bind, R.id.et_phone_authcode, backend.smsCode("7", "13800000003"));
        bind.findViewById(R.id.phone_login).performClick();
        waitUntilFinishing(bind);
        String uid = prefs().getString("uid", "");
        // logintype "3" marks a WeChat login, and the backend record is now marked bound.
        assertEquals("3", prefs().getString("logintype", ""));
        assertEquals("1", user(uid).get("is_bdwx"));

        // Clearing uid logs the user out locally, so the second WeChat login must find the bound
        // account.
        prefs().edit().putString("uid", "").commit();
        later();
        final WXEntryActivity bound = weChat();
        // A bound account finishes at once with the same uid, without the binding screen.
        waitUntilFinishing(bound);
        assertEquals(uid, prefs().getString("uid", ""));
        assertEquals("1", prefs().getString("is_bdwx", ""));
    }

    @Test
    public void registerForgotPasswordAndQqOpenTheirScreens() {
        final LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login, "立即注册");
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        tap(login, "忘记密码");
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.qq).isShown();
            }
        });
        later();
        login.findViewById(R.id.qq).performClick();
        assertEquals(QQLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Opening QQ login stores the QQ app id in "qqInfo".
        assertEquals("101000001", login.getSharedPreferences("qqInfo", 0).getString("qqappid", ""));
    }

    @Test
    public void meShowsTheUserAndItsMenuOrAskForALogin() {
        // A guest sees the login prompt, and tapping the balance sends them to LoginActivity.
        UserCenterActivity2 guest = launch(UserCenterActivity2.class, null);
        assertTrue(shows(guest, "立即登录"));
        tap(guest, "余额");
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        login("1", "123456");
        final UserCenterActivity2 me = launch(UserCenterActivity2.class, null);
        // The name arrives asynchronously, so the test waits for it; the balance and other values
        // follow.
        waitForText(me, "zhangsan");
        assertTrue(shows(me, "100.00"));
        assertTrue(shows(me, "300"));
        assertTrue(shows(me, "开通超级会员，享专属优惠"));
        tap(me, "我的地址");
        assertEquals(AddressListActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        tap(me, "积分兑换");
        assertEquals(IntegralExchangeGift.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        tap(me, "商家入驻");
        // The shop-in screen is started after an asynchronous step, so the test waits for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(me).peekNextStartedActivity();
                return next != null && ShopinActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });

        // A stored password the backend refuses sends the page back to the login prompt and clears
        // uid.
        login("1", "stale");
        UserCenterActivity2 refused = launch(UserCenterActivity2.class, null);
        waitForText(refused, "立即登录");
        assertEquals("", prefs().getString("uid", ""));
    }

    @Test
    public void vipExpiryReminderCanBeTurnedOff() {
        // Logs in user 2 with the Backend_NO_PASSWORD constant declared below.
        login("2", Backend_NO_PASSWORD);
        UserCenterActivity2 me = launch(UserCenterActivity2.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reminder pops up asynchronously, so the test waits for a showing popup.
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        assertTrue(shows(me, "超级会员"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The cancel view closes the popup, and the backend record then gets close_warn "1".
        popup.getContentView().findViewById(R.id.tv_cancle).performClick();
        assertFalse(popup.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(user("2").get("close_warn"));
            }
        });
    }

    /**
     * The password the tests log user 2 in with.
     */
    private static final String Backend_NO_PASSWORD = "ghwmr123456789";

    @Test
    public void accountShowsTheUserUploadsAnAvatarAndUnbindsWeChat() {
        login("1", "123456");
        // Seeds the preferences and the backend record so the page shows a bound WeChat account.
        prefs().edit().putString("username", "zhangsan").putString("phone", "13800000001").putString("is_bdwx", "1").commit();
        user("1").put("is_bdwx", "1");
        final MyuserActivity account = launch(MyuserActivity.class, null);
        assertTrue(shows(account, "zhangsan"));
        // The phone is masked to its first three and last four digits.
        assertTrue(shows(account, "138*****0001"));
        assertTrue(shows(account, "修改"));

        account.findViewById(R.id.im_user).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 chooses the album, which opens a GET_CONTENT picker.
        shadowOf(choose).clickOnItem(0);
        Intent album = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // -1 is RESULT_OK; the picked image then leads to a crop request.
        shadowOf(account).receiveResult(album, -1, new Intent().setData(Uri.parse("content://media/images/1")));
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 150×150 bitmap in the "data" extra, which the page uploads.
        shadowOf(account).receiveResult(crop, -1,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stored logo becomes an upload URL named after uid 1.
                return prefs().getString("logo", "").startsWith("http://127.0.0.1:8090/upload/user/1_");
            }
        });
        assertTrue(((String) user("1").get("logo")).startsWith("/upload/user/1_"));

        // Unbinding asks for confirmation in a popup, then hides the WeChat row and sets is_bdwx
        // to "0" in both places.
        account.findViewById(R.id.ll_wei2).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.sure).performClick();
        waitForToast("解除绑定成功");
        assertFalse(account.findViewById(R.id.ll_wei2).isShown());
        assertEquals("0", prefs().getString("is_bdwx", ""));
        assertEquals("0", user("1").get("is_bdwx"));
    }

    @Test
    public void logoutClearsTheLoginOrFirstAsksAWeChatUserForAPassword() {
        login("1", "123456");
        MyuserActivity account = launch(MyuserActivity.class, null);
        account.findViewById(R.id.tv_goout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs().getString("uid", ""));
        assertTrue(account.isFinishing());

        login("2", Backend_NO_PASSWORD);
        // A WeChat login (logintype "3") is asked to set a password before logging out.
        prefs().edit().putString("logintype", "3").commit();
        MyuserActivity weChatUser = launch(MyuserActivity.class, null);
        weChatUser.findViewById(R.id.tv_goout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent setpwd = shadowOf(weChatUser).getNextStartedActivity();
        assertEquals(SetpwdActivity.class.getName(), setpwd.getComponent().getClassName());
        assertEquals("logout", setpwd.getStringExtra("jumptype"));
        // The user stays logged in while the password screen is open.
        assertEquals("2", prefs().getString("uid", ""));
    }
}
