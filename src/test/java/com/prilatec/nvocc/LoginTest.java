/*
 * Covers the start screen's timed hand-off to login, and login itself. A successful login is
 * judged by what Prefs holds afterwards and by the four-item bottom bar. A new login screen must
 * then come back filled with the saved phone and password. A wrong password must show the server's
 * message, start nothing and leave the token empty.
 */
package com.prilatec.nvocc;

import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.view.LoginActivity;
import com.prilatec.nvocc.view.MainActivity;
import com.prilatec.nvocc.view.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and log in.
 */
public class LoginTest extends AppCase {

    @Test
    public void startShowsLoginAfterOneSecond() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing is started before simulated time moves, so the hand-off waits and is not
        // immediate.
        assertNull(shadowOf(start).getNextStartedActivity());
        // idleFor advances the main looper's clock by one second and runs whatever came due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void loginSavesAccountAndOpensFourTabs() {
        MainActivity main = login(CERTIFIED, PASSWORD);
        assertEquals(CERTIFIED, Prefs.getAccount());
        assertEquals(PASSWORD, Prefs.getPassword());
        // The user name comes from the server's seeded record for the certified owner.
        assertEquals("张海", Prefs.getUserName());
        assertEquals(CERTIFIED, Prefs.getMobile());
        assertTrue(Prefs.isAuth());
        assertFalse(Prefs.getToken().isEmpty());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());

        // A new login screen reads the saved account, so its fields come back filled in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(CERTIFIED, ((EditText) again.findViewById(R.id.etPhoneNumber)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhoneNumber, CERTIFIED);
        type(login, R.id.etPassword, "654321");
        click(login, R.id.btnLogin);
        assertEquals("账号或密码错误", waitForToast());
        // The refusal must keep the user on the login screen, with no home screen started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(Prefs.getToken().isEmpty());
    }
}
