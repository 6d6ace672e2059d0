/*
 * Drives the account screens end to end, starting from the login screen: registering a phone
 * number, resetting a forgotten password, opening the service agreement, and changing the password
 * and opening feedback from settings. Each test reaches its screen by pressing a labelled button
 * with press and find, then launching the intent that screen started, as open does. Form checks
 * are proved by the toast each press brings. Outcomes are proved by the server's account records
 * and by what Prefs holds after logging in again. Verification codes come from
 * server.accounts().lastCode, so the send-code press must come before the code is typed.
 */
package com.prilatec.nvocc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.view.ForgetPwdActivity;
import com.prilatec.nvocc.view.LoginActivity;
import com.prilatec.nvocc.view.MainActivity;
import com.prilatec.nvocc.view.RegisterActivity;
import com.prilatec.nvocc.view.ServiceAgreementActivity;
import com.prilatec.nvocc.view.SettingActivity;
import com.prilatec.nvocc.view.SuggestActivity;
import com.prilatec.nvocc.view.UpdatePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, forgot password, service agreement, settings.
 */
public class AccountTest extends AppCase {

    /**
     * Phone for a fresh account. Registration must succeed with it, and the refusal test checks
     * that the server still has no account for it afterwards.
     */
    private static final String NEW_PHONE = "13900000009";

    /** Clicks the clickable view showing this text, as a person taps a button. */
    private static void press(Activity activity, String text) {
        // Searching from the decor view covers every view in the activity's window. When several
        // buttons share the text, the first in depth-first order wins.
        View view = find(activity.getWindow().getDecorView(), text, true);
        assertTrue("no button " + text, view != null);
        view.performClick();
    }

