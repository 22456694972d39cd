/*
 * Tree leaf for one directory of an FTP host, with a single menu entry that removes it.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class HostDirNode extends StarterNode implements ActionListener
{
	private String dir = null;

	public HostDirNode(String dir)
	{
		super(dir);
		this.dir = dir;

		popup = new JPopupMenu();
		JMenuItem item = new JMenuItem("Remove");
		item.addActionListener(this);
		item.setActionCommand("remove");
		popup.add(item);
	}

	public String getDir()
	{
		return dir;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// The parent HostNode is captured first because removeFromParent clears it. The directory
		// is then dropped from the Host's set and the tree is refreshed, but hosts.xml is not
		// rewritten here.
		if (evt.getActionCommand().equals("remove"))
		{
			HostNode hostNode = (HostNode)getParent();
			hostNode.getHost().removeDir(dir);
			removeFromParent();
			StarterEnv.getStarterGUI().nodeStructureChanged(hostNode);
		}
	}
}
