/* Stand-in for one of the billing SDK's channel config models (outside code). */
package cn.telvebex.gamebilling.config;

import cn.telvebex.sdk.xml.XmlNode;
import cn.telvebex.sdk.xml.XmlRegistry;

public class ChannelRule extends XmlNode {

    public static XmlRegistry.Mapping getXmlMapping() {
        return new XmlRegistry.Mapping("ChannelRule", ChannelRule.class);
    }
}
