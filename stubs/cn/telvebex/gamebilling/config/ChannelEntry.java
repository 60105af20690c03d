// Stand-in for an element of the billing SDK's channel settings; none of its values are read.
package cn.telvebex.gamebilling.config;

import cn.telvebex.sdk.xml.XmlRegistry;

public class ChannelEntry extends XmlRegistry.Node {
	public static Class<ChannelEntry> getXmlMapping() {
		return ChannelEntry.class;
	}
}
