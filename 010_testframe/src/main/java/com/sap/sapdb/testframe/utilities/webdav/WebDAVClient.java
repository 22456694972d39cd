package com.sap.sapdb.testframe.utilities.webdav;

import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVException;
import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVFile;
import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVTimoutHandler;

import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * Each request runs the one shared timeoutHandler in a new daemon thread and waits at most the
 * given seconds, so calls on one instance must not overlap.
 */
public class WebDAVClient {

	
	
	//Runnable zum Ausführen der Anfragen	
	protected WebDAVTimoutHandler timeoutHandler = null;
	
	//Thread für timeoutHandler
	protected Thread mThread = null;

	URL webDAVServerURL = null;
	
	String url = null;
	
	//Timeout für die Funktionen. Wird diese Zeit überschritten, wird 
	//eine WebDAVException mit dem Code 900 geworfen.
	int standardTimeout = 60;
	
	//Speichert die Größe der letzten Anfrage (list)
	protected long lastSize = 0;
	/**
	 * Filled by list from fileInformations and read by getLastSize.
	 */
	protected Vector lastSizeVector = null;
	protected Vector fileInformations = null;
	
	/**
	 * Mode values passed to list; list(resource) uses ALL.
	 */
	public static final int ALL = 0;
	public static final int COLLECTION = 1;
	public static final int FILE = 2;
	
	/**
	 * Constructor.
	 * @param webDAVServer The URL specifying the host, port and path to open a connection to.
	 */
	public WebDAVClient(URL webDAVServer) {
		this.webDAVServerURL = webDAVServer;
		this.timeoutHandler = new WebDAVTimoutHandler(webDAVServer);
	}
	
	/**
	 * Creates a directory or file(with an empty file). The standard Timeout 
	 * is used.
	 * 
	 * @param resource Path of the new directory or file 
	 * e.g. /folder/subfolder/TestfileName.ext or subfolder/
	 * @return Status of creation
	 * @throws WebDAVException
	 */
	public boolean create(String resource) throws WebDAVException {
		return create(resource, standardTimeout);
	}

