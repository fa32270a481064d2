/*
 * Sets the system look and feel, reads the properties file named by the first argument, and passes
 * its six settings to GUI as a key/value list. The keys must match the names GUI reads back from
 * the data panel.
 */
package db.gui;

import db.util.DbProperties;

import javax.swing.UIManager;

public class Main
{
public static void main(String[] args) throws Exception
{
	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

	// show gui
	if (args.length < 1)
		throw new RuntimeException("no properties-file specified");

	DbProperties properties = new DbProperties(args[0]);
	KeyValueList keyValueList = new KeyValueList();
	keyValueList.add("driver", properties.driver);
	keyValueList.add("url", properties.url);
	keyValueList.add("user", properties.user);
	keyValueList.add("password", properties.password);
	keyValueList.add("catalog", properties.catalog);
	keyValueList.add("schema", properties.schema);

	new GUI(keyValueList);
}

/**
 * For each name, takes the argument that follows "-name", matched case-insensitively, or "" when
 * the flag is absent.
 */
private static KeyValueList getArgs(String[] args, String... names)
{
	KeyValueList keyValueList = new KeyValueList();
	for (String name : names)
	{
		String value = "";
		String tag = "-" + name;
		for (int i = 0; i < args.length; i++)
			if (args[i].equalsIgnoreCase(tag))
			{
				value = args[i + 1];
				break;
			}
		keyValueList.add(name, value);
	}
	return keyValueList;
}
}
