/*
 * Performs file, process and command-line work for a tester window, either as a plain object in
 * the window's VM or as an RMI server on a test host. The remote flag is set only by main, before
 * export. It decides whether export turns each handed-out executor, stream and command tool into a
 * remote object or returns it as a plain local one. The server holds one current executor that any
 * client can set and read back. For a server started by main, shutdown unbinds it, unexports it
 * and ends its VM.
 */
package com.sap.sapdb.upgradetest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 * Runs executors, file operations and dbmcli sessions for a client. Used in-process as it is, or
 * started by main on a test host, where it binds itself as "ExecutorServer" in an RMI registry
 * on the default port that it creates (or finds) on its own host.
 */
public class ExecutorServerImpl implements ExecutorServer, Constants {

    static final String SERVER_NAME = "ExecutorServer";

    private static Registry registry;

    /** true once main has exported this server: objects handed out are exported then */
    private boolean remote = false;
    private RemoteExecutor currentExecutor;

    public ExecutorServerImpl() {
    }

    static String serverUrl(String host) {
        // For host "tester01" this gives "//tester01/ExecutorServer". With no port in the URL,
        // Naming uses the default registry port, which is the port that registry() creates on.
        return "//" + host + "/" + SERVER_NAME;
    }

    public static ExecutorServer getLocalExecutorServer()
        throws NotBoundException, MalformedURLException, UnknownHostException, RemoteException {
        return (ExecutorServer) Naming.lookup(serverUrl(InetAddress.getLocalHost().getHostName()));
    }

    /**
     * Deletes the file, or the directory with everything below it.
     * @return true if it is gone
     */
    static boolean recursiveDeleteImpl(File file) {
        // A symbolic link is deleted as a link and never followed, so the tree it points to is
        // kept. listFiles returns null for a plain file or an unreadable directory, which skips
        // the loop.
        File[] files = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                recursiveDeleteImpl(files[i]);
            }
        }
        return file.delete();
    }

    private static synchronized Registry registry() throws RemoteException {
        if (registry == null) {
            try {
                // When the port is taken, getRegistry returns a stub for the registry already
                // listening there, without contacting it.
                registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
            } catch (ExportException ex) {
                // a registry runs already on this host
                registry = LocateRegistry.getRegistry();
            }
        }
        return registry;
    }

    private Remote export(Remote obj) throws RemoteException {
        // Port 0 lets RMI choose an anonymous port. In-process, the object is returned as is, so
        // calls on it stay local and their arguments are not serialized.
        if (remote) {
            UnicastRemoteObject.exportObject(obj, 0);
        }
        return obj;
    }

    public boolean isRemote() throws RemoteException {
        return remote;
    }

    public String getEnv(String name) throws RemoteException {
        return System.getenv(name);
    }

    public Properties getSystemProperties() throws RemoteException {
        return System.getProperties();
    }

    public RemoteExecutor createRemoteExecutor(Executor executor) throws RemoteException {
        return (RemoteExecutor) export(new ExecutorDelegator(executor));
    }

    public RemoteExecutor getCurrentExecutor() throws RemoteException {
        return currentExecutor;
    }

    public void setCurrentExecutor(RemoteExecutor executor) throws RemoteException {
        currentExecutor = executor;
    }

    public boolean recursiveDelete(File file) throws RemoteException {
        return recursiveDeleteImpl(file);
    }

    public boolean mkdir(File file) throws RemoteException {
        return file.mkdir();
    }

    public boolean exists(File file) throws RemoteException {
        return file.exists();
    }

    public String canonicalPath(File file) throws RemoteException {
        try {
            return file.getCanonicalPath();
        } catch (IOException ex) {
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    public File[] listFiles(SerializableFileFilter filter, File file) throws RemoteException {
        return file.listFiles(filter);
    }

    public void write(RemoteInputStream in, File file, int buffersize) throws RemoteException, IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException ex) {
            // The source is closed even when the target cannot be opened, so a remote source is
            // not left open. The original exception is then rethrown.
            in.close();
            throw ex;
        }
        try {
            ReadResult rs;
            // Each round reads up to buffersize bytes into a fresh array, and a negative count
            // marks the end. Example: a 20000-byte source with buffersize 8192 is written as 8192,
            // 8192 and 3616 bytes.
            while ((rs = in.read(new byte[buffersize])).numBytesRead >= 0) {
                out.write(rs.bytesRead, 0, rs.numBytesRead);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    public RemoteInputStream stream(File file) throws RemoteException, IOException {
        return (RemoteInputStream) export(new RemoteInputStreamImpl(file));
    }

    public RemoteCmdlineTool cmdline(String[] commands, String[] environment, String directory)
        throws RemoteException, IOException {
        return (RemoteCmdlineTool) export(new RemoteCmdlineToolImpl(new Dbmcli(commands, environment)));
    }

    /**
     * A server started by main unbinds and unexports itself and ends its VM shortly after this
     * call has returned. An in-process server has nothing to shut down.
     */
    public void shutdown() throws RemoteException {
        if (!remote) {
            return;
        }
        try {
            registry().unbind(SERVER_NAME);
        } catch (NotBoundException ex) {
        }
        UnicastRemoteObject.unexportObject(this, true);
        // The exit waits 500 ms on its own thread so that this remote call can send its reply
        // before the VM ends.
        Thread exit = new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
            System.exit(0);
        });
        exit.start();
    }

    public static void main(String[] args) {
        ExecutorServerImpl server = new ExecutorServerImpl();
        try {
            // Set before export so that every object handed out afterwards is exported too.
            server.remote = true;
            Remote stub = UnicastRemoteObject.exportObject(server, 0);
            registry().bind(SERVER_NAME, stub);
            // The tester's boot listener scans the server's stdout for these messages to decide
            // whether to connect.
            System.out.println(SERVER_BOUND_MESSAGE);
        } catch (AlreadyBoundException ex) {
            System.out.println(ALREADY_BOUND_MESSAGE);
            unexport(server);
        } catch (RemoteException ex) {
            System.out.println(BIND_ERROR_MESSAGE);
            ex.printStackTrace();
            unexport(server);
        }
    }

    private static void unexport(Remote obj) {
        try {
            UnicastRemoteObject.unexportObject(obj, true);
        } catch (RemoteException ex) {
        }
    }
}
