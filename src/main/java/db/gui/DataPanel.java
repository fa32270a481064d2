package db.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DataPanel extends JPanel
{
private HashMap<String, JTextField> map = new HashMap<String, JTextField>();
private int rightPanelWidth;

/**
 * @param width number of columns of the text fields
 */
public DataPanel(int width)
{
	this.rightPanelWidth = width;
}

/**
 * creates a label and a text field for each key value pair
 */
public void initialize(KeyValueList keyValueList)
{
	// Each pair becomes one grid row, with the label in column 0 and the field in column 1.
	setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 2, 2, 2);

	// labels and fields for each parameter
	c.gridy = 0;
	for (KeyValue parameter : keyValueList)
	{
		JLabel label = new JLabel(parameter.key);
		JTextField field = new JTextField(rightPanelWidth);
		field.setText(parameter.value);
		c.gridx = 0;
		add(label, c);
		c.gridx = 1;
		add(field, c);
		// A repeated key still adds a row, but only its last field can be reached by name.
		map.put(parameter.key, field);
		c.gridy++;
	}
}

public void setText(String name, String value)
{
	// The name must be a key passed to initialize; otherwise the lookup yields null and this
	// throws.
	map.get(name).setText(value);
}

public String getText(String name)
{
	return map.get(name).getText();
}
}
