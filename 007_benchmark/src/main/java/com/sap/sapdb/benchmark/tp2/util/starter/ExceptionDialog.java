/*
 * Dialog that reports an exception. The message appears in red as a label and as the window title.
 * A scrolling monospaced area shows the exception's string form followed by its full stack trace,
 * and an Ok button closes the window. The constructor only builds and sizes the window; making it
 * visible is left to the caller.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class ExceptionDialog extends JDialog implements ActionListener
{
	private Exception exception = null;

	public ExceptionDialog(JFrame owner, Exception e)
	{
		super(owner);

		exception = e;

		getContentPane().setLayout(new BorderLayout());

		JTextArea exText = new JTextArea(15, 40);
		exText.setEditable(false);
		exText.setFont(new Font("courier", Font.PLAIN, 11));
		exText.setTabSize(2);


		String message = null;
		// A StarterException supplies the headline through its getMessage(false) variant; other
		// exceptions use plain getMessage.
		if (e instanceof StarterException)
		{
			message = ((StarterException)e).getMessage(false);
		}
		else
			message = e.getMessage();
		JLabel msgLab = new JLabel(message);
		msgLab.setFont(new Font("helvetica", Font.BOLD, 16));
		msgLab.setForeground(Color.red);
		getContentPane().add("North", msgLab);
		setTitle("ERROR: " + message);


		exText.append(e.toString()+"\n");
		exText.append("******** Stack Trace ********\n");

		// printStackTrace writes into a StringWriter so the whole trace can be appended to the
		// text area as one string.
		StringWriter out = new StringWriter();
		PrintWriter outPW = new PrintWriter(out);
		e.printStackTrace(outPW);

		exText.append(out.toString());

		outPW.close();
		getContentPane().add("Center", new JScrollPane(exText));



		JPanel buttP = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton butt = new JButton("Ok");
		butt.setActionCommand("close");
		butt.addActionListener(this);
		buttP.add(butt);
		getContentPane().add("South", buttP);

		setSize(400, 200);
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getActionCommand().equals("close"))
			dispose();
	}
}
