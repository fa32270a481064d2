/*
 * Provides a Swing front end that holds one JDBC connection and the DatabaseInfo read from it.
 * Toolbar buttons call the public methods of the same names by reflection. connect reads the data
 * panel fields and fills the tree from the metadata. Selecting a table or column node queries that
 * table into the result table. execute runs the command area's text and records it in a history
 * that prev and next walk through. stateChanged runs after each action to clear the views when
 * there is no connection and to enable buttons from the connection and history position.
 */
package db.gui;

import db.util.ColumnInfo;
import db.util.DatabaseInfo;
import db.util.DeleteExecutor;
import db.util.DropExecutor;
import db.util.TableInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class GUI extends JFrame
{
private Connection con;
private DatabaseInfo databaseInfo;
/**
 * The history holds up to 100 command texts. historyIndex is the entry last executed or shown, and
 * it is -1 while the list is empty.
 */
private ArrayList<String> history = new ArrayList<String>();
private int historyIndex = -1;
private final DefaultTableModel emptyTableModel = new DefaultTableModel();
private final DefaultTreeModel emptyTreeModel = new DefaultTreeModel(null);
/**
 * Every non-null label must match a public no-argument method of this class. stateChanged also
 * looks buttons up by these exact labels.
 */
private final ButtonBar buttonBar = new ButtonBar(this,
	"connect", "refresh", null, "execute", null, "dropAllTables", "deleteAll", null, "loadScript", null, "clear", "prev", "next", null, "exit");
private final DataPanel dataPanel = new DataPanel(30);
private final JTree tree = new JTree();
private final JTextArea commandArea = new JTextArea();
private final JTable table = new JTable();
private final JTextField messageField = new JTextField();

public GUI(KeyValueList keyValueList) throws Exception
{
	super("dbGui (jn)");

	// content panel
	dataPanel.initialize(keyValueList);
	add(new ApplicationPanel(buttonBar, messageField, dataPanel, commandArea, tree, table));
	messageField.setForeground(Color.red);

	// listeners
	tree.addTreeSelectionListener(new TreeSelectionListener()
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			// The event's path is also the one removed when a new model clears the selection.
			select(tree.getSelectionPath());
		}
	});

	addWindowListener(new WindowAdapter()
	{
		public void windowClosing(WindowEvent e)
		{
			exit();
		}
	});

	// go
	stateChanged();
	setPreferredSize(new Dimension(900, 600));
	pack();
	setVisible(true);
}

private void showMessage(Throwable msg)
{
	messageField.setText(msg == null ? "" : msg.toString());
}

private void showDatabaseMetaData()
{
	showMessage(null);
	TreeModelAdapter model = new TreeModelAdapter(databaseInfo);
	tree.setModel(model);
}

public void exit()
{
	if (con != null)
		try { con.close(); } catch (SQLException ec) {}
	System.exit(0);
}

// events

public void connect()
{
	showMessage(null);

	// The old connection is closed and the fields are reset before the new attempt, so a failed
	// attempt leaves no stale metadata behind.
	if (con != null) try { con.close(); } catch (SQLException ec) {}
	con = null;
	databaseInfo = null;

	try
	{
		Class.forName(dataPanel.getText("driver"));
		con = DriverManager.getConnection(dataPanel.getText("url"), dataPanel.getText("user"), dataPanel.getText("password"));
		databaseInfo = new DatabaseInfo(con, dataPanel.getText("catalog"), dataPanel.getText("schema"));
		showDatabaseMetaData();
	}
	catch (Exception e)
	{
		showMessage(e);
	}
	stateChanged();
}

/**
 * Reconnects fully, which re-reads the data panel fields and reloads the metadata tree.
 */
public void refresh()
{
	connect();
}

/**
 * Does nothing without a connection or when the text is blank. Lines starting with '#' are
 * removed, and the rest is split at each ';' into commands.
 */
public void execute()
{
	if (con == null)
		return;

	String s = commandArea.getText().trim();
	if (s.length() == 0)
		return;

	showMessage(null);

	// remove comments
	StringBuffer sb = new StringBuffer();
	try
	{
		BufferedReader in = new BufferedReader(new StringReader(s));
		for (String t = in.readLine(); t != null; t = in.readLine())
			if (!t.startsWith("#"))
				sb.append(t).append('\n');
	}
	catch (Exception e)
	{
		showMessage(e);
		return;
	}

	// execute
	String[] commands = sb.toString().split(";");
	try
	{
		executeCommands(commands);

		// add to history
		if (history.size() == 0 || // first time
			(historyIndex == history.size() - 1 && // add only at the end of the list
			!s.equals(history.get(history.size() - 1)))) // don't add twice
		{
			if (history.size() == 100) // max. number of elements
				history.remove(0);
			history.add(s);
			historyIndex = history.size() - 1;
		}
	}
	catch (Exception e)
	{
		showMessage(e);
	}

	stateChanged();
}

/**
 * Each command gets its own Statement, which is closed afterwards. Every command replaces the
 * table model, so the last non-blank command decides what is shown: its rows, or an empty table
 * for an update. The first failure stops the remaining commands.
 */
