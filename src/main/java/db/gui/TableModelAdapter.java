/*
 * Exposes a ResultSetMatrix as a read-only Swing TableModel, forwarding the size, header and cell
 * calls. The matrix has no mutators, so there are no change events to report.
 */
package db.gui;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class TableModelAdapter implements TableModel
{
	private final ResultSetMatrix resultSetMatrix;

public TableModelAdapter(ResultSetMatrix resultSetMatrix)
{
	this.resultSetMatrix = resultSetMatrix;
}

public int getRowCount()
{
	return resultSetMatrix.getRowCount();
}

public int getColumnCount()
{
	return resultSetMatrix.getColumnCount();
}

public String getColumnName(int i)
{
	return resultSetMatrix.getColumnName(i);
}

public Object getValueAt(int i, int j)
{
	return resultSetMatrix.get(i, j);
}

// non-implemented

public void setValueAt(Object v, int i,int j) {}
public boolean	isCellEditable(int r, int c) {return false;}
/**
 * Every column reports String, so the table displays cells as text regardless of their SQL type.
 */
public Class getColumnClass(int c){return String.class;}
public void addTableModelListener(TableModelListener l){}
public void removeTableModelListener(TableModelListener l){}

}
