// Stand-in for an element of the billing SDK's channel settings; none of its values are read.
package cn.telvebex.gamebilling.config;

import cn.telvebex.sdk.xml.XmlRegistry;

public class ChannelRule extends XmlRegistry.Node {
	public static Class<ChannelRule> getXmlMapping() {
		return ChannelRule.class;
	}
}
