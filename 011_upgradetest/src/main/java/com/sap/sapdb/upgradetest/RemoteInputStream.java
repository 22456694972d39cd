package com.sap.sapdb.upgradetest;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of an input stream; the array reads return their data in a {@link ReadResult}.
 */
public interface RemoteInputStream extends Remote {
    int available() throws RemoteException, IOException;

    void close() throws RemoteException, IOException;

    void mark(int readlimit) throws RemoteException, IOException;

    boolean markSupported() throws RemoteException;

    int read() throws RemoteException, IOException;

    /**
     * Array arguments are copied across RMI, so the caller's array is not filled in. The bytes
     * come back in the ReadResult.
     */
    ReadResult read(byte[] b) throws RemoteException, IOException;

    /**
     * The filled bytes lie in off..off+numBytesRead-1 of the returned array. numBytesRead is -1 at
     * end of stream.
     */
    ReadResult read(byte[] b, int off, int len) throws RemoteException, IOException;

    void reset() throws RemoteException, IOException;

    long skip(long n) throws RemoteException, IOException;
}
