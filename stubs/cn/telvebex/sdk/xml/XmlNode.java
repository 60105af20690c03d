/* Stand-in for the billing SDK's XML model base (outside code): named fields and child models. */
package cn.telvebex.sdk.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlNode {

    int depth;
    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<XmlNode> children = new ArrayList<XmlNode>();

    public void set(String name, String value) {
        fields.put(name, value);
    }

    public String get(String name) {
        return fields.get(name);
    }

    public void add(XmlNode child) {
        children.add(child);
    }

    protected <T> List<T> children(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (XmlNode child : children) {
            if (type.isInstance(child)) {
                list.add(type.cast(child));
            }
        }
        return list;
    }
}
