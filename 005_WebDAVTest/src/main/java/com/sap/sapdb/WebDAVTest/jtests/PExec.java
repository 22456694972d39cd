package com.sap.sapdb.WebDAVTest.jtests;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * PExec
 * simple class for executing external processes.
 * calling-process collects its stdout-/stderr-messages from
 * executed process to one stringBuffer or a PrintWriter.
 * both of possible output streams can be defined in constructors of the object.
 * if no output stream is defined, messages are naturally discarded.
 * redirected (stringB./printW.) stdout-messages are marked with a
 * predefinded prefix per default: empty string !
 * this could be manupulated with related setter-methods.
 * stderr-messages are marked per default with prefix empty string-
 */
public class PExec extends Thread {

    /**
     * Used as the program name in IOException messages and, when no array was given, as the whole
     * command line.
     */
    private String mCmd;
    private String[] mCmdarry;
    private File mRunDir;
    private String[] mEnvp;
    private StringBuffer mBuffer;
    private PrintWriter mWriter;
    private String mErrPrefix;
    private String mOutPrefix;
    private String mLineSep;

    BufferedReader mErrReader;
    private BufferedReader mOutReader;
    Process mProcess;
    private int mExitValue;
    private long mTimeout = 0;
    boolean mIsDestroyed = false;
    private boolean mHasTokenizedCmdl = false;
    private Timer mTimer;

    /**
     * Watchdog that destroys the child once the timeout has passed, checking only once per second.
     */
    static class Timer extends Thread {
        long startTime;
        long elapsedTime;
        long Timeout;
        boolean keepRuning;
        final PExec owner;

        public Timer(PExec exec, long timeout) {
            owner = exec;
            startTime = 0;
            keepRuning = true;

            // A timeout of 0 means no watchdog, so the thread is never started and pleaseStop()
            // only clears a flag.
            if (timeout != 0) {
                startTime = System.currentTimeMillis();
                Timeout = timeout;
                this.start();
            }
        }

        public void run() {
            // sleep 1 sec
            while (keepRuning) {
                try {
                    // Because it polls once per second, the process can be destroyed up to about a
                    // second after the timeout.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                elapsedTime = System.currentTimeMillis() - startTime;
                synchronized (this) {
                if (keepRuning && elapsedTime > Timeout) {
                    // kill process!
                    owner.mProcess.destroy();
                    pleaseStop();
                    // The timeout notice is written with the stdout prefix.
                    owner.appendOutLine("Subprocess destroyed after timeout");
                    owner.mIsDestroyed = true;
                }
                }
            }
        }

        /**
         * stops the timer loop.
         */
        public synchronized void pleaseStop() {
            keepRuning = false;
        }
    }

    /**
     * <code>PExec</code>
     * creates the command to be executed in a child-process.
     */
    public PExec(String cmd, String[] envp) {
        initialize(cmd, envp, (StringBuffer)null, (PrintWriter)null);
    }

    /**
     * <code>PExec</code>
     * created the command to be executed in a child-process
     * @param pWriter PrintWriter for collecting all messages of the exec-process
     */
    public PExec(String cmd, String[] envp, PrintWriter pWriter) {
        initialize(cmd, envp, (StringBuffer)null, pWriter);
    }


    /**
     * <code>PExec</code>
     * created the command to be executed in a child-process
     * @param pWriter PrintWriter for collecting all messages of the exec-process
     */
    public PExec(String[] cmd, String[] envp, File rundir, PrintWriter pWriter) {
        initialize(cmd, envp, rundir, (StringBuffer)null, pWriter);
    }


    /**
     * <code>PExec</code>
     * created the command to be executed in a child-process
     * @param pBuffer StringBuffer for collecting all messages of the exec-process
     */
    public PExec(String cmd, String[] envp, StringBuffer pBuffer) {
        initialize(cmd, envp, pBuffer, (PrintWriter)null);
    }

