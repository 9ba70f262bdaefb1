/*
 * Asks the server for availability and prices with a CheckAvailabilityAndPrices action. Both
 * methods build XML parameters from the company web-service config, the domain id and the stored
 * access token. They post these as ws_action and ws_param_xml to the RESTful URL and escape
 * ampersands in the reply. The final variant also sends a coupon code and the basic payment info.
 */
package com.galvalix.webservice;

import android.app.Activity;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class AvailablePricesWebservice extends BaseWebService {
    
    public String getAvailableAndPrice(String travelerDetails, final CompanyBaseActivity activity){
        
        // This is a fresh copy of the shared config map, so the puts below never change it.
        // LinkedHashMap keeps insertion order for the parameters.
        LinkedHashMap<String,String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        globalParams.put("apiVersion", "5");
        RequestParam.putDomainId(globalParams);
        globalParams.put("accessToken", GalvaLixLoginInfo.getInstance().getCookie_string(activity));
        globalParams.put("travelerDetails", travelerDetails);
        
        String action = "CheckAvailabilityAndPrices";
        String xml = AppTools.getOneTierXml(action, globalParams);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);
        String url = GalvalixConfig.RESTFUL_URL;
        
        String str = httpURLConnectionWebservice(url, params, activity);
        
        // Escapes every ampersand in the reply so it can be read as XML, e.g. "A&B" becomes
        // "A&amp;B". Ampersands already escaped are escaped again.
        str = str.replaceAll("&", "&amp;");
        
        return str;
        
    }
    
    /**
     * Sends the same request as getAvailableAndPrice with couponCode and paymentInfo added. It
     * takes a plain Activity rather than a CompanyBaseActivity.
     */
    public String getAvailableAndPriceFinal(String travelerDetails, final Activity activity, String couponCode) {
        
        LinkedHashMap<String,String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        globalParams.put("apiVersion", "5");
        RequestParam.putDomainId(globalParams);
        globalParams.put("accessToken", GalvaLixLoginInfo.getInstance().getCookie_string(activity));
        globalParams.put("couponCode",couponCode);
        globalParams.put("travelerDetails", travelerDetails);
        globalParams.put("paymentInfo", PaymentInfo.getInstance().getBasicPaymentInfo());
        
        
        String action = "CheckAvailabilityAndPrices";
        String xml = AppTools.getOneTierXml(action, globalParams);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);
        String url = GalvalixConfig.RESTFUL_URL;
        String str = httpURLConnectionWebservice(url, params, activity);
        
        // The reply is escaped the same way as in getAvailableAndPrice, so callers can treat both
        // replies alike.
        str = str.replaceAll("&", "&amp;");
        return str;
        
    }

}
