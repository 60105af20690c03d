/*
 * Stand-in for the billing SDK's XML registry (outside code): each registered mapping ties an
 * element name to a model class. parse() builds the model tree: a mapped element becomes an
 * object, its attributes and the text of its plain child elements become its fields, and a
 * mapped child element is added to its parent. It returns the root object, or null.
 */
package cn.telvebex.sdk.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class XmlRegistry {

    public static class Mapping {
        final String tag;
        final Class<? extends XmlNode> type;

        public Mapping(String tag, Class<? extends XmlNode> type) {
            this.tag = tag;
            this.type = type;
        }
    }

    private static final Map<String, Class<? extends XmlNode>> TYPES = new HashMap<String, Class<? extends XmlNode>>();

    public static void register(Mapping mapping) {
        TYPES.put(mapping.tag, mapping.type);
    }

    public static Object parse(byte[] xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
            Deque<XmlNode> stack = new ArrayDeque<XmlNode>();
            XmlNode root = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && !stack.isEmpty()
                        && stack.peek().depth == parser.getDepth()) {
                    stack.pop();
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                Class<? extends XmlNode> type = TYPES.get(parser.getName());
                if (type == null) {
                    if (!stack.isEmpty()) {
                        stack.peek().set(parser.getName(), parser.nextText().trim());
                    }
                    continue;
                }
                XmlNode node = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    node.set(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                node.depth = parser.getDepth();
                if (stack.isEmpty()) {
                    root = root == null ? node : root;
                } else {
                    stack.peek().add(node);
                }
                stack.push(node);
            }
            return root;
        } catch (Exception e) {
            return null;
        }
    }
}
