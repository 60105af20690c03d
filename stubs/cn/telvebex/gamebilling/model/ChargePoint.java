/* Stand-in for the billing SDK's charge point model (outside code). */
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.XmlNode;
import cn.telvebex.sdk.xml.XmlRegistry;

public class ChargePoint extends XmlNode {

    public static XmlRegistry.Mapping getXmlMapping() {
        return new XmlRegistry.Mapping("ChargePoint", ChargePoint.class);
    }

    public String getConsumeCode() {
        return get("consumeCode");
    }
}
