/*
 * Shows an object graph in a Swing panel, with a tree of nodes on the left and a flat list of
 * objects on the right. The constructor builds an ObjectNodeTree from the descriptor map and the
 * object, then keeps its root and object list. The tree and list models read these directly and
 * ignore listeners, so the views are never told of later changes. Selecting a tree node selects
 * the list entry holding the same instance, and the toolbar expands or collapses the rows. The
 * static show method puts a viewer in its own frame, offset from the frames opened before it.
 */
package viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ObjectViewer extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JTree tree = new JTree();
	private final JScrollPane treeScrollPane = new JScrollPane(tree);
	private final JList list = new JList();
	private final JScrollPane listScrollPane = new JScrollPane(list);
	private final JToolBar toolBar = new JToolBar();
	private final ClassDescrMap classDescrMap;
	private final ObjectNode root;
	private final List<Object> objects;

	/**
	 * The root and objects fields are set before the models are installed, because the inner
	 * models read them from this instance.
	 */
	public ObjectViewer(ClassDescrMap classDescrMap, Object obj) {
		this.classDescrMap = classDescrMap;
		ObjectNodeTree objectNodeTree = new ObjectNodeTree(classDescrMap, obj);
		this.root = objectNodeTree.getRoot();
		this.objects = objectNodeTree.getObjects();
		this.tree.setModel(new MyTreeModel());
		this.tree.setCellRenderer(new MyTreeCellRenderer());
		this.list.setModel(new MyListModel());
		buildComponentTree();
		buildActions();
		registerListeners();
	}

	/**
	 * Casts every node to Node, so the root and each child must be Node instances.
	 */
	private class MyTreeModel implements TreeModel {
		public Object getRoot() {
			return root;
		}

		public int getChildCount(Object parent) {
			return ((Node) parent).getChildCount();
		}

		public Object getChild(Object parent, int index) {
			return ((Node) parent).getChild(index);
		}

		public boolean isLeaf(Object node) {
			return ((Node) node).isLeaf();
		}

		/**
		 * Compares children by identity, not by equals: if the child is the third one, the loop
		 * returns 2, and a child not found gives -1.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			for (int ii = 0; ii < ((Node) parent).getChildCount(); ii++) {
				if (((Node) parent).getChild(ii) == child)
					return ii;
			}
			return -1;
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		public void addTreeModelListener(TreeModelListener l) {
		}

		public void removeTreeModelListener(TreeModelListener l) {
		}
	}

	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * Collections show only their kind (LIST, SET or MAP), not their contents. Other objects
		 * use the descriptor that classDescrMap returns for their runtime class, or plain toString
		 * when there is none. A key is added as a prefix, so key "name" with value "Bob" gives
		 * "name = Bob".
		 */
		private String nodeToString(ObjectNode node) {
			Object obj = node.getValue();
			ClassDescr classDescr = obj == null ? null : classDescrMap.get(obj.getClass());
			Object key = node.getKey();
			String str = null;

			if (obj == null) {
				str = "null";
			} else if (obj instanceof List<?>) {
				str = "LIST";
			} else if (obj instanceof Set<?>) {
				str = "SET";
			} else if (obj instanceof Map<?, ?>) {
				str = "MAP";
			} else {
				str = classDescr == null ? obj.toString() : classDescr.toString(obj);
			}

			if (key != null) {
				str = key + " = " + str;
			}

			return str;
		}

		/**
		 * Configures the label for the given node: its text comes from the
		 * node, and its color depends on whether the node is selected,
		 * circular or real. Returns this.
		 */
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean selected, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree,
					value, selected, expanded, leaf, row, hasFocus);

			// The tree model serves ObjectNode values, so this cast holds for every row.
			ObjectNode node = (ObjectNode) value;

			label.setText(nodeToString(node));

			// Circularity is checked before reality, so a node that is both shows the circular
			// color: yellow when selected, red otherwise.
			if (selected) {
				if (node.isCircular()) {
					label.setForeground(Color.yellow);
				} else if (node.isReal()) {
					label.setForeground(Color.white);
				} else {
					label.setForeground(Color.white);
				}
			} else {
				if (node.isCircular()) {
					label.setForeground(Color.red);
				} else if (node.isReal()) {
					label.setForeground(Color.blue);
				} else {
					label.setForeground(Color.black);
				}
			}

			return label;
		}

	}

	/**
	 * Reads the shared objects list on each call, so its size and order are always those of the
	 * list itself.
	 */
	private class MyListModel implements ListModel {
		public int getSize() {
			return objects.size();
		}

		public Object getElementAt(int index) {
			return objects.get(index);
		}

		public void addListDataListener(ListDataListener l) {

		}

		public void removeListDataListener(ListDataListener l) {
		}
	}

	/**
	 * Puts the toolbar on top, with the tree filling the center and the object list docked on the
	 * right.
	 */
	private void buildComponentTree() {
		this.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		this.add(toolBar, BorderLayout.NORTH);
		this.add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout());
		panel.add(treeScrollPane, BorderLayout.CENTER);
		panel.add(listScrollPane, BorderLayout.EAST);

		Font font = new Font("", Font.PLAIN, 14);

		tree.setFont(font);
		tree.setRowHeight(21);

		list.setFont(font);
		list.setForeground(Color.BLUE);

		this.setPreferredSize(new Dimension(800, 400));
	}

	private void buildActions() {
		toolBar.add(new AbstractAction("Expand") {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onExpand();
			}
		});

		toolBar.add(new AbstractAction("Collapse") {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onCollapse();
			}
		});
	}

	private void registerListeners() {
		tree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(TreeSelectionEvent e) {
						onValueChanged(e);
					}
				});
	}

	private void onValueChanged(TreeSelectionEvent event) {
		// The selection is cleared first, so a value missing from the list leaves nothing
		// selected.
		list.clearSelection();

		TreePath path = event.getPath();

		if (path == null) {
			return;
		}

		ObjectNode node = (ObjectNode) path.getLastPathComponent();

		if (node == null) {
			return;
		}

		Object value = node.getValue();

		// Matches by identity and selects only the first equal instance.
		for (int ii = 0; ii < objects.size(); ii++) {
			if (value == objects.get(ii)) {
				list.setSelectedIndex(ii);
				break;
			}
		}

	}

	private void onExpand() {
		// The row count is read again on each pass, so rows shown by expanding earlier rows are
		// also expanded later in the same loop.
		for (int ii = 0; ii < tree.getRowCount(); ii++) {
			tree.expandRow(ii);
		}
	}

	private void onCollapse() {
		// Starts at row 1, so the root stays open. Collapsing a row hides its descendants, so the
		// next index reaches its next visible sibling.
		for (int ii = 1; ii < tree.getRowCount(); ii++) {
			tree.collapseRow(ii);
		}
	}

	private static final int DELTA = 50;

	private static int instance = 0;

	/**
	 * If setting the look and feel fails, the error is printed and the frame uses the default one.
	 * Each call shifts the frame by DELTA: the third call puts it at (100, 100). Closing any of
	 * these frames ends the JVM.
	 */
	public static void show(ClassDescrMap classDescrMap, Object obj, String title) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err.println(e);
		}

		JFrame frame = new JFrame("Object Viewer (jn) - " + title);
		frame.add(new ObjectViewer(classDescrMap, obj));
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		int xy = instance++ * DELTA;
		frame.setLocation(xy, xy);
		frame.setVisible(true);
	}
}
