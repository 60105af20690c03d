/* Stand-in for the billing SDK's channel package model (outside code). */
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.XmlNode;
import cn.telvebex.sdk.xml.XmlRegistry;

public class PackageInfo extends XmlNode {

    public PackageInfo() {
    }

    public PackageInfo(String packageId, String packageName) {
        set("packageId", packageId);
        set("packageName", packageName);
    }

    public static XmlRegistry.Mapping getXmlMapping() {
        return new XmlRegistry.Mapping("PackageInfo", PackageInfo.class);
    }

    public String getPackageId() {
        return get("packageId");
    }

    public String getPackageName() {
        return get("packageName");
    }

    public String getChannelId() {
        return get("channelId");
    }

    public String getSubChannelId() {
        return get("subChannelId");
    }
}
