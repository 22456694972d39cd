/*
 * Connects to the local executor server, wraps the command "dir" in an executor and runs it once
 * remotely; any failure prints the stack trace and exits with status 1.
 */
package com.sap.sapdb.upgradetest;

public class TesterClient {

    public static void main(String[] args) {
        try {
            ExecutorServer srv = ExecutorServerImpl.getLocalExecutorServer();
            Executor exec = new Executor(new String[] { "dir" });

            srv.getSystemProperties();

            RemoteExecutor remex = srv.createRemoteExecutor(exec);
            remex.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }
    static void db(Object ob) {
        System.out.println(ob);
    }
}
