/*
 * Stand-in for the message server (JMS provider) of the synchronization manager. Part of the host
 * stand-ins in module stubs; see the README.
 *
 * An embedded ActiveMQ broker, named by the option "A" (the configuration key, e.g. MSGSERVER),
 * without JMX, its messages kept persistent in KahaDB under the directory of the setting
 * msgserver.data (default target/msgserver of the working directory), which a restart keeps.
 * Clients reach it in the same JVM through JNDI (jndi.properties, MsgServerContextFactory) at
 * vm://<name>. The configuration file (its path taken with "a/../" folded away) must be a
 * readable XML document; the stand-in takes no setting from it.
 */
package com.sap.sdb.msgServer;

import com.sap.sdb.msgServer.util.ServerException;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.store.kahadb.KahaDBPersistenceAdapter;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

public class Server {

    private final BrokerService broker;

    /**
     * Starts the server.
     * @param configFile the server's configuration (XML)
     * @param context not used by the stand-in (the callers pass null)
     * @param options the command line options: "A" names the server
     */
    public Server(String configFile, Object context, Hashtable options) throws ServerException {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(configFile).toPath().normalize().toFile());
        } catch (Exception e) {
            throw new ServerException("Configuration " + configFile + " not readable: " + e, e);
        }
        File data = new File(System.getProperty("msgserver.data", "target" + File.separator + "msgserver"));
        broker = new BrokerService();
        try {
            broker.setBrokerName((String) options.get("A"));
            broker.setUseJmx(false);
            broker.setUseShutdownHook(false);
            broker.setDataDirectoryFile(data);
            KahaDBPersistenceAdapter store = new KahaDBPersistenceAdapter();
            store.setDirectory(new File(data, "kahadb"));
            broker.setPersistenceAdapter(store);
            broker.start();
            broker.waitUntilStarted();
        } catch (Exception e) {
            throw new ServerException("Message server " + options.get("A") + " not started: " + e, e);
        }
    }

    /**
     * Stops the server; its clients' connections fail.
     */
    public void shutdown() {
        try {
            broker.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        broker.waitUntilStopped();
    }
}
