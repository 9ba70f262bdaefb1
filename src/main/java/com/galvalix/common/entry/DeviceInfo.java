/*
 * Describes the device in the element that XStream writes for the device_info alias; the
 * snake_case field names are what XStream uses as child element names, so renaming a field changes
 * the XML.
 */
package com.galvalix.common.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("device_info")
public class DeviceInfo {
    private int device_type;
    private String unique_identifier;
    private String system_name;
    private String model_name;

    public void setDeviceType(int deviceType) {
        this.device_type = deviceType;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.unique_identifier = uniqueIdentifier;
    }

    public void setSystemName(String systemName) {
        this.system_name = systemName;
    }

    public void setModelName(String modelName) {
        this.model_name = modelName;
    }
}