	/**
	 * Creates a directory or file(with an empty file). This method waits at 
	 * most for the number of seconds specified. 
	 * 
	 * @param resource Path of the new directory or file 
	 * e.g. /folder/subfolder/TestfileName.ext
	 * @param timeout Specify the time in seconds this client should wait for 
	 * a response
	 * @return Status of creation
	 * @throws WebDAVException
	 */
	public boolean create(String resource, int timeout) throws WebDAVException {
		// The action must be set before the thread starts, because the handler runs whichever
		// action was set last.
		timeoutHandler.setActionCreate(resource);
		mThread = new Thread(timeoutHandler);
		// Daemon, so a request still hanging after a timeout does not keep the JVM alive.
		mThread.setDaemon(true);
		mThread.start();
		try {
			// Seconds are converted to milliseconds, e.g. 60 gives 60000. A timeout of 0 makes
			// join wait without limit.
			mThread.join(timeout*1000);
			// The request thread keeps running after this timeout exception is thrown.
			if (mThread.isAlive()) {
				timeoutHandler = new WebDAVTimoutHandler(webDAVServerURL);
				throw new WebDAVException(900, 
					"Server Timeout ("+timeout+"s)");
			}
			// A status code of -1 from the handler is reported as a WebDAVException with code -1.
			if (timeoutHandler.getStatusCode()==-1) {
				throw new WebDAVException(-1,"Serverstatus Unknown");
			}
			return timeoutHandler.getResult();			
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/**
	 * Checks if test directory or file exists. The standard Timeout 
	 * is used.
	 * 
	 * @param resource Path of the test directory or file e.g. /folder/subfolder/
	 * @return true if test file exists, otherwise false
	 * @throws WebDAVException
	 */
	public boolean exists(String resource) throws WebDAVException {
		return exists(resource, standardTimeout);
	}

	/**
	 * Checks if test directory or file exists. This method waits at most for 
	 * the number of seconds specified. 
	 * 
	 * @param resource Path of the test directory or file 
	 * e.g. /folder/subfolder/TestfileName.ext
	 * @param timeout Specify the time in seconds this client should wait for 
	 * a response
	 * @return true if test file exists, otherwise false
	 * @throws WebDAVException
	 */
	public boolean exists(String resource, int timeout) throws WebDAVException {
		timeoutHandler.setActionExists(resource);
		mThread = new Thread(timeoutHandler);
		mThread.setDaemon(true);
		mThread.start();
		try {
			mThread.join(timeout*1000);
			if (mThread.isAlive()) {
				timeoutHandler = new WebDAVTimoutHandler(webDAVServerURL);
				throw new WebDAVException(900, 
					"Server Timeout ("+timeout+"s)");
			}
			if (timeoutHandler.getStatusCode()==-1) {
				throw new WebDAVException(-1,"Serverstatus Unknown");
			}
			return timeoutHandler.getResult();			
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/**
	 * Download the file. The standard Timeout is used.
	 * 
	 * @param resource Path of the file e.g. /folder/subfolder/TestfileName.ext
	 * @param destination Filelink of the file where the downloaded data should
	 * be stored
	 * @return Status of download
	 * @throws WebDAVException
	 */
	public boolean download(String resource, File destination) throws WebDAVException {
		return download(resource, destination, standardTimeout);
	}

	/**
	 * Download the file. This method waits at most for the number of seconds
	 * specified.
	 * 
	 * @param resource Path of the file e.g. /folder/subfolder/TestfileName.ext
	 * @param destination Filelink of the file where the downloaded data should
	 * be stored
	 * @param timeout Specify the time in seconds this client should wait for 
	 * a response
	 * @return Status of download
	 * @throws WebDAVException
	 */
	public boolean download(String resource, File destination, int timeout) throws WebDAVException {
		timeoutHandler.setActionDownload(resource, destination);
		mThread = new Thread(timeoutHandler);
		mThread.setDaemon(true);
		mThread.start();
		try {
			mThread.join(timeout*1000);
			if (mThread.isAlive()) {
				timeoutHandler = new WebDAVTimoutHandler(webDAVServerURL);
				throw new WebDAVException(900, 
					"Server Timeout ("+timeout+"s)");
			}
			if (timeoutHandler.getStatusCode()==-1) {
				throw new WebDAVException(-1,"Serverstatus Unknown");
			}
			return timeoutHandler.getResult();			
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/**
	 * Upload the file. The standard Timeout is used.
	 * 
	 * @param file File that should uploaded
	 * @param resource Path on the server where the data should be stored
	 * e.g. /folder/subfolder/TestfileName.ext
	 * @return Status of upload
	 * @throws WebDAVException
	 */
	public boolean upload(File file, String resource) throws WebDAVException {
		return upload(file, resource, standardTimeout);
	}

	/**
	 * Upload the file. This method waits at most for the number of seconds
	 * specified.
	 * 
	 * @param file File that should uploaded
	 * @param resource Path on the server where the data should be stored
	 * e.g. /folder/subfolder/TestfileName.ext
	 * @param timeout Specify the time in seconds this client should wait for 
	 * a response
	 * @return Status of upload
	 * @throws WebDAVException
	 */
	public boolean upload(File file, String resource, int timeout) throws WebDAVException {
		timeoutHandler.setActionUpload(file, resource);
		mThread = new Thread(timeoutHandler);
		mThread.setDaemon(true);
		mThread.start();
		try {
			mThread.join(timeout*1000);
			if (mThread.isAlive()) {
				timeoutHandler = new WebDAVTimoutHandler(webDAVServerURL);
				throw new WebDAVException(900, 
					"Server Timeout ("+timeout+"s)");
			}
			if (timeoutHandler.getStatusCode()==-1) {
				throw new WebDAVException(-1,"Serverstatus Unknown");
			}
			return timeoutHandler.getResult();			
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/**
	 * Upload the file. The standard Timeout is used.
	 * 
	 * @param content Data that should be uploaded
	 * @param resource Path on the server where the data should be stored
	 * e.g. /folder/subfolder/Testfilelink.ext
	 * @return Status of upload
	 * @throws WebDAVException
	 */
	public boolean upload(String content, String resource) throws WebDAVException {
		return upload(content, resource, standardTimeout);
	}

	/**
	 * Upload the file. This method waits at most for the number of seconds
	 * specified.
	 * 
	 * @param content Data that should be uploaded
	 * @param resource Path on the server where the data should be stored
	 * e.g. /folder/subfolder/Testfilelink.ext
	 * @param timeout Specify the time in seconds this client should wait for 
	 * a response
	 * @return Status of upload
	 * @throws WebDAVException
	 */
	public boolean upload(String content, String resource, int timeout) throws WebDAVException {
		timeoutHandler.setActionUpload(content, resource);
		mThread = new Thread(timeoutHandler);
		mThread.setDaemon(true);
		mThread.start();
		try {
			mThread.join(timeout*1000);
			if (mThread.isAlive()) {
				timeoutHandler = new WebDAVTimoutHandler(webDAVServerURL);
				throw new WebDAVException(900, 
					"Server Timeout ("+timeout+"s)");
			}
			if (timeoutHandler.getStatusCode()==-1) {
				throw new WebDAVException(-1,"Serverstatus Unknown");
			}
			return timeoutHandler.getResult();			
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/**
	 * Gibt eine Liste der selektierten Elemente wieder.
	 * Es werden die Namen der Verzeichnise und Dateien sowie die Größe der
	 * Dateien Ermittelt.
	 * Der Standard Timeout wird dabei verwendet.
	 * @param resource WebDAV suffix des Pfad, z.B. folder/subfolder/
	 * @return Vektor mit den Namen der Datein, NULL im Fehlerfall
	 * @throws WebDAVException
	 */
	public Vector list(String resource) throws WebDAVException {
		return list(resource, 0, standardTimeout);
	}	

	/**
	 * Gibt eine Liste der selektierten Elemente wieder.
	 * Es werden die Namen der Verzeichnise und Dateien sowie die Größe der
	 * Dateien Ermittelt.
	 * Der Standard Timeout wird dabei verwendet.
	 * @param resource WebDAV suffix des Pfad, z.B. folder/subfolder/
	 * @return Vektor mit den Namen der Datein, NULL im Fehlerfall
	 * @throws WebDAVException
	 */
	public Vector list(String resource, int mode) throws WebDAVException {
		return list(resource, mode, standardTimeout);
	}
	
	/**
	 * Gibt eine Liste der selektierten Elemente wieder.
	 * Es werden die Namen der Verzeichnise und Dateien sowie die Größe der
	 * Dateien Ermittelt.
	 * Der eingegebene Timeout wird verwendet. WebDAV antwortet innerhalb dieser
	 * Zeit.
	 * @param resource WebDAV suffix des Pfad, z.B. folder/subfolder/
	 * @param mode Modus für die Rückgabe siehe WebDAVClient::ALL, 
	 * WebDAVClient::COLLECTION und WebDAVClient::FILE
	 * @return Vektor mit den Namen der Datein, NULL im Fehlerfall
	 * @throws WebDAVException
	 */
	public Vector list(String resource, int mode, int timeout) throws WebDAVException {
		// Names of all entries are returned. For WebDAVFile entries, the object is also kept in
		// fileInformations; other entries are added to the names as they are.
		Vector vOrg = null;
		Vector vNames = new Vector();
		Vector vFiles = new Vector();
		timeoutHandler.setActionList(resource, mode);
		mThread = new Thread(timeoutHandler);
		mThread.setDaemon(true);
		mThread.start();
		try {
			mThread.join(timeout*1000);
			if (mThread.isAlive()) {
				timeoutHandler = new WebDAVTimoutHandler(webDAVServerURL);
				throw new WebDAVException(900, 
					"Server Timeout ("+timeout+"s)");
			}
			//Speicher Größe unbekannt
			this.lastSize = -1;
			if (timeoutHandler.getStatusCode()==-1) {
				throw new WebDAVException(-1,"Serverstatus Unknown");
			}
			vOrg = timeoutHandler.getVector();
			if (vOrg != null) {
				for (int i=0;i<vOrg.size();i++) {
					Object obj = vOrg.get(i);
					if (obj instanceof WebDAVFile) {
						//Information über die Dateien auslesen
						vNames.add(((WebDAVFile)obj).getName());
						vFiles.add(obj);
					} else //Verzeichnise oder erste Datei
						vNames.add(obj);
				}
			}
			// Replaced even when the handler returned no vector, leaving an empty list.
			this.fileInformations = vFiles;
			return vNames;
		} catch (InterruptedException ie) {
			// On interrupt, null is returned and the previous file list is kept.
			Thread.currentThread().interrupt();
			return null;
		}
	}
	
	/**
	 * Gibt die Größe der Daten im zuletzt mit list aufgerufenen Verzeichnis wieder.
	 * 
	 * @return Speichergröße der Daten in Byte, -1 im Fehlerfall
	 */
	public long getLastSize() {
		// Computed lazily and cached until the next list, e.g. files of 100 and 250 bytes give
		// 350.
		if (this.lastSize==-1) {
			if (this.fileInformations!=null) {
				this.lastSize = 0;
				for (int i=0;i<this.fileInformations.size();i++) {
					this.lastSize += ((WebDAVFile)this.fileInformations.get(i)).getSize();
				}
			}
		}
		return lastSize;
	}
	
	/**
	 * Gibt einen Vector mit den Informationen über die Dateien im zuletzt mit list aufgerufenen
	 * Verzeichnis wieder.
	 * 
	 * @return Vector mit Informationen über die Dateien, bzw. 
	 * veraltete Informationen im Fehlerfall
	 */
	public Vector getLastSizeVector() {
		return fileInformations;
	}
	
	
	/**
	 * Setzt einen Timeout für die Funktionen, die einen solchen verwenden. 
	 * Er gilt für alle Aufrufe ohne eigene Timeout-Angabe. 
	 * Der Standardwert ist 60 Sekunden.
	 * @param timeout Timeout in Sekunden
	 */
	public void setStandardTimeout(int timeout) {
		// Seconds. Affects only later calls without their own timeout; 0 waits without limit.
		this.standardTimeout = timeout;
	}
	
}
