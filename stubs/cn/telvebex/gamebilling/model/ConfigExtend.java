/* Stand-in for the billing SDK's CMGC/ConfigExtend.xml model (outside code). */
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.XmlNode;
import cn.telvebex.sdk.xml.XmlRegistry;

import java.util.Arrays;
import java.util.List;

public class ConfigExtend extends XmlNode {

    public static XmlRegistry.Mapping getXmlMapping() {
        return new XmlRegistry.Mapping("ConfigExtend", ConfigExtend.class);
    }

    /** The comma-separated specialChannels field. */
    public List<String> getSpecialChannels() {
        String channels = get("specialChannels");
        return Arrays.asList(channels == null ? new String[0] : channels.split(","));
    }
}
