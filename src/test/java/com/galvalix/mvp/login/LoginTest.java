/*
 * Drives the login screen and its two side screens, sign-up and forgotten password, under
 * Robolectric against the stub server that ServerTestCase provides. Each test fills views or
 * dialogs, clicks, waits for the asynchronous reply and then checks four things: the activity
 * result, the LoginEvent caught on the EventBus, the GalvaLixLoginInfo singleton and the server's
 * store. open registers this test as a subscriber before building the activity so that any event
 * posted during the test lands in loginEvent. close unregisters it and ends the activity's
 * lifecycle.
 */
package com.galvalix.mvp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.ServerTestCase;
import com.galvalix.common.activity.ForgetPasswordActivity;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.R;
import com.galvalix.main.RegisterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J3 to J6: log in, the Facebook replies, sign up and forgotten password.
 */
public class LoginTest extends ServerTestCase {
    private ActivityController<LogInActivity> controller;
    private LogInActivity activity;
    /**
     * Last LoginEvent this test received; it stays null until one is posted, and each test method
     * gets a fresh instance.
     */
    private LoginEvent loginEvent;

    /**
     * EventBus finds this handler by the annotation and calls it for every posted LoginEvent while
     * the test is registered.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        loginEvent = event;
    }

    @Before
    public void open() {
        // Registering before setup() means an event posted while the activity starts is not
        // missed.
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(LogInActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        // Runs the full lifecycle down to destroy so the activity and its dialogs do not carry
        // over into the next test.
        controller.pause().stop().destroy();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The click only posts work such as dismissing or showing the next dialog; idling the main
     * looper runs it, so ShadowDialog.getLatestDialog() sees the result.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills both fields and presses the login button, the same path a user takes, so the screen's
     * own empty-field checks run.
     */
    private void submit(String email, String password) {
        type(activity, R.id.login_email, email);
        type(activity, R.id.login_password, password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void passwordLoginKeepsTheSessionAndTellsTheApp() {
        submit("Rider@galvalix.test", "rider123");
        // The login reply comes back asynchronously, so the test waits for the screen to finish
        // before it reads the result code.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, loginEvent.getType());
        assertEquals("101", GalvaLixLoginInfo.getInstance().getUserId());
        // A device record tied to user 101 shows that a successful login also registers the phone
        // with the server.
        assertTrue(server.store.devices.values().stream().anyMatch(d -> Integer.valueOf(101).equals(d.userId)));
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheUserOut() {
        // An empty password is rejected with a toast before any request is made, so the check can
        // run at once.
        submit("rider@galvalix.test", "");
        assertEquals(activity.getString(R.string.user_password_not_empty), ShadowToast.getTextOfLatestToast());
        submit("rider@galvalix.test", "wrong");
        // The wrong-password reply shows an AlertDialog; the test waits for it because the reply
        // is asynchronous.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Incorrect email or password.", message(ShadowDialog.getLatestDialog()));
        assertFalse(activity.isFinishing());
        assertFalse(GalvaLixLoginInfo.getInstance().isLoggedIn());
    }

    @Test
    public void facebookReplyAskingToLinkLogsInTheLinkedAccount() {
        // Feeds a canned XML reply straight into the activity's task callback under the
        // "FACEBOOK_LOGIN" tag, so the link flow runs without a network round trip.
        activity.onTaskSucceed(101, "<FacebookLoginResponse><shouldLink>1</shouldLink></FacebookLoginResponse>", "FACEBOOK_LOGIN");
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Dialog account = ShadowDialog.getLatestDialog();
        // Pressing OK with both fields still empty must keep the account dialog open.
        click(account, DialogInterface.BUTTON_POSITIVE);
        assertTrue(account.isShowing());
        type(account, R.id.edt_username, "vendor@galvalix.test");
        type(account, R.id.edt_password, "vendor123");
        click(account, DialogInterface.BUTTON_POSITIVE);
        await(activity::isFinishing);
        // The linked account's credentials win, so the session belongs to user 102 and not to the
        // one who first replied.
        assertEquals("102", GalvaLixLoginInfo.getInstance().getUserId());
        assertTrue(GalvaLixLoginInfo.getInstance().isLoggedIn());
    }

    @Test
    public void facebookReplyForAnExistingEmailAsksForItsPassword() {
        activity.onTaskSucceed(101, "<FacebookLoginResponse><emailExisted>1</emailExisted></FacebookLoginResponse>", "FACEBOOK_LOGIN");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A password of only spaces counts as empty, so OK leaves the dialog open.
        type(dialog, R.id.edt_password, "   ");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void signUpOpensAnAccountAndLogsIn() {
        activity.findViewById(R.id.login_sign_up).performClick();
        // Sign-up is started for a result; the same intent is handed back later through
        // receiveResult.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.register_email, "new.rider@galvalix.test");
        type(register, R.id.register_password, "secret1");
        type(register, R.id.register_first_name, "Nora");
        register.findViewById(R.id.register_btn).performClick();
        await(register::isFinishing);
        // Result code 1 from the sign-up screen is what the login screen treats as a completed
        // sign-up.
        assertEquals(1, shadowOf(register).getResultCode());
        assertEquals("new.rider@galvalix.test", GalvaLixLoginInfo.getInstance().getEmail());
        // Feeding that result back must close the login screen and post a LoginEvent of type 1, as
        // a password login does.
        shadowOf(activity).receiveResult(intent, 1, null);
        assertTrue(activity.isFinishing());
        assertEquals(1, loginEvent.getType());
    }

    @Test
    public void forgottenPasswordIsSentOnlyForAKnownEmail() {
        activity.findViewById(R.id.login_forget_password).performClick();
        // Forgotten password is started with a plain startActivity, so getNextStartedActivity is
        // used here.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        type(forget, R.id.forget_password_email, "nobody@galvalix.test");
        forget.findViewById(R.id.forget_password_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("No account uses this email.", message(ShadowDialog.getLatestDialog()));
        type(forget, R.id.forget_password_email, "driver@galvalix.test");
        forget.findViewById(R.id.forget_password_btn).performClick();
        // The server records a reset only for a known email, keyed by that email; the success
        // message is checked after that.
        await(() -> server.store.passwordResets.containsKey("driver@galvalix.test"));
        await(() -> forget.getString(R.string.reset_password_sent).equals(message(ShadowDialog.getLatestDialog())));
    }
}
