/*
 * Drives the GUI against a named in-memory H2 database that holds customer and orders. Each step
 * runs on the event dispatch thread, and private GUI fields are read by reflection to press
 * buttons, set text and inspect the tree, table, message field and command area. setUp builds the
 * GUI from a KeyValueList of connection settings and presses connect, so every test starts
 * connected. Modal dialogs are answered from a helper thread that polls for a showing JDialog
 * while press is still blocked.
 */
package db.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GUITest
{
	private static final String URL = "jdbc:h2:mem:gui;DB_CLOSE_DELAY=-1";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Connection con;
	private GUI gui;

@Before
public void setUp() throws Exception
{
	con = DriverManager.getConnection(URL, "sa", "");
	// Bob gets id 1 and Ann id 2, so ordering by id and by name give different first rows, which
	// the column-ordering test relies on.
	con.createStatement().execute("create table customer (id int primary key, name varchar(10));"
		+ "create table orders (id int primary key, customer_id int references customer(id));"
		+ "insert into customer values (1, 'Bob'), (2, 'Ann');"
		+ "insert into orders values (10, 1)");
	final KeyValueList keyValueList = new KeyValueList();
	keyValueList.add("driver", "org.h2.Driver");
	keyValueList.add("url", URL);
	keyValueList.add("user", "sa");
	keyValueList.add("password", "");
	keyValueList.add("catalog", "");
	keyValueList.add("schema", "PUBLIC");
	SwingUtilities.invokeAndWait(() ->
	{
		// The GUI is built on the event thread; a checked exception from its constructor is
		// wrapped because the lambda is a Runnable.
		try { gui = new GUI(keyValueList); }
		catch (Exception e) { throw new RuntimeException(e); }
	});
	press("connect");
}

@After
public void tearDown() throws Exception
{
	// Disposes the window on the event thread, then drops every object because the named database
	// outlives this connection.
	SwingUtilities.invokeAndWait(() -> gui.dispose());
	con.createStatement().execute("drop all objects");
	con.close();
}

/**
 * The unchecked cast lets callers assign the result to any type, so a wrong type fails only where
 * the value is used.
 */
private <T> T field(String name)
{
	try
	{
		Field f = GUI.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T)f.get(gui);
	}
	catch (Exception e) { throw new RuntimeException(e); }
}

private void press(String name) throws Exception
{
	// doClick runs the button's action on the event thread before invokeAndWait returns; if the
	// action opens a modal dialog, the return waits until that dialog is answered.
	SwingUtilities.invokeAndWait(() -> ((ButtonBar)field("buttonBar")).getButton(name).doClick());
}

private void execute(String command) throws Exception
{
	SwingUtilities.invokeAndWait(() -> ((JTextArea)field("commandArea")).setText(command));
	press("execute");
}

private void selectInTree(Object... path) throws Exception
{
	SwingUtilities.invokeAndWait(() -> ((JTree)field("tree")).setSelectionPath(new TreePath(path)));
}

/**
 * Answers the next modal dialog from another thread while press waits for the button's action.
 */
private void answer(Consumer<JDialog> answer)
{
	// Polls every 50 ms until any JDialog is showing, then runs answer on the event thread and
	// stops. It must be started before press, which blocks while the dialog is open. If no dialog
	// ever appears, the thread keeps polling.
	new Thread(() ->
	{
		try
		{
			while (true)
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
					{
						SwingUtilities.invokeAndWait(() -> answer.accept((JDialog)w));
						return;
					}
				Thread.sleep(50);
			}
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}).start();
}

private void pressConfirmed(String name, String option) throws Exception
{
	// Clicks the dialog button whose text equals option, for example OK or Cancel.
	answer(d -> find(d, AbstractButton.class, option).doClick());
	press(name);
}

private static <T extends Component> T find(Container container, Class<T> type, String text)
{
	for (Component c : container.getComponents())
	{
		// A null text matches any component of the type; otherwise the component is cast to
		// AbstractButton to compare its text, so text searches are only for buttons.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
			return type.cast(c);
		// Depth first: returns the first match in component order, searching each child container
		// before moving to the next sibling.
		if (c instanceof Container)
		{
			T t = find((Container)c, type, text);
			if (t != null)
				return t;
		}
	}
	return null;
}

private String message()
{
	return ((JTextField)field("messageField")).getText();
}

private String commandText()
{
	return ((JTextArea)field("commandArea")).getText();
}

private JTable table()
{
	return field("table");
}

private TreeModel treeModel()
{
	return ((JTree)field("tree")).getModel();
}

