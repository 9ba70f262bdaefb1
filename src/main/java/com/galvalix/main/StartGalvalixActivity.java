/*
 * Runs the launch screen. It shows company branding, clears any login, then decides where to go
 * next. With a network it fetches launch options, then tries an auto-login in that order, and
 * moves on unless the server requires an update. Without a network it moves on at once. init takes
 * a raw app-info response, such as the one AutoLoginObserver reads, and applies its own update
 * checks. gotoIntent is the usual exit: GotoCharter builds just close this screen, and other
 * builds open MainFragmentActivity and pass along any push URL.
 */
package com.galvalix.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.activity.NotificationInterceptActivity;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.NeedRestartInfo;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.common.exception.ForceUpdateException;
import com.galvalix.common.intercept.URLInterceptManager;
import com.galvalix.common.tools.LoginManager;
import com.galvalix.common.tools.WebViewSyncManger;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.webservice.ApiLoginResponse;
import com.galvalix.common.webservice.LaunchOptionsResponse;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.xml.AppInfoBean;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.tools.UserManager;
import com.orhanobut.logger.Logger;
import com.universal.common.widget.CustomAlertDialog;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartGalvalixActivity extends BaseActivity{

	@BindView(R.id.appstart_img_bg)
	ImageView appStartBgIV;

	@BindView(R.id.appstart_tv_note)
	TextView appStartNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		// Clears the shared restart flag because the app starts fresh here.
		NeedRestartInfo.getInstance().setNeedRestart(false);
		setupView();
		initData();//init data
	}

	private void setupView() {
		ButterKnife.bind(this);
		// The first matching company check picks the logo. The note shows the current year in a
		// company-specific string, except for GotoCharter, which hides it. A company matching none
		// of the checks keeps the layout's defaults.
		if (CompanyConfig.isGalvaLix()) {
			appStartBgIV.setImageResource(R.drawable.screen1_logo);
			appStartNote.setVisibility(View.VISIBLE);
			appStartNote.setText(getString(R.string.galvalix_version_info, Calendar.getInstance().get(Calendar.YEAR)));
		} else if (CompanyConfig.isChinaTown()) {
			appStartBgIV.setImageResource(R.drawable.screen_logo_chinatown);
			appStartNote.setVisibility(View.VISIBLE);
			appStartNote.setText(getString(R.string.chinatown_version_info, Calendar.getInstance().get(Calendar.YEAR)));
		} else if (CompanyConfig.isCoachRun()) {
			appStartBgIV.setImageResource(R.drawable.screen_logo_coachrun);
			appStartNote.setVisibility(View.VISIBLE);
			appStartNote.setText(getString(R.string.coachrun_version_info, Calendar.getInstance().get(Calendar.YEAR)));
		} else if (CompanyConfig.isGotoCharter()){
			appStartBgIV.setImageResource(R.drawable.screen_logo_gotocharter);
			appStartNote.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// Every launch starts logged out, so a login can only come from the steps that follow.
		GalvaLixLoginInfo.getInstance().logOut();
		boolean isAvailable = AppTools.isNetworkAvailable(this);
		if (isAvailable) {
			initApp();
		} else {
			// When offline, the app moves on at once without launch options or auto-login.
			AppTools.connectServer(this);
			gotoIntent();
		}
	}

	/**
	 * Package-private so that AutoLoginObserver can call it. GotoCharter builds only finish this
	 * screen, and other builds open the main screen.
	 */
	final void gotoIntent() {
		if(GalvalixConfig.isGotoCharter()){
			finish();
		}
		else {
			startMainActivity();
		}
	}

	private void handleRemoteMessage(Intent intent) {
		// Reads the URL from the intent that launched this screen, not from the intent passed in.
		// It is copied only when non-empty.
		String url = getIntent().getStringExtra("absolute_url");
		if (StringUtils.isNotEmpty(url)) {
			Logger.d("absolute_url: " + url);
			intent.putExtra("absolute_url", url);
		}
	}

	private void startMainActivity() {

		// Cookies are synced from the current login info before leaving. finish then removes this
		// screen from the back stack.
		WebViewSyncManger.syncCookies(this, GalvaLixLoginInfo.getInstance());
		Intent intent = new Intent(this, MainFragmentActivity.class);
		handleRemoteMessage(intent);
		startActivity(intent);
		finish();

	}


	/**
	 * Runs on the main thread. Any LoginEvent opens the main screen directly and skips the
	 * GotoCharter check in gotoIntent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginEvent loginEvent) {
		startMainActivity();
	}



	/**
	 * An update_required value of 1 fails the Completable with ForceUpdateException. Otherwise the
	 * two digests and the web cache version are stored through UserManager.doInitApp. A failed
	 * request still completes, so a launch-options problem never blocks auto-login.
	 */
	private Completable launchOptions(final Context context) {
		return Completable.create(new CompletableOnSubscribe() {
			@Override
			public void subscribe(final CompletableEmitter emitter) throws Exception {
				LoginManager.launchOptions(new GetHttpResultTool.CallBack() {
					@Override
					public void success(Object object) {
						LaunchOptionsResponse.DataBean dataBean = (LaunchOptionsResponse.DataBean) object;
						if (dataBean.getUpdate_required() != null && dataBean.getUpdate_required() == 1) {
							emitter.onError(new ForceUpdateException());
						} else {
							AppInfoBean.AppResponse appResponse = new AppInfoBean.AppResponse();
							appResponse.setBusDataDigest(dataBean.getBus_search_data_source_digest());
							appResponse.setHotelDataDigest(dataBean.getHotel_search_data_source_digest());
							appResponse.setWeb_cache_version(dataBean.getWeb_cache_version());

							AppInfoBean appInfoBean = new AppInfoBean();
							appInfoBean.setAppResponse(appResponse);
							UserManager.doInitApp(appInfoBean, context);
							emitter.onComplete();
						}
					}

					@Override
					public void fail(Object object) {
						emitter.onComplete();
					}
				}, context);
			}
		});
	}

	/**
	 * Completes whether the login succeeds or fails, so the chain always moves on. Only a success
	 * stores the login through UserManager.handleLogin.
	 */
	private Completable autoLogin(final Context context, final String loginSecret) {
		return Completable.create(new CompletableOnSubscribe() {
			@Override
			public void subscribe(final CompletableEmitter emitter) throws Exception {
				LoginManager.autoLogin(new GetHttpResultTool.CallBack() {
					@Override
					public void success(Object object) {
						ApiLoginResponse.DataBean dataBean = (ApiLoginResponse.DataBean) object;
						UserManager.handleLogin(context, dataBean);
						emitter.onComplete();
					}

					@Override
					public void fail(Object object) {
						emitter.onComplete();
					}
				}, context, loginSecret);
			}
		});
	}


	/**
	 * autoLogin starts only after launchOptions completes, so a forced update stops the chain
	 * before any login attempt. On success the app is registered and the screen moves on.
	 * ForceUpdateException shows the update dialog, and any other error moves on without
	 * registering.
	 */
	private void launchOptionsAndThenAutoLogin(final Context context, final String loginSecret) {
		launchOptions(context)
				.andThen(autoLogin(context, loginSecret))
				.subscribe(() -> {
					LoginManager.registerApp(context);
					gotoIntent();
				}, (error) -> {
					if (error instanceof ForceUpdateException) {
						initUpdateDialog();
					} else {
						gotoIntent();
					}
				});
	}



	private void initApp() {
			// No login secret is passed from this path.
			launchOptionsAndThenAutoLogin(this, null);
	}


	/**
	 * A null bean moves straight on. An updateRequired of "1" shows the forced update dialog
	 * unless the screen is already finishing. A value of "2" on EastWestBus builds shows a
	 * non-cancelable dialog pointing to another app. Anything else stores the app data and moves
	 * on.
	 */
	public void init(String result) {
		AppInfoBean appInfoBean = HotelUtils.toBean(result, AppInfoBean.class);
		if(appInfoBean == null) {
			gotoIntent();
		}else{
			String updateRequired = appInfoBean.getAppResponse().getUpdateRequired();
			if (!tools.isEmpty(updateRequired) && updateRequired.equals("1")) {
				if (!isFinishing()) {
					initUpdateDialog();
				}
			} else if ("2".equals(updateRequired) && CompanyConfig.isEastWestBus()) {
				new CustomAlertDialog.CustomBuilder(this)
						.setMessage("A newer version update is available on CoachRun.")
						.setNegativeButton("Open CoachRun", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Tries the other app's URL scheme first. If starting it throws,
								// the store page for that package opens instead.
								Uri uri = Uri.parse("coachrun://auth_activity");
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(it);
								} catch (Exception e) {
									e.printStackTrace();
									AppTools.openMarket(mContext,"com.coachrun.google");
								}
							}
						})
						.setCancelable(false)
						.show();
			} else {
				gotoHomeActivity(appInfoBean);
			}
		}
	}

	//检查app版本更新
	public void initUpdateDialog() {
		// The dialog cannot be cancelled and offers one button, which opens the app store and
		// closes this screen.
		new AlertDialog.Builder(this).setTitle(R.string.info_title).setCancelable(false).setMessage(R.string.update_info)
				.setPositiveButton(getResources().getString(R.string.update), (dialog, which) -> {
					AppTools.openMarket(StartGalvalixActivity.this);
					finish();
				}).show();
	}

	//进入首页，同时将app 初始化数据存入 单例中
	private void gotoHomeActivity(AppInfoBean appInfoBean) {
		UserManager.doInitApp(appInfoBean, this);
		gotoIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key skips super.onKeyDown and is reported as unhandled. Other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;// true is intercept,false is not
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing when the intent has no URL. Otherwise it passes the URL in a new bundle to
	 * NotificationInterceptActivity.
	 */
	private void gotoNotificationList(Intent intent) {
		String url = intent.getStringExtra("absolute_url");
		if (StringUtils.isEmpty(url))
			return;
		Logger.d("absolute_url: " + url);
		Intent notificationListIntent = new Intent(this, NotificationInterceptActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("absolute_url", url);
		notificationListIntent.putExtras(bundle);
		startActivity(notificationListIntent);
	}

	private void handleInterceptURL(Intent intent) {
		// Only view actions are handled. The URL comes from the unhandledURL extra and goes to
		// URLInterceptManager.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			String unhandledURL = intent.getStringExtra("unhandledURL");
			Logger.d("handleInterceptURL: " + unhandledURL);
			URLInterceptManager.get().handleURL(unhandledURL);
		}
	}

	@Override
	public boolean needCheckRestart() {
		return false;
	}

	@Override
	public boolean useEventBus() {
		return true;
	}
}
