/*
 * Keeps key/value pairs in insertion order, and iteration returns them in that order.
 */
package db.gui;

import java.util.ArrayList;
import java.util.Iterator;

class KeyValueList implements Iterable<KeyValue>
{
private ArrayList<KeyValue> list = new ArrayList<KeyValue>();
public void add(String key, String value)
{
	list.add(new KeyValue(key, value));
}
public Iterator<KeyValue> iterator()
{
	return list.iterator();
}
}
