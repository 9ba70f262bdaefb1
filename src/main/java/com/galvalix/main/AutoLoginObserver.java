package com.galvalix.main;

import com.galvalix.tools.GalvalixConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Feeds a raw response body into StartGalvalixActivity.init.
 */
class AutoLoginObserver implements Observer<ResponseBody> {
	final StartGalvalixActivity activity;
	AutoLoginObserver(StartGalvalixActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSubscribe(Disposable d) {
		// The subscription is registered with the activity.
		activity.addDisposable(d);
	}

	@Override
	public void onNext(ResponseBody value) {
		byte[] bytes;
		try {
			bytes = value.bytes();
			// Decoded with the platform default charset, which is UTF-8 on Android.
			String result = new String(bytes);
			GalvalixConfig.loginEvents(true, "AutoLogin");
			activity.init(result);
		} catch (IOException e) {
			// If reading the body fails, it goes on as a failed request does.
			onError(e);
		}
	}

	@Override
	public void onError(Throwable e) {
		// An error records a failed login event and moves on without init.
		GalvalixConfig.loginEvents(false, "AutoLogin");
		activity.gotoIntent();//直接进入首页
	}

	@Override
	public void onComplete() {

	}
}
