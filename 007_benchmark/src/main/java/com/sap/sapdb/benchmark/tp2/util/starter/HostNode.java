/*
 * Tree node for one registered FTP host, with a menu to add a directory or remove the host.
 * Host.addDir calls addHostDirNode, so the directory children follow the host's directory set.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class HostNode extends StarterNode implements ActionListener
{
	private Host host = null;

	public HostNode(Host host)
	{
		super(host.getHostName());
		this.host = host;

		popup = new JPopupMenu();
		JMenuItem item = new JMenuItem("New dir ...");
		item.addActionListener(this);
		item.setActionCommand("addDir");
		popup.add(item);

		popup.add(new JSeparator());

		item = new JMenuItem("Remove");
		item.addActionListener(this);
		item.setActionCommand("remove");
		popup.add(item);
	}

	public Host getHost()
	{
		return host;
	}

	public void actionPerformed(ActionEvent evt)
	{

		if (evt.getActionCommand().equals("remove"))
		{
			// Removal is left to the tree model, which receives this node.
			StarterEnv.getStarterTreeModel().removeHost(this);
		}
		else
		if (evt.getActionCommand().equals("addDir"))
		{
			// The dialog is modal and its constructor shows it, so it has been closed by the time
			// getDir reads the typed text.
			NewHostDirDialog diag = new NewHostDirDialog(StarterEnv.getStarterGUI(), this);
			try
			{
				String dir = diag.getDir();
				host.addDir(dir);
			}
			catch(StarterException e)
			{
				StarterEnv.throwException(e);
			}
		}
	}

	public void addHostDirNode(String dir)
	{
		add(new HostDirNode(dir));
		StarterEnv.getStarterGUI().nodeStructureChanged(this);
	}


}
