/*
 * Serializable, ordered list of Executors in which every add marks the executor as a sub-process
 * via setIsSubProcess(true); the force variants set the force flag first and then go through
 * add(Executor).
 */
package com.sap.sapdb.upgradetest;

import java.io.Serializable;
import java.util.ArrayList;

public class ExecutorList implements Serializable
{
    /**
     * Holds only Executors, which keeps the casts in get and toArray valid.
     */
    private final ArrayList list = new ArrayList();

    public int size()
    {
        return list.size();
    } // size


    public Executor[] toArray()
    {
        return (Executor[])list.toArray(new Executor[0]);
    } // toArray


    public boolean add(Executor exec)
    {
        exec.setIsSubProcess(true);
        return list.add(exec);
    } // add


    public boolean addForce(Executor exec)
    {
        exec.setForce(true);
        return add(exec); 
    } // addForce


    public boolean add(Executor exec, boolean force)
    {
        exec.setForce(force);
        return add(exec);
    } // add


    public boolean remove(Executor exec)
    {
        return list.remove(exec);
    } // remove


    public Executor get(int index)
    {
        return (Executor)list.get(index);
    } // get
    
} // ExecutorList
