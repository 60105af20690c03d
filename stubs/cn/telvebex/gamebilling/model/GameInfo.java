// Stand-in for the billing SDK's game data (ConsumeCodeInfo.xml): the game id, its package id
// and its charge points.
package cn.telvebex.gamebilling.model;

import java.util.ArrayList;
import java.util.List;

import cn.telvebex.sdk.xml.XmlRegistry;

public class GameInfo extends XmlRegistry.Node {
	private String gameId, packageId;
	private final List<ChargePoint> chargePoints = new ArrayList<ChargePoint>();

	public static Class<GameInfo> getXmlMapping() {
		return GameInfo.class;
	}

	@Override
	protected void set(String name, String text) {
		if (name.equals("gameId")) {
			gameId = text;
		} else if (name.equals("packageId")) {
			packageId = text;
		}
	}

	@Override
	protected void add(Object child) {
		if (child instanceof ChargePoint) {
			chargePoints.add((ChargePoint) child);
		}
	}

	public List<ChargePoint> getChargePoints() {
		return chargePoints;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getGameId() {
		return gameId;
	}
}
