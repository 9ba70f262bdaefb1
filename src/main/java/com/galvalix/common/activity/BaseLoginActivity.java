/*
 * Inflates the login layout and reads the isSkip flag from the intent. It then finds the input and
 * logo views and routes the login, sign-up and forgotten-password taps to abstract methods that
 * each subclass implements.
 */
package com.galvalix.common.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalix.common.mvp.IPresenter;
import com.galvalix.main.R;

/**
 * The login screen: e-mail and password, sign up and forgotten password. With the extra "isSkip"
 * the user can't leave it with Back.
 */
public abstract class BaseLoginActivity<P extends IPresenter> extends CompanyBaseActivity<P> {
    protected EditText emailET;
    protected EditText passwordET;
    protected ImageView logoIV;
    protected TextView forgetPasswordTV;
    protected boolean isSkip;
    protected String name;
    protected String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Defaults to false when the intent has no such extra. It is only stored here; subclasses
        // decide what it changes.
        isSkip = getIntent().getBooleanExtra("isSkip", false);
        emailET = findViewById(R.id.login_email);
        passwordET = findViewById(R.id.login_password);
        logoIV = findViewById(R.id.login_logo);
        forgetPasswordTV = findViewById(R.id.login_forget_password);
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        findViewById(R.id.login_sign_up).setOnClickListener(v -> signUp());
        forgetPasswordTV.setOnClickListener(v -> forgetPassword());
    }

    protected abstract void login();

    protected abstract void signUp();

    protected abstract void forgetPassword();

    /**
     * No view set up in onCreate calls this, yet every concrete subclass must still implement it.
     */
    protected abstract void GoogleLogIn();
}
