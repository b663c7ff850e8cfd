/*
 * Polls a scanner's XML-RPC server for status on its own thread and passes each reply to an
 * IOController. The constructor opens a session with the "open" call, so construction blocks on
 * the server and throws XmlRpcException if it fails. run then sends that session ID in every
 * "system.getStatus" request and never returns.
 */
package rowe.scanner.scan600;

import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcLiteHttpTransportFactory;

import rowe.common_components.Logging;
import rowe.common_components.Settings;

public class IOControllerStatus extends Thread
{
	private XmlRpcClient xmlrpc = new XmlRpcClient();
	private String sessionID = null;
	private IOController IOController = null;

	public IOControllerStatus(URL host, IOController iOController) throws XmlRpcException
	{
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(host);
		// XmlRpcLiteHttpTransportFactory
		if (Settings.getInstance().xmlRpcLiteEnabled())
			xmlrpc.setTransportFactory(new XmlRpcLiteHttpTransportFactory(xmlrpc));
		xmlrpc.setConfig(config);
		sessionID = (String) xmlrpc.execute("open", new Vector());

		IOController = iOController;
	}

	public void run()
	{
		Vector params = new Vector();

		params.add(sessionID);

		params.add(new Integer(10));

		// Replies with faultCode 0 loop straight into the next request with no delay; a nonzero
		// faultCode or a failed call waits five seconds first.
		while (true) {
			try {
				// Request status from scanner
				HashMap<String, Object> res = (HashMap) xmlrpc.execute("system.getStatus", params);

				if (res.containsKey("faultCode")) {
					if ((Integer) res.get("faultCode") == 0) {
						res.remove("faultCode");
						IOController.setStatus(res);
					} else {
						// Unlike the success branch, the faultCode entry stays in the map passed
						// on.
						IOController.setStatus(res);
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else
					Logging.getLogger().error("no faultCode in result: " + res);
			} catch (XmlRpcException e) {
				Logging.getLogger().error("status request failed: " + e);
				try {
					sleep(5000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
	}
}
