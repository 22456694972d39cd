/*
 * Stand-in for the connection factory of the message server of the synchronization manager. Part
 * of the host stand-ins in module stubs; see the README.
 *
 * ActiveMQ's factory, with two settings for the clients of the message-service tests:
 * - each connection gets a client id of its own, which durable subscribers need;
 * - a queue session's browsers browse on a non-transacted session of their own of the same
 *   connection: an ActiveMQ browser on a transacted session commits that session when its
 *   enumeration ends, and one used inside onMessage on the listener's own session blocks it.
 * A rolled back message is delivered again at once.
 */
package com.sap.sdb.msgServer;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.util.IdGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

public class MsgServerConnectionFactory extends ActiveMQConnectionFactory {

    private static final IdGenerator CLIENT_IDS = new IdGenerator("MsgSvrClient");

    public MsgServerConnectionFactory(String url) {
        super(url);
        getRedeliveryPolicy().setInitialRedeliveryDelay(0);
        getRedeliveryPolicy().setRedeliveryDelay(0);
    }

    protected void configureConnection(ActiveMQConnection connection) throws JMSException {
        super.configureConnection(connection);
        connection.setDefaultClientID(CLIENT_IDS.generateId());
    }

    public QueueConnection createQueueConnection(String userName, String password) throws JMSException {
        final QueueConnection connection = super.createQueueConnection(userName, password);
        final QueueSession[] browsing = new QueueSession[1];
        return (QueueConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {QueueConnection.class},
            (proxy, method, args) -> {
                Object result = invoke(connection, method, args);
                if (!method.getName().equals("createQueueSession")) {
                    return result;
                }
                QueueSession session = (QueueSession) result;
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {QueueSession.class},
                    (sessionProxy, sessionMethod, sessionArgs) -> {
                        if (!sessionMethod.getName().equals("createBrowser")) {
                            return invoke(session, sessionMethod, sessionArgs);
                        }
                        synchronized (browsing) {
                            if (browsing[0] == null) {
                                browsing[0] = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                            }
                        }
                        return invoke(browsing[0], sessionMethod, sessionArgs);
                    });
            });
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
