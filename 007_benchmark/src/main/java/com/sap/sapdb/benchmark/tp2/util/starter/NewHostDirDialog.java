/*
 * Modal prompt for one directory name on a host. The constructor shows it and returns only after
 * it closes; getDir then returns what was typed.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

class NewHostDirDialog extends JDialog implements ActionListener
{
	private JTextField dirTF = null;
	public NewHostDirDialog(JFrame owner, HostNode hostNode)
	{
		super(owner, true);
		setTitle("New dir on " + hostNode.getHost().getHostName());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("West", new JLabel("New dir @"+hostNode.getHost().getHostName()));
		dirTF = new JTextField("", 20);
		dirTF.addActionListener(this);
		getContentPane().add("Center", dirTF);

		pack();
		show();
	}

	/**
	 * Pressing Enter in the text field is the only action wired here, and it closes the dialog;
	 * the text can still be read afterwards.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		dispose();
	}

	public String getDir()
	{
		return dirTF.getText();
	}
}
