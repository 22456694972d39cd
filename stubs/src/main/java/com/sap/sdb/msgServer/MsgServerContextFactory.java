/*
 * Stand-in for the JNDI provider of the message server of the synchronization manager. Part of
 * the host stand-ins in module stubs; see the README.
 *
 * Named by jndi.properties (java.naming.factory.initial). Its context maps the names the clients
 * look up: jms.QueueConnectionFactory and jms.TopicConnectionFactory to a connection factory for
 * the broker at java.naming.provider.url (vm://MSGSERVER), jms.queue.X and jms.topic.X to the
 * queue and topic X.
 */
package com.sap.sdb.msgServer;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.activemq.jndi.ReadOnlyContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class MsgServerContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new Names(environment);
    }

    private static class Names extends ReadOnlyContext {

        Names(Hashtable environment) {
            super(environment);
        }

        public Object lookup(String name) throws NamingException {
            if (name.equals("jms.QueueConnectionFactory") || name.equals("jms.TopicConnectionFactory")) {
                return new MsgServerConnectionFactory((String) getEnvironment().get(Context.PROVIDER_URL));
            }
            if (name.startsWith("jms.queue.")) {
                return new ActiveMQQueue(name.substring("jms.queue.".length()));
            }
            if (name.startsWith("jms.topic.")) {
                return new ActiveMQTopic(name.substring("jms.topic.".length()));
            }
            return super.lookup(name);
        }
    }
}
