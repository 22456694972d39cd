package com.sap.sapdb.testframe.utilities;

import java.io.File;
import java.io.FileFilter;

/**
 * This class provides mechanism to periodically remove files matching a mask
 * from a given directory
 * 
 * Actually it will remove automatically all files older then the most recent file
 */

public class DirectoryCleaner {
	
	// the directory
	private File mDir = null;
	// the file name, or a name prefix followed by a trailing '*'
	String mFileMask = null; 
	// time interval in milliseconds
	private int mInterval = -1;
	
	// cleaner thread
	private CleanerThread mCleanerThread = null;
	
	/**
	 * dir must be an existing directory, fileMask must not be null, and interval, in milliseconds,
	 * must be above zero.
	 */
	public DirectoryCleaner(
			File dir, 
			String fileMask, 
			int interval) throws IllegalArgumentException {
		if( ! dir.isDirectory() ) throw new IllegalArgumentException("File is not a directory");
		if( fileMask == null ) 	throw new IllegalArgumentException("Empty fileMask");
		if( interval <= 0 ) 	throw new IllegalArgumentException("Zero interval");
		
		mDir = dir;
		mFileMask = fileMask;
		mInterval = interval;
		mCleanerThread = new CleanerThread(this);
	}
	
	/**
	 * starts the background thread to remove old files
	 */
	public void start() {
		// A Thread can be started only once, so a stopped cleaner cannot be started again.
		if( mCleanerThread != null )
			mCleanerThread.start();
	}
	
	/**
	 * stops the background thread
	 */
	public void stop() {
		// The thread ends after its current pass instead of waiting out the interval.
		mCleanerThread.setStop(true);
	}
	
	/**
	@return number of files deleted since the background thread was started
	 */
	public int getDeletedFilesCounter() {
		if( mCleanerThread != null ) 
			return mCleanerThread.getDeletedFilesCounter();
		return 0;
	}
	
	final static class CleanerThread extends Thread {
		
		private boolean		mStopped;
	    private FileFilter 	mFilter;
	    private volatile int 		mDeletedFilesCounter;
	    final DirectoryCleaner directoryCleaner;
	    
		public CleanerThread(DirectoryCleaner directoryCleaner) {
			this.directoryCleaner = directoryCleaner;
			mStopped = false;
			mFilter = null;
			mDeletedFilesCounter = 0;
			try {
				// setPriority may throw SecurityException; the thread then keeps the priority it
				// inherited.
				this.setPriority(Thread.MIN_PRIORITY);
			} catch( Exception ex ) {
				// ignore
			}
			
			mFilter = new FileFilter() {
				public boolean accept(File f) {
					if( ! f.isFile() ) return false;
					
					String fname = f.getName();
					// A mask ending in '*' is a prefix match, so "trace*" accepts "trace.log"; any
					// other mask must equal the name exactly.
					if( 
							directoryCleaner.mFileMask.endsWith("*") ) {
						String tmpMask = directoryCleaner.mFileMask.substring(
								0, directoryCleaner.mFileMask.length() - 1);
						if( tmpMask.length() > fname.length() ) 
							return false;
						return fname.startsWith(tmpMask);
					}
					else {
						return fname.equals(directoryCleaner.mFileMask);
					}
				}
			};
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			// The counter restarts with each run.
			mDeletedFilesCounter = 0;
			while( ! mStopped ) {
				// list of files to delete
				File[] matchingFiles = directoryCleaner.mDir.listFiles(mFilter);

				// 
				// never delete the most recent oned
				//
				if( matchingFiles != null ) {
					// find max date/time
					long max = 0;
					int maxi = -1;
					for( int i = 0; i < matchingFiles.length; i++ ) {
						// Because of >=, the last of equally new files wins, so exactly one
						// matching file survives each pass.
						if( matchingFiles[i].lastModified() >= max ) {
							max = matchingFiles[i].lastModified();
							maxi = i;
						}
					}
					if( maxi != -1 ) 
						matchingFiles[maxi] = null;

					// delete all but most recent ones
					for( int i = 0; i < matchingFiles.length; i++ ) {
						if( matchingFiles[i] != null ) {
							try {
								// The result of delete is not checked, so the counter counts
								// attempts, including files that stayed.
								matchingFiles[i].delete();
								mDeletedFilesCounter++;
							}
							catch( Exception ex ) {
								// ignore
							}
						}
					}
				}
				
				synchronized(this)
				{
					try
					{
						// Waits on this object so that the notifyAll in setStop can end the sleep
						// early.
						wait(directoryCleaner.mInterval);
					}
					catch (Exception ex)
					{
						// ignore
					}
				}
			}
		}
		
		/**
		 * @return statistic about number of deleted files
		 */
		public int getDeletedFilesCounter() {
			return mDeletedFilesCounter;
		}
		
		/**
		 * @param b true to stop the thread
		 */
		public void setStop(boolean b) {
			// The flag is set before notifying, so a woken thread sees it and leaves the loop.
			mStopped = b;
			if( mStopped )
			{
				synchronized (this)
				{
					notifyAll();
				}
			}
		}

	}
	
}
