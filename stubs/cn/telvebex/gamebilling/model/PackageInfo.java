// Stand-in for the billing SDK's game package: its id and name, and the channels it is sold on.
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.XmlRegistry;

public class PackageInfo extends XmlRegistry.Node {
	private String packageId, packageName, channelId, subChannelId;

	public PackageInfo() {
	}

	public PackageInfo(String packageId, String packageName) {
		this.packageId = packageId;
		this.packageName = packageName;
	}

	public static Class<PackageInfo> getXmlMapping() {
		return PackageInfo.class;
	}

	@Override
	protected void set(String name, String text) {
		if (name.equals("packageId")) {
			packageId = text;
		} else if (name.equals("packageName")) {
			packageName = text;
		} else if (name.equals("channelId")) {
			channelId = text;
		} else if (name.equals("subChannelId")) {
			subChannelId = text;
		}
	}

	public String getPackageId() {
		return packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getSubChannelId() {
		return subChannelId;
	}
}
