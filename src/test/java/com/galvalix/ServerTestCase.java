package com.galvalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvalix.common.tools.LoginManager;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.webservice.ApiLoginResponse;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.stubserver.GalvalixServer;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.tools.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the replacement server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    protected GalvalixServer server;
    protected Context app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = GalvalixServer.start(GalvalixServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        GalvaLixLoginInfo.destroy();
        // The main screen asks for the calendar only where a test turns this on (CalendarTest).
        app.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_add_to_calendar", false).commit();
    }

    /** Starts a screen with the intent; it is closed after the test, the last opened first. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeOpenedScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** Logs in through the app's account call, as the login screen does. */
    protected void logIn(String email, String password) {
        LoginManager.login(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {
                UserManager.handleLogin(app, (ApiLoginResponse.DataBean) result);
            }

            @Override
            public void fail(Object result) {
                throw new AssertionError("login failed: " + result);
            }
        }, app, email, password);
        await(() -> GalvaLixLoginInfo.getInstance().isLoggedIn());
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
