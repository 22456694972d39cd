/*
 * Walks a WebDAV directory tree recursively and writes its folders, file names and sizes into an
 * XML file. The constructor performs the whole run: it reads the options, creates an empty DOM and
 * the output file, starts a thread that watches standard input, scans from the base URL through
 * scanFile, and lets stop() write out the DOM. scanFile adds one Folder element per directory
 * under its parent's element and returns a Data record whose totals the caller adds into its own.
 * The stop flag is shared between the input thread, which sets it, and the scan, which checks it
 * to end the walk early.
 */
package com.sap.sapdb.testframe.utilities.webdav;

import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVException;
import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVFile;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpeicherListeXML {
	
	WebDAVClient client = null;
	File file = null;
	/**
	 * Path below base where the scan begins; the empty string starts at base itself, and each
	 * sub-folder adds its name plus "/".
	 */
	protected String resource = "";
	protected String base = "http://webdav-host.example:1080/webdav/";
	protected String filename = "C:/temp/SpeicherListe.xml";
	/**
	 * Seconds the client may spend on each single list call.
	 */
	protected int timeout = 60;
	boolean stop = false;
	/**
	 * Uses German number formatting, so the size 1234567 is written as "1.234.567".
	 */
	NumberFormat nf = NumberFormat.getInstance(new Locale("de"));
	Document doc = null;

	// This method creates a new Document instance.  
	public static Document newDocument() throws ParserConfigurationException 
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();
		return doc;
	}

	//startet das Programm
	public static void main(String[] args) {
		new SpeicherListeXML(args);
	}

	/**Konstruktor***/
	public SpeicherListeXML(String[] args){
		try {
			// Must run first, because the options can replace base, filename and timeout, which
			// the next steps use.
			parseParameters(args);
	
			doc = newDocument();
	
			//URL bestimmen
			URL url = new URL(base);

			//Klasse WebDAV erzeugen
			client = new WebDAVClient(url);
			
			//Zielverzeichnis/Datei anlegen
			file = new File(filename);
			// Does nothing if the file already exists; stop() overwrites it with the finished
			// document.
			file.createNewFile();
			System.out.println("Use output file: "+file.toString());
			
			Element el = doc.createElement("Scan");
			el.setAttribute("Directory", base);
			el.setAttribute("StartTime", new Date().toString());
			doc.appendChild(el);
			
			System.out.println("Start scan of "+base);
			
			readStandardInput();

			scanFile(resource, el);

			// Any exception earlier in this block lands in the catch below, which skips this call,
			// so no XML is written for that run.
			stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts and sizes for one folder; the subfolders fields hold totals for its whole subtree.
	 */
	public class Data {
		public int fileCount = 0;
		public long folderSize = 0; // in Bytes
		
		//Inhalt von Unterverzeichnissen
		public long subfoldersSize = 0; // in Bytes
		public int subfoldersFileCount = 0;
		
		//Anzahl der Unterverzeichnisse
		public int subfoldersCount = 0;
		//Anzahl der leeren Unterverzeichnisse
		public int emptySubfolders = 0;
		
		public Date scantime = null;
		
		public boolean isEmpty = false;
	}

	/**
	 * Lists the folder, moves the file names out of the list, scans each remaining sub-folder
	 * recursively and fills and returns this folder's Data.
	 */
	public Data scanFile(String resource, Element parent) throws Exception{
		System.out.println(resource);
		
		//Vector für Verzeichnisnamen
		Vector vCollections = null;
		
		//Vector für Dateien in diesem Verzeichnis zwischenspeichern
		Vector vFiles = null;
		WebDAVFile[] aFiles = null;
		
		// Appended before the recursion, so the Folder elements of sub-folders nest inside this
		// one.
		Element el = doc.createElement("Folder");
		parent.appendChild(el);
		
		Data data = new Data();
		data.scantime = new Date();
		
		try {
			//Inhalt des aktuellen Verzeichnis anzeigen
			vCollections = client.list(resource, WebDAVClient.ALL, timeout);
			// The file list and its size are taken before the recursion below, because every nested
			// list call replaces the client's last result.
			vFiles = client.getLastSizeVector();
			//Größe der Daten in diesem Verzeichnis bestimmen
			data.folderSize = client.getLastSize();

			if (vCollections != null) {
				//Vector in Array umwandeln
				aFiles = new WebDAVFile[vFiles.size()];
				for (int j=0;j<vFiles.size();j++)
					aFiles[j] = (WebDAVFile) vFiles.get(j);
				
				//Unterverzeichnisse bestimmen
				/*
				 * Alle Einträge in dem Vector vCollections, die ebenfalls in dem Vector mit
				 * den Files gespeichert sind, werden enfernt.
				 */
				if (aFiles.length>0) {
					// offset counts removals so far; with ["x","f.txt","sub"] and f.txt a file,
					// i=1 removes index 1, then i=2 reads index 2-1=1, which is "sub".
					int size = vCollections.size();
					int offset = 0;
					for (int i=0;i<size;i++) {
						String name = (String)vCollections.get(i-offset);
						for (int j=0;j<aFiles.length;j++) {
							if (aFiles[j].getName().equals(name)) {
								vCollections.remove(i-offset);
								offset++;
								break;
							}
						}
					}
				}
				// Entry 0 is neither counted nor scanned; only entries from index 1 onward are
				// treated as sub-folders.
				data.subfoldersCount = vCollections.size()-1;
				
				/** Unterverzeichnisse scannen **/
				for (int idx1=1; idx1<vCollections.size() && !stop; idx1++)	{
					//Unterverzeichnis scannen
					Data sub = scanFile(resource + vCollections.elementAt(idx1)
							.toString() + "/", el);
					
					//Ergebnis der untergeordneten Verzeichnisse auslesen und
					//addieren.
					data.subfoldersSize += sub.folderSize+sub.subfoldersSize;
					// A child's own files and its subtree totals are both added, so the totals
					// cover all levels below this folder.
					data.subfoldersFileCount += sub.fileCount+sub.subfoldersFileCount;
					data.subfoldersCount += sub.subfoldersCount;
					data.emptySubfolders += sub.emptySubfolders;
					// A child with no files and no sub-folders counts as one more empty sub-folder
					// of this folder.
					if (sub.fileCount==0 && sub.subfoldersCount==0)
						data.emptySubfolders++;
				}						
			}
			if (vCollections != null) {		
				// Dateien anzeigen (nur wenn Daten vorhanden!!)
				data.fileCount = aFiles.length;
				for (int j = 0; j<aFiles.length; j++) {
					Element file = doc.createElement("File");
					file.setAttribute("Name", aFiles[j].getName());
					file.setAttribute("Size", nf.format(aFiles[j].getSize()));
					el.appendChild(file);
				}
			}
			
			//wenn keine Unterverzeichnisse und keine Dateien vorhanden sind
			//dann wird das Verzeichnis als leer markiert
			//(wenn der Abbruch nicht allzu früh erfolgte)
			if (!stop)
				if (data.fileCount==0 && data.subfoldersCount==0)
					data.isEmpty = true;
			
		} catch (WebDAVException e) {
			// The error is printed and the scan goes on; this folder keeps whatever counts were
			// set before the failure and is still written below.
			System.err.println(e.getMessage());
		}

		// Ergebnisse in das Element schreiben
		writeLink(resource, el, data);
		return data;
	}
	
	public void writeLink(String resource, Element el, Data data) throws Exception{
	 		// An empty folder gets only the isEmpty attribute; all other folders get the six count
	 		// and size attributes.
	 		el.setAttribute("Name", resource);
	 		if (data.isEmpty)
	 			el.setAttribute("isEmpty","yes");
	 		else {
		 		el.setAttribute("sFiles",nf.format(data.folderSize));
		 		el.setAttribute("sSubFolders",nf.format(data.subfoldersSize));
		 		el.setAttribute("nFiles",nf.format(data.fileCount));
		 		el.setAttribute("nSubFolders",nf.format(data.subfoldersCount));
		 		el.setAttribute("nSubFolderE",nf.format(data.emptySubfolders));
		 		el.setAttribute("nSubFolderFiles",nf.format(data.subfoldersFileCount));
	 		}
	}
	
	protected void readStandardInput() {
		// The thread shares the stop field with the scan, which checks it between sub-folders.
		Thread readThread = new Thread() {
			public void run(){
				while (!stop){
					byte buffer [] = new byte[20];
					int length = 0;
					try {
						// Reads at most 20 bytes per pass; an IOException leaves length at 0,
						// giving an empty string that matches no stop word.
						length = System.in.read(buffer);
					} catch (IOException ex) {
					}
					String st = null;
					if(length != -1){
						st = new String(buffer,0,length).toLowerCase();
					}
					// Ende der Standardeingabe
					if (st == null) {
						break;
					}
					System.out.println("Read "+st);
					// Surrounding whitespace and case are ignored, so "STOP\n" also ends the scan.
					if (st.trim().toLowerCase().matches("(stop)|(exit)|(halt)|(quit)|(end)")) {
						System.out.println("Exit");
						stop = true;
					}
				}
			}
		};
		// A daemon thread does not keep the JVM running after the scan finishes.
		readThread.setDaemon(true);
		readThread.start();
	}

	protected void stop() throws TransformerConfigurationException, TransformerException{
		String endtime = new Date().toString();
		// The root element records the end time either as Aborted or as Finished, depending on the
		// shared flag.
		if (stop){
			doc.getDocumentElement().setAttribute("Aborted",endtime);
		} else {
			doc.getDocumentElement().setAttribute("Finished", endtime);
		}
//		Write the file
		Transformer tf = TransformerFactory.newInstance().newTransformer(); 
		tf.setOutputProperty("indent","yes");
		// Writes the whole DOM with indentation into the output file, replacing its earlier
		// content.
		tf.transform(new DOMSource(doc), new StreamResult(file));

		System.out.println("Finished at "+endtime);
//		abort
		if (stop) System.exit(1);
	}
	
	protected void parseParameters(String[] args) {
		// Each of -o, -t and -d takes the next argument as its value only if that argument exists
		// and does not start with "-"; otherwise the default stays and the next argument is read
		// as an option.
		for (int i=0; i<args.length; i++){
			if (args[i].equals("-o")) {
				if(args.length > i+1 && !args[i+1].startsWith("-")){
					filename = args[i+1];
					i++;
				}
			} else if (args[i].equals("-t")) {
				if(args.length > i+1 && !args[i+1].startsWith("-")){
					try {
						// A value that is not a number, such as "-t abc", keeps the current
						// timeout and prints it; the value is still skipped by i++.
						timeout = Integer.parseInt(args[i+1]);
					} catch (NumberFormatException ex) {
						System.err.println("Timeout value have to be an integer. "
								+"Timeout will be set to "+timeout+"s.");
					}
					i++;
				}
			} else if (args[i].equals("-d")) {
				if(args.length > i+1 && !args[i+1].startsWith("-")){
					base = args[i+1];
					i++;
				}
			} else if (args[i].startsWith("-")) {
				System.out.println("Unknown option "+args[i]);
			}
		}
		System.out.println(base+" "+filename+" "+timeout);
	}
	
	protected void printHelp() {
		System.out.println("Scan WebDAV directories recursive and print the tree "
			+"in a XML file.\n");
	}

}
