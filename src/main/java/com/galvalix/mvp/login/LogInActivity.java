/*
 * Login screen that sends credentials to LoginPresenter, gets task results back through
 * onTaskSucceed and onTaskFail, and reports the outcome with setResult and LoginEvent posts on
 * EventBus. Plain password results are read from a "login_response" element. Two-argument results
 * tagged "FACEBOOK_LOGIN" can open a password dialog for an existing email, offer to link
 * accounts, or be parsed directly. Every dialog choice calls the presenter's facebookNewAsync, so
 * its result comes back through onTaskSucceed again. The presenter is created in onCreate, and
 * every later method relies on it.
 */
package com.galvalix.mvp.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.common.activity.BaseLoginActivity;
import com.galvalix.common.activity.ForgetPasswordActivity;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.main.R;
import com.galvalix.main.RegisterActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.orhanobut.logger.Logger;
import com.universal.common.util.Utils;
import com.universal.common.widget.CustomAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class LogInActivity extends BaseLoginActivity<LoginPresenter> implements LoginContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every click handler and task callback below uses mPresenter, so it must exist before any
        // of them can run.
        mPresenter = new LoginPresenter(this);
    }

    @Override
    public void setActivityResultCode() {
        // The presenter calls this after a successful parse and then calls killMyself, so the
        // caller gets RESULT_OK and subscribers get a type 1 event before the screen closes.
        setResult(RESULT_OK);
        EventBus.getDefault().post(new LoginEvent(1));
    }

    @Override
    public void showDialog(String msg) {
        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away, so the message is dropped in that case.
        if (!isFinishing()) {
            new CustomAlertDialog.CustomBuilder(this)
                    .setMessage(msg)
                    .show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks run on every result, and each one that matches posts its event and finishes
        // the activity.
        if (requestCode == 5 && resultCode == 2) {
            EventBus.getDefault().post(new LoginEvent(2));
            finish();
        }
        // returning from the register screen
        if (requestCode == 2048 && resultCode == 1) {
            EventBus.getDefault().post(new LoginEvent(1));
            finish();
        }
    }


    @Override
    public boolean onTaskSucceed(int methodId, String... args) {
        // Nothing is read from args until the activity is known to be running.
        if (!isActivityRunning())
            return false;
        // args must hold at least one element, because index 0 is read here on every path.
        Logger.d(args[0]);

        // A two-element result is only handled when its second element is "FACEBOOK_LOGIN"; any
        // other pair falls through to return false. Every other length takes the password branch.
        if (args.length == 2) {
            /**
             * Process the situation when user login by Facebook
             */
            if ("FACEBOOK_LOGIN".equals(args[1])) {
                String info = args[0];
                /*email is existed*/
                if ("1".equals(AppTools.getContentByTagName(info, "emailExisted"))) {
                    emailExisted();
                } else if ("1".equals(AppTools.getContentByTagName(info, "shouldLink"))) {
                    selectAccount();
                } else if (super.onTaskSucceed(methodId, args)) {
                    // An empty FacebookLoginResponse counts as a failure: a failure event is
                    // logged, an error dialog opens, and the method returns false.
                    if (TextUtils.isEmpty(AppTools.getContentByTagName(info, "FacebookLoginResponse"))) {
                        GalvalixConfig.loginEvents(false, "Facebook");
                        Utils.createCustomDialog(LogInActivity.this,
                                getString(R.string.error),
                                getString(R.string.error_msg),
                                getString(R.string.ok));
                        return false;
                    }
                    try {
                        // Success is logged before parsing. If parseResponse throws, a failure
                        // event follows, so one attempt can record both.
                        GalvalixConfig.loginEvents(true, "Facebook");
                        parseResponse(AppTools.getContentWithTagName(info, "FacebookLoginResponse"));
                    } catch (Exception e) {
                        GalvalixConfig.loginEvents(false, "Facebook");
                        Utils.createCustomDialog(LogInActivity.this,
                                getString(R.string.error),
                                getString(R.string.error_msg),
                                getString(R.string.ok));
                    }
                }
            }
        } else {
            // This mirrors the Facebook branch, but it reads the "login_response" element and logs
            // under "Password".
            if (super.onTaskSucceed(methodId, args)) {
                if (TextUtils.isEmpty(AppTools.getContentByTagName(args[0], "login_response"))) {
                    GalvalixConfig.loginEvents(false, "Password");
                    Utils.createCustomDialog(LogInActivity.this,
                            getString(R.string.error),
                            getString(R.string.error_msg),
                            getString(R.string.ok));
                    return false;
                }
                try {
                    GalvalixConfig.loginEvents(true, "Password");
                    parseResponse(AppTools.getContentWithTagName(args[0], "login_response"));
                } catch (Exception e) {
                    GalvalixConfig.loginEvents(false, "Password");
                    Utils.createCustomDialog(LogInActivity.this,
                            getString(R.string.error),
                            getString(R.string.error_msg),
                            getString(R.string.ok));
                }
                // This returns true whenever the base class accepted the result, even when parsing
                // threw and the error dialog was shown. The Facebook branch instead always ends at
                // return false.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTaskFail(String... args) {
        // The presenter's email is cleared before the base failure handling, so a later
        // email-existed dialog does not show a stale address.
        if (mPresenter != null)
            mPresenter.setEmail(null);
        super.onTaskFail(args);
    }

    private void parseResponse(String responseXML) {
        mPresenter.parseResponse(responseXML, this);
    }

    /**
     * This dialog cannot be cancelled, so the user must choose one of its two buttons. Linking
     * opens the credential dialog. Continuing sends a new Facebook request with "1".
     */
    private void selectAccount() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setMessage("If you already have a GalvaLix account," +
                "we recommend that you link to it now so that all " +
                "your travel plans are in one place.");
        mDialog.setPositiveButton("Link to exiting GalvaLix account",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enterAccount();
                    }
                });
        mDialog.setNegativeButton("Continue with Facebook account",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.facebookNewAsync(LogInActivity.this, "1");
                        dialog.dismiss();
                    }
                });
        mDialog.setCancelable(false);
        mDialog.create().show();
    }

    /**
     * The positive button sends nothing while either field is empty and calls canCloseDialog with
     * false. Otherwise it sends the typed name and password and calls canCloseDialog with true.
     * The password is not trimmed here, unlike in emailExisted.
     */
    private void enterAccount() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        final EditText userNameET = mView.findViewById(R.id.edt_username);
        final EditText passwordET = mView.findViewById(R.id.edt_password);

        mDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userName = userNameET.getText().toString();
                String pass = passwordET.getText().toString();
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pass)) {
                    AppTools.canCloseDialog(dialog, false);
                    return;
                }
                mPresenter.facebookNewAsync(LogInActivity.this, userName, pass);
                AppTools.canCloseDialog(dialog, true);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppTools.canCloseDialog(dialog, true);
            }
        });
        mDialog.setView(mView);
        AlertDialog dialog = mDialog.create();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * The instruction text is built from the presenter's email. If that email is null, as after
     * onTaskFail, String.format writes "null" in its place.
     */
    private void emailExisted() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.login_email_existed, null);
        TextView tvText = mView.findViewById(R.id.tvInstruction);
        String str = String.format(getString(R.string.exist_account_en), "GalvaLix", mPresenter.getEmail(), "GalvaLix");
        tvText.setText(str);
        final EditText passwordET = mView.findViewById(R.id.edt_password);
        mDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = passwordET.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    AppTools.canCloseDialog(dialog, false);
                    return;
                }
                // The stored email is paired with the trimmed password, so only the password is
                // asked for.
                mPresenter.facebookNewAsync(LogInActivity.this, mPresenter.getEmail(), password);
                AppTools.canCloseDialog(dialog, true);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppTools.canCloseDialog(dialog, true);
            }
        });
        mDialog.setView(mView);
        mDialog.setCancelable(false);
        mDialog.create().show();
    }

    @Override
    protected void GoogleLogIn() {

    }

    @Override
    protected void login() {
        // emailET and passwordET come from the base class. The presenter checks network access and
        // empty fields before it starts the task.
        mPresenter.normalLogin(this, emailET.getText().toString(), passwordET.getText().toString());
    }

    @Override
    protected void signUp() {
        Intent mRegisterAty = new Intent();
        mRegisterAty.setClass(LogInActivity.this, RegisterActivity.class);
        // Request code 2048 must match the check in onActivityResult, which closes this screen
        // when the register screen returns result 1.
        startActivityForResult(mRegisterAty, 2048);
    }

    @Override
    protected void forgetPassword() {
        Intent forgetPassword = new Intent(this, ForgetPasswordActivity.class);
        forgetPassword.putExtra("domainId", CompanyConfig.getDomainId());
        startActivity(forgetPassword);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true, so no key event reaches super.onKeyDown. The menu key is
        // ignored. The first back press finishes the activity unless isSkip is set.
        if (keyCode == KeyEvent.KEYCODE_MENU) {//屏蔽菜单键
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isSkip) {
                return true;
            }
            finish();
        }
        return true;
    }


    private void initFacebookLoginButton() {
    }

    private void initFacebookBtn() {
    }
}
