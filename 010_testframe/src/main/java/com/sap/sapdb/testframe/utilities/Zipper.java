/*
 * Collects files and whole directory trees into an ordered list, then zip() writes the regular
 * files among them into one ZIP archive. Each entry is named by its path relative to an optional
 * root directory. addFile, addFiles and removeFile build the list, and the setters choose the
 * target, comment, root and deletion mode before zip() runs. A directory is appended after the
 * entries added for its contents, so with deletion on the files below a directory are deleted
 * before the directory itself.
 */
package com.sap.sapdb.testframe.utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zipper {
	private File zipFile;
	private String zipcomment;
	/**
	 * Raw list of File objects in the order they were added; it holds directories as well as
	 * files.
	 */
	private Vector sourceFiles;
	private boolean deleteSourceFiles = false;
	private File rootDirectory;
	
	public Zipper(){
		this(null, null);
	}
	
	public Zipper(File zipfile) throws IllegalArgumentException {
		this(zipfile, null);
	}
	
	/**
	 * Both arguments may be null, but zip() throws FileNotFoundException until a zip file is set.
	 */
	public Zipper(File zipfile, File rootDirectory){
		this.sourceFiles = new Vector();
		this.setZipFile(zipfile);
		this.setRootDirectory(rootDirectory);
	}
	
	
	public void zip() throws IOException {
		if (zipFile != null){
			ZipOutputStream zos = null;
			// An existing target must be a writable regular file; a missing one is created first,
			// so the checks fail early with a specific message.
			if(zipFile.exists()) {
				if(zipFile.isFile()) {
					if(!zipFile.canWrite()) throw new IOException("Can't write to zipfile");
				} else {
					throw new IOException("zipFile must be a file");
				}
			} else {
				if (!zipFile.createNewFile()) {
					throw new IOException("Couldn't create zipfile");
				}
			}
			try {
	            // FileOutputStream truncates an existing file, so each call writes a fresh archive
	            // holding only the current list.
	            zos = new ZipOutputStream(new FileOutputStream(zipFile));
				if (zipcomment != null){
					zos.setComment(zipcomment);
				}			
				for(int i=0; i<sourceFiles.size(); i++) {
					byte[] buff = new byte[1024];
					File currfile = (File)sourceFiles.get(i);
					// Directories get no entry of their own, so an empty directory does not appear
					// in the archive.
					if (!currfile.isDirectory()){
						BufferedInputStream bis = new BufferedInputStream(new FileInputStream(currfile));
						zos.putNextEntry(new ZipEntry(getRelativePath(currfile, getRootDirectory()) ));
						int bytesread = 0;
						while ((bytesread = bis.read(buff)) != -1) {
							zos.write(buff, 0, bytesread);
						}
						bis.close();
					}
					// Deletion is tried for every listed entry, files after they are copied and
					// directories as well.
					if(deleteSourceFiles) {
						currfile.delete();
					}
				}
			} finally {
				if(zos != null) {
					// Closing the stream writes the ZIP central directory; it runs even when a
					// copy throws.
					zos.close();
				}
			}
		} else {
			throw new FileNotFoundException("zipFile can't be null");
		}
	}
	
	
	/**
	 * Returns true if at least one element was added and keeps going past elements that fail.
	 */
	public boolean addFiles(File[] filearr) { 
		boolean res = false;
		for(int i=0; i<filearr.length; i++) {
			if(this.addFile(filearr[i])) {
				res = true;
			}
		}
		return res;
	}
	
	
	public boolean addFile(File file) {
		// Null, missing or unreadable files are not added and give false.
		if(file != null && file.exists() && file.canRead()) {
			if(file.isDirectory()) {
				boolean res = true;
				File[] subfiles = file.listFiles();
				// Recursion stops at the first child that fails, so later children are not added
				// and the method returns false, although the directory itself is still appended.
				for(int i=0; i<subfiles.length; i++) {
					res = this.addFile(subfiles[i]);
					if(res == false) {
						break;
					}
				}
				this.sourceFiles.add(file);
				return res;
			} else {
				this.sourceFiles.add(file);
				return true;
			}
		}
		return false;
	}
	
	 
	/**
	 * Removes every entry that equals the given file or lies anywhere below it, found by walking
	 * each entry's chain of parents.
	 */
	public boolean removeFile(File file) {
		boolean compareResult = false;
		boolean removedSth = false;
		
		// removes the file itself and every entry below it
		for( int i=0; i<this.sourceFiles.size(); i++) {
			File currfile = (File)sourceFiles.get(i);
			// Removing /a with entries /a/b.txt and /c.txt: for /a/b.txt the parent /a matches, so
			// it is removed; for /c.txt no step of the chain matches.
			do {
				compareResult = file.equals(currfile);
				if(compareResult) {
					this.sourceFiles.remove(i);
					removedSth = true;
					// the following entry has moved to index i
					i--;
					break;
				}
			} while ( (currfile = currfile.getParentFile()) != null);
		}
		return removedSth;
	}
	
	
	public File getZipFile(){
		return this.zipFile;
	}
	
	
	public void setZipFile(File file){
		this.zipFile = file;
	}
	
	
	public String getZipcomment(){
		return this.zipcomment;
	}

	
	public void setZipcomment (String comment){
		this.zipcomment = comment;
	}

	
	public boolean deletesSourceFiles(){
		return this.deleteSourceFiles;
	}

	
	public void setDeleteSourceFiles(boolean deleteSourceFiles){
		this.deleteSourceFiles = deleteSourceFiles;
	}

	
	public File getRootDirectory(){
		return this.rootDirectory;
	}

	
	public void setRootDirectory(File file){
		this.rootDirectory = file;
	}
	
	
	/**
	 * Example: root /data and file /data/x/a.txt give "x/a.txt"; the prefix includes the separator
	 * after the root path.
	 */
	private String getRelativePath(File theFile, File rootDir){
		String filePath = theFile.getAbsolutePath();
		// With no root set, the entry name is the full absolute path.
		if (rootDir == null){
			return filePath;
		}
		
		String theRootPath = rootDir.getAbsolutePath();
		// The separator is added so that root /data does not match /database/x.txt, which would
		// otherwise yield "base/x.txt".
		if (!theRootPath.endsWith(File.separator)){
			theRootPath = theRootPath + File.separator;
		}
		if (filePath.startsWith(theRootPath)){
			return filePath.substring(theRootPath.length());
		} else {
			// Files outside the root keep their absolute path as entry name.
			return filePath;
		}
	}

}
