/*
 * Runs the whole app once and prints what it shows rather than asserting. run starts the launch
 * intent and follow builds each activity the previous one starts, printing each in turn, until
 * next finds no new intent within five seconds. print dumps the shown texts of a screen and of the
 * latest dialog if it is still up. When the login property is set and the last screen is a
 * FragmentActivity, run opens the third tab, asks the account page for the login screen, fills and
 * submits its form, then prints the login and main screens.
 */
package com.galvalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvalix.common.fragment.BaseAccountWebViewFra;
import com.galvalix.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host here: starts the manifest's application and launcher under Robolectric, follows
 * each screen the app opens and prints the screen that shows, with its visible texts. With
 * -Dgalvalix.login=EMAIL:PASSWORD it then logs in as a user does, through the account tab's
 * "Log in" link and the login screen, and prints the main screen again. The replacement server
 * must be running (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity main = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String login = System.getProperty("galvalix.login");
        // Without credentials, or when the chain ended on a screen that has no fragment tabs, the
        // run ends after printing the start screens.
        if (login == null || !(main instanceof FragmentActivity)) {
            return;
        }
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        // Message 20001 with "14" asks the account fragment to start the login screen; the intent
        // is not taken here, next picks it up.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof BaseAccountWebViewFra) {
                ((BaseAccountWebViewFra) tab).postMessage(20001, "14");
            }
        }
        Intent intent = next(main);
        // Built directly rather than through follow, so screens it starts are not chased.
        Activity loginScreen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ((EditText) loginScreen.findViewById(R.id.login_email)).setText(login.split(":", 2)[0]);
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText(login.split(":", 2)[1]);
        loginScreen.findViewById(R.id.login_btn).performClick();
        // Waits up to ten seconds for the login screen to finish, the sign that login went
        // through; on timeout it prints anyway, and "(closed)" appears only if it finished.
        for (long end = System.currentTimeMillis() + 10000; !loginScreen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(loginScreen);
        print(main);
    }

    /** Starts the screen of the intent and each screen it opens in turn; returns the last. */
    private static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = next(activity);
            print(activity);
        }
        return activity;
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent intent = null;
        // Polls every 20 ms, idling the main looper so posted work and callbacks run; returns null
        // when nothing started, which ends follow's loop.
        for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at, and only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts.append("\n  dialog:"));
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : "") + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
