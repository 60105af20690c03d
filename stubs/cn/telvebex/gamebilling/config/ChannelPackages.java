// Stand-in for the billing SDK's channel packages (CMGC/ChPkgs.xml): a list of PackageInfo.
package cn.telvebex.gamebilling.config;

import java.util.ArrayList;
import java.util.List;

import cn.telvebex.gamebilling.model.PackageInfo;
import cn.telvebex.sdk.xml.XmlRegistry;

public class ChannelPackages extends XmlRegistry.Node {
	private final List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();

	public static Class<ChannelPackages> getXmlMapping() {
		return ChannelPackages.class;
	}

	@Override
	protected void add(Object child) {
		if (child instanceof PackageInfo) {
			packageInfos.add((PackageInfo) child);
		}
	}

	public List<PackageInfo> getPackageInfos() {
		return packageInfos;
	}
}
