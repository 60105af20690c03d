// Stand-in for the billing SDK's charge point: an item's consume code, whose last three
// characters are its billing index.
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.XmlRegistry;

public class ChargePoint extends XmlRegistry.Node {
	private String consumeCode;

	public static Class<ChargePoint> getXmlMapping() {
		return ChargePoint.class;
	}

	@Override
	protected void set(String name, String text) {
		if (name.equals("consumeCode")) {
			consumeCode = text;
		}
	}

	public String getConsumeCode() {
		return consumeCode;
	}
}
