package com.sap.sapdb.testframe.utilities;

import com.sap.dbtech.powertoys.DBM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Access to files on the database host via the database manager (DBM).
 * The list of available files is fetched once on construction; each file
 * can then be read through a {@link DBMFileInputStream}.
 */
public class DBMFile
{

	/**
	 * An instance of {@link DBM}.
	 */
	private DBM dbm = null;

	/**
	 * A Vector of {@link DBMFileDescription}s, one per file.
	 */
	private Vector files = new Vector(10);
	
	/**
	 * An input stream to a file fetched from database host 
	 */
	public static class DBMFileInputStream extends InputStream {
	
		/**
		 * The buffer containing vital (probably not all) data of the packet received last.
		 */
		protected byte buf[];
		
		/**
		 * Read position in the data contained in buf.
		 */
	  protected int pos;
		
		/**
		 * The current handle for getting data via file_getnext; filled by getfirst().
		 */
	  protected int handle;
		
		/**
		 * The number of bytes not yet processed by this stream. This number is set by parsing protocol headers.
		 */
	  protected int total;
		
		/**
		 * True, if in the header of the packet last received the keyword CONTINUE was present, false otherwise.
		 */
	  protected boolean cont;
		
		/**
		 * The key of the file which will be operated on.
		 */
	  protected String filekey;
	  
	  // The states of the header parser in fillBuffer().
	  protected static final int S_HANDLE      = 1;
	  /**
	   * The states follow the order of the header tokens and advance by one per token.
	   */
	  protected static final int S_CONTINUE    = 2;
	  protected static final int S_TOTAL_SIZE  = 3;
	  protected static final int S_PACKET_SIZE = 4;
	  protected static final int S_END         = 5;
	  
	  /**
	   * This owner's dbm runs every command of the stream. It is locked so that streams of one
	   * DBMFile never interleave commands.
	   */
	  private final DBMFile dbmFile;
		
		/**
		 * Creates a new stream for the given file from the database
		 * referenced by the keyname.
		 *
		 * @param filekey The key of the file which is to be fetched.
		 * @see DBMFile.DBMFileInputStream#filekey
		 * 
		 * @throws Exception An exception encompassing diagnostics about the
		 * failure cause(s).
		 */
		public DBMFileInputStream(DBMFile dbmFile, String filekey) throws Exception {
			this.dbmFile = dbmFile;
			this.buf = null;
			this.pos = 0;
			this.handle = -1;
			this.total = 0;
			this.cont = false;
			this.filekey = null;
			
			if (filekey == null)
				throw new IllegalArgumentException("Parameter filekey is null.");
			this.filekey = filekey;

			// The first packet is fetched eagerly, so an unknown key or a bad header fails here.
			getfirst();
		}
	
		/*=========================================================
			Creates a buffer for the given file from the database
			referenced by the keyname of getfirst().
		  =========================================================*/
		protected void getfirst() throws Exception {
			String reply = null;
	
			try {
				synchronized (dbmFile.dbm) {
					reply = dbmFile.dbm.cmd("file_getfirst " + filekey);
				}
			} catch (Exception ex) {
				// Any failure is rethrown as IllegalArgumentException carrying only the message.
				throw new IllegalArgumentException("Can't fetch file <" + filekey + ">: " + ex.getMessage());
			}
			// getBytes uses the platform default charset; both header and data are parsed from
			// these bytes.
			fillBuffer(reply.getBytes());
		}
	
