/*
 * Copies the trimmed form fields into the shared RegisterUserInfo instance, then starts
 * RegisterAsynTask, which is built with only this activity. Success needs both the base check and
 * a RegistrationResponse tag reading "ok". Otherwise the screen stays open.
 */
package com.galvalix.main;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galvalix.asynchronous.RegisterAsynTask;
import com.galvalix.common.entry.RegisterUserInfo;
import com.galvalix.tools.AppTools;

/**
 * Sign up. A new account is logged in at once and the screen closes with result 1.
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        createTitleBar(getString(R.string.sign_up));
        findViewById(R.id.register_btn).setOnClickListener(v -> register());
    }

    /**
     * Returns the field's text with surrounding whitespace removed, so a field holding only spaces
     * yields an empty string.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void register() {
        RegisterUserInfo info = RegisterUserInfo.getInstance();
        info.setEmail(text(R.id.register_email));
        // The email also serves as the user id.
        info.setUserId(text(R.id.register_email));
        info.setPassword(text(R.id.register_password));
        info.setFirstName(text(R.id.register_first_name));
        info.setLastName(text(R.id.register_last_name));
        info.setPhone(text(R.id.register_phone));
        // The newsletter choice is sent as "1" or "0".
        info.setSubscription(((CheckBox) findViewById(R.id.register_newsletter)).isChecked() ? "1" : "0");
        asynTaskBeforeSend(new RegisterAsynTask(this));
    }

    @Override
    public boolean onTaskSucceed(int code, String... results) {
        if (super.onTaskSucceed(code, results) && "ok".equals(AppTools.getContentByTagName(results[0], "RegistrationResponse"))) {
            setResult(1);
            finish();
            return true;
        }
        return false;
    }
}
