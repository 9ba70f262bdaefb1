/*
 * Gathers the Facebook login parameters through its constructors, turns them into a FacebookLogin
 * XML body in insertion order, and posts it in the background as a form with ws_action
 * FacebookLogin to the cgi-bin ws script. The reply then goes through commonPostExeCute with flag
 * 101.
 */
package com.galvalix.common.asyncTask;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.webservice.CompanyBaseWebService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Facebook login: sends the Facebook token and profile, with the type "1" to go on with a new
 * account, or with an account's e-mail and password to link it. The reply comes tagged
 * "FACEBOOK_LOGIN".
 */
public class FacebookNewAsync extends BaseAsyncTask {
    /**
     * A LinkedHashMap keeps insertion order, so the elements come out as fb_token and user_details
     * first, then either type or email and password.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public FacebookNewAsync(CompanyBaseActivity activity, String fbToken, String userDetails, String type) {
        // Chaining to the private constructor first puts the token and profile entries ahead of
        // the type.
        this(activity, fbToken, userDetails);
        params.put("type", type);
    }

    public FacebookNewAsync(CompanyBaseActivity activity, String fbToken, String userDetails, String name, String password) {
        this(activity, fbToken, userDetails);
        params.put("email", name);
        params.put("password", password);
    }

    private FacebookNewAsync(CompanyBaseActivity activity, String fbToken, String userDetails) {
        baseActivity = activity;
        params.put("fb_token", fbToken);
        // The profile is wrapped in CDATA so that markup characters in it do not break the XML;
        // the other values are inserted exactly as given.
        params.put("user_details", "<![CDATA[" + userDetails + "]]>");
    }

    @Override
    protected String doInBackground(Integer... integers) {
        StringBuilder xml = new StringBuilder("<FacebookLogin>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each entry becomes <key>value</key>; for example, type "1" gives <type>1</type>.
            xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("ws_action", "FacebookLogin");
        form.put("ws_param_xml", xml.append("</FacebookLogin>").toString());
        return new CompanyBaseWebService().httpURLConnectionWebservice(
                ServerManager.getInstance().getBaseServer().getCgiBin("ws", false), form, baseActivity);
    }

    @Override
    protected void onPostExecute(String result) {
        commonPostExeCute(result, 101, result, "FACEBOOK_LOGIN");
    }
}