		/*=========================================================
			Creates a buffer for the given file from the database
			referenced by the keyname of getnext().
		  =========================================================*/
		protected void getnext() throws Exception {
			String reply = null;

			try {
				synchronized (dbmFile.dbm) {
					// The handle from the first reply identifies the transfer on each follow-up
					// request.
					reply = dbmFile.dbm.cmd("file_getnext " + filekey + " " + handle);
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException("Can't fetch file <" + filekey + ">: " + ex.getMessage());
			}
			fillBuffer(reply.getBytes());
		}

	
		/*====================================================
			Parses the header of the given buffer
			and copies the subsequent data
			to an internal buffer. Sets the
			total header property of this stream.
		  ====================================================*/
		protected void fillBuffer(byte data[]) throws Exception {
			// A reply is three header lines followed by raw data. The whitespace-separated header
			// tokens must come in this order: handle, CONTINUE or END, total size, packet size.
			// For example, "7\nEND\n10 10\n" plus ten bytes gives handle 7, cont false, total 10
			// and a ten-byte buf.
			int nlc, psize;
			int rh;
			int he;		// header end
			nlc = 0; 
			// he stops at the third newline; with fewer newlines it ends at data.length.
			for (he = 0; he < data.length; he++) {
				if (data[he] == '\n') {
					nlc++;
					if (nlc == 3)
						break;
				}
			}
			String header = new String(data, 0, he);
	
			int state = S_HANDLE;
			psize = 0;
			try {
				StringTokenizer st = new StringTokenizer(header);
				while (st.hasMoreTokens()) {
					String token = st.nextToken().trim();
					switch(state) {
					case S_HANDLE:
	            rh = Integer.parseInt(token);
	            // The first reply fixes the handle, and every later reply must repeat it.
	            if (handle == -1)
	               handle = rh;
	         	else if (handle != rh)
	               throw new Exception("Expecting handle <" + handle + "> got <" + rh + ">");
	            state = S_CONTINUE;
	            continue;
					case S_CONTINUE:
						if (token.equals("CONTINUE"))
							cont = true;
						else if (token.equals("END"))
							cont = false;
						else
							throw new Exception("Expecting (CONTINUE | END) got <" + token + ">");
						state = S_TOTAL_SIZE;
						continue;
					case S_TOTAL_SIZE:
						// Only the first packet's total is taken; read() counts it down from
						// there.
						if (total == 0)
							total = Integer.parseInt(token);
						state = S_PACKET_SIZE;
						continue;
					case S_PACKET_SIZE:
						psize = Integer.parseInt(token);
						state = S_END;
						continue;
					case S_END:
						throw new Exception("Unexpected token: <" + token + ">");
					}
				}
			} catch (Exception ex) {
				throw new Exception("Error while parsing header: " + ex.getMessage());
			}
			// Fewer than four tokens leave the state short of S_END.
			if (state != S_END)
				throw new Exception("Corrupted header.");
			buf = new byte[psize];
			pos = 0;
			// The data starts right after the third newline; arraycopy throws if fewer than psize
			// bytes follow.
			System.arraycopy(data, he+1, buf, 0, psize);
		}
		
	
		/**
		 * Implements an abstract method of InputStream to read.
		 */
		public int read() throws IOException {
			if (pos < buf.length) {
				total--;
				// The mask returns 0..255, so a 0xFF byte is not mistaken for end of stream (-1).
				return buf[pos++] & 0x000000FF;
			} else
				if (cont) {
					try {
						getnext();
					} catch (Exception ex) {
						throw new IOException(ex.getMessage());
					}
					// Recurses in case the next packet is empty; each empty CONTINUE packet adds a
					// stack frame.
					return read();
				} else {
					// At the end total is forced to 0, so available() reports nothing left.
					total = 0;
					return -1;
				}
		}
		
		/**
		 * Returns the number of yet unread bytes of the given file 
		 * as reported by the protocol. If the remaining count is negative,
		 * the number of bytes in the local buffer is returned.
		 */
		public int available() {
			// total goes negative when more bytes were read than the first header announced.
			if (total < 0)
				return buf.length;
			else
				return total;
		}
	}

	/**
	 * Describes a file available from/assigned to a {@link DBMFile} instance.
	 * The properties of the file are key-value pairs and may be read and changed.
	 */
	public static class DBMFileDescription {
	  /**
	   *	The properties the file owns.
	   */
	  protected Hashtable props = new Hashtable(7);
	   
	  public String getKeyname() {return getStringProp("keyname");}
	  public void setKeyname(String s) {props.put("keyname", s);}
	  
	  public String getDate() {return getStringProp("date");}
	  public void setDate(String s) {props.put("date", s);}
	  
	  public String getTime() {return getStringProp("time");}
	  public void setTime(String s) {props.put("time", s);}
	  
	  public String getComment() {return getStringProp("comment");}
	  public void setComment(String s) {props.put("comment", s);}
	  
	  public String getFilename() {return getStringProp("filename");}
	  public void setFilename(String s) {props.put("filename", s);}
	  
	  public String getMode() {return getStringProp("mode");}
	  public void setMode(String s) {props.put("mode", s);}
	  
	  public int getSize() {return getIntProp("size");}
	  public void setSize(int n) {
	      Integer i = new Integer(n);
	      props.put("size", i);
	  }
	  
	  /**
	   * Returns null when the key is missing or its value is not a String.
	   */
	  protected String getStringProp(String key) {
	  	try {return (String)props.get(key);} 
	  	catch (Exception ex) {return null;}
	  }
	  
	  /**
	   * Returns 0 when the key is missing or its value is not an Integer.
	   */
	  protected final int getIntProp(String key) {
	      try {return ((Integer)props.get(key)).intValue();} 
	      catch (Exception ex) {return 0;}
	  }
	  
	  public String toString() {
	  	return getFilename() + 
					" (key: " + getKeyname() + ")" +
					" comment: " + getComment() +
					" size: " + getSize();
		}
	
		/**
		 * Sets a custom property fo this description.
		 * @param key The key of the property to set.
		 * @param value The value for key.
		 */
		public void setProperty(Object key, Object value) {
			props.put(key, value);
		}
		
		/**
		 * Gets the value of a property of this description.
		 * @param key The key of the property requested.
		 * @return The desired value or <br>
		 * <code>null</code> if key has no value assigned.
		 */
		public Object getProperty(Object key) {
			return props.get(key);
		}
	}