private int count(String table) throws Exception
{
	ResultSet rs = con.createStatement().executeQuery("select count(*) from " + table);
	rs.next();
	return rs.getInt(1);
}

@Test
public void connectShowsTablesAndColumnsAndAnErrorDisablesTheButtons() throws Exception
{
	TreeModel model = treeModel();
	Object root = model.getRoot();
	// The root's string is expected to be Database, with tables in the order CUSTOMER, ORDERS;
	// NAME, at index 1 of customer, must be a leaf.
	assertEquals("Database", root.toString());
	assertEquals(2, model.getChildCount(root));
	Object customer = model.getChild(root, 0);
	assertEquals("CUSTOMER", customer.toString());
	assertEquals("ORDERS", model.getChild(root, 1).toString());
	assertEquals("NAME", model.getChild(customer, 1).toString());
	assertTrue(model.isLeaf(model.getChild(customer, 1)));
	ButtonBar buttonBar = field("buttonBar");
	assertTrue(buttonBar.getButton("execute").isEnabled());

	// An unknown driver class followed by refresh is expected to put the class name in the message
	// field and disable execute.
	SwingUtilities.invokeAndWait(() -> ((DataPanel)field("dataPanel")).setText("driver", "no.such.Driver"));
	press("refresh");
	assertTrue(message().contains("no.such.Driver"));
	assertFalse(buttonBar.getButton("execute").isEnabled());
}

@Test
public void executeShowsTheLastResultAndPrevNextWalkTheHistory() throws Exception
{
	// A script with a # comment and two selects; only the last select's result, the single row
	// Ann, is expected in the table.
	String first = "# names\nselect * from orders;\nselect name from customer where id = 2";
	execute(first);
	assertEquals(1, table().getRowCount());
	assertEquals("Ann", table().getValueAt(0, 0));
	execute("select * from orders");
	assertEquals("CUSTOMER_ID", table().getColumnName(1));
	// prev brings back the whole first script, and next then returns to the later command.
	press("prev");
	assertEquals(first, commandText());
	press("next");
	assertEquals("select * from orders", commandText());

	execute("select * from nowhere");
	// A failing select is expected to name the unknown table in the message field.
	assertTrue(message().contains("NOWHERE"));
}

@Test
public void selectingATableShowsItsRowsAndAColumnOrdersThem() throws Exception
{
	Object root = treeModel().getRoot();
	Object customer = treeModel().getChild(root, 0);
	// Selecting the table node shows its rows in id order, so Bob is first; selecting the NAME
	// column then orders by name, so Ann is first.
	selectInTree(root, customer);
	assertEquals("Bob", table().getValueAt(0, 1));
	selectInTree(root, customer, treeModel().getChild(customer, 1));
	assertEquals("Ann", table().getValueAt(0, 1));
}

@Test
public void dropAllTablesReloadsTheTree() throws Exception
{
	Object root = treeModel().getRoot();
	selectInTree(root, treeModel().getChild(root, 0));
	// The confirmation is answered with OK; afterwards the tree has no tables and the message
	// field is empty.
	pressConfirmed("dropAllTables", "OK");
	assertTrue(commandText().contains("ALL TABLES DROPPED"));
	assertEquals(0, treeModel().getChildCount(treeModel().getRoot()));
	assertEquals("", message());
}

@Test
public void deleteAllOnlyAfterOk() throws Exception
{
	// Cancel must leave both customer rows in place; OK then empties both tables.
	pressConfirmed("deleteAll", "Cancel");
	assertEquals(2, count("customer"));
	pressConfirmed("deleteAll", "OK");
	assertTrue(commandText().contains("ALL ROWS OF ALL TABLES DELETED"));
	assertEquals(0, count("customer"));
	assertEquals(0, count("orders"));
}

@Test
public void loadScriptFillsTheCommandAreaAndClearEmptiesIt() throws Exception
{
	File script = folder.newFile("script.sql");
	Files.write(script.toPath(), "select 1;\nselect 2".getBytes("UTF-8"));
	answer(d ->
	{
		// The file chooser is found inside the dialog and approved with the script. The command
		// area is then expected to hold each line of the file followed by a newline, one more
		// newline than the file has.
		JFileChooser chooser = find(d, JFileChooser.class, null);
		chooser.setSelectedFile(script);
		chooser.approveSelection();
	});
	press("loadScript");
	assertEquals("select 1;\nselect 2\n", commandText());
	press("clear");
	assertEquals("", commandText());
}
}
