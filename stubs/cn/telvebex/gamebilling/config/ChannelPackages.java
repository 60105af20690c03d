/* Stand-in for the billing SDK's CMGC/ChPkgs.xml model (outside code). */
package cn.telvebex.gamebilling.config;

import cn.telvebex.gamebilling.model.PackageInfo;
import cn.telvebex.sdk.xml.XmlNode;
import cn.telvebex.sdk.xml.XmlRegistry;

import java.util.List;

public class ChannelPackages extends XmlNode {

    public static XmlRegistry.Mapping getXmlMapping() {
        return new XmlRegistry.Mapping("ChannelPackages", ChannelPackages.class);
    }

    public List<PackageInfo> getPackageInfos() {
        return children(PackageInfo.class);
    }
}