    /**
     * Depth-first search for a TextView, Buttons included since they extend it, whose text equals
     * the given string exactly. It returns null when nothing matches.
     */
    private static View find(View view, String text, boolean clickable) {
        // With clickable true, only views that have a click listener count, so a plain label with
        // a button's text is skipped. With clickable false, any matching TextView is accepted,
        // which is how the agreement test finds its body text.
        if (view instanceof TextView && (view.hasOnClickListeners() || !clickable)
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Children are searched in index order, and the first hit is returned without visiting
        // later siblings.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the button and returns the toast it brings. */
    private static String toastOf(Activity activity, String button) {
        // Clearing the recorded toasts first makes waitForToast wait for a toast from this press
        // rather than return an older one still held as latest.
        ShadowToast.reset();
        press(activity, button);
        return waitForToast();
    }

    /**
     * Presses the button, waits for the intent the screen started, and builds the activity from
     * it. launch fails the test if the intent names a class other than type.
     */
    private static <T extends Activity> T open(Activity from, String button, Class<T> type) {
        press(from, button);
        return launch(type, waitForStarted(from));
    }

    /**
     * Polls through waitFor, which idles the main looper between checks, so a finish posted after
     * the press can run. It fails after waitFor's 10 s limit.
     */
    private static void waitFinishing(final Activity activity) {
        waitFor("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Each call builds a fresh login screen through the full create, start and resume setup.
     */
    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void registerMakesAccountThatLogsIn() {
        // The steps keep the order the form needs: the number, then the code request, then the
        // code the server issued for that number, then two matching passwords.
        RegisterActivity register = open(loginScreen(), "注册", RegisterActivity.class);
        type(register, R.id.etPhoneNumber, NEW_PHONE);
        assertEquals("已发送", toastOf(register, "发送验证码"));
        type(register, R.id.etCode, server.accounts().lastCode(NEW_PHONE));
        type(register, R.id.etPwd, "abcdef");
        type(register, R.id.etConfirmPwd, "abcdef");
        assertEquals("注册成功", toastOf(register, "注册"));
        // The screen must close after registering. A real login with the new number must then
        // succeed and leave that number as the mobile in Prefs.
        waitFinishing(register);
        login(NEW_PHONE, "abcdef");
        assertEquals(NEW_PHONE, Prefs.getMobile());
    }

    @Test
    public void registerRefusesBadPhoneCodeAndPassword() {
        RegisterActivity register = open(loginScreen(), "注册", RegisterActivity.class);
        // Ten digits, so the phone check refuses it before the seeded number is tried.
        type(register, R.id.etPhoneNumber, "1380000000");
        assertEquals("请输入正确电话号码", toastOf(register, "发送验证码"));
        // A seeded number is refused as already registered.
        type(register, R.id.etPhoneNumber, CERTIFIED);
        assertEquals("该手机号已注册", toastOf(register, "发送验证码"));
        type(register, R.id.etPhoneNumber, NEW_PHONE);
        assertEquals("已发送", toastOf(register, "发送验证码"));
        String code = server.accounts().lastCode(NEW_PHONE);
        // Dropping the first character of the issued code leaves one character fewer, so the code
        // format check refuses it.
        type(register, R.id.etCode, code.substring(1));
        assertEquals("请输入正确验证码", toastOf(register, "注册"));
        // Picks a code of the same form that differs from the one issued: "4321" when the issued
        // code happens to be "1234", and "1234" otherwise. The server check at the end therefore
        // always sees a mismatch.
        type(register, R.id.etCode, code.equals("1234") ? "4321" : "1234");
        // Five characters are refused as an illegal password. The six-character password in the
        // next step passes that check but differs from the confirmation.
        type(register, R.id.etPwd, "12345");
        type(register, R.id.etConfirmPwd, "12345");
        assertEquals("请输入合法密码", toastOf(register, "注册"));
        type(register, R.id.etPwd, "123456");
        assertEquals("确认密码与密码输入不一致", toastOf(register, "注册"));
        type(register, R.id.etConfirmPwd, "123456");
        // Only once every local check passes does the server answer, rejecting the wrong code.
        assertEquals("验证码错误", toastOf(register, "注册"));
        // Nothing was created: the screen stays open and the server has no account for the number.
        assertFalse(register.isFinishing());
        assertNull(server.accounts().byPhone(NEW_PHONE));
    }

    @Test
    public void forgotPasswordResetsIt() {
        ForgetPwdActivity forget = open(loginScreen(), "忘记密码", ForgetPwdActivity.class);
        type(forget, R.id.etPhoneNumber, CERTIFIED);
        assertEquals("已发送", toastOf(forget, "发送验证码"));
        type(forget, R.id.etCode, server.accounts().lastCode(CERTIFIED));
        type(forget, R.id.etNewPwd, "654321");
        type(forget, R.id.etConfirmPwd, "654321");
        // Success is judged by the screen closing and by a login with the new password, not by a
        // toast.
        press(forget, "确定");
        waitFinishing(forget);
        login(CERTIFIED, "654321");
        // Prefs holds the password used at the last login, so this shows the reset one was
        // accepted.
        assertEquals("654321", Prefs.getPassword());
    }

    @Test
    public void forgotPasswordChecksToast() {
        ForgetPwdActivity forget = open(loginScreen(), "忘记密码", ForgetPwdActivity.class);
        type(forget, R.id.etPhoneNumber, CERTIFIED);
        // Three digits fail the code format. The checks then run in order: code, new password,
        // confirmation. Each one is refused while the earlier ones pass.
        type(forget, R.id.etCode, "123");
        assertEquals("请输入正确验证码", toastOf(forget, "确定"));
        type(forget, R.id.etCode, "1234");
        type(forget, R.id.etNewPwd, "12345");
        assertEquals("请输入合法新密码", toastOf(forget, "确定"));
        type(forget, R.id.etNewPwd, "654321");
        type(forget, R.id.etConfirmPwd, "654320");
        assertEquals("确认密码与新密码输入不一致", toastOf(forget, "确定"));
        type(forget, R.id.etConfirmPwd, "654321");
        assertEquals("验证码错误", toastOf(forget, "确定"));
        // After all the refusals, the server record still holds the seeded password.
        assertEquals(PASSWORD, server.accounts().byPhone(CERTIFIED).password);
    }

    @Test
    public void serviceAgreementShowsItsText() {
        ServiceAgreementActivity agreement = open(loginScreen(), "服务协议", ServiceAgreementActivity.class);
        // The agreement body is matched by the whole text of its string resource, among all views,
        // clickable or not.
        String text = agreement.getString(R.string.service_agreement);
        assertTrue(find(agreement.getWindow().getDecorView(), text, false) != null);
    }

    /** From the me tab's fourth entry to the settings screen. */
    private SettingActivity settings() {
        // Logs in, switches the bottom bar to the me tab, and waits until the actions list has
        // bound its row at position 3, since the list fills after the tab shows. Tapping that row
        // must start SettingActivity.
        final MainActivity main = login(CERTIFIED, PASSWORD);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_me);
        waitFor("the me entries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView actions = main.findViewById(R.id.rl_actions);
                return actions != null && actions.findViewHolderForAdapterPosition(3) != null;
            }
        });
        ((RecyclerView) main.findViewById(R.id.rl_actions)).findViewHolderForAdapterPosition(3).itemView.performClick();
        return launch(SettingActivity.class, waitForStarted(main));
    }

    @Test
    public void settingsChangePasswordAndOpenFeedback() {
        SettingActivity settings = settings();
        UpdatePwdActivity update = open(settings, "修改密码", UpdatePwdActivity.class);
        type(update, R.id.etOldPwd, PASSWORD);
        type(update, R.id.etNewPwd, "abc123");
        type(update, R.id.etConfirmPwd, "abc123");
        assertEquals("修改密码成功", toastOf(update, "修改密码"));
        waitFinishing(update);
        // Both the local Prefs and the server record carry the new password.
        assertEquals("abc123", Prefs.getPassword());
        assertEquals("abc123", server.accounts().byPhone(CERTIFIED).password);

        SuggestActivity suggest = open(settings, "意见反馈", SuggestActivity.class);
        WebView web = suggest.findViewById(R.id.wv_suggest);
        // Feedback is a web page, so only the URL loaded into the WebView is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("H5/suggest"));

        // A login with the new password must reach the home screen; otherwise waitForStarted times
        // out.
        login(CERTIFIED, "abc123");
    }

    @Test
    public void changePasswordChecksToast() {
        // The password screen is built directly after login rather than through settings. It is
        // refused in order: a wrong old password, a five-character new password, then a
        // confirmation that differs. The screen stays open and Prefs keeps the seeded password.
        login(CERTIFIED, PASSWORD);
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(update, R.id.etOldPwd, "654321");
        type(update, R.id.etNewPwd, "abc123");
        type(update, R.id.etConfirmPwd, "abc123");
        assertEquals("请输入正确旧密码", toastOf(update, "修改密码"));
        type(update, R.id.etOldPwd, PASSWORD);
        type(update, R.id.etNewPwd, "abc12");
        assertEquals("请输入合法新密码", toastOf(update, "修改密码"));
        type(update, R.id.etNewPwd, "abc124");
        assertEquals("确认密码与新密码输入不一致", toastOf(update, "修改密码"));
        assertFalse(update.isFinishing());
        assertEquals(PASSWORD, Prefs.getPassword());
    }
}