    /**
     * Called from the stderr thread while stdout lines are added from this thread, so both streams
     * interleave in the same buffer or writer in arrival order.
     */
    void appendErrLine(String pLine) {
        if (mBuffer != null) {
            // The buffer gets an explicit line separator; the writer gets one from println.
            mBuffer.append(new StringBuffer(String.valueOf(mErrPrefix)).append(pLine).append(mLineSep).toString());
        }
        if (mWriter != null) {
            mWriter.println(new StringBuffer(String.valueOf(mErrPrefix)).append(pLine).toString());
        }
    }

    void appendException(Exception e, String msg) {
        if (mBuffer != null) {
            StringWriter wrt = new StringWriter();
            PrintWriter pwt = new PrintWriter(wrt);
            e.printStackTrace(pwt);
            // Exceptions use a "*** " marker instead of the stdout or stderr prefix.
            mBuffer.append(new StringBuffer("*** ").append(msg).append(mLineSep).toString());
            mBuffer.append(wrt.toString());
        }
        if (mWriter != null) {
            mWriter.println(new StringBuffer("*** ").append(msg).toString());
            e.printStackTrace(mWriter);
        }
    }


    void appendOutLine(String pLine) {
        if (mBuffer != null) {
            mBuffer.append(new StringBuffer(String.valueOf(mOutPrefix)).append(pLine).append(mLineSep).toString());
        }

        if (mWriter != null) {
            mWriter.println(new StringBuffer(String.valueOf(mOutPrefix)).append(pLine).toString());
        }
    }


    /**
     * start() can run only once per Thread, so exec() or execNoWait() may be called only once per
     * instance.
     */
    public void exec() {
        // call a process and route its stdout and stderr into
        // the buffer / writer of this instance
        try {
            //  if we have more complex command to be executed
            if (mHasTokenizedCmdl) {
                mProcess =
                Runtime.getRuntime().exec(mCmdarry, mEnvp, mRunDir);
            } else {
                mProcess = Runtime.getRuntime().exec(mCmd, mEnvp);
            }
            //  both stream-readers are running in background.
            start();
            // The timeout is counted from here, after the readers have started.
            Timer timer = new Timer(this, mTimeout);

            //  wait for finishing reader reading streams.
            try {
                // Joining first makes sure all stdout and stderr lines are collected before the
                // exit value is read.
                join();
            } catch (InterruptedException e) {
                appendException(e, "joining exec stdout thread");
            }
            try {
                mProcess.waitFor();
            } catch (InterruptedException e) {
                appendException(e, "waiting for exec process");
            }
            //  stop timer before exit-value is handled
            timer.pleaseStop();
            mExitValue = mProcess.exitValue();
        } catch (IOException e) {
            appendException(e,
                new StringBuffer("execing process ").append(mCmd).toString());
        }

    }


    /**
     * execNoWait
     * execute the commnad without waiting
     * returns immediately
     */
    public void execNoWait() {
        try {
            //  if we have more complex command to be executed
            if (mHasTokenizedCmdl) {
                mProcess = Runtime.getRuntime().exec(mCmdarry, mEnvp, mRunDir);
            } else {
                mProcess = Runtime.getRuntime().exec(mCmd, mEnvp);
            }
            //  streaming readers are running in background. does no waiting
            start();
            // Kept in a field so waitFor() can stop it later.
            mTimer = new Timer(this, mTimeout);
        } catch (IOException e) {
            appendException(e,
                new StringBuffer("execing process ").append(mCmd).toString());
        }
    }


    /**
     * wait for the execution of the command which was issued via execNoWait()
     */
    public void waitFor() {
        //  wait for finishing reader reading streams.
        try {
            // Only valid after a successful execNoWait(); mProcess and mTimer are set there.
            join();
        } catch (InterruptedException e) {
            appendException(e, "joining exec stdout thread");
        }
        try {
            mProcess.waitFor();
        } catch (InterruptedException e) {
            appendException(e, "waiting for exec process");
        }
        //  stop timer before exit-value is handled
        mTimer.pleaseStop();
        mExitValue = mProcess.exitValue();
    }


