/*
 * Form for entering FTP host settings. Without a host it is modal and asks for host name, user and
 * password; Save builds and registers a new Host. With a host it is non-modal, shows the name as
 * fixed text, and pre-fills user and password for a subclass's save. Either button closes the
 * dialog.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class HostConfigDialog extends JDialog implements ActionListener
{
	protected JTextField hostNameTF = null, userNameTF = null;
	protected JPasswordField passwordTF = null;
	protected Host host = null;
	public HostConfigDialog()
	{
		// Because the dialog is modal, the show call at the end of initGUI blocks here until the
		// dialog is closed.
		super(StarterEnv.getStarterGUI(), true);
		initGUI();
	}

	public HostConfigDialog(Host host)
	{
		super(StarterEnv.getStarterGUI(), false);
		// host must be set before initGUI, which reads it to choose between an editable name field
		// and a fixed label.
		this.host = host;
		initGUI();

		// The non-modal dialog is already visible here, so these fields are filled after it
		// appears.
		userNameTF.setText(host.getUserName());
		passwordTF.setText(host.getPassword());
	}

	private void initGUI()
	{
		getContentPane().setLayout(new GridLayout(4, 2));

		getContentPane().add(new JLabel("Host name : "));
		if (host == null)
		{
			setTitle("New host");
			hostNameTF = new JTextField("", 20);
			getContentPane().add(hostNameTF);
		}
		else
		{
			setTitle(host.getHostName());
			getContentPane().add(new JLabel(host.getHostName()));
		}
		

		getContentPane().add(new JLabel("User name : "));
		userNameTF = new JTextField("", 20);
		getContentPane().add(userNameTF);

		getContentPane().add(new JLabel("Password : "));
		passwordTF = new JPasswordField("", 20);
		getContentPane().add(passwordTF);

		JButton butt = new JButton("Save");
		butt.addActionListener(this);
		butt.setActionCommand("save");
		getContentPane().add(butt);

		butt = new JButton("Cancel");
		butt.addActionListener(this);
		butt.setActionCommand("cancel");
		getContentPane().add(butt);

		pack();
		show();
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getActionCommand().equals("save"))
		{
			save();
		}
		// Runs after Save as well as Cancel; a failed save is reported through StarterEnv and the
		// dialog still closes.
		dispose();
	}

	protected void save()
	{
		try
		{
			Host host = new Host(hostNameTF.getText(), userNameTF.getText(), new String(passwordTF.getPassword()));
			Host.addHost(host);
		}
		catch(StarterException e)
		{
			StarterEnv.throwException(e);
		}
	}
}
