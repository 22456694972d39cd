package com.sap.sapdb.benchmark.tp2.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SimpleXMLHandler is used as parent class for simple XML documents with startTag, tagText and endTag entries only.
 */
public abstract class SimpleXMLHandler extends DefaultHandler {

  /**
   * Holds the text gathered since the most recent start tag. For <a>x<b>y</b>z</a>, endTag sees
   * "y" for b and "yz" for a.
   */
  private String tagText = null;
  private int depth;

  /**
   * Constructs a new SimpleXMLHandler.
   */
  public SimpleXMLHandler() {
    super();
    tagText = "";
    depth = 0;
  }

  /**
   * Should be overwritten by real implementations.
   * Handles start tags.
   * 
   * @param tagName
   *          of the tag
   * @param attr
   *          attributes of the tag
   */
  protected abstract void startTag(String tagName, Attributes attr) throws SAXException;

  /**
   * Should be overwritten by real implementations.
   * Handles end tags.
   * 
   * @param tagName
   *          of the tag
   */
  protected abstract void endTag(String tagName) throws SAXException;

  /**
   * @return text between <tag> and </tag>
   */
  protected String getTagText() {
    return tagText.toString();
  }

  /*--------------------------------input methods-----------------------------------------*/

  /**
   * Parse the given File.
   * 
   * @param xmlFile
   *          to parse.
   * @exception IOException
   *              File could not be found or not read.
   * @exception SAXException
   *              Error parsing file.
   * @exception ParserConfigurationException error during parsing.
   */
  public void parse(File xmlFile) throws ParserConfigurationException, SAXException, IOException {
    // FileReader decodes with the platform default charset, not the encoding named in the XML
    // declaration.
    BufferedReader in = new BufferedReader(new FileReader(xmlFile));
    try {
      parse(new InputSource(in));
    } finally {
      in.close();
    }
  }

  /**
   * Parses the given InputSource.
   * 
   * @param inSource
   *          the source to parse
   * @exception IOException
   *              File could not be found or not read.
   * @exception SAXException
   *              Error parsing file.
   * @exception ParserConfigurationException error during parsing.
   */
  public void parse(InputSource inSource) throws ParserConfigurationException, SAXException, IOException {

    SAXParserFactory spf = SAXParserFactory.newInstance();
    // do not resolve external entities or DTDs
    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    SAXParser saxParser = spf.newSAXParser();
    XMLReader xmlReader = saxParser.getXMLReader();
    xmlReader.setContentHandler(this);
    xmlReader.parse(inSource);

  }

  /*--------------------------------XML callback methods-----------------------------------------*/
  /*
   * All the following methods have final modifier. They should not be overwritten by implementations.
   */
  /**
   * Handles read CHARACTERs to the tagText. *Must not* be overridden!
   */
  public final void characters(char[] ch, int start, int length) throws SAXException {
    String newStr = new String(ch, start, length);
    // SAX may split text across several calls, so chunks are appended. Only a chunk that is
    // exactly one newline is dropped; newlines inside longer chunks stay.
    if (!newStr.equals("\n")) {
      // avoid \n tags, blanks are not ignored
      tagText = tagText + newStr;
    }
  }

  /**
   * Handles end of a tag. *Must not* be overridden!
   */
  public final void endElement(String uri, String localName, String qName) throws SAXException {

    endTag(qName);
    // Decrementing after endTag and incrementing before startTag lets both callbacks see the
    // element's own depth, with the root at 1.
    depth--; // adjust depth

  }

  /**
   * Handles start of a tag. *Must not* be overridden!
   */
  public final void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
    depth++; // adjust depth
    tagText = ""; // every tag starts with empty content
    startTag(qName, attr);
  }

  /**
   * @return depth the depth of the parse tree, starting from the rootelement
   */
  public int getDepth() {
    return depth;
  }

}
