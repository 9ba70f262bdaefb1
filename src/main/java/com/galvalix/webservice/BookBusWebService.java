/*
 * Sends the bus booking calls: BookBus for a standard order, BookBus with cash-sale fields,
 * ExecuteReservation for a trade number, and CheckDuplicatedBooking. Each method copies the
 * company web-service config and adds the domain id and its own fields. It then wraps them as
 * one-tier XML under the action name and posts ws_action plus ws_param_xml to the RESTful URL. The
 * raw reply string is returned unparsed. Only checkDuplicatedBooking reads the access token from
 * the stored login; the others take it as a parameter.
 */
package com.galvalix.webservice;

import android.app.Activity;
import android.text.TextUtils;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.tools.UUIDManager;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class BookBusWebService extends BaseWebService {

    public String BookBus(String accessToken,String travelerDetails,String contactInfo,String paymentInfo, final Activity activity, String couponCode) {

        LinkedHashMap<String,String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        globalParams.put("apiVersion", "4");
        RequestParam.putDomainId(globalParams);
        globalParams.put("accessToken", accessToken);
        // The same token is sent under both accessToken and cookie_string.
        globalParams.put("cookie_string", accessToken);
        globalParams.put("deviceId", GalvaLixLoginInfo.getInstance().getDeviceId());
        // Both the stored device id and the UUIDManager value go to the server, as deviceId and
        // deviceIdentifier.
        String deviceIdentifier = UUIDManager.getUUIDNotName();
        globalParams.put("deviceIdentifier",deviceIdentifier);
        globalParams.put("couponCode",couponCode);
        globalParams.put("travelerDetails", travelerDetails);
        globalParams.put("contactInfo", contactInfo);
        globalParams.put("paymentInfo", paymentInfo);
        // ignoreDuplicated is fixed at '1' here and in BookBusByCash.
        globalParams.put("ignoreDuplicated","1");
        String referralSource = BookInfo.getInstance().getReferral_source();
        // When BookInfo holds null or an empty string, referralSource is left out of the XML
        // entirely rather than sent empty.
        if (!TextUtils.isEmpty(referralSource)) {
            globalParams.put("referralSource", referralSource);
        }

        String action = "BookBus";
        String xml = AppTools.getOneTierXml(action, globalParams);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);
        String url = GalvalixConfig.RESTFUL_URL;
        String str = httpURLConnectionWebservice(url, params, activity);

        return str;
    }

    /**
     * 新增现金售票
     *
     * @param accessToken
     * @param travelerDetails
     * @param contactInfo
     * @param paymentInfo
     * @param activity
     * @param cashSaleVendorId
     * @param cashAmount
     * @return
     */
    public String BookBusByCash(String accessToken, String travelerDetails, String contactInfo, String paymentInfo, final Activity activity, String cashSaleVendorId, String cashAmount) {

        // Unlike BookBus, this sends no deviceId, deviceIdentifier or couponCode. It adds
        // cashSaleVendorId and cashAmount instead, and the action is still BookBus.
        LinkedHashMap<String, String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        globalParams.put("apiVersion", "4");
        RequestParam.putDomainId(globalParams);
        globalParams.put("accessToken", accessToken);
        globalParams.put("cookie_string", accessToken);
        globalParams.put("travelerDetails", travelerDetails);
        globalParams.put("contactInfo", contactInfo);
        globalParams.put("paymentInfo", paymentInfo);
        globalParams.put("ignoreDuplicated", "1");
        globalParams.put("cashSaleVendorId", cashSaleVendorId);
        globalParams.put("cashAmount", cashAmount);
        String referralSource = BookInfo.getInstance().getReferral_source();
        if (!TextUtils.isEmpty(referralSource)) {
            globalParams.put("referralSource", referralSource);
        }


        String action = "BookBus";
        String xml = AppTools.getOneTierXml(action, globalParams);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);
        String url = GalvalixConfig.RESTFUL_URL;
        String str = httpURLConnectionWebservice(url, params, activity);
        return str;
    }

    /**
     * Sends no apiVersion. Only the domain id, the token under both keys, and outTradeNo are added
     * to the config map.
     */
    public String executeReservation(String accessToken, final Activity activity, String outTradeNo) {

        LinkedHashMap<String, String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        RequestParam.putDomainId(globalParams);
        globalParams.put("accessToken", accessToken);
        globalParams.put("cookie_string", accessToken);
        globalParams.put("outTradeNo", outTradeNo);


        String action = "ExecuteReservation";
        String xml = AppTools.getOneTierXml(action, globalParams);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);
        String url = GalvalixConfig.RESTFUL_URL;
        String str = httpURLConnectionWebservice(url, params, activity);

        return str;
    }

    /**
     * Takes the token from GalvaLixLoginInfo rather than from a parameter. It sends only traveler
     * and contact details, with no apiVersion.
     */
    public String checkDuplicatedBooking(Activity activity, String travelerDetails, String contactInfo) {

        LinkedHashMap<String, String> globalParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        RequestParam.putDomainId(globalParams);
        globalParams.put("accessToken", GalvaLixLoginInfo.getInstance().getCookie_string(activity));
        globalParams.put("travelerDetails", travelerDetails);
        globalParams.put("contactInfo", contactInfo);


        String action = "CheckDuplicatedBooking";
        String xml = AppTools.getOneTierXml(action, globalParams);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ws_action", action);
        params.put("ws_param_xml", xml);
        String url = GalvalixConfig.RESTFUL_URL;
        String str = httpURLConnectionWebservice(url, params, activity);

        return str;
    }

}
