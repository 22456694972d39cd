/*
 * Tree node for one open editor. Its label is the edited file's name, with a trailing "*" while
 * there are unsaved changes. Its popup menu offers remove, save, save-as, delete and an FTP send
 * submenu built from the registered hosts. Menu commands come back through actionPerformed, which
 * dispatches on the action command string, while FTP items go to a SendFile listener bound to one
 * host and directory. Removing the node also unregisters the editor from the starter GUI and
 * removes a parent node that is left empty.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

class EditorNode extends StarterNode implements ActionListener
{
	private EditorApplet editor = null;

	public EditorNode(EditorApplet relatedSeqFileEditor)
	{
		super(relatedSeqFileEditor.getRelatedFile().getName());
		this.editor = relatedSeqFileEditor;


	}

	public EditorApplet getEditor()
	{
		return editor;
	}



	/**
	 * Rebuilds the label from the file name on each call, e.g. "run.seq" becomes "run.seq*" when
	 * the editor reports changes since the last save.
	 */
	public void update()
	{
		String userObj = editor.getRelatedFile().getName();
		if (editor.isChangedSinceLastSave())
			userObj += "*";
		setUserObject(userObj);
	}

	protected void remove()
	{
		starterGUI.removeStarterApplet(editor);
		// The parent is read before removeFromParent detaches this node, because it is the node
		// whose structure change the GUI must then be told about.
		StarterNode parent = (StarterNode)getParent();
		removeFromParent();
		starterGUI.nodeStructureChanged(parent);

		// A parent left with no children is removed too, one level only, and the grandparent is
		// refreshed instead.
		if (parent.getChildCount() == 0)
		{
			StarterNode grandParent = (StarterNode)parent.getParent();
			parent.removeFromParent();
			starterGUI.nodeStructureChanged(grandParent);
		}
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			if (evt.getActionCommand().equals("removeFile"))
			{
				remove();
			}
			else
			if (evt.getActionCommand().equals("saveFile"))
			{
				editor.save();
			}
			else
			if (evt.getActionCommand().equals("saveFileAs"))
			{
				JFileChooser chooser = new JFileChooser(editor.getRelatedFile().getParent());
				chooser.setDialogTitle("Save sequence file as ...");
				int returnVal = chooser.showSaveDialog(starterGUI);
				if(returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					editor.saveAs(file);
					// This local shadows the field, so this node keeps the editor for the old
					// file. After saving, a new editor is opened on the chosen file and added to
					// the tree and GUI. The extension picks its type: "x.seq" gets a SeqFileEditor
					// and anything else a FileEditor.
					EditorApplet editor = null;
					String ext = StarterEnv.extractExt(file);
					if (ext.equals("seq"))
						editor = new SeqFileEditor(file);
					else
						editor = new FileEditor(file);
					StarterEnv.getStarterTreeModel().addEditor(editor);
					StarterEnv.getStarterGUI().addStarterApplet(editor);
				}
			}
			else
			if (evt.getActionCommand().equals("delete"))
			{
				int optionChosen = JOptionPane.showConfirmDialog(starterGUI, "Are you sure you want to delete "+editor.getRelatedFile());
				switch(optionChosen)
				{
					// The node is removed before the file is deleted; any other answer, including
					// cancel, does nothing.
					case JOptionPane.YES_OPTION :
						remove();
						editor.getRelatedFile().delete();
					break;
				}
			}
		}
		catch(StarterException e)
		{
			StarterEnv.throwException(e);
		}
		catch(IOException e)
		{
			StarterEnv.throwException(e);
		}
	}

	/**
	 * Builds a new menu on every call and stores it in the inherited popup field, so the host and
	 * directory lists match the registry at that moment.
	 */
	public JPopupMenu getPopup()
	{
		popup = new JPopupMenu();


		JMenuItem item = new JMenuItem("Remove");
		item.addActionListener(this);
		item.setActionCommand("removeFile");
		popup.add(item);

		popup.addSeparator();

		item = new JMenuItem(editor.getSaveAction());
		popup.add(item);

		item = new JMenuItem("Save as ...");
		item.addActionListener(this);
		item.setActionCommand("saveFileAs");
		popup.add(item);

		item = new JMenuItem("Delete");
		item.addActionListener(this);
		item.setActionCommand("delete");
		popup.add(item);


		popup.addSeparator();

		JMenu menu = new JMenu("Send by FTP");
		// One submenu per host in host-name order, each listing that host's directories; every
		// item gets its own SendFile for that host and directory.
		Iterator it = Host.listHosts();
		while (it.hasNext())
		{
			Host host = (Host)it.next();
			JMenu dirMenu = new JMenu(host.getHostName());
			Iterator dirs = host.listDirs();
			while (dirs.hasNext())
			{
				String dir = (String)dirs.next();
				item = new JMenuItem(dir);
				item.addActionListener(new SendFile(host, dir));
				item.setActionCommand(host.getHostName());
				dirMenu.add(item);
			}
			menu.add(dirMenu);
		}


		popup.add(menu);

		return popup;
	}

	private class SendFile implements ActionListener
	{
		private String dir = null;
		private Host host = null;

		public SendFile(Host host, String dir)
		{
			this.dir = dir;
			this.host = host;
		}

		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				host.putFile(dir, editor.getName(), editor.getContentAsString());
				JOptionPane.showMessageDialog(StarterEnv.getStarterGUI(), editor.getName() + " was transferred to ftp://" + host.getHostName() + dir);

			}
			catch(IOException e)
			{
				StarterEnv.throwException(e);
			}
			catch(StarterException e)
			{
				StarterEnv.throwException(e);
			}
		}
	}
}
