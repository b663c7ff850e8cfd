/*
 * Background thread that polls system.getInterface every two seconds on its own XML-RPC session
 * and passes the reported protocol to ScanController.setIface. On Linux the query is skipped and
 * only a message is logged. A lost connection shows an error popup and ends the process once the
 * popup signals on its sync object; any other exception sets the interface to "no connection" and
 * polling continues.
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
import rowe.common_components.gui.popup.Popup_message_viewer;

public class ScanControllerInterface extends Thread
{
	private XmlRpcClient xmlrpc = new XmlRpcClient();
	private String sessionID = null;
	private ScanController ScanController = null;

	public ScanControllerInterface(URL host, ScanController scanController) throws XmlRpcException
	{
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(host);
		// XmlRpcLiteHttpTransportFactory
		if (Settings.getInstance().xmlRpcLiteEnabled())
			xmlrpc.setTransportFactory(new XmlRpcLiteHttpTransportFactory(xmlrpc));
		xmlrpc.setConfig(config);
		sessionID = (String) xmlrpc.execute("open", new Vector());
		ScanController = scanController;
	}

	public void run()
	{
		Vector params;

		params = new Vector();
		params.add(sessionID);

		while (true) {
			try {
				// The pause comes first, so the first query is sent two seconds after the thread
				// starts.
				sleep(2000);
				String os = System.getProperty("os.name");

				if (os.toLowerCase().startsWith("linux"))
					Logging.getLogger().info("ScanController not yet implemented for LINUX!");
				else {
					int faultCode = 0;
					HashMap<String, Object> res = (HashMap) xmlrpc.execute("system.getInterface", params);
					// An absent faultCode counts as 0, so a reply with neither key is logged as an
					// error, while a fault reply without protocol passes silently.
					if (res.containsKey("faultCode"))
						faultCode = (Integer) res.get("faultCode");
					if (res.containsKey("protocol"))
						ScanController.setIface((String) res.get("protocol"));
					else if (faultCode == 0)
						Logging.getLogger().error("no key protocol in result: " + res);
				}
			} catch (XmlRpcException e) {
				e.printStackTrace();
				Logging.getLogger().error("XmlRpcException: Connection to interface lost");
				// Blocks until the popup signals, then the process exits; if the wait is
				// interrupted, the return below ends this thread without exiting.
				exitApplicationOnError();
				return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Reached for any other exception, such as a ClassCastException from reply values
				// of an unexpected type.
				ScanController.setIface("no connection");
			}
		}
	}

	/**
	 * Shows the error popup, then waits on the popup's sync monitor until another thread notifies
	 * it, and exits with status 0.
	 */
	private static void exitApplicationOnError() {
		Popup_message_viewer.getInstance("desktop").show_popup("error_scaninterface");

		synchronized (Popup_message_viewer.sync) {
			try {
				Popup_message_viewer.sync.wait();
				Logging.getLogger().debug("exit");
				System.exit(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
