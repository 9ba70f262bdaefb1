package com.galvalix.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvalix.entry.GalvaLixLoginInfo;

public class UpdateSP {

	/**
	 * Writes the cookie and user id only for a logged-in user, and otherwise writes nothing. The caller must
	 * apply or commit the editor.
	 */
	public static void setLoginInfo(SharedPreferences.Editor edit, GalvaLixLoginInfo info, Context context) {
		if (!info.isLoggedIn()) {
			return;
		}
		edit.putString("cookie_string", info.getCookie_string(context));
		edit.putString("userId", info.getUserId());
	}
}
