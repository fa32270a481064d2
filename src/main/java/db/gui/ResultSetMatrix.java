/*
 * Copies a whole result set into memory when constructed. It stores the column names from the
 * metadata and each row as an Object array, so the ResultSet can be closed afterwards. The getters
 * are zero-based, while JDBC columns are one-based.
 */
package db.gui;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

class ResultSetMatrix
{
	private final String[] labels;
	private final ArrayList rows = new ArrayList();

public ResultSetMatrix(ResultSet rs) throws SQLException
{
	// metadata
	ResultSetMetaData metaData = rs.getMetaData();
	int columnCount = metaData.getColumnCount();

	// column names
	labels = new String[columnCount];
	for (int i = 0; i < columnCount; i++)
		labels[i] = metaData.getColumnName(i + 1);

	// cell values
	while (rs.next())
	{
		Object[] cells = new Object[columnCount];
		for (int i = 0; i < columnCount; i++)
			cells[i] = rs.getObject(i + 1);
		rows.add(cells);
	}
}

public String getColumnName(int i)
{
	return labels[i];
}

public int getRowCount()
{
	return rows.size();
}

public int getColumnCount()
{
	return labels.length;
}

public Object get(int row, int column)
{
	return ((Object[])rows.get(row))[column];
}
}
