// Stand-in for the billing SDK's extra settings (CMGC/ConfigExtend.xml): the channels on which
// the game hall and more games are not offered.
package cn.telvebex.gamebilling.model;

import java.util.ArrayList;
import java.util.List;

import cn.telvebex.sdk.xml.XmlRegistry;

public class ConfigExtend extends XmlRegistry.Node {
	private final List<String> specialChannels = new ArrayList<String>();

	public static Class<ConfigExtend> getXmlMapping() {
		return ConfigExtend.class;
	}

	@Override
	protected void set(String name, String text) {
		if (name.equals("specialChannel")) {
			specialChannels.add(text);
		}
	}

	public List<String> getSpecialChannels() {
		return specialChannels;
	}
}
