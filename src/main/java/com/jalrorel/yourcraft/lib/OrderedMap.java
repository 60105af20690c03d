/*
 * Pairs a Hashtable with a Vector of keys so that values can be read back in insertion order. Both
 * are public, so callers must add each key to both structures, as NewsListScreen does.
 */
package com.jalrorel.yourcraft.lib;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class OrderedMap
{
    public Hashtable values;
    public Vector keys;

    public OrderedMap()
    {
        values = new Hashtable();
        keys = new Vector();
    }

    public final Vector getOrderedValues()
    {
        Vector retVector = new Vector();
        Enumeration keysEnum = keys.elements();
        while (keysEnum.hasMoreElements())
        {
            // A key found in keys but missing from values yields a null entry.
            retVector.addElement(values.get(keysEnum.nextElement()));
        }
        return retVector;
    }
}
