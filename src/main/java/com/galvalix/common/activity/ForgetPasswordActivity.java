/*
 * Sends the e-mail typed on the form and the domain id from the launching intent to the server's
 * guest forgot-password path as a JSON POST, then shows the outcome in a dialog. The
 * ForgotPassword request carries the two fields, GetHttpResultTool sends it and reports back
 * through a callback, and a reply without an error message counts as success.
 */
package com.galvalix.common.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.webservice.BaseRestfulResponse;
import com.galvalix.common.webservice.RESTWS;
import com.galvalix.main.R;

/**
 * Asks the server to mail a password reset to the account's e-mail. The company's domain id comes
 * in the extra "domainId".
 */
public class ForgetPasswordActivity extends CompanyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        createTitleBar(getString(R.string.forget_password));
        findViewById(R.id.forget_password_btn).setOnClickListener(v -> send());
    }

    private void send() {
        ForgotPassword request = new ForgotPassword();
        request.email = ((EditText) findViewById(R.id.forget_password_email)).getText().toString().trim();
        // The extra may hold any Serializable type, so it is turned into text; a missing extra
        // leaves domainId null.
        Object domainId = getIntent().getSerializableExtra("domainId");
        request.domainId = domainId == null ? null : domainId.toString();
        GetHttpResultTool tool = new GetHttpResultTool(request);
        tool.setTaskListener(this);
        tool.setPost(true);
        tool.setReturnType(GetHttpResultTool.returnType.json);
        tool.setResponseClass(BaseRestfulResponse.class);
        tool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {
                // A null error message means the reset mail was sent; a reply of any other class
                // is shown as its text, so it is treated as an error.
                String error = result instanceof BaseRestfulResponse ? ((BaseRestfulResponse) result).getErrorMessage() : result.toString();
                new AlertDialog.Builder(ForgetPasswordActivity.this)
                        .setMessage(error == null ? getString(R.string.reset_password_sent) : error)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // Only success closes the screen, after OK; on an error the form stays
                            // open for another try.
                            if (error == null) {
                                finish();
                            }
                        }).show();
            }

            @Override
            public void fail(Object result) {
                // A failed request goes to the base activity's connectServer handling.
                connectServer();
            }
        });
        tool.execute();
    }

    private static class ForgotPassword extends RESTWS {
        String email;
        String domainId;

        ForgotPassword() {
            path = "/app/rest/guest/forgot-password";
            // restfulUrl is fixed here from the inherited hostServer, so it uses whatever
            // hostServer holds when the request is built.
            restfulUrl = hostServer + path;
        }
    }
}
