package com.sap.sapdb.benchmark.common;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * Server node specified by its name, OS, host, etc.
 */
public class ServerNode extends StorableObject {
    
	/** 
	 *Create ServerNode objects 
	 */
	public static ServerNode getServerNode(String testDBHostNameIn) throws SQLException , UnknownHostException {
			// The first result is cached, and later calls return it whatever host name they pass.
			if (currentServerNode != null) return currentServerNode;
	        // Only the first dot-separated token of the local host name is used, e.g. "alpha.beta"
	        // becomes "alpha".
	        String  jTestHostName = (new java.util.StringTokenizer(InetAddress.getLocalHost().getHostName(), ".")).nextToken();
	        // "localhost" is replaced by the local short name so it takes the same-host branch
	        // below.
	        if (testDBHostNameIn.equals("localhost")) testDBHostNameIn = jTestHostName;
	        ResultSet RS;
	        final String  testDBHostName;
	        int id, memoryMB, processorCount;
	        final String osName, osVersion;
	        String processorMHz;
	        if (!testDBHostNameIn.startsWith("127")){
	          testDBHostName = (new java.util.StringTokenizer(testDBHostNameIn, ".")).nextToken();
	        }else{
	          testDBHostName = testDBHostNameIn;
	        }
	        // OS name and version can only be read from this JVM when the database host is this
	        // machine. A remote host stays "[UNKNOWN]".
	        if (jTestHostName.equals(testDBHostName)) {
	            osName = System.getProperty("os.name");
	            osVersion = System.getProperty("os.version");
	        } else {
	            osName = "[UNKNOWN]";
	            osVersion = "[UNKNOWN]";
	        }
	        
	        if (!isNonPersistent()){
	        	PreparedStatement stmt;
				// On the same host the row must match host, OS and version, and "remote" is set to
				// false. On a remote host only the host name is matched and the highest id is
				// taken.
				if (jTestHostName.equals(testDBHostName)) {
					MutableDBDescProperties.getCommonMutableDBDescProperties().setBooleanProperty("remote",false);
					stmt = getConnection().prepareStatement("SELECT id,host_name, os_name, os_version, memory_mb, processor_count, processor_mhz FROM servernodes WHERE host_name=? AND "+
								"os_name=? AND "+"os_version=?");
					stmt.setString(1, testDBHostName);
					stmt.setString(2, osName);
					stmt.setString(3, osVersion);
				} else {
					MutableDBDescProperties.getCommonMutableDBDescProperties().setBooleanProperty("remote",true);
					stmt = getConnection().prepareStatement("SELECT id,host_name, os_name, os_version, memory_mb, processor_count, processor_mhz FROM servernodes WHERE  host_name=? "+
													" ORDER BY id DESC");
					stmt.setString(1, testDBHostName);
				}
				RS = stmt.executeQuery();
				if (RS.next()) {
					id = RS.getInt("id");
					memoryMB = RS.getInt("memory_mb");
					processorCount = RS.getInt("processor_count");
					processorMHz = RS.getString("processor_mhz");
				} else {
					// With no matching row one is inserted. The ids, memory and processor values
					// are then read back from the database by re-querying host, OS and version
					// instead of being taken from the insert.
					PreparedStatement insertStmt = getConnection().prepareStatement("INSERT INTO servernodes SET id=0,host_name=?,"+
														"os_name=?," + 
														"os_version=?");
					insertStmt.setString(1, testDBHostName);
					insertStmt.setString(2, osName);
					insertStmt.setString(3, osVersion);
					insertStmt.executeUpdate();
					insertStmt.close();
					RS.close();
					stmt.close();
					stmt = getConnection().prepareStatement("SELECT id,host_name, os_name, os_version, memory_mb, processor_count, processor_mhz FROM servernodes WHERE host_name=? AND "+
													"os_name=? AND "+"os_version=?");
					stmt.setString(1, testDBHostName);
					stmt.setString(2, osName);
					stmt.setString(3, osVersion);
					RS = stmt.executeQuery();
					RS.next();
					id = RS.getInt("id");
					memoryMB = RS.getInt("memory_mb");
					processorCount = RS.getInt("processor_count");
					processorMHz = RS.getString("processor_mhz");
				}
				RS.close();
				stmt.close();
	            // The commit closes the read/insert transaction before the node is cached.
	            getConnection().commit();
	            currentServerNode =  new ServerNode(id, testDBHostName, osName, osVersion, memoryMB, processorCount, processorMHz);
	            return currentServerNode;
	        }else{
				// In non-persistent mode the hardware values are placeholders. The node is
				// registered through setServerNode and is not inserted into the NonPersistent
				// store here.
				id = NonPersistent.getNextId(ServerNode.class);
				memoryMB = 0;
				processorCount = 0;
				processorMHz = "[UNKNOWN]";
				currentServerNode = new ServerNode(id, testDBHostName, osName, osVersion, memoryMB, processorCount, processorMHz);
				NonPersistent.setServerNode(currentServerNode);
				return currentServerNode;
	        }
	    }

