/*
 * Registry and model of FTP target hosts. A static TreeMap keyed by host name holds every
 * registered Host, and addHost also inserts the host into the starter tree model. Each Host owns a
 * HostNode whose children mirror its sorted directory set. The registry is saved to and loaded
 * from hosts.xml as Host elements with name, user and password attributes and nested Dir elements
 * with a path attribute. putFile opens a fresh FTP connection for each transfer.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import com.sap.sapdb.benchmark.tp2.util.FtpTransport;
import com.sap.sapdb.benchmark.tp2.util.SimpleXMLHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class Host implements Serializable, Comparable
{
	/**
	 * A missing hosts.xml is not an error; any parse failure is wrapped in a StarterException.
	 */
	public static void loadSavedTransfers() throws StarterException
	{
		File hosts = StarterEnv.getConfFile("hosts.xml");
		if (hosts.exists())
		{
			try
			{
				new HostConfigHandler().parse(hosts);
			}
			catch(Exception e)
			{
				throw new StarterException("Problem when loading hosts", e);
			}
		}
	}

	private static class HostConfigHandler extends SimpleXMLHandler
	{
		private Host currentHost = null;
		private String currentHostName = null, currentUserName = null, currentPassword = null;
		private SortedSet currentDirs = null;

		/**
		 * Directories collected for a Host element are added only at its end tag, after the Host
		 * exists. If the Host could not be built, currentHost is null there and its Dir entries
		 * are dropped. Errors for single hosts or directories are reported through StarterEnv and
		 * parsing goes on.
		 */
		protected void endTag(String tagName) throws SAXException
		{
			if(tagName.equals("Host"))
			{
				if (currentHost != null)
				{
					Iterator it = currentDirs.iterator();
					while (it.hasNext())
					{
						try
						{
							currentHost.addDir((String)it.next());
						}
						catch(StarterException e)
						{
							StarterEnv.throwException(e);
						}
					}
					currentHost = null;
				}
			}
		}

		protected void startTag(String tagName, Attributes attr) throws SAXException
		{
			if(tagName.equals("Host"))
			{
				currentHostName = attr.getValue("name");
				currentUserName = attr.getValue("user");
				currentPassword = attr.getValue("password");
				// A fresh set for each Host element keeps one host's directories out of the next,
				// and the TreeSet drops duplicate paths.
				currentDirs = new TreeSet();
				try
				{
					currentHost = new Host(currentHostName, currentUserName, currentPassword);
					Host.addHost(currentHost);
				}
				catch(StarterException e)
				{
					StarterEnv.throwException(e);
				}
			}
			else
			if(tagName.equals("Dir"))
			{
				currentDirs.add(attr.getValue("path"));
			}
		}
	}	

	public static void removeHost(String hostName)
	{
		hostList.remove(hostName);
	}

	/**
	 * Host names are unique keys: a second host with the same name is rejected and nothing is
	 * added. The tree model is updated before the map.
	 */
	public static void addHost(Host host) throws StarterException
	{
		if (!hostList.containsKey(host.getHostName()))
		{
			StarterEnv.getStarterGUI().getStarterTreeModel().addHost(host);
			hostList.put(host.getHostName(), host);
		}
		else
			throw new StarterException("There is already an Host with this name : "+host.getHostName());
	}

	/**
	 * Rewrites hosts.xml from scratch with every registered host in name order, in the same format
	 * the loader reads.
	 */
	public static void saveTransfersConfigs() throws StarterException
	{
		File hosts = StarterEnv.getConfFile("hosts.xml");

		try
		{
			FileWriter FW = new FileWriter(hosts);		
			FW.write("<Hosts>\n");
			Iterator it = hostList.keySet().iterator();
			while (it.hasNext())
				FW.write(((Host)hostList.get(it.next())).getConfAsXML());
			FW.write("</Hosts>\n");
			FW.close();
		}
		catch(IOException e)
		{
			throw new StarterException("Problem when saving hosts in "+hosts, e);
		}
	}

	public static Host getHost(String hostName)
	{
		return (Host)hostList.get(hostName);
	}

	/**
	 * Returns an iterator over a sorted copy, ordered by host name through compareTo, so later
	 * registry changes do not affect it.
	 */
	public static Iterator listHosts()
	{
		SortedSet result = new TreeSet();
		Iterator keys = hostList.keySet().iterator();
		while (keys.hasNext())
			result.add(Host.getHost(keys.next().toString()));
		return result.iterator();
	}

	private static TreeMap hostList = null;
	static
	{
		hostList = new TreeMap();
	}

	private String hostName = "", userName = "", password = "";
	private SortedSet dirs = null;
   private Host itSelf = null;
	private HostNode hostNode = null;
	public Host(String hostNameArg, String userName, String password) throws StarterException
	{
		itSelf = this;
		try
		{
			// The stored name is the one InetAddress reports, so it may differ from the text
			// given, e.g. an IP address may become its resolved name. Registry keys use the stored
			// name.
			InetAddress ipAdd = InetAddress.getByName(hostNameArg);
			
			hostName = ipAdd.getHostName();

			this.userName = userName;
			this.password = password;

			dirs = new TreeSet();
			
			hostNode = new HostNode(this);

		}
		catch(UnknownHostException e)
		{
         throw new StarterException("Host '"+hostNameArg+"' is unknown", e);
		}
		catch(IOException e)
		{
         throw new StarterException("Cannot connect with FTP to "+hostName+" with user '"+userName+"'", e);
		}
	}
	
	public void addDir(String dir) throws StarterException
	{
		dirs.add(dir);
		hostNode.addHostDirNode(dir);
	}

	public void removeDir(String dir)
	{
		dirs.remove(dir);
	}

	public void showConfigDialog()
	{
		new InternHostConfigDialog(this);
	}

	public FtpTransport getFtpTransport() throws IOException
	{
		return new FtpTransport(hostName, userName, password);
	}

	/**
	 * The connection is closed in finally even when the transfer fails. The remote path is dir +
	 * "/" + file, e.g. "/tmp" and "run.seq" give "/tmp/run.seq".
	 */
	public void putFile(String dir, String file, String fileContent) throws IOException
	{
		FtpTransport ftpTrans = getFtpTransport();
		try
		{
			ftpTrans.put(dir+"/"+file, fileContent);
		}
		finally
		{
			ftpTrans.close();
		}
	}		

	public String getConfAsXML()
	{
		StringBuffer res = new StringBuffer("");

		res.append("<Host name=\""+escapeXml(hostName)+"\" user=\""+escapeXml(userName)+"\" password=\""+escapeXml(password)+"\">\n");
		Iterator it = dirs.iterator();
		while (it.hasNext())
			res.append("\t<Dir path=\""+escapeXml((String)it.next())+"\"/>\n");
		res.append("</Host>\n");

		return res.toString();
	}

	// Escapes characters that would break a double-quoted XML attribute value
	static String escapeXml(String value)
	{
		if (value == null)
			return null;
		// "&" is replaced first so the entities made by the later replacements are not escaped
		// again, e.g. "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	public String getHostName()
	{
		return hostName;
	}

	public Iterator listDirs()
	{
		return dirs.iterator();
	}

	public String getPassword()
	{
		return password;
	}

	public String getUserName()
	{
		return userName;
	}

	

	public String toString()
	{
		return hostName;
	}

	/**
	 * Orders hosts by name; comparing with any non-Host object yields 0.
	 */
	public int compareTo(Object obj)
	{
		if (obj instanceof Host)
			return hostName.compareTo(((Host)obj).getHostName());
		else
			return 0;
	}
   
   public HostNode getHostNode()
   {
      return hostNode;
   }

private static class InternHostConfigDialog extends HostConfigDialog
{
   final Host outerHost;
   public InternHostConfigDialog(Host host)
   {
      super(host.itSelf);
      outerHost = host;
   }

   /**
    * Only user name and password are edited for an existing host, and the whole registry is saved
    * to hosts.xml right away.
    */
   protected void save()
   {
      try
      {
         outerHost.userName = userNameTF.getText();
			outerHost.password = new String(passwordTF.getPassword());
         Host.saveTransfersConfigs();
      }
      catch(StarterException e)
      {
         StarterEnv.throwException(e);
      }
   }
}
}
