// Stand-in for the billing SDK's XML binding: each registered model class reads the element of
// its simple name; inside it, an element of another registered class becomes a child object, any
// other element is a text value by its name.
package cn.telvebex.sdk.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XmlRegistry {
	/** A model object that the XML fills. */
	public static abstract class Node {
		protected void set(String name, String text) {
		}

		protected void add(Object child) {
		}
	}

	private static final Map<String, Class<? extends Node>> classes = new HashMap<String, Class<? extends Node>>();

	public static void register(Class<? extends Node> mapping) {
		classes.put(mapping.getSimpleName(), mapping);
	}

	/** The object of the root element, null when the document is empty, unknown or broken. */
	public static Object parse(byte[] xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
			parser.nextTag();
			return classes.containsKey(parser.getName()) ? read(parser) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static Node read(XmlPullParser parser) throws Exception {
		Node node = classes.get(parser.getName()).newInstance();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (classes.containsKey(parser.getName())) {
				node.add(read(parser));
			} else {
				node.set(parser.getName(), parser.nextText().trim());
			}
		}
		return node;
	}
}
