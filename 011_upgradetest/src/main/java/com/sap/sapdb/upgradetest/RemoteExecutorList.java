/*
 * Holds RemoteExecutor references in insertion order in a serializable ArrayList. All three add
 * variants store the executor in the same way, and toArray copies the current contents into a new
 * typed RemoteExecutor array.
 */
package com.sap.sapdb.upgradetest;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteExecutorList implements Serializable
{

    private final ArrayList list = new ArrayList();

    public int size() {
	return list.size();
    }


    public RemoteExecutor[] toArray() {
	return (RemoteExecutor[]) list.toArray(new RemoteExecutor[0]);
    }


    public boolean add(RemoteExecutor exec) {
	return list.add(exec);
    }


    public boolean addForce(RemoteExecutor exec) {
	return add(exec);
    }


    public boolean add(RemoteExecutor exec, boolean force) {
	return add(exec);
    }


    public boolean remove(RemoteExecutor exec) {
	return list.remove(exec);
    }


    public RemoteExecutor get(int index) {
	return (RemoteExecutor) list.get(index);
    }
}