    public int getExitValue() {
        return mExitValue;
    }


    private void initialize(String cmd, String[] envp, StringBuffer pBuffer, PrintWriter pWriter) {
        // -1 until a started process has finished.
        mExitValue = -1;
        mCmd = cmd;
        mCmd = cmd;
        mEnvp = envp;
        mBuffer = pBuffer;
        mWriter = pWriter;
        mErrPrefix = "";
        mOutPrefix = "";
        mLineSep = System.getProperty("line.separator", "\n");
    }


    /**
     * initialize for a more complex call command to be executed
     * @param cmd the command to be executed
     * @param envp the environment of the process
     * @param pBuffer StringBuffer for collecting all messages of the exec-process
     * @param pWriter PrintWriter for collecting all messages of the exec-process
     */
    private void initialize(String[] cmd, String[] envp, File rundir, StringBuffer pBuffer, PrintWriter pWriter) {
        mExitValue = -1;
        mCmdarry = cmd;
        // An empty cmd array throws here.
        mCmd = cmd[0];

        // Selects the exec(String[], String[], File) path, which also honours the run directory.
        mHasTokenizedCmdl = true;
        mRunDir = rundir;
        mEnvp = envp;
        mBuffer = pBuffer;
        mWriter = pWriter;
        mErrPrefix = "";
        mOutPrefix = "";
        mLineSep = System.getProperty("line.separator", "\n");
    }


    public boolean isDestroyed() {
        return mIsDestroyed;
    }


    /**
     * Runs as this object's thread after start() in exec() or execNoWait().
     */
    public void run() {
        //  stderr is consumed in a separate thread, stdout in this one.

        //  the child process gets no input.
        try {
            // Closing stdin gives the child end of input at once, so it cannot wait for input.
            mProcess.getOutputStream().close();
            // consume mProcess.stderr in a separate thread
            mErrReader = new BufferedReader(new InputStreamReader(mProcess.getErrorStream()));
            // Reading stderr in a separate thread keeps a child blocked on a full stderr pipe from
            // stalling stdout reading.
            final Thread t =
                new Thread(
                    new Runnable() {
                        public void run() {
                            try {
                                String line = null;
                                while (true) {
                                    line = mErrReader.readLine();
                                    if (line == null)
                                        break;
                                    appendErrLine(line);
                                }
                                mErrReader.close();
                            } catch (IOException e) {
                                appendException(e, "Reading exec stderr stream");
                            }
                        } // run
                    });
            t.setPriority(Thread.MAX_PRIORITY);
            // stderr consume thread starten
            t.start();

            //  consume stdout of the process in this thread
            mOutReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
            setPriority(Thread.MAX_PRIORITY);
            String line = null;
            while (true) {
                line = mOutReader.readLine();
                if (line == null)
                    break;
                appendOutLine(line);
            }
            mOutReader.close();
            // join with stderr consume thread
            try {
                // run() ends only after both streams are drained, so joining this thread covers
                // stderr too.
                t.join(); // wait until th stderr consumer thread has terminated
            } catch (InterruptedException e) {
                appendException(e, "joining exec stderr thread");
            }
        } catch (IOException e) {
            appendException(e, "reading exec stdout stream");
        }
    }


    public void setErrPrefix(String pPrefix) {
        mErrPrefix = pPrefix;
    }

    public void setOutPrefix(String pPrefix) {
        mOutPrefix = pPrefix;
    }

    public void setTimeout(int pTimeout) {
        // Seconds to milliseconds, for example 30 gives 30000. The product is computed as int, so
        // values above 2147483 wrap before widening.
        mTimeout = pTimeout * 1000;
    }

    /**
     * timeout in milliseconds!!!
     */
    public void setTimeoutMillis(long pTimeout) {
        // 0 disables the watchdog. Must be set before exec() or execNoWait() to take effect.
        mTimeout = pTimeout;
    }


}
