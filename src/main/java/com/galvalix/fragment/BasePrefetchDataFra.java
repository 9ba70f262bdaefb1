/*
 * Fetches product and route data for some account types before a subclass continues. prefetchData
 * sends the session cookie as an access token through GetHttpResultTool. It parses the reply, and
 * on success stores the products and routes through GalvalixTools and then, if asked, calls
 * prefetchSuccessCallback. A 401 code sends the user to login, an error message is shown as a
 * toast, an unparseable reply calls connectServer, and a transport failure shows a generic error.
 * Account types outside 3 to 5 skip the request, so no callback ever fires for them.
 */
package com.galvalix.fragment;

import com.galvalix.common.entry.BaseLoginInfo;
import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BaseActivity;
import com.galvalix.main.R;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.webservice.PrefetchLoginPostData;
import com.galvalix.webservice.PrefetchLoginPostDataResponse;
import com.universal.common.util.BaseInterface;

import org.apache.commons.lang3.math.NumberUtils;

public abstract class BasePrefetchDataFra extends BaseFragment {

    protected void prefetchData(boolean needSuccessCallback){
        // NumberUtils.toInt gives 0 for null or non-numeric text, so such values skip the request.
        // An account type of "4" proceeds, while "6" or "abc" do nothing.
        if (NumberUtils.toInt(GalvaLixLoginInfo.getInstance().getAccount_type()) < 6 && NumberUtils.toInt(GalvaLixLoginInfo.getInstance().getAccount_type()) >= 3) {
            PrefetchLoginPostData loginPostData = new PrefetchLoginPostData();
            loginPostData.setAccessToken(BaseLoginInfo.getInstance().getCookie_string());
            GetHttpResultTool gutil = new GetHttpResultTool(loginPostData);
            // The hosting activity must be a BaseActivity, or this cast throws.
            gutil.setTaskListener((BaseActivity) getActivity());
            gutil.setCallback(new GetHttpResultTool.CallBack() {
                @Override
                public void success(Object result) {
                    // The reply can arrive after the fragment has detached; a null activity drops
                    // the result silently.
                    if (getActivity() == null) return;
                    PrefetchLoginPostDataResponse postDataResponse = HotelUtils.toBean((String) result, PrefetchLoginPostDataResponse.class);
                    if (postDataResponse != null) {
                        // The 401 check comes first, so an expired session wins even when an error
                        // message is also present.
                        if ("401".equals(postDataResponse.getErrorCode())) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CompanyUtils.gotoLoginForSessionExpired(getActivity());
                                }
                            });
                        } else if (!BaseInterface.tools.isEmpty(postDataResponse.getErrorMessage())) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(postDataResponse.getErrorMessage());
                                }
                            });
                        } else {
                            // The data is stored before the hop to the UI thread, so the callback
                            // already sees it.
                            GalvalixTools.setProductsAndRoutes(postDataResponse);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (needSuccessCallback){
                                        prefetchSuccessCallback();
                                    }
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppTools.connectServer(getActivity());
                            }
                        });
                    }

                }

                @Override
                public void fail(Object result) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast(getString(R.string.error_msg));
                        }
                    });
                }
            });
            // The request is not sent as a POST.
            gutil.setPost(false);
            gutil.execute();
        }
    }

    /**
     * Runs on the UI thread, and only after a successful prefetch that asked for it.
     */
    protected abstract void prefetchSuccessCallback();

}
