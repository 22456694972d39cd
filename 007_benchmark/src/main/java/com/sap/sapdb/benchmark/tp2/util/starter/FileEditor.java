/*
 * Plain text editor for one file. The constructor loads the file into a text area, and every later
 * edit is reported through notifyChange to the EditorApplet base. getContentAsString returns the
 * current text.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FileEditor extends EditorApplet implements DocumentListener
{
	private JTextArea text = null;

	public FileEditor(File relatedFile) throws StarterException
	{
		super(relatedFile);

		initGUI();

		try
		{
			BufferedReader in = new BufferedReader(new FileReader(relatedFile));
			String line = null;
			// Lines are re-joined with "\n", so non-empty content always ends with a newline and
			// "\r\n" endings become "\n".
			while ((line=in.readLine()) != null)
			{
				text.append(line);
				text.append("\n");
			}
			in.close();
		}
		catch(IOException e)
		{
			throw new StarterException("Cannot read file "+relatedFile, e);
		}

		// The listener is attached only after loading, so filling the area does not count as a
		// change.
		text.getDocument().addDocumentListener(this);
	}

	private void initGUI()
	{
		text = new JTextArea();
		text.setTabSize(2);
		add("Center", new JScrollPane(text));
	}

	protected String getContentAsString() throws StarterException
	{
		return text.getText();
	}

	public void changedUpdate(DocumentEvent e)
	{
		notifyChange();
	}

	public void insertUpdate(DocumentEvent e)
	{
		notifyChange();
	}

	public void removeUpdate(DocumentEvent e)
	{
		notifyChange();
	}
}