	/**
	 * Constructs and initializes the {@link DBMFile} object with a given DBM connection
	 * and fetches the list of available files.
	 * 
	 * @param dbm The connection to the database manager used to retrieve the data.
	 * @throws IllegalArgumentException When the database manager connection is not available
	 * or the list of files can't be retrieved or parsed.
	 */
	public DBMFile(DBM dbm) throws IllegalArgumentException {

		if (dbm == null)
			throw new IllegalArgumentException("Parameter <dbm> is null. Can't operate without a connection to a database manager.");

		String fileList = null;	// reply from DBM
		
		try {
			fileList = dbm.cmd("file_getlist 1000");
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't retrieve list of available files via " +
																				 "'file_getlist'. Reply from DBM: \"" + ex.getMessage() + "\".");
		}
		
		// parse file_getlist output
		// first row is field naming information, names delimited by ','
		// field contents are delimited by tab
		// records are delimited by '\n'
		try {
			Vector fields = new Vector(7);		// fields known from DBM commands
			BufferedReader br = new BufferedReader(new StringReader(fileList));
			
			// field names
			StringTokenizer stFields = new StringTokenizer(br.readLine(), /*delimiters = */ "," , /*returnDelims = */ false);
			while (stFields.hasMoreTokens())
				fields.add(stFields.nextToken());
			
			// fields containing integers
			Vector intfields = new Vector();
			intfields.add("size");
			
			// field contents
			StreamTokenizer stFiles =  new StreamTokenizer(br);
			
			// After resetSyntax every character is ordinary. Printable characters 32..126,
			// including space, and 128..255 then form words; each tab is a token of its own that
			// moves to the next field, so an empty value keeps its field. A newline comes back as
			// the ordinary '\n', which equals TT_EOL.
			stFiles.resetSyntax();	
			stFiles.eolIsSignificant(true);
			stFiles.lowerCaseMode(false);
			stFiles.slashSlashComments(false);
			stFiles.slashStarComments(false);
			stFiles.wordChars(32, 126);		// printable ANSI
			stFiles.wordChars(128, 255);
			stFiles.ordinaryChar(9);
			
			int field = 0;
			DBMFileDescription cf = new DBMFileDescription();
			while (stFiles.nextToken() != StreamTokenizer.TT_EOF) {
				if (stFiles.ttype == StreamTokenizer.TT_EOL) {
					// A record is kept only when its newline arrives, so a last line without one
					// is dropped. An empty line adds an empty description.
					files.add(cf);
					cf = new DBMFileDescription();
					field = 0;
					continue;
				}
				if (stFiles.ttype == '\t') {
					field++;
					continue;
				}
				// More values than field names throw ArrayIndexOutOfBoundsException, which is
				// reported as a parse error.
				String fieldName = (String) fields.elementAt(field);
				if (intfields.contains(fieldName)) {
					// A non-numeric size throws NumberFormatException, which is reported as a
					// parse error.
					Integer tmp = new Integer(stFiles.sval);
					cf.setProperty(fieldName, tmp);
				} else {
					cf.setProperty(fieldName, stFiles.sval);
				}							
			}
		} catch (Exception ex) {
			ex.printStackTrace();						
			throw new IllegalArgumentException("I/O error while parsing list of available files: \"" + ex.getMessage() + "\".");
		}
	
		// the dbm is probably usable
		this.dbm = dbm;
	}

	/**
	 * Gets the DBMFiles found during the setup.
	 * @return An array of {@link DBMFileDescription}, possibly empty.
	 */
	public DBMFileDescription[] getFiles() {
		// Returns a copy of the list, so callers cannot change it.
		DBMFileDescription r[] = new DBMFileDescription[files.size()];
		for (int i = 0; i < files.size(); i++)
			r[i] = (DBMFileDescription) files.elementAt(i);
		return r;
	}
	
	/**
	 * Creates an InputStream to the file referenced by filekey.
	 * @param filekey The DBMFile key value of file to be read from the host to this stream.
	 * @return A new {@link DBMFileInputStream} serving the desired file.
	 * @throws Exception If no file with the given key is available or it cannot be retrieved.
	 */
	public DBMFileInputStream getInputStream(String filekey) throws Exception {
		// Only keys from the list fetched at construction are accepted. Every listed description
		// needs a keyname, because equals is called on it.
		for (int i = 0; i < files.size(); i++)
			if (((DBMFileDescription)files.elementAt(i)).getKeyname().equals(filekey))
				 return new DBMFileInputStream(this, filekey);
		throw new IllegalArgumentException("No file with key <" + filekey + "> available.");
	}
	
	/**
	 * Creates an InputStream to a file available on the host. The keyname of
	 * the given description property is used to create the stream.
	 * @param file The description of the file to be read.
	 * @return A new <code>InputStream</code> serving the desired file.
	 * @throws Exception If the file does not exist on the host or cannot be read.
	 */
	public DBMFileInputStream getInputStream(DBMFileDescription file) throws Exception {
		// Only the keyname is used; the other properties of the description are ignored.
		return getInputStream(file.getKeyname());
	}

}
