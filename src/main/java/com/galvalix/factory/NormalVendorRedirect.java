package com.galvalix.factory;

import android.content.Context;
import android.content.Intent;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.mvp.login.LogInActivity;
import com.galvalix.vendor.ChinatownLogInActivity;

/**
 * Opens the screens that differ between the brands.
 */
public class NormalVendorRedirect {

    /**
     * The login screen of the configured brand.
     */
    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, CompanyConfig.isGalvaLix() ? LogInActivity.class : ChinatownLogInActivity.class));
    }
}
