/*
 * Login screen built on BaseLoginActivity. It adjusts the logo and forgot-password link by company
 * configuration, checks the typed email and password, and runs a LoginAsyncTask whose XML reply is
 * judged in onTaskSucceed. An accepted reply posts LoginEvent(1), sets RESULT_OK and closes the
 * screen. A registration started here also closes it with LoginEvent(1) when RegisterActivity
 * returns result 1.
 */
package com.galvalix.vendor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.galvalix.asynchronous.LoginAsyncTask;
import com.galvalix.common.activity.BaseLoginActivity;
import com.galvalix.common.activity.ForgetPasswordActivity;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.main.R;
import com.galvalix.main.RegisterActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.universal.common.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class ChinatownLogInActivity extends BaseLoginActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The charter configuration hides the forgot-password link.
		if(CompanyConfig.isGotoCharter()) {
			forgetPasswordTV.setVisibility(View.GONE);
		}
		initView();
	}

	private void initView() {
		if(CompanyConfig.isChinaTown()) {
			// SET CHINA TOWN LOGO
			logoIV.setVisibility(View.VISIBLE);
			logoIV.setImageResource(R.drawable.china_town_logo);
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		
    	// Every path returns true, so no key reaches default handling. Back closes the screen only
    	// on its first press event and only while the inherited isSkip flag is false.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		if(isSkip) {
    			return true;
    		}
			this.finish();
            return true;
        }
		return true;
	}
	
	
	@Override
	protected void GoogleLogIn() {

	}


	@Override
	public boolean onTaskSucceed(int reqCode, String... result) {
		
		if(super.onTaskSucceed(reqCode, result)) {
			String tagResponse = AppTools.getContentByTagName(result[0], "login_response"); 
			
			// A reply with no login_response element, such as '<error>...</error>', counts as a
			// failed password login and shows the generic error dialog.
			if(TextUtils.isEmpty(tagResponse)) {
				GalvalixConfig.loginEvents(false, "Password");
				Utils.createCustomDialog(this, getString(R.string.error), getString(R.string.error_msg), getString(R.string.ok));
				return false;
			}
			
			String login_response = AppTools.getContentWithTagName(result[0], "login_response");
			// Success is either login_response content equal to 'ok' or a reply that
			// AppTools.loginResponse accepts. If neither holds, the method still returns true and
			// the screen stays open.
			if("ok".equals(AppTools.getContentByTagName(login_response, "login_response"))
					|| AppTools.loginResponse(login_response, this)){
				GalvalixConfig.loginEvents(true, "Password");

				//账号密码登陆成功
				EventBus.getDefault().post(new LoginEvent(1));
				setResult(RESULT_OK);
				finish();
				return true;
			}
			
		} else {
			return false;
		}
		return true;
	}
	
	@Override
	protected void login() {
		if(AppTools.isNetworkAvailable(this)) {
			name = emailET.getText().toString();
			password = passwordET.getText().toString();
			// An empty username or password stops here with a toast and sends no request. Without
			// a network, AppTools.connectServer is called instead.
			if(name.equals("")||password.equals("")){
				Toast.makeText(ChinatownLogInActivity.this, "Username and Password should not empty",Toast.LENGTH_SHORT).show();
				return;
			} 
				asynTaskBeforeSend(new LoginAsyncTask(name, password, AppTools.getAppVersion(this), this));
		} else {
			AppTools.connectServer(this);
		}
	}
	
	


	@Override
	protected void signUp() {
		Intent intent = new Intent();
		intent.setClass(this, RegisterActivity.class);
		// onActivityResult matches request code 2048, so a finished registration is treated as a
		// login.
		startActivityForResult(intent, 2048);
	}

	@Override
	protected void forgetPassword() {
			Intent intent = new Intent();
			intent.setClass(ChinatownLogInActivity.this, ForgetPasswordActivity.class);
			startActivity(intent);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 5 && resultCode == 2) {
			EventBus.getDefault().post(new LoginEvent(2));
			finish();
		}

		if(requestCode == 2048 && resultCode == 1) {
			EventBus.getDefault().post(new LoginEvent(1));
			finish();
		}
	}


}
