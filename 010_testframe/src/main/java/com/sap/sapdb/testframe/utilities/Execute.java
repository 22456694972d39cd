package com.sap.sapdb.testframe.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
  * This Class executes a given  command and takes output and exit code.
  */
public class Execute extends Thread
{
  /**
   * The command runs on the calling thread through exec(); this object is itself the Thread that
   * drains stdout. Thread.start() may run only once, so each instance can run exec once.
   */
  private String mCmd;
  private String[] mCmdArray;
  private String[] mEnvp;
  private StringBuffer mBuffer;
  private boolean mBufferLimitReached = false;
  private boolean mBufferLimitReachedButIgnoreable = false;
  private PrintWriter mWriter;
  private String mErrPrefix;
  private String mOutPrefix;
  private String mLineSep;

  private BufferedReader mErrReader;
  private BufferedReader mOutReader;
  private Process mProcess;
  /**
   * Stays -1 until the process has been waited for; a failed launch leaves it at -1.
   */
  private int mExitValue;
  
  private int mTimeout = 0;
  private boolean mIsDestroyed=false;
  
  private boolean mWriteStdoutToOutput = true;

  /**
   * Watchdog that destroys the owner's process once the timeout (in seconds)
   * has elapsed. A timeout of 0 disables it.
   */
  static class Timer extends Thread {
	/**
	 * Set before start(). Checks come once a second, so destruction lands up to about one second
	 * after the limit.
	 */
	long startTime;
	long elapsedTime;
	long Timeout;
	boolean keepRuning;
	private final Execute owner;
	public Timer(Execute owner, int timeout) {
		this.owner = owner;
		startTime = 0;
		keepRuning=true;
		// With timeout 0 the thread is never started, so no process is ever destroyed.
		if (timeout != 0) {
			startTime = System.currentTimeMillis();
		    // Seconds to milliseconds, for example 5 becomes 5000; the long multiply avoids int
		    // overflow.
		    Timeout=timeout*1000L;
			start();
		}
	}
	public void run() {
		while (keepRuning) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
			}
			elapsedTime = System.currentTimeMillis() - startTime;
			synchronized (this) {
			if (keepRuning && elapsedTime>Timeout) {
                System.out.println(
                	"Currently trying to destroy the process: " + owner.getCmdAsString()
                	+" (Longrunner)!");
			    // Destroying the child closes its pipes, so both reader loops hit end of stream
			    // and the joins in exec() return.
			    owner.mProcess.destroy();
                System.out.println(
                    "Stopped the process: " + owner.getCmdAsString() + " !");
				pleaseStop();
                // Goes through the stdout path, so it is dropped when writing is disabled and
                // counts against the buffer limit.
                owner.appendOutLine("Subprocess destroyed after timeout");
				owner.mIsDestroyed = true;
			}
			}
		}
	}
	public synchronized void pleaseStop() {
		keepRuning = false;
	}
	}

  public Execute (String cmd, String[] envp) {
    initialize (cmd, envp, null, null);
  }

  public Execute (String cmd, String[] envp, PrintWriter pWriter) {
    initialize(cmd, envp, null, pWriter);
  }

  public Execute (String cmd, String[] envp, StringBuffer pBuffer) {
    initialize(cmd, envp, pBuffer, null);
  }

  public Execute (String[] cmdArray, String[] envp) {
      initializeCmdArray (cmdArray, envp, null, null);
    }

  public Execute (String[] cmdArray, String[] envp, PrintWriter pWriter) {
      initializeCmdArray(cmdArray, envp, null, pWriter);
    }

  public Execute (String[] cmdArray, String[] envp, StringBuffer pBuffer) {
      initializeCmdArray(cmdArray, envp, pBuffer, null);
    }

  /**
   * Adds another line to an internal instance of a StringBuffer
   *
   * @param pLine 			the new line as a string
   */
  private void appendErrLine (String pLine){
    // This flag gates stderr lines too, despite its name.
    if (mWriteStdoutToOutput) {
      if (mBuffer != null) {
        // The check uses the buffer's length, which includes anything the caller put in it
        // before. Once over, one notice is added and later lines are dropped. The ignore flag
        // lifts the limit for stderr as well. The writer still receives every line.
        if (mBuffer.length() >= 100000 && !mBufferLimitReachedButIgnoreable) {
          if (!mBufferLimitReached) {
            mBufferLimitReached = true;
            mBuffer.append(mLineSep + "100.000 byte limit reached, output (STDERR) is truncated!" + mLineSep);
          }
        } else {
          mBuffer.append(mErrPrefix + pLine + mLineSep);
        }
      }

      if (mWriter != null) {
        mWriter.println (mErrPrefix + pLine);
      }
    }
  }

  /**
   * Adds an exception to an internal instance of a StringBuffer
   *
   * @param e	 	exception to append to buffer
   * @param msg  	message regarding the exception
   */
  private void appendException (Exception e, String msg)
  {
    // Exceptions bypass both the enable flag and the size limit.
    if (mBuffer != null)
    {
      StringWriter wrt = new StringWriter();
      PrintWriter pwt = new PrintWriter (wrt);
      e.printStackTrace (pwt);
      mBuffer.append ("*** " + msg + mLineSep);
      mBuffer.append (wrt.toString());
    }
    if (mWriter != null)
    {
      mWriter.println ("*** " + msg);
      e.printStackTrace (mWriter);
    }
  }

  /**
   * Adds another line to an internal instance of a StringBuffer
   *
   * @param pLine 			new line to append as a string
   */
  private void appendOutLine (String pLine){
    // Both reader threads call these append methods. StringBuffer calls are synchronized, but
    // stdout and stderr lines may interleave in any order.
    if (mWriteStdoutToOutput) {
      if (mBuffer != null) {
        if (mBuffer.length() >= 100000 && !mBufferLimitReachedButIgnoreable) {
          if (!mBufferLimitReached) {
            mBufferLimitReached = true;
            mBuffer.append(mLineSep + "100.000 byte limit reached, output (STDOUT) is truncated!" + mLineSep);
          }
        } else {
          mBuffer.append(mOutPrefix + pLine + mLineSep);
        }
      }

      if (mWriter != null) {
        mWriter.println(mOutPrefix + pLine);
      }
    }
  }

  /**
   * Switches writing of the process output on or off
   */
  public void enableWritingStdout(boolean pEnable) {
    // Also silences stderr lines and the timeout note, not only stdout.
    mWriteStdoutToOutput = pEnable;
  }

  /**
   * This method will allow to set a separate treatment to STDOUT and STDERR.
   * 		The Buffer-Limit will be ignored for STDOUT
   */
  public void ignoreBufferLimitForStdOut(boolean pIgnoreLimit) {
    mBufferLimitReachedButIgnoreable = pIgnoreLimit;
  }

  /**
   * This Method executes the command passed to the instance.
   * 	If a StringBuffer is passed the output is stored in there 
   */
  public void exec()
  {
    try
    {
      if (mCmdArray == null)
        mProcess = Runtime.getRuntime().exec (mCmd, mEnvp);	
      else
        mProcess = Runtime.getRuntime().exec (mCmdArray, mEnvp);	
      // Reading must start before waiting on the process. Otherwise a child that fills its pipe
      // would block forever.
      start();
      Timer timer = new Timer(this, mTimeout);
      try {
        // Returns after stdout is drained, and run() joins the stderr thread first, so both
        // streams are complete here.
        this.join();
      }
      catch (InterruptedException e) {
        appendException (e, "joining exec stdout thread");
      }
      try {
      	mProcess.waitFor();
      } catch (InterruptedException e) {
        appendException (e, "waiting for exec process");
      }
      // If the timer fired, the process is already gone and waitFor returned after destroy.
      timer.pleaseStop();
      mExitValue = mProcess.exitValue();
      
    }
    catch (IOException e)
    {
      // A launch failure skips start(), so no reader or timer thread exists.
      this.appendException (e, "execing process " + getCmdAsString());
    }
  }
  
  public void exec(File workDir)
  {
    try
    {
      
      if (mCmdArray == null)
        mProcess = Runtime.getRuntime().exec (mCmd, mEnvp, workDir);	
      else
        mProcess = Runtime.getRuntime().exec (mCmdArray, mEnvp, workDir);	
      // Same sequence as exec(), with the child started in workDir.
      start();
      Timer timer = new Timer(this, mTimeout);
      try {
        this.join();
      }
      catch (InterruptedException e) {
        appendException (e, "joining exec stdout thread");
      }
      try {
      	mProcess.waitFor();
      } catch (InterruptedException e) {
        appendException (e, "waiting for exec process");
      }
      timer.pleaseStop();
      mExitValue = mProcess.exitValue();
      
    }
    catch (IOException e)
    {
      this.appendException (e, "execing process " + getCmdAsString());
    }
  }

  /**
   * Returns the current command as a string
   *
   * @return command
   */
  private String getCmdAsString ()
  {
    if (mCmdArray == null)
      return mCmd;
    else {
      // Elements are joined with no separator, for example {"ls","-l"} gives "ls-l".
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < mCmdArray.length; i++)
      	buf.append (mCmdArray[i]);
      return buf.toString();
    }
  }
  
  /**
   * Returns the last exit value as an Int
   *
   * @return Int
   */
  public int getExitValue() {
    return mExitValue;
  }
  
  /**
   * Public access to internal state
   * 
   * @return boolean
   */
  public boolean getWriteStdoutToOutput() {
  	return mWriteStdoutToOutput;
  }

  /**
   * Sets the internal control values for the passed command string
   */
  private void initialize (String cmd, String[] envp, StringBuffer pBuffer, PrintWriter pWriter){
    mExitValue = -1;
    mCmd = cmd;
    mCmdArray = null;
    mEnvp = envp;
    mBuffer = pBuffer;
    mWriter = pWriter;
    mErrPrefix = "";
    mOutPrefix = "";
    // Falls back to "\n" when the property is missing.
    mLineSep = System.getProperty ("line.separator", "\n");
  }
  
  /**
   * Sets Control Values for passed command array
   */
  private void initializeCmdArray (String[] cmdArray, String[] envp, StringBuffer pBuffer, PrintWriter pWriter){
    mExitValue = -1;
    mCmd = null;
    mCmdArray = cmdArray;
    mEnvp = envp;
    mBuffer = pBuffer;
    mWriter = pWriter;
    mErrPrefix = "";
    mOutPrefix = "";
    mLineSep = System.getProperty ("line.separator", "\n");
  }

  public boolean isDestroyed() {
  	return mIsDestroyed;
  }
  /**
   *  Main method which executes the OS-commands and handles the output
   *  of the process accordingly
   */
  public void run()
  {
    try {
      // Closing stdin first means a child that reads input sees end of file instead of waiting.
      mProcess.getOutputStream().close();
      mErrReader = new BufferedReader(new InputStreamReader(mProcess.getErrorStream()));
      Thread t = new Thread (new Runnable(){
          public void run(){
            try {
              String line = null;
              while ((line = mErrReader.readLine()) != null ){
                appendErrLine (line);
              }
              mErrReader.close();
            }
            catch (IOException e) {
              appendException (e, "Reading exec stderr stream");
            }
          }
        });
      t.setPriority(Thread.MAX_PRIORITY);
      t.start();
      mOutReader = new BufferedReader (new InputStreamReader (mProcess.getInputStream()));
      this.setPriority(Thread.MAX_PRIORITY);
        String line;
        while ((line = mOutReader.readLine()) != null){
          appendOutLine (line);
        }
        mOutReader.close();
      try {
          // Ensures every stderr line is appended before this thread ends.
          t.join();
      }
      catch (InterruptedException e) {
        appendException (e, "joining exec stderr thread");
      }
    }
    catch (IOException e) {
      appendException (e, "reading exec stdout stream");
    } 
  }

  public void setErrPrefix (String pPrefix) {
    mErrPrefix = pPrefix;
  }

  public void setOutPrefix (String pPrefix) {
    mOutPrefix = pPrefix;
  }
  
  /**
   * Sets the time in seconds after which the process's destroy() method will be called
   * 
   * @param pTimeout as an int
   */
  public void setTimeout(int pTimeout) {
  	// Must be called before exec(), which reads it once when the timer is built.
  	mTimeout = pTimeout;
  }
}
