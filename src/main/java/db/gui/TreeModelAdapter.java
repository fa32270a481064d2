/*
 * Answers JTree's model queries by the node's type: a DatabaseInfo parent gives its TableInfo
 * children, a TableInfo gives its ColumnInfo children, and only ColumnInfo nodes are leaves.
 */
package db.gui;

import db.util.ColumnInfo;
import db.util.DatabaseInfo;
import db.util.TableInfo;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Read-only tree of a DatabaseInfo: the database, its tables, their columns. Listeners are ignored
 * because each connect sets a new adapter.
 */
class TreeModelAdapter implements TreeModel
{
	private final DatabaseInfo databaseInfo;

public TreeModelAdapter(DatabaseInfo databaseInfo)
{
	this.databaseInfo = databaseInfo;
}

public Object getRoot()
{
	return databaseInfo;
}

public Object getChild(Object parent, int index)
{
	// Expects a DatabaseInfo or TableInfo parent; unlike getChildCount, there is no branch that
	// gives a fallback for other node types.
	if (parent instanceof DatabaseInfo)
		return ((DatabaseInfo)parent).getTableInfo(index);
	return ((TableInfo)parent).getColumnInfo(index);
}

public int getChildCount(Object parent)
{
	if (parent instanceof DatabaseInfo)
		return ((DatabaseInfo)parent).getTableInfoCount();
	if (parent instanceof TableInfo)
		return ((TableInfo)parent).getColumnInfoCount();
	return 0;
}

public boolean isLeaf(Object node)
{
	return node instanceof ColumnInfo;
}

public int getIndexOfChild(Object parent, Object child)
{
	// Linear search by identity, not equals, so the child must be the very object that getChild
	// returned; -1 means it is not under this parent.
	for (int i = 0; i < getChildCount(parent); i++)
		if (getChild(parent, i) == child)
			return i;
	return -1;
}

// non-implemented

public void valueForPathChanged(TreePath path, Object newValue) {}
public void addTreeModelListener(TreeModelListener l) {}
public void removeTreeModelListener(TreeModelListener l) {}

}
