/* Stand-in for the billing SDK's ConsumeCodeInfo.xml model (outside code). */
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.XmlNode;
import cn.telvebex.sdk.xml.XmlRegistry;

import java.util.List;

public class GameInfo extends XmlNode {

    public static XmlRegistry.Mapping getXmlMapping() {
        return new XmlRegistry.Mapping("GameInfo", GameInfo.class);
    }

    public List<ChargePoint> getChargePoints() {
        return children(ChargePoint.class);
    }

    public void setPackageId(String packageId) {
        set("packageId", packageId);
    }

    public String getGameId() {
        return get("gameId");
    }
}