	    /**
		 * Load server node from database
		 *
		 * @param    id         serverNode id
		 *
		 * @exception   SQLException 
		 */
	    public static ServerNode loadServerNode(int id) throws SQLException {
	        // Returns null when no row has this id. In non-persistent mode a missing id throws
	        // SQLException from select instead.
	        if (!isNonPersistent()){
				Statement stmt = getConnection().createStatement();
	        	ResultSet RS = stmt.executeQuery("SELECT id,host_name, os_name, os_version, memory_mb, processor_count, processor_mhz FROM servernodes WHERE id="+id);
	            if (RS.next()) {
	                String hostName = RS.getString("host_name");
	                String osName = RS.getString("os_name");
	                String osVersion = RS.getString("os_version");
	                int memoryMB = RS.getInt("memory_mb");
	                int processorCount = RS.getInt("processor_count");
	                String processorMHz = RS.getString("processor_mhz");
					RS.close();
	            	stmt.close();
	                getConnection().commit();
	               return new ServerNode(id, hostName, osName, osVersion, memoryMB, processorCount, processorMHz);
	            }
	           	RS.close();
	           	stmt.close();
	            getConnection().commit();
	            return null;
	        }else{
	            return (ServerNode)NonPersistent.select(ServerNode.class, id);
	        }
		}
		
		//-------------------------------------------------- private variables -----------------------------------------------

		/**
		* Current server node. It is created once and reused afterwards.
		*/
		private static ServerNode currentServerNode = null;

	    /** Host name of the server node */
	    private String hostName = null;

		/** name of operating system*/
		private String osName = "[UNKNOWN]";

		/** version of operating system*/
		private String osVersion = "[UNKNOWN]";

		/** number of processors in the server node*/
		private int processorCount = -1;

		/** performance of the processor in terms of MHz*/
		private String processorMHz = "[UNKNOWN]";

		/** memory of the server node*/
		private int memoryMB = -1;
		
		/**
		 * The constructor of the server node.
		 */
	    public ServerNode(int id, String hostName, String osName, String osVersion, int memoryMB, int processorCount, String processorMHz) 
	    {
		    super(id);
			this.hostName = hostName;
			this.osName = osName;
			this.osVersion = osVersion;
			this.memoryMB = memoryMB;
			this.processorCount = processorCount;
			this.processorMHz = processorMHz;
	    }

		// Override toString
	    public String toString() {
	    	return getShortHostName();
	    }
			
		/**
		 * Get the server node host name.
		 *
		 * @return   This server node host name
		 */
		public String getHostName() {
			return hostName;
		}

		/**
		 * Get the server node short host name.
		 *
		 * @return   short Host Name
		 */
		public String getShortHostName() {
			// Takes the text before the first dot. toString shows this short form.
			java.util.StringTokenizer tok = new java.util.StringTokenizer(hostName, ".");
			return tok.nextToken();
		}

		/**
		 * Get amount of memory in the server node operating system.
		 *
		 * @return   memory in MB
		 */
		public int getMemoryMB() {
			return memoryMB;
		}

		/**
		 * Set amount of memory in the server node operating system.
		 *
		 * @param	memoryMB   to remember
		 *
		 * @exception   SQLException 
		 */
		public void setMemoryMB(int memoryMB) throws SQLException {
	        Statement stmt = getConnection().createStatement();
	        // The field changes only after the update and commit succeed. If either throws, the
	        // object keeps its old value.
	        stmt.executeUpdate("UPDATE servernodes SET memory_mb="+memoryMB+" WHERE id="+getId());
	    	stmt.close();
	        getConnection().commit();
			this.memoryMB = memoryMB;
		}

		/**
		 * Get the server node operating system name.
		 *
		 * @return   osName
		 */
		public String getOsName() {
			return osName;
		}

		/**
		 * Get the server node operating system version.
		 *
		 * @return   osVersion
		 */
		public String getOsVersion() {
			return osVersion;
		}

		/**
		 * Get amount of processors in the server node operating system.
		 *
		 * @return   processor count
		 */
		public int getProcessorCount() {
			return processorCount;
		}

		/**
		 * Set amount of processors in the server node operating system.
		 *
		 * @param	valueToSet   to remember
		 *
		 * @exception   SQLException 
		 */
		public void setProcessorCount(int valueToSet) throws SQLException {
	        Statement stmt = getConnection().createStatement();
	        stmt.executeUpdate("UPDATE servernodes SET processor_count="+valueToSet+" WHERE id="+getId());
	    	stmt.close();
	        getConnection().commit();
			processorCount = valueToSet;
		}

		/**
		 * Get performance of the processor in terms of MHz.
		 * 
		 *
		 * @return   processorMHz
		 */
		public String getProcessorMHz() {
			return processorMHz;
		}

		/**
		 * Set performance of the processor in terms of MHz.
		 * 
		 *
		 * @param	valueToSet  to remember
		 *
		 * @exception   SQLException 
		 */
		public void setProcessorMHz(String valueToSet) throws SQLException {
	        PreparedStatement stmt = getConnection().prepareStatement("UPDATE servernodes SET processor_mhz=? WHERE id=?");
	        stmt.setString(1, valueToSet);
	        stmt.setInt(2, getId());
	        stmt.executeUpdate();
	    	stmt.close();
	        getConnection().commit();
			processorMHz = valueToSet;
		}

	public int compareTo(Object obj) {
		if (obj instanceof ServerNode) {
	    	// Nodes order by full host name. Any other object compares as equal.
	    	return  hostName.compareTo(((ServerNode)obj).getHostName());
	    } else {
	    	return 0;
	    }       
	}
}
