/*
 * Turns bridge messages from the account web page into navigation. After the base class handles a
 * message, one with what 20001 either opens its String payload as a URL in CommonWebViewActivity
 * or treats an Integer payload as a page id. That id picks a native activity, opens the app
 * market, or is ignored.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.fragment.BaseAccountWebViewFra;
import com.galvalix.main.AboutActivity;
import com.galvalix.main.FeedbackActivity;
import com.galvalix.main.FillPageActivity;
import com.galvalix.main.R;
import com.galvalix.main.TrackStatusActivity;
import com.galvalix.mvp.login.LogInActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.vendor.ChinatownHistoryActivity;
import com.galvalix.vendor.ChinatownLogInActivity;

public class AccountWebViewFra extends BaseAccountWebViewFra {

    /**
     * Handles web-to-native jumps: a String payload opens a web page,
     * an Integer payload selects a native page.
     */
    @Override
    public void handleBridge(Message msg) {
        // The base class sees every message before this class acts on it.
        super.handleBridge(msg);
        if(msg.what == 20001){
            Intent intent = new Intent();
            if(msg.obj instanceof String){
                intent.setClass(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("urlKey", msg.obj.toString());
                getActivity().startActivity(intent);
            } else {
                // Any payload that is not a String must be an Integer, since the cast unboxes it;
                // anything else throws a ClassCastException.
                int pageId = (int) msg.obj;
                Bundle bundle = new Bundle();
                // Stays null only on paths that return before it is used.
                Class<?> targetClass = null;
                switch (pageId){
                    case 14:
                        // Page 14 opens a different login screen depending on the company
                        // configuration.
                        if(CompanyConfig.isGalvaLix()){
                            targetClass = LogInActivity.class;
                        } else {
                            targetClass = ChinatownLogInActivity.class;
                        }
                        break;
                    case 12:
                        targetClass = AboutActivity.class;
                        break;
                    case 10:
                        targetClass = FeedbackActivity.class;
                        break;
                    case 7:
                        // The value passed is a string resource id, given to FillPageActivity
                        // under the key pageId.
                        bundle.putInt("pageId", R.string.live_help);
                        intent.putExtra("pageId", R.string.live_help);
                        targetClass = FillPageActivity.class;
                        break;
                    case 11:
                        // Returns straight after opening the market, so no intent is started here.
                        AppTools.openMarket(getActivity());
                        return;
                    case 20:
                        targetClass = ChinatownHistoryActivity.class;
                        break;
                    case 8:
                        targetClass = TrackStatusActivity.class;
                        break;
                    // Unknown page ids are dropped without any navigation.
                    default:
                        return;
                }
                // Copies the bundle's entries into the intent; for most cases the bundle is empty
                // and adds nothing.
                intent.putExtras(bundle);
                intent.setClass(getActivity(), targetClass);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
