/*
 * Holds one column's name, numeric data type, type name and size as immutable fields; the tree
 * shows its string form, which is the bare name.
 */
package db.util;

public class ColumnInfo {

    public final String columnName;
    public final int dataType;
    public final String typeName;
    public final int columnSize;

    public ColumnInfo(String columnName, int dataType, String typeName, int columnSize) {
        this.columnName = columnName;
        this.dataType = dataType;
        this.typeName = typeName;
        this.columnSize = columnSize;
    }

    @Override
    public String toString() {
        // GUI.select appends this bare name to "order by".
        return columnName;
    }

}
