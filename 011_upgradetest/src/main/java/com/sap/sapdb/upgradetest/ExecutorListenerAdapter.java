package com.sap.sapdb.upgradetest;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Implements every callback as a no-op, so a listener can override only the ones it needs.
 * Serializable so an instance can be sent as an RMI argument.
 */
public class ExecutorListenerAdapter
    implements ExecutorListener, Serializable
{
    /**
     * Creates an ExecutorListenerAdapter.
     */
    public ExecutorListenerAdapter() {

    } // ctor


    public void dbm( ExecutorEvent e )
        throws RemoteException
    {
        // do nothing
    } // dbm


    public void log( ExecutorEvent e )
        throws RemoteException
    {
        // do nothing
    } // log


    public void stdout( ExecutorEvent e )
        throws RemoteException
    {
        // do nothing
    } // stdout


    public void stderr( ExecutorEvent e )
        throws RemoteException
    {
        // do nothing
    } // stderr


    public void executorStatus( ExecutorEvent e )
        throws RemoteException
    {
        // do nothing
    } // executorStatus


    public void exceptionOccurred( ExecutorEvent e )
        throws RemoteException
    {
        // do nothing
    } // exceptionOccurred

} // class ExecutorListenerAdapter