private void executeCommands(String[] commands) throws Exception
{
	for (String s : commands)
	{
		s = s.trim();
		if (s.length() == 0)
			continue;

		// execute
		Statement smtTemp = null;
		ResultSet rs = null;
		try
		{
			smtTemp = con.createStatement();
			if (smtTemp.execute(s))
			{
				rs = smtTemp.getResultSet();
				ResultSetMatrix rsm = new ResultSetMatrix(rs);
				table.setModel(new TableModelAdapter(rsm));
			}
			else
				table.setModel(emptyTableModel);
		}
		finally
		{
			if (rs != null) try { rs.close(); } catch (SQLException e) {}
			if (smtTemp != null) try { smtTemp.close(); } catch (SQLException e) {}
		}
	}
}

/**
 * Path index 0 is the tree root, index 1 a table node and index 2 a column node. A path [root, T,
 * C] builds "select * from T order by C"; a path ending at a table has no order by.
 */
public void select(TreePath path)
{
	if (path == null || path.getPathCount() < 2)
		return;
	showMessage(null);
	TableInfo table = (TableInfo)path.getPathComponent(1);

	Statement smtTemp = null;
	ResultSet rs = null;
	try
	{
		smtTemp = con.createStatement();
		String query = "select * from " + table;
		if (path.getPathCount() == 3)
		{
			ColumnInfo column = (ColumnInfo)path.getPathComponent(2);
			query += " order by " + column;
		}
		rs = smtTemp.executeQuery(query);
		ResultSetMatrix rsm = new ResultSetMatrix(rs);
		this.table.setModel(new TableModelAdapter(rsm));
	}
	catch (Exception e)
	{
		showMessage(e);
	}
	finally
	{
		if (rs != null) try { rs.close(); } catch (SQLException e) {}
		if (smtTemp != null) try { smtTemp.close(); } catch (SQLException e) {}
	}
}

public void clear()
{
	showMessage(null);
	commandArea.setText("");
	table.setModel(emptyTableModel);
	stateChanged();
}

/**
 * prev and next keep historyIndex within 0 to size - 1, and they only load the text; it is not
 * executed.
 */
public void prev()
{
	// check prev exists
	if (historyIndex <= 0)
		return;

	// show command from historylist
	historyIndex--;
	String s = history.get(historyIndex);
	commandArea.setText(s);
	stateChanged();
}

public void next()
{
	// check next exists
	if (historyIndex >= history.size() - 1)
		return;

	// show command from historylist
	historyIndex++;
	String s = history.get(historyIndex);
	commandArea.setText(s);
	stateChanged();
}

/**
 * Asks for confirmation before checking the connection. The executor's progress messages are
 * appended to the cleared command area. Afterwards connect reloads the metadata tree.
 */
public void dropAllTables()
{
	if (!confirm("Do you really want to drop all tables?"))
		return;

	showMessage(null);

	if (con == null)
		return;
	clear();

	new DropExecutor() { protected void message(String msg) { commandArea.append(msg + "\n"); } }.dropTables(con, databaseInfo);
	connect();
}

public void deleteAll()
{
	if (!confirm("Do you really want to delete all rows of all tables?"))
		return;

	showMessage(null);

	if (con == null)
		return;
	clear();

	new DeleteExecutor() { protected void message(String msg) { commandArea.append(msg + "\n"); } }.deleteTables(con, databaseInfo);
	connect();
}

/**
 * The filter accepts directories, so the user can navigate, and files ending in ".sql" in any
 * case. The file's lines replace the command area without being executed.
 */
public void loadScript()
{
	JFileChooser chooser = new JFileChooser();
	chooser.addChoosableFileFilter(new FileFilter()
	{
		public boolean accept(File file)
		{
			if (file.isDirectory())
				return true;
			return file.getName().toLowerCase().endsWith(".sql");
		}
		public String getDescription()
		{
			return "*.sql";
		}
	});
	chooser.setCurrentDirectory(new File("."));
	if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		return;

	// show file
	commandArea.setText("");
	File selectedFile = chooser.getSelectedFile();
	BufferedReader in = null;
	try
	{
		in = new BufferedReader(new InputStreamReader(new FileInputStream(selectedFile)));
		for (String s = in.readLine(); s != null; s = in.readLine())
		{
			commandArea.append(s);
			commandArea.append("\n");
		}
	}
	catch (Exception e)
	{
		showMessage(e);
	}

	 // cleanup
	if (in != null) try { in.close(); } catch (Exception e) {}
}

// helper

private void stateChanged()
{
	// Without a connection, both views are reset to empty models. prev is enabled only when an
	// earlier entry exists, and next only when the index is before the last entry.
	if (con == null)
	{
		table.setModel(emptyTableModel);
		tree.setModel(emptyTreeModel);
	}
	buttonBar.getButton("execute").setEnabled(con != null);
	buttonBar.getButton("refresh").setEnabled(con != null);
	buttonBar.getButton("dropAllTables").setEnabled(con != null);
	buttonBar.getButton("deleteAll").setEnabled(con != null);
	buttonBar.getButton("loadScript").setEnabled(con != null);

	buttonBar.getButton("prev").setEnabled(con != null && historyIndex > 0);
	buttonBar.getButton("next").setEnabled(con != null && historyIndex < history.size() - 1);

	commandArea.requestFocus();
}

private boolean confirm(String msg)
{
	// Returns true only for OK; Cancel and closing the dialog both count as false.
	return JOptionPane.showConfirmDialog(this, msg, "Confirm", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) ==
		JOptionPane.OK_OPTION;
}

}
