/*
 * Holds one table's name and its columns in the order they were added. DatabaseInfo fills it row
 * by row, and its toString gives the bare table name that the executors put into SQL.
 */
package db.util;

import java.util.ArrayList;
import java.util.Iterator;

public class TableInfo implements Iterable<ColumnInfo> {
    
    public final String tableName;
    private final ArrayList<ColumnInfo> columnInfos;
    
    public TableInfo(String tableName) {
        this.tableName = tableName;
        columnInfos = new ArrayList<ColumnInfo>();
    }

    public void add(ColumnInfo columnInfo) {
        columnInfos.add(columnInfo);
    }
    
    public int getColumnInfoCount() {
        return columnInfos.size();
    }
    
    public ColumnInfo getColumnInfo(int index) {
        return columnInfos.get(index);
    }
    
    public ColumnInfo getColumnInfo(String columnName) {
        // Linear search that ignores case. Returns the first match when several names differ only
        // by case, and null when none matches.
        for (ColumnInfo columnInfo : this) {
            if (columnInfo.columnName.equalsIgnoreCase(columnName)) {
                return columnInfo;
            }
        }
        return null;
    }

    @Override
    public Iterator<ColumnInfo> iterator() {
        return columnInfos.iterator();
    }

    @Override
    public String toString() {
        return tableName;
    }

}
