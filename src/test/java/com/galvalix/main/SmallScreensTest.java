/*
 * Robolectric tests that build the about, feedback and history screens, check their visible texts,
 * and check the intents their buttons start. Each started intent is read from the activity's
 * shadow instead of being launched.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.galvalix.vendor.ChinatownHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J59, J60, J63 and J64: about, feedback, the company history and the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /**
     * This cast assumes the id names a TextView in the activity's layout. A wrong id fails the
     * test with a cast or null pointer error instead of an assertion.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheBrandAndVersionAndOpensTheStore() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_galvalix), text(about, R.id.title_bar_title));
        assertEquals("Version: 3.1.11", text(about, R.id.about_tv_version));
        // The click only queues an intent. getNextStartedActivity takes it from the shadow's
        // queue, and its data is a market URI built from the app's own package name.
        about.findViewById(R.id.about_btn_version).performClick();
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackGoesToTheBrandsAddressThroughTheMailChooser() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // A mail app is registered with a filter for SENDTO, the default category and the mailto
        // scheme. Without it, queryIntentActivities below would find no match, and get(0) would
        // throw.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(feedback.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(feedback.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        ((EditText) feedback.findViewById(R.id.feedback_subject)).setText("Seat");
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("Thanks");
        feedback.findViewById(R.id.sure_btn).performClick();
        // The screen starts a chooser. The mail intent itself is carried inside it as the
        // EXTRA_INTENT parcelable.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(mailApp, feedback.getPackageManager().queryIntentActivities(mail, 0).get(0).activityInfo.getComponentName());
        // EXTRA_EMAIL holds an array of recipients, and only its first entry is checked.
        assertEquals("help@bus-operator-b.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Seat", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Thanks", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void historyHasItsTitle() {
        ChinatownHistoryActivity history = Robolectric.buildActivity(ChinatownHistoryActivity.class).setup().get();
        assertEquals(history.getString(R.string.history), text(history, R.id.title_bar_title));
    }
}
