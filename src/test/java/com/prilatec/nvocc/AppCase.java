package com.prilatec.nvocc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.prilatec.nvocc.stub.StubServer;
import com.prilatec.nvocc.view.LoginActivity;
import com.prilatec.nvocc.view.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the server stand-in, started on the address of the app's
 * server_url setting and seeded afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /** Seeded owners: certified and uncertified. */
    protected static final String CERTIFIED = "13800000001";
    protected static final String UNCERTIFIED = "13800000002";
    protected static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        URI uri = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server = StubServer.start(uri.getPort());
        // Reseeded per test, so registrations and password changes from one test never reach the
        // next.
        server.reset();
        ShadowToast.reset();
    }

    /**
     * Runs the main looper until the condition holds, failing after 10 s.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            // The condition is checked before the first idle, so one that already holds returns
            // without running the looper.
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for " + what);
                }
                // The sleep gives the app's background work real time. idle then runs whatever it
                // posted to the main looper.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // Wraps exceptions thrown by the condition and by the sleep. The AssertionError from
            // fail is an Error, not an Exception, so it passes through unwrapped.
            throw new AssertionError(e);
        }
    }

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() {
        waitFor("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any toast counts, so callers reset ShadowToast before the action they check.
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected static Intent waitForStarted(final Activity activity) {
        // A one-element array, because the anonymous Callable can only capture final locals.
        final Intent[] started = new Intent[1];
        waitFor("a started activity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started intent is
                // seen once.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Starts the activity that this intent names, as the system would. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Fails at once when the activity started a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in from the login screen and returns the home screen it opens. */
    protected MainActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhoneNumber, phone);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        MainActivity main = launch(MainActivity.class, waitForStarted(login));
        // Runs what MainActivity posted while starting, before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
