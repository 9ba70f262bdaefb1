/*
 * Wraps two order-lookup calls to the RESTful endpoint. Each call copies the company web-service
 * config into a new ordered map, then adds an API version, the domain id, the session cookie and
 * its query fields. It turns the map into one-tier XML under its action name, posts the action and
 * XML through the inherited HTTP helper, and returns the response as a string.
 */
package com.galvalix.webservice;

import android.app.Activity;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.factory.RequestParam;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchSalesWebservice extends BaseWebService {
    /**
     * Description: 获取所有订单信息
     */
    public String getSearchSales(String cookie_string, String customer_name, String date_from, String date_to, String date_type,String product_id, Activity mActivity) {
        String ws_param_xml;
        LinkedHashMap<String, String> sales_ws_param_map = new LinkedHashMap(CompanyConfig.getWebServiceConfig());
        sales_ws_param_map.put("apiVersion", "3");
        RequestParam.putDomainId(sales_ws_param_map);
        sales_ws_param_map.put("cookie_string", cookie_string);
        sales_ws_param_map.put("customer_name", customer_name);
        sales_ws_param_map.put("exact_email", customer_name);
        sales_ws_param_map.put("cn", customer_name);
        sales_ws_param_map.put("date_from", date_from);
        sales_ws_param_map.put("date_to", date_to);
        sales_ws_param_map.put("date_type", date_type);
        sales_ws_param_map.put("product_id", product_id);
        // The action name given to the XML here must agree with ws_action below.
        ws_param_xml = AppTools.getOneTierXml("search_sales", sales_ws_param_map);


        String ws_url = GalvalixConfig.RESTFUL_URL;
        Map<String, String> param = new LinkedHashMap();
        param.put("ws_action", "search_sales");
        param.put("ws_param_xml", ws_param_xml);

        return httpURLConnectionWebservice(ws_url, param, mActivity);
    }

    /**
     * Sends API version 2 with the stock, entry, order, barcode and product ids as given.
     * LinkedHashMap accepts null values, so how an absent id is sent depends on getOneTierXml.
     */
    public String find_unique_order(String cookie_string, String stock_id, String entry_id, String order_id, String barcode,String product_id, Activity mActivity) {
        String ws_param_xml;
        LinkedHashMap<String, String> sales_ws_param_map = new LinkedHashMap(CompanyConfig.getWebServiceConfig());
        sales_ws_param_map.put("apiVersion", "2");
        RequestParam.putDomainId(sales_ws_param_map);
        sales_ws_param_map.put("cookie_string", cookie_string);
        sales_ws_param_map.put("stock_id", stock_id);
        sales_ws_param_map.put("entry_id", entry_id);
        sales_ws_param_map.put("order_id", order_id);
        sales_ws_param_map.put("barcode", barcode);
        sales_ws_param_map.put("product_id", product_id);
        ws_param_xml = AppTools.getOneTierXml("find_unique_order", sales_ws_param_map);


        String ws_url = GalvalixConfig.RESTFUL_URL;
        Map<String, String> param = new LinkedHashMap();
        param.put("ws_action", "find_unique_order");
        param.put("ws_param_xml", ws_param_xml);

        return httpURLConnectionWebservice(ws_url, param, mActivity);
    }
}
