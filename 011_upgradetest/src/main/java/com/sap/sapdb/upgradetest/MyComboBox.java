/*
 * Combo box for the control toolbar that never grows past its preferred size and hooks into a
 * ControlContext. Constructors that go through init register it with addComboBox, and the two
 * taking block, version and ux flags use addCanEnable instead. The two with an extra float
 * register with neither. Flags that are not passed stay false.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JToolBar;

/**
 * JComboBox with String constructor
 */
public class MyComboBox extends JComboBox implements CanEnable
{
	private final ControlContext controlContext;
	/**
	 * Returning the preferred size as the maximum keeps layouts that honour maximum size, such as
	 * a toolbar's box layout, from stretching the box.
	 */
	public Dimension getMaximumSize()
	{
		return super.getPreferredSize();
	}

	boolean needsVersion;
	boolean blocksWhileRunning;
	boolean needsUnix = false;
	public boolean needsUnix()
	{
		return this.needsUnix;
	}

	public boolean needsVersion()
	{
		return this.needsVersion;
	}

	public boolean blockWhileRunning()
	{
		return blocksWhileRunning;
	}

	MyComboBox(String toolTip, ControlContext ac)
	{
		super();
		controlContext = ac;
		init(toolTip);
	}
	MyComboBox(String toolTip, final JToolBar tb, ControlContext ac)
	{
		super();
		controlContext = ac;
		init(toolTip);
		tb.add(this);
	}
	MyComboBox(String toolTip, final JToolBar tb, boolean block, boolean version, boolean ux, ControlContext ac)
	{
		super();
		controlContext = ac;
		setToolTipText(toolTip);
		blocksWhileRunning = block;
		needsUnix = ux;
		needsVersion = version;
		controlContext.addCanEnable(this);
		tb.add(this);
	}
	MyComboBox(String toolTip, Object[] obs, ControlContext ac)
	{
		super(obs);
		controlContext = ac;
		init(toolTip);
	}
	MyComboBox(String toolTip, Object[] obs, float f, ControlContext ac)
	{
		super(obs);
		controlContext = ac;
		setToolTipText(toolTip);
	}
	MyComboBox(String toolTip, Object[] obs, final JToolBar tb, ControlContext ac)
	{
		super(obs);
		controlContext = ac;
		init(toolTip);
		tb.add(this);
	}
	MyComboBox(String toolTip, Object[] obs, final JToolBar tb, float f, ControlContext ac)
	{
		super(obs);
		controlContext = ac;
		setToolTipText(toolTip);
		tb.add(this);
	}
	MyComboBox(String toolTip, final boolean block, boolean version, boolean ux, Object[] obs, final JToolBar tb, ControlContext ac)
	{
		super(obs);
		controlContext = ac;
		setToolTipText(toolTip);
		blocksWhileRunning = block;
		needsUnix = ux;
		needsVersion = version;
		controlContext.addCanEnable(this);
		// This is the only constructor that accepts a null toolbar, leaving placement of the box
		// to the caller.
		if (tb != null)
		{
			tb.add(this);
		}
	}

	void init(String toolTip)
	{
		setToolTipText(toolTip);
		controlContext.addComboBox(this);
	}
}
