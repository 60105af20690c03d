// Stand-in for the billing SDK's own settings (Config.xml); none are read here.
package cn.telvebex.sdk.xml;

public class SdkConfig extends XmlRegistry.Node {
	public static Class<SdkConfig> getXmlMapping() {
		return SdkConfig.class;
	}
}
