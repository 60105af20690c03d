/* Stand-in for the billing SDK's Config.xml model (outside code). */
package cn.telvebex.sdk.xml;

public class SdkConfig extends XmlNode {

    public static XmlRegistry.Mapping getXmlMapping() {
        return new XmlRegistry.Mapping("Config", SdkConfig.class);
    }
}
