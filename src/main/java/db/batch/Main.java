/*
 * Runs a batch job against a database. The first argument names a properties file that holds the
 * connection settings. The tool opens one JDBC connection with auto-commit off. It then either
 * applies one action (drop, delete or select) to every table that DatabaseInfo finds, or runs an
 * SQL script file. Everything runs in one transaction: it is committed at the end, and any
 * escaping exception rolls it back, prints the stack trace and exits with status 1. show and the
 * two print helpers render a result set as a fixed-width text table.
 */
package db.batch;

import db.util.DatabaseInfo;
import db.util.DbProperties;
import db.util.DeleteExecutor;
import db.util.DropExecutor;
import db.util.TableInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * batch tool for a database
 */
public class Main
{

public static void main(String[] args)
{
	// read schema properties
	if (args.length < 1)
	{
		System.out.println("no properties-file specified");
		System.exit(1);
	}
	DbProperties properties = new DbProperties(args[0]);

	// get arguments
	final boolean verbose = Boolean.valueOf(getArg(true, args, "-verbose"));
	// Both flags are optional. If both are given, -action is used and -filename is ignored. If
	// neither is given, the tool only connects and commits.
	String action = getArg(false, args, "-action");
	String filename = getArg(false, args, "-filename");

	Connection con = null;
	try
	{
		if (verbose)
		{
			System.out.println();
			System.out.println("======== dbBatch ==================================");
		}

		Class.forName(properties.driver);
		con = DriverManager.getConnection(properties.url, properties.user, properties.password);
		// With auto-commit off, all actions or script statements form one unit: they are committed
		// at the end or rolled back in the catch below.
		con.setAutoCommit(false);
		
		// read schema and action or script based on arguments
		if (action != null)
		{
			DatabaseInfo databaseInfo = new DatabaseInfo(con, properties.catalog, properties.schema);
			if (action.equals("drop"))
				new DropExecutor() { protected void message(String msg) { if (verbose) System.out.println(msg); } }.dropTables(con, databaseInfo);
			else if (action.equals("delete"))
				new DeleteExecutor() { protected void message(String msg) { if (verbose) System.out.println(msg); } }.deleteTables(con, databaseInfo);
			else if (action.equals("select"))
			{
				Statement smt = con.createStatement();
				// Each table is queried by its toString value as the table name, and its contents
				// are printed under that name.
				for (TableInfo table : databaseInfo)
				{
					ResultSet rs = smt.executeQuery("select * from " + table);
					show(table.toString(), rs);
					rs.close();
				}
				smt.close();
			}
		}
		else if (filename != null)
			Main.execute(con, verbose, filename);

		// Statement errors inside a script are caught and printed by execute, so they do not reach
		// here and the other statements are still committed.
		con.commit();
	}
	catch (Exception e)
	{
		try { if (con != null) con.rollback(); } catch (Exception e2) {}
		e.printStackTrace();
		System.exit(1);
	}
	finally
	{
		if (con != null) try { con.close(); } catch (Exception e) {}
		if (verbose)
		{
			System.out.println("===================================================");
			System.out.println();
		}
	}
}

/**
 * Scans from index 1 because args[0] is the properties file. It stops before the last element, so
 * a flag in the last position has no value and is not matched. For example, with {"db.properties",
 * "-verbose", "true", "-action", "select"}, the flag "-action" yields "select". A missing
 * mandatory flag prints the usage and exits with status 1.
 */
private static String getArg(boolean mandatory, String[] args, String flag)
{
	for (int i = 1; i < args.length - 1; i++)
		if (args[i].equals(flag))
			return args[i + 1];
	if (mandatory)
	{
		System.out.println("usage: properties-filename\n\t-verbose <verbose>\n\t(-filename <filename> | -action <drop|delete|select>");
		System.exit(1);
	}
	return null;
}

/**
 * A line is dropped only when '#' is its very first character. The remaining lines are joined with
 * newlines and split at every ';'. Blank pieces are skipped, so a trailing ';' adds no empty
 * command.
 */
public static void execute(Connection con, boolean verbose, String filename) throws Exception
{
	Statement smt = null;
	BufferedReader in = null;
	try
	{
		// read all
		in = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
		StringBuffer sb = new StringBuffer();
		for (String s = in.readLine(); s != null; s = in.readLine())
		{
			if (!s.startsWith("#"))
			{
				sb.append(s);
				sb.append('\n');
			}
		}

		// split in commands
		String[] commands = sb.toString().split(";");

		// execute commands
		smt = con.createStatement();
		for (String s : commands)
		{
			s = s.trim();
			if (s.length() > 0)
			{
				// show command
				if (verbose)
					System.out.println(s);

				// execute
				try
				{
					// The return value is true when the first result is a ResultSet, and false for
					// an update count or no result.
					boolean isWithResultSet = smt.execute(s);
                    
					// show results
					if (isWithResultSet)
					{
						if (verbose)
						{
							System.out.println("===>");
							ResultSet rs = smt.getResultSet();
							show("", rs);
						}
					}
					else
					{
						if (verbose)
							System.out.println("===> " + smt.getUpdateCount() + " record(s) updated");
					}
				}
				catch (Exception e)
				{
					// A failing command is printed, and the loop goes on with the next one.
					System.out.println(e);
				}
			}
		}
	}
	finally
	{
		if (in != null) try { in.close(); } catch (Exception e2) {}
		if (smt != null) try { smt.close(); } catch (Exception e2) {}
	}
}

/**
 * Works in two passes. The first pass reads all rows into memory and tracks each column's width as
 * the longest of its header name and its cells' toString (a null cell counts as 0). The second
 * pass prints the header, a dash rule, the rows with null shown as "NULL", and a closing rule. For
 * example, column "ID" with values 7 and 1234 gets width 4.
 */
private static void show(String title, ResultSet rs) throws Exception
{
	ResultSetMetaData md = rs.getMetaData();
	int columnCount = md.getColumnCount();
	ArrayList rows = new ArrayList();
	int[] length = new int[columnCount];

	// read all
	for (int i = 0; i < columnCount; i++)
		length[i] = md.getColumnName(i + 1).length();
	while (rs.next())
	{
		Object[] cells = new Object[columnCount];
		rows.add(cells);
		for (int i = 0; i < md.getColumnCount(); i++)
		{
			Object cell = rs.getObject(i + 1);
			cells[i] = cell;
			int l = cell == null ? 0 : cell.toString().length();
			if (l > length[i])
				length[i] = l;
		}
	}

	// show
	System.out.println(title);
	for (int i = 0; i < columnCount; i++)
		print(md.getColumnName(i + 1), length[i]);
	System.out.println();
	for (int i = 0; i < columnCount; i++)
		print(length[i]);
	System.out.println();
	for (Object value : rows)
	{
		Object[] cells = (Object[]) value;
		for (int i = 0; i < columnCount; i++)
		{
			Object cell = cells[i];
			if (cell == null)
				cell = "NULL";
			print(cell.toString(), length[i]);
		}
		System.out.println();
	}
	for (int i = 0; i < columnCount; i++)
		print(length[i]);
	System.out.println();
}

/**
 * Pads msg to length + 1 characters, which leaves one space as the column separator; "ID" at width
 * 4 becomes "ID" plus three spaces. If msg is longer than length, no padding is printed.
 */
private static void print(String msg, int length)
{
	System.out.print(msg);
	for (int i = length - msg.length() + 1; i-- > 0; )
		System.out.print(' ');
}

/**
 * Prints length + 1 dashes, so the rule lines up with the padded cells.
 */
private static void print(int length)
{
	for (int i = length + 1; i-- > 0; )
		System.out.print('-');
}

}
