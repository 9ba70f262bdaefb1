/*
 * Shows an about screen whose title, text and logo depend on which of three company configurations
 * is active, along with the installed app version. onCreate inflates the layout and then calls
 * setupView, which fills in the views and registers this activity as the click listener. onClick
 * picks its action by view id: the version button opens the app market, and the deep-link button
 * tries another app's custom scheme.
 */
package com.galvalix.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

/**
 * 类描述：关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setupView();
    }
    /**
     * 设置about相关属性
     */
    private void setupView() {
        // If none of the three company checks below is true, these defaults stay, and resource id
        // 0 is passed as the logo.
        String title = "";
        String infoStr = "";
        int logo=0;
        Button versionBtn;
        TextView infoTv,testText;
        ImageView logoImg;
        TextView versionTV;
        Button deepLinkbutton;

        logoImg=findViewById(R.id.about_iv_icon);
        versionTV=findViewById(R.id.about_tv_version);
        versionBtn=findViewById(R.id.about_btn_version);
        infoTv=findViewById(R.id.about_info);
        testText=findViewById(R.id.about_test_tv);
        deepLinkbutton=findViewById(R.id.about_deep_link_btn);

        // The checks run in this order, and the first one that is true decides the title, text and
        // logo.
        if(CompanyConfig.isGalvaLix()){
            title=getString(R.string.about_galvalix);
            infoStr=getString(R.string.about_galvalix_info);
            logo = R.drawable.galvalix_logo;
        }else if(CompanyConfig.isCoachRun()){
            title=getString(R.string.about_coachrun);
            infoStr=getString(R.string.coachrun_info);
            logo = R.drawable.logo_coachrun;
        }
        else if(CompanyConfig.isChinaTown()){
            title=getString(R.string.about_chinatown);
            infoStr=getString(R.string.about_chinatown_info);
            logo = R.drawable.icon_chinatown;
        }
        createTitleBar(title);
        infoTv.setText(infoStr);
        logoImg.setImageResource(logo);
        // The result is shown with the format "Version: %s". For example, a version of 2.1 is
        // displayed as "Version: 2.1".
        String versionStr=AppTools.getAppVersion(this, GalvalixConfig.INIT_BASE_APP_VERSION);
        versionTV.setText(String.format("Version: %s",versionStr));
        deepLinkbutton.setVisibility(View.GONE);
        deepLinkbutton.setOnClickListener(this);
        versionBtn.setOnClickListener(this);

        // The test text is always hidden on this screen.
        testText.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_btn_version) {
            AppTools.openMarket(this);
        } else if (v.getId() == R.id.about_deep_link_btn) {
            // The intent opens the custom-scheme URI in a new task. A request code below zero
            // means no result is delivered back, so this works like a plain startActivity.
            String url = "taketours://auth_activity";
            Uri launchWithURI = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, launchWithURI);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivityForResult(i, -1);
            } catch (Exception e) {
                e.printStackTrace();
                AppTools.openMarket(this, "com.taketours.main");
            }
        }
    }
}
