/*
 * Reads the column metadata of one catalog and schema through JDBC and groups it into TableInfo
 * objects, one per table name, each holding ColumnInfo entries in the order the driver returns the
 * rows. All the work happens in the constructor. Afterwards the instance only answers lookups by
 * position or by name and iterates over its tables, which DeleteExecutor and DropExecutor walk to
 * build their SQL.
 */
package db.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class DatabaseInfo implements Iterable<TableInfo> {

    /**
     * Holds the tables in the order their first column row appeared, and never two whose names
     * match when case is ignored.
     */
    private final ArrayList<TableInfo> tableInfos;

    public DatabaseInfo(Connection conn, String catalogName, String schemaPattern) throws SQLException {
        tableInfos = new ArrayList<TableInfo>();
        // An empty catalog or schema string becomes null, which JDBC reads as "do not filter on
        // this" rather than "only objects without a catalog or schema".
        if ((catalogName != null) && (catalogName.length() == 0)) {
            catalogName = null;
        }
        if ((schemaPattern != null) && (schemaPattern.length() == 0)) {
            schemaPattern = null;
        }
        ResultSet rs = null;
        try {
            rs = conn.getMetaData().getColumns(catalogName, schemaPattern, "%", "%");
            // Each row is one column. Its table is found by a linear scan, so a table is created
            // at its first row and appended to at every later row.
            while (rs.next()) {
                String tableName = rs.getString("TABLE_NAME");
                TableInfo tableInfo = getTableInfo(tableName);
                if (tableInfo == null) {
                    tableInfo = new TableInfo(tableName);
                    tableInfos.add(tableInfo);
                }
                tableInfo.add(new ColumnInfo(rs.getString("COLUMN_NAME"), 
                                             rs.getInt("DATA_TYPE"), 
                                             rs.getString("TYPE_NAME"), 
                                             rs.getInt("COLUMN_SIZE")));
            }
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e) {
                }
            }
        }
    }

    public int getTableInfoCount() {
        return tableInfos.size();
    }

    public TableInfo getTableInfo(int index) {
        return tableInfos.get(index);
    }

    /**
     * Matching ignores case. Returns null when no table matches, and the constructor relies on
     * that null to decide when to create a table.
     */
    public TableInfo getTableInfo(String tableName) {
        for (TableInfo tableInfo : this) {
            if (tableInfo.tableName.equalsIgnoreCase(tableName)) {
                return tableInfo;
            }
        }
        return null;
    }

    @Override
    public Iterator<TableInfo> iterator() {
        return tableInfos.iterator();
    }

    @Override
    public String toString() {
        return "Database";
    }

}
