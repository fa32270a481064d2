/*
 * Lays out the main window. The button bar sits on top and the message field at the bottom. The
 * center is a horizontal split: the data panel above the tree on the left, and the command area
 * above the result table on the right, each in its own scroll pane.
 */
package db.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

class ApplicationPanel extends JPanel
{
public ApplicationPanel(JComponent buttonBar, JComponent message, JComponent dataPanel, JComponent commandArea, JComponent tree, JComponent table)
{
	// panels
	JScrollPane scrollPaneDataPanel = new JScrollPane(dataPanel);
	JScrollPane scrollPaneCommandArea = new JScrollPane(commandArea);
	JScrollPane scrollPaneTree = new JScrollPane(tree);
	JScrollPane scrollPaneTable = new JScrollPane(table);

	JSplitPane parameters = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPaneDataPanel, scrollPaneTree);
	JSplitPane command = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPaneCommandArea, scrollPaneTable);

	// Gives the command area the data panel's preferred size, and gives the table pane zero, so
	// both columns start the same height and the table starts collapsed.
	scrollPaneCommandArea.setPreferredSize(scrollPaneDataPanel.getPreferredSize());
	scrollPaneTable.setPreferredSize(new Dimension(0, 0));

	JSplitPane control = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, parameters, command);

	setLayout(new BorderLayout());
	add(buttonBar, BorderLayout.NORTH);
	add(control, BorderLayout.CENTER);
	add(message, BorderLayout.SOUTH);
}
}
