/*
 * Sends XML-RPC calls through the library client while trying to take a lock around each call. If
 * another call already holds the lock, the request runs anyway without it, so calls are never made
 * to wait. Failed calls are logged and printed with their method and parameters, then rethrown to
 * the caller.
 */
package rowe.common_components.interfaces.params;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;

import rowe.common_components.Logging;

/**
 * XmlRpcClient whose execute takes a lock when it is free. If the lock is
 * already held, the call is not blocked but executed anyway in parallel.
 */
public class LockingXmlRpcClient extends org.apache.xmlrpc.client.XmlRpcClient {
    private Lock lock;

    private Object executeIntern(String method, List params) throws XmlRpcException {
        Object res = null;
        try {
            res = super.execute(method, params);
        } catch (XmlRpcException ex) {
            Logging.getLogger().error("LockingXmlRpcClient::execute Exception:");
            System.err.println("EXCPT: " + method + " params:" + params + " \n");
            // Rethrown after logging so the caller still sees the failure.
            throw ex;
        }

        return res;
    }

    @Override
    public Object execute(String method, List params) throws XmlRpcException {
        // The lock is created on the first execute call rather than when the client is
        // constructed.
        if (lock == null) {
            lock = new ReentrantLock();
        }
        Object res = null;
        // tryLock never waits. When it fails, the else branch sends the same request unlocked, so
        // the lock only marks that a call is under way.
        if (lock.tryLock()) {
            try {
                res = executeIntern(method, params);
            } finally {
                // Unlocking in finally frees the lock even when executeIntern rethrows.
                lock.unlock();
            }
        } else {
            Logging.getLogger().debug("LockingXmlRpcClient: execute in use!");
            res = executeIntern(method, params);
            Logging.getLogger().debug("LockingXmlRpcClient: execute done.");
        }

        return res;
    }

}
