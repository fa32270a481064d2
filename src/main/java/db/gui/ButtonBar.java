/*
 * Builds a toolbar from a list of names. Each name becomes a button that calls the public
 * no-argument method of the same name on target. A null entry becomes a 20-pixel separator.
 */
package db.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

class ButtonBar extends JToolBar
{
public ButtonBar(final Object target, String... buttonNames)
{
	for (String s : buttonNames)
	{
		if (s == null)
			addSeparator(new Dimension(20, 0));
		else
		{
			final String action = s;
			JButton button = new JButton(action);
			add(button);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The method is looked up by the exact button text on every click. A missing
					// method, or an exception it throws, is rethrown wrapped in a
					// RuntimeException.
					try { target.getClass().getMethod(action).invoke(target); }
					catch (Exception ex) { throw new RuntimeException(ex); }
				}
			});
		}
	}
}
/**
 * Returns the first button whose text equals s, and throws a RuntimeException when there is none.
 */
public JButton getButton(String s)
{
	for (int i = 0; i < getComponentCount(); i++)
		if (getComponent(i) instanceof JButton)
		{
			JButton b = (JButton)getComponent(i);
			if (b.getText().equals(s))
				return b;
		}
	throw new RuntimeException();
}
}
