package com.sap.sapdb.upgradetest;

import java.io.File;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

public interface ExecutorServer
    extends Remote
{
    /**
     * @return true if the executor is run in a real remote environment
     */
    public boolean isRemote() throws RemoteException;

    /**
     * Returns the value of an environment variable.
     * @param name the name of the environment variable.
     * @return the value of the environment variable or <code>null</code> if the variable is not defined.
     */
    public String getEnv( String name ) throws RemoteException;
    
    /**
     * Returns the system properties of this Java virtual machine.
     * @return the system properties.
     */
    public Properties getSystemProperties() throws RemoteException;

    public RemoteExecutor createRemoteExecutor(Executor executor)
        throws RemoteException;

    public RemoteExecutor getCurrentExecutor()
        throws RemoteException;
    
    public void setCurrentExecutor(RemoteExecutor executor)
        throws RemoteException;
    
    public boolean recursiveDelete(File file)
        throws RemoteException;

    /**
     * remote version of {@link File#mkdir()}
     * @throws RemoteException
     */
    public boolean mkdir(File file)
        throws RemoteException;

    /**
     * remote version of {@link File#exists()}
     * @throws RemoteException
     */
    public boolean exists(File file)
        throws RemoteException;

    /**
     * remote version of {@link File#getCanonicalPath()}
     * @throws RemoteException
     */
    public String canonicalPath(File file)
        throws RemoteException;

    /**
     * remote version of {@link File#listFiles(java.io.FileFilter)}
     * @throws RemoteException
     */
    public File[] listFiles(SerializableFileFilter filter, File file)
        throws RemoteException;

    public void write(RemoteInputStream in, File file, int buffersize)
        throws RemoteException, IOException;
    
    public RemoteInputStream stream(File file)
        throws RemoteException, IOException;
    
    RemoteCmdlineTool cmdline(String[] commands, String[] environment, String directory)
        throws RemoteException, IOException;
    
    public void shutdown()
        throws RemoteException;
}
