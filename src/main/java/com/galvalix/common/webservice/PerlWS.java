package com.galvalix.common.webservice;

import com.galvalix.common.utils.HotelUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A web-service request bean. GetHttpResultTool posts it to GalvalixConfig.RESTFUL_URL as the form
 * fields ws_action (the class's XStream alias) and ws_param_xml (the bean's XStream XML).
 */
public class PerlWS {

    public PerlWS() {
    }

    public String getWsAction() {
        XStreamAlias alias = getClass().getAnnotation(XStreamAlias.class);
        return alias == null ? getClass().getSimpleName() : alias.value();
    }

    public String getWsParamXml() {
        return HotelUtils.toXml(this);
    }
}
