/*
 * Scrapes Test Monitor HTML pages line by line with regular expressions to print the error
 * sections of upgrade test protocols. getTests requests the run list filtered to UpgradeTest.seq
 * and collects detail page URLs, getUpgTestProtokoll finds the Test protocol link on one detail
 * page, and listErrors prints that protocol's error blocks. getTestErrors chains these steps for
 * each listed run. The only shared state is the static base address, which also prefixes the links
 * taken from the list.
 */
package com.sap.sapdb.upgradetest.testStatusReport;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorParser {
	// The Test Monitor address comes from the setting testmonitor.url; the monitor's own address is the default.
	private static String URLTestMonitor=System.getProperty("testmonitor.url", "http://monitor.example:1081/TestMonitor/"); 

	/*
		Queries the Test Monitor list of upgrade test runs and returns the URLs of their detail pages
	 */
	public ArrayList getTests() throws IOException{
		
		StringBuffer urlString = new StringBuffer();
		// Fixed query for the list command; spaces are encoded as plus signs, and the test
		// sequence filter limits results to upgrade runs.
		urlString.append(URLTestMonitor + "index.jsp?");
		urlString.append("cmd=list&");
		urlString.append("dontShowRunners=OFF&");
		urlString.append("useFilterForRunningTests=on&");
		urlString.append("filterSelectClause=Started+since&");
		urlString.append("filterDbVersion=All&");
		urlString.append("filterQALevel=All&");
		urlString.append("filterDbHost=All&");
		urlString.append("filterTestSequence=UpgradeTest.seq&");
		urlString.append("filterTimespan=824&");
		urlString.append("customFilterDbVersion=&");
		urlString.append("customFilterDbHost=&");
		urlString.append("customFilterTestSequence=&");
		urlString.append("customChangeList=&");
		urlString.append("filterstartedat=+&");
		urlString.append("customMakeKey=&");
		urlString.append("orderColumn1=ChList&");
		urlString.append("orderDirection1=ASC&");
		urlString.append("orderColumn2=DB+Version&");
		urlString.append("orderDirection2=ASC&");
		urlString.append("orderColumn3=+&");
		urlString.append("orderDirection3=ASC");
		
		ArrayList list= new ArrayList();
		
		URL url = new URL(urlString.toString());
		
		DataInputStream in = new DataInputStream(url.openStream()); 
		String line = null; 
		try {
		// Both wildcards are greedy, so at most one link is taken per line; for example <td
		// title='x'><a href="run.jsp?id=5"> yields run.jsp?id=5.
		String pattern="<td title='.*<a href=\"(.*)\">";
		while ((line = in.readLine()) != null) { 
			
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(line);
			boolean b = m.find();
			
			if(b){
			
			list.add(new StringBuffer().append(URLTestMonitor).append(m.group(1)).toString().toString());
			}
		}
		} finally {
		in.close(); 
		}
		return list;
	}

	public String getUpgTestProtokoll(String urlString) throws IOException{
		
		URL url = new URL(urlString);
		DataInputStream in = new DataInputStream(url.openStream()); 
		String line = null; 
		String prot=null;
		try {
		// Case-sensitive match; when several lines match the last link wins, and null is returned
		// when none does.
		String pattern="<A HREF=\"(.*)\">Test protocol</A>";
		while ((line = in.readLine()) != null) { 
			
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(line);
			boolean b = m.find();
			
			if(b){
			System.out.println(m.group(1));
			prot=m.group(1);
			
			}
		}
		} finally {
		in.close(); 
		}
		return prot;
		
	}
		
		
	/**
	 * Prints each line containing ERROR and the lines after it up to, but not including, the next
	 * dashed line; the inner loop consumes those lines, so ERROR inside a block does not start a
	 * new one.
	 */
	public void listErrors(String upgTestProtokoll) throws IOException {
		URL url = new URL(upgTestProtokoll);
		DataInputStream in = new DataInputStream(url.openStream()); 
		String line = null; 
		try {
		String patternBegin="ERROR";
		String patternEnd="---------";
		while ((line = in.readLine()) != null) { 
				    			
			Pattern p = Pattern.compile(patternBegin);
			Matcher m = p.matcher(line);
			boolean b = m.find();
			if(b){
				System.out.println(line);
				while ((line = in.readLine()) != null) { 
					
					p = Pattern.compile(patternEnd);
					m = p.matcher(line);
					b = m.find();
					if(b)
						break;
					
					System.out.println(line);
				}
				
			}
						
		}
		} finally {
		in.close(); 
		}

	}
	
	/**
	 * Two passes: one stream yields host name, operating system and make key in that order, then
	 * the URL is reopened to print error blocks as listErrors does.
	 */
	public ArrayList findErrors(String upgTestProtokoll) throws IOException {
		URL url = new URL(upgTestProtokoll);
		DataInputStream in = new DataInputStream(url.openStream()); 
		String line = null; 
		
		String hostName="";
		String os="";
		while ((line = in.readLine()) != null) { 
			
			// \W* skips a colon and spaces, and \w* keeps only the first word, so "Hostname:
			// db01.lab" gives db01.
			Pattern p = Pattern.compile("Hostname\\W*(\\w*)");
			Matcher m = p.matcher(line);
			boolean b = m.find();
			if(b){
				hostName=m.group(1);
				
				// Betriebssystem
				if((line = in.readLine()) != null){
					p = Pattern.compile("Operating system\\W*(\\w*)");
					m = p.matcher(line);
					b = m.find();
					if(b){
						os=m.group(1);
					}
				}
				break;
			}
		}
		
		String make="";
		// Reads on from the same stream, so a make key is found only after the Hostname line;
		// without a host name the stream is already exhausted.
		while ((line = in.readLine()) != null) { 
			
			Pattern p = Pattern.compile("Platform from make key (\\d*)");
			Matcher m = p.matcher(line);
			boolean b = m.find();
			if(b){
				make=m.group(1);
				
				break;
			}
		}
		
		String patternBegin="ERROR";
		String patternEnd="---------";
		
		// Reopened because the first pass may already have read past lines containing ERROR.
		in.close();
		in = new DataInputStream(url.openStream()); 
		while ((line = in.readLine()) != null) { 
				    			
			Pattern p = Pattern.compile(patternBegin);
			Matcher m = p.matcher(line);
			boolean b = m.find();
			if(b){
				System.out.println(line);
				while ((line = in.readLine()) != null) { 
					
					p = Pattern.compile(patternEnd);
					m = p.matcher(line);
					b = m.find();
					if(b)
						break;
					
					System.out.println(line);
				}
				
			}
						
		}
		in.close(); 
		ArrayList l=new ArrayList();
		return l;
	}
	
	/**
	 * Requests run sequentially; an IOException on any page stops the remaining runs, and runs
	 * without a protocol link are skipped.
	 */
	public ArrayList getTestErrors() throws IOException {
		ArrayList list=getTests();
		
		for(int i=0;i<list.size();i++){
			String prot = this.getUpgTestProtokoll((String) list.get(i));
			if(prot!=null)
				this.listErrors(prot);
		}
		ArrayList l=new ArrayList();
		return l;
	}
}
