/*
 * Runs the launch activity through a Robolectric ActivityController against the stub server and
 * checks where launch leads: a re-login from a stored session, a logged-out start, a forced-update
 * dialog that only opens the store, and an offline start. Each test builds a fresh controller with
 * launch(), and the @After method pauses, stops and destroys it. Every test must therefore call
 * launch(), or close() fails on a null controller.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.ServerTestCase;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.mvp.main.MainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J1: the launch screen, from the launcher to the main screen.
 */
public class LaunchTest extends ServerTestCase {
    private ActivityController<StartGalvalixActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private StartGalvalixActivity launch() {
        // setup() runs create, start, resume and makes the activity visible, so any network work
        // the activity starts during those steps is already under way when this returns.
        controller = Robolectric.buildActivity(StartGalvalixActivity.class).setup();
        return controller.get();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launchLogsInAgainWithTheStoredSessionAndOpensTheMainScreen() {
        logIn("driver@galvalix.test", "driver123");
        // destroy() drops the in-memory login, so only what logIn stored can bring the session
        // back; launch must re-login from it and land on user 103 as a bus driver.
        GalvaLixLoginInfo.destroy();
        StartGalvalixActivity activity = launch();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(GalvaLixLoginInfo.getInstance().isLoggedIn());
        assertEquals("103", GalvaLixLoginInfo.getInstance().getUserId());
        assertTrue(GalvaLixLoginInfo.getInstance().getIs_bus_driver());
    }

    @Test
    public void launchWithoutStoredSessionStaysLoggedOut() {
        StartGalvalixActivity activity = launch();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(GalvaLixLoginInfo.getInstance().isLoggedIn());
        // Even while logged out, launch stores the web cache version the server reports in SP_APP.
        assertEquals("2024.06.01", app.getSharedPreferences("SP_APP", Context.MODE_PRIVATE).getString("web_cache_version", ""));
    }

    @Test
    public void forcedUpdateShowsTheDialogAndOnlyOpensTheStore() {
        String min = server.store.settings.minAppVersion;
        // Raises the server's minimum app version so launch must force an update; the finally
        // block restores it so later tests see the stored setting.
        server.store.settings.minAppVersion = "9.0.0";
        try {
            StartGalvalixActivity activity = launch();
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.update_info), message(dialog));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent market = shadowOf(activity).getNextStartedActivity();
            // The positive button opens the store listing for this package and finishes the launch
            // screen, and no main screen follows.
            assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.store.settings.minAppVersion = min;
        }
    }

    @Test
    public void offlineLaunchTellsTheUserAndStillOpensTheMainScreen() {
        // A null active network makes the app see no connection; right after setup the failure
        // dialog is showing and the main screen has still been started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartGalvalixActivity activity = launch();
        assertEquals(activity.getString(R.string.connect_server_fail), message(ShadowDialog.getLatestDialog()));
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
