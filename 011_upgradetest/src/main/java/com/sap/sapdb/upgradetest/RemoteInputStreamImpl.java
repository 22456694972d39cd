/*
 * Serves a RemoteInputStream by forwarding each call to a single local InputStream, which is
 * either opened from a File or supplied by the caller. The byte-array reads pack the count and the
 * buffer into a ReadResult.
 */
package com.sap.sapdb.upgradetest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * {@link RemoteInputStream} backed by a local input stream.
 */
public class RemoteInputStreamImpl implements RemoteInputStream
{
    /**
     * Transient, so a serialized copy of this object carries no stream. The stream stays open
     * until close() is called.
     */
    transient InputStream fi;
    RemoteInputStreamImpl(File f) throws FileNotFoundException
    {
	fi = new FileInputStream(f);
    }
    
    RemoteInputStreamImpl(InputStream ais)
    {
	fi = ais;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#available()
     */
    public int available() throws RemoteException, IOException
    {
	return fi.available();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#close()
     */
    public void close() throws RemoteException, IOException
    {
	fi.close();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#mark(int)
     */
    public void mark(int readlimit) throws RemoteException, IOException
    {
	// mark and reset work only if the wrapped stream supports them; FileInputStream does not, and
	// its reset throws IOException.
	fi.mark(readlimit);
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#markSupported()
     */
    public boolean markSupported() throws RemoteException
    {
	return fi.markSupported();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    public int read() throws RemoteException, IOException
    {
	return fi.read();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[])
     */
    public ReadResult read(byte[] b) throws RemoteException, IOException
    {
	int numBytesRead = fi.read(b);
	ReadResult rs = new ReadResult();
	rs.numBytesRead = numBytesRead;
	// The same array that was passed in, not a copy, goes into the result. The count comes from
	// the underlying read and is -1 at end of stream.
	rs.bytesRead = b;
	return rs;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public ReadResult read(byte[] b, int off, int len) throws RemoteException, IOException
    {
	int numBytesRead = fi.read(b, off, len);
	ReadResult rs = new ReadResult();
	rs.numBytesRead = numBytesRead;
	// For the offset form, only b[off] up to b[off + count - 1] hold new bytes; the rest of the
	// array keeps its earlier contents.
	rs.bytesRead = b;
	return rs;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#reset()
     */
    public void reset() throws RemoteException, IOException
    {
	fi.reset();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#skip(long)
     */
    public long skip(long n) throws RemoteException, IOException
    {
	return fi.skip(n);
    }
    
}
