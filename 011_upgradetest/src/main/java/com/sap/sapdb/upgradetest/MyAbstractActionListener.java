/*
 * Swing action base that registers with a ControlContext and binds itself to a toolbar button, a
 * JButton, a combo box or a text field, depending on the constructor. Clicks and Enter in a text
 * field reach actionPerformed, and combo selections arrive through itemStateChanged. Both paths
 * end in the subclass's myAction or itemDeselected, and any exception thrown there goes to
 * controlContext.error. The three flags are fixed at construction and read back through their
 * accessors.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 *
 * Abstract Action Listener with String constructor
 */
public abstract class MyAbstractActionListener extends AbstractAction implements ActionListener,
                                             ItemListener, CanEnable
{
	boolean blockWhileRunning = false;
	public boolean blockWhileRunning()
	{
		return blockWhileRunning;
	}
	boolean needsVersion = false;
	public boolean needsVersion()
	{
		return needsVersion;
	}
	boolean needsUnix = false;
	public boolean needsUnix()
	{
		return needsUnix;
	}

	private ControlContext controlContext;

	/**
	 * Skips registration and leaves controlContext unset; every other constructor chains down to
	 * the (String, ControlContext) form.
	 */
	MyAbstractActionListener()
	{
		super();
	}

	/**
	 * Registers before the chaining constructors assign the flags, so during addCanEnable this
	 * object still reports false for all three.
	 */
	MyAbstractActionListener(String s, final ControlContext aControlContext)
	{
		super(s);
		controlContext = aControlContext;
		controlContext.addCanEnable(this);
	}

	MyAbstractActionListener(String s, boolean blockWhileRunning, boolean needsVersion, ControlContext controlContext)
	{
		this(s, controlContext);
		this.blockWhileRunning = blockWhileRunning;
		this.needsVersion = needsVersion;
	}

	MyAbstractActionListener(String s, boolean blockWhileRunning, boolean needsVersion, final JToolBar tb, String toolTipText, ControlContext controlContext)
	{
		this(s, blockWhileRunning, needsVersion, controlContext);
		initButton(tb, toolTipText);
	}
	MyAbstractActionListener(String s, boolean blockWhileRunning, boolean needsVersion, boolean needsUnix, final JToolBar tb, String toolTipText, ControlContext controlContext)
	{
		this(s, blockWhileRunning, needsVersion, controlContext);
		this.needsUnix = needsUnix;
		initButton(tb, toolTipText);
	}

	MyAbstractActionListener(String s, boolean blockWhileRunning, boolean needsVersion, boolean needsUnix, String toolTipText, ControlContext controlContext)
	{
		this(s, blockWhileRunning, needsVersion, controlContext);
		this.needsUnix = needsUnix;
	}
	/**
	 * Only listens to the combo box and creates no button; selections reach myAction through
	 * itemStateChanged.
	 */
	MyAbstractActionListener(String s, boolean blockWhileRunning, boolean needsVersion, boolean needsUnix, final JComboBox bx, String toolTipText, ControlContext controlContext)
	{
		this(s, blockWhileRunning, needsVersion, controlContext);
		this.needsUnix = needsUnix;
		bx.addItemListener(this);
	}
	MyAbstractActionListener(String s, boolean blockWhileRunning, boolean needsVersion, final JTextField tf, String toolTipText, ControlContext controlContext)
	{
		this(s, blockWhileRunning, needsVersion, controlContext);
		tf.addActionListener(this);
		tf.setToolTipText(toolTipText);
	}
	MyAbstractActionListener(String s, boolean blockWhileRunning, boolean needsVersion, boolean needsUnix, final JTextField tf, String toolTipText, ControlContext controlContext)
	{
		this(s, blockWhileRunning, needsVersion, controlContext);
		this.needsUnix = needsUnix;
		tf.addActionListener(this);
		tf.setToolTipText(toolTipText);
	}
	MyAbstractActionListener(String s, final JToolBar tb, String toolTipText, ControlContext controlContext)
	{
		this(s, controlContext);
		initButton(tb, toolTipText);
	}
	/**
	 * setAction makes the existing button take its text and enabled state from this action, while
	 * initButton instead has the toolbar create a new button.
	 */
	MyAbstractActionListener(String txt, final JButton tb, String toolTipText, ControlContext controlContext)
	{
		this(txt, controlContext);
		tb.setAction(this);
		tb.setToolTipText(toolTipText);
	}
	MyAbstractActionListener(String txt, final JButton tb, String toolTipText, boolean blockWhileRunning, boolean needsVersion, boolean needsUnix, ControlContext controlContext)
	{
		this(txt, blockWhileRunning, needsVersion, controlContext);
		this.needsUnix = needsUnix;
		tb.setAction(this);
		tb.setToolTipText(toolTipText);
	}

	/**
	 * JToolBar.add(Action) creates the button, so the tooltip can only be set on the instance it
	 * returns.
	 */
	void initButton(JToolBar tb, String toolTipText)
	{
		JButton b = tb.add(this);
		b.setToolTipText(toolTipText);
	}

	/**
	 * Catches every exception from myAction and hands it to the context with an empty message, so
	 * none reaches the Swing event thread.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			this.myAction(e);
		}
		catch (Exception ex)
		{
			controlContext.error(ex, "");
		}
	}

	/**
	 * A selection becomes a synthetic ActionEvent whose id is the state constant
	 * (ItemEvent.SELECTED, 1) and whose command is empty. A JComboBox change fires DESELECTED for
	 * the old item before SELECTED for the new one, so itemDeselected runs before myAction.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
			actionPerformed(new ActionEvent(e.getSource(), e.getStateChange(), ""));
		else
		{
			if (e.getStateChange() == ItemEvent.DESELECTED)
			{
				try
				{
					itemDeselected(e);
				}
				catch (Exception ex)
				{
					controlContext.error(ex, "");
				}
			}
		}
	}

	/**
	 * Empty hook for subclasses; whatever an override throws is reported to the context like
	 * errors from myAction.
	 */
	void itemDeselected(ItemEvent e) throws Exception
	{
	}

	/*
	 * Performs the action; errors are reported to the control context
	 */
	public abstract void myAction(ActionEvent evt) throws Exception;

}
