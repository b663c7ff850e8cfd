/*
 * Tracks which host interface the scanner uses and reads its iButton id over its own XML-RPC
 * session. Construction opens the session and starts a ScanControllerInterface thread that polls
 * the interface every two seconds and reports it through setIface, so getIface and getUsb3Active
 * reflect the latest poll. The iButton id is fetched once and cached as a comma-joined string.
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
import rowe.conftool.GAdapter;
import rowe.scanner.ScanInterface;
import rowe.scanner.ScanInterfaceException;

public class ScanController extends Object
{
	private XmlRpcClient xmlrpc = new XmlRpcClient();
	private String sessionID = null;
	private ScanControllerInterface threadScanControllerInterface = null;
	/**
	 * Volatile because the polling thread writes it; "no connection" until the first poll reports
	 * a protocol.
	 */
	private volatile String iface = "no connection";
	private boolean usb3Active = false;
	/**
	 * Empty means not fetched yet.
	 */
	private String iButtonID = "";

	public ScanController(URL host) throws XmlRpcException
	{
				XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl ();
				config.setServerURL (host);
				if (Settings.getInstance ().xmlRpcLiteEnabled ())
					xmlrpc.setTransportFactory (new XmlRpcLiteHttpTransportFactory (xmlrpc));
				xmlrpc.setConfig (config);
				sessionID = (String) xmlrpc.execute ("open", new Vector ());
				threadScanControllerInterface = new ScanControllerInterface (host, this);
				threadScanControllerInterface.start ();
	}

	public ScanController() throws XmlRpcException
	{
		this (GAdapter.parameter.getHost ());
	}

	public String getIButtonID() throws ScanInterfaceException
	{
        // An empty string counts as not cached, so an id array with no elements is requested again
        // on the next call.
        if(!iButtonID.equals(""))
        {
            return iButtonID;
        }
		Vector params = new Vector ();
		try
		{
			params.add (sessionID);
			Logging.getLogger ().debug ("call diagnostic.getIButtonID: " + params);
			HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute ("diagnostic.getIButtonID", params);
			Logging.getLogger ().debug ("result diagnostic.getIButtonID: " + res);

			// Any reply holding faultCode is thrown, even when the code is 0.
			if (res.containsKey ("faultCode"))
				throw ScanInterface.createFaultException (res);

			if (!res.containsKey ("id"))
				throw ScanInterface.createKeyException ("value is missing");

			// Elements are joined with commas: [12, 34, 56] gives "12,34,56", and a single element
			// gives no comma.
			Object[] idRaw = (Object[]) res.get ("id");
			String id = "";
			for(int i = 0; i < idRaw.length; i++)
			{
				id += idRaw[i];
				if(i<idRaw.length-1)
					id += ",";
			}
			iButtonID = id;
			return id;
		}
		catch (XmlRpcException e)
		{
			throw ScanInterface.createConncetionException ("getIButtonID: " + e.getMessage ());
		}
	}

	public String getIface()
	{
		return iface;
	}

	public void setIface(String iface)
	{
		// Cleared first so that any name other than "usb3" turns the flag off.
		usb3Active = false;
		// "usb3" is stored as "usb" with the flag set; "usb" is stored as "usb" with the flag
		// cleared.
		if(iface.equals("usb3"))
		{
			iface = "usb";
			usb3Active = true;
		}
		this.iface = iface;
	}
	
	public boolean getUsb3Active()
	{
		return usb3Active;
	}
}
