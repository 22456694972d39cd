/*
 * Reads a validating, namespace-aware XML catalog and turns each REFERENCE element into a
 * Reference that holds the file name, the test case number, the selection flag and the chain of
 * enclosing Name attributes. Both constructors parse the whole document and then build the
 * reference list at once, so getNumberOfReferences and iterator see a finished list. Only the File
 * constructor installs this object as the parse error handler, where warnings are only printed and
 * errors stop the parse.
 */
package com.sap.sapdb.sqltest.interpreter;

import com.sap.sapdb.testframe.utilities.UniversalFileAccess;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class Catalog implements ErrorHandler
{
	private Document document;
	private ArrayList references;

	public Catalog(String uri) throws Exception{

			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			factory.setNamespaceAware(true);
			DocumentBuilder builder=factory.newDocumentBuilder();
			System.out.println("Catalog: " + uri);
			this.document=builder.parse(uri);
			this.references=this.getReferences();
	}

	public Catalog(File file) throws Exception
	{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(this);
			System.out.println("Catalog: " + file);
			InputStream is = UniversalFileAccess.getInputStream(file);
			try {
				// The system id from createUri is the base against which relative URIs in the
				// document, such as its DTD, are resolved.
				this.document = builder.parse(is, UniversalFileAccess.createUri(file));
			} finally {
				// Closed in finally so the stream is released even when validation throws.
				is.close();
			}
			this.references = this.getReferences();
	}

	public void warning(SAXParseException exception)
	throws SAXParseException
	{
		System.err.println("WARNING: line " + exception.getLineNumber() + ": " +
							exception.getMessage());
	}

	public void error(SAXParseException exception)
	  throws SAXParseException
	{
		System.err.println("ERROR: line " + exception.getLineNumber() + ": " +
							exception.getMessage());
		// Rethrowing turns a validity error into a failed parse, and the constructor passes it on
		// to its caller.
		throw exception;
	}

	public void fatalError(SAXParseException exception)
	  throws SAXParseException
	{
		System.err.println("FATAL: line " + exception.getLineNumber() + ": " +
							exception.getMessage());
		throw exception;
	}

	/**
	 * Walks up from the reference's parent to the CATALOG element and puts each level's Name
	 * attribute in front of the path. For CATALOG > A > B > REFERENCE the result is "path in
	 * catalog: A -> B", and a reference directly under CATALOG gives "path in catalog: ". Every
	 * level below CATALOG is assumed to carry a Name attribute.
	 */
	private String getStructurePathForReference(Node reference)
	{
		String path = "";
		Node level = reference.getParentNode();
		Node parent = level.getParentNode();
		while (level.getNodeName().compareTo("CATALOG") != 0) {
			String levelName = level.getAttributes().getNamedItem("Name").getNodeValue();
			if (path.compareTo("") == 0) {
				path = levelName;
			} else {
				path = levelName + " -> " + path;
			}
			level = level.getParentNode();
			parent = parent.getParentNode();
		}
		path = ("path in catalog: " + path);
		return path;
	}

	/**
	 * Rebuilds the list on each call, in document order. Each REFERENCE needs FileName, Number and
	 * selected attributes. Number must parse as an int, and only the exact value "true" marks an
	 * entry as selected.
	 */
	private ArrayList getReferences()
	{
		this.references = new ArrayList();

		NodeList nl = document.getElementsByTagName( "REFERENCE" );
		for (int i=0; i < nl.getLength(); i++) {
			boolean sel = false;
			Node currNode = nl.item(i);
			NamedNodeMap attrs = currNode.getAttributes();
			String fileName = attrs.getNamedItem("FileName").getNodeValue();
			int number = Integer.parseInt(attrs.getNamedItem("Number").getNodeValue());
			String structurePath = this.getStructurePathForReference(currNode);
			if (attrs.getNamedItem("selected").getNodeValue().equals("true")) {
				sel = true;
			}
			this.references.add(new Reference(fileName, number, structurePath, sel));
		}
		return this.references;
	}

	/**
	 * Reports zero while no list has been built.
	 */
	public int getNumberOfReferences() {
		if (this.references!=null) {
			return references.size();
		} else {
			return 0;
		}
	}
	public Iterator iterator() {
		return this.references.iterator();
	}

	public static void main(String[] argv)
	{
		if (argv.length != 1) {
			System.out.println("Usage: java Catalog [URI]");
			System.exit(0);
	    }

		String uri = argv[0];

		try {
			Catalog cat = new Catalog(uri);
			// Calls getReferences again, which rebuilds the list, and prints it through
			// Reference.toString.
			System.out.println(cat.getReferences());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
