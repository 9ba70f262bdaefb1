/*
 * Checks that the main screen's third tab loads the account page and that each shortcut value the
 * page can post opens the matching screen. shortcut posts message 20001 with a value, runs the
 * main looper so the fragment handles it, then takes the next started intent off the queue, so
 * each call gets only the intent its own message caused.
 */
package com.galvalix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;


import com.galvalix.ServerTestCase;
import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.main.AboutActivity;
import com.galvalix.main.FillPageActivity;
import com.galvalix.main.R;
import com.galvalix.main.TrackStatusActivity;
import com.galvalix.mvp.login.LogInActivity;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.vendor.ChinatownHistoryActivity;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * J7: the account tab's page and its shortcuts to the app's screens (bridge message 20001).
 */
public class AccountTabTest extends ServerTestCase {

    private static Intent shortcut(MainFragmentActivity main, AccountWebViewFra account, String data) {
        account.postMessage(20001, data);
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent removes it from the queue; a message that starts nothing gives null.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void accountPageOpensTheAppsScreens() throws IOException {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        try {
            MainFragmentActivity main = controller.get();
            ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
            // After the tab click the account fragment is the one in the main container.
            AccountWebViewFra account = (AccountWebViewFra) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            WebView page = account.getView().findViewById(R.id.web_view);
            assertEquals("http://127.0.0.1:8765/app/member/account", shadowOf(page).getLastLoadedUrl());
            assertEquals(LogInActivity.class.getName(), shortcut(main, account, "14").getComponent().getClassName());
            assertEquals(AboutActivity.class.getName(), shortcut(main, account, "12").getComponent().getClassName());
            assertEquals(TrackStatusActivity.class.getName(), shortcut(main, account, "8").getComponent().getClassName());
            // The history value is not fixed in the test: the page the web view loaded is fetched
            // again and the number passed to postMessage by its History link is cut out with the
            // regex; if the pattern does not match, replaceAll leaves the whole page as the value.
            String served = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(page).getLastLoadedUrl()).build()).execute().body().string();
            String history = served.replaceAll("(?s).*postMessage\\(20001,'(\\d+)'\\);return false;\">History</a>.*", "$1");
            assertEquals(ChinatownHistoryActivity.class.getName(), shortcut(main, account, history).getComponent().getClassName());
            Intent liveHelp = shortcut(main, account, "7");
            assertEquals(FillPageActivity.class.getName(), liveHelp.getComponent().getClassName());
            // Live help is the fill-page screen with pageId set to the live_help string's resource
            // id; 0 is read when the extra is absent.
            assertEquals(R.string.live_help, liveHelp.getIntExtra("pageId", 0));
            assertTrue(shortcut(main, account, "11").getDataString().startsWith("market://details"));
            // A value that is a link rather than a number opens the common web view with that link
            // under urlKey.
            Intent web = shortcut(main, account, "http://127.0.0.1:8765/app/member/travelers");
            assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8765/app/member/travelers", web.getStringExtra("urlKey"));
            // Building the live-help screen from that intent checks it can be set up with just
            // those extras.
            Robolectric.buildActivity(FillPageActivity.class, liveHelp).setup();
        } finally {
            // Closed here because this controller was built directly rather than through open.
            controller.pause().stop().destroy();
        }
    }
}
