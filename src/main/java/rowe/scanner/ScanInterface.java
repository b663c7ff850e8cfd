/*
 * Wraps one XML-RPC session to the scan service for version, counter, license, trial id, demo
 * mode, OEM branding and height-adjustment calls. The constructor opens the session, and its id is
 * the first parameter of every later request. Version, counter and license replies are cached
 * after the first fetch, and a license fetch also reads the OEM name that getOEM compares against.
 * The static factories build ScanInterfaceException with codes 100000, 100002 and 100003, and the
 * scan600 controllers use them too.
 */
package rowe.scanner;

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

public class ScanInterface
{
	private XmlRpcClient xmlrpc = new XmlRpcClient ();
			/**
			 * Id returned by the "open" call; every request below sends it as its first parameter.
			 */
			private String sessionID = null;
	/**
	 * Cache for getVersion; stays null until a request returns without an XmlRpcException.
	 */
	private HashMap<String,Object> version = null;
	HashMap<String, Object> counter = null;
	HashMap<String, Object> licenses = null;
	/**
	 * Stays "none" until oem() reads a value, and keeps its last value when that read fails.
	 */
	private String oem = "none";

	public ScanInterface(URL host) throws XmlRpcException
			{

					XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl ();
					config.setServerURL (host);
					// The lightweight HTTP transport is installed only when the settings enable
					// it; otherwise the client keeps its default transport.
					if (Settings.getInstance ().xmlRpcLiteEnabled ())
						{
							xmlrpc.setTransportFactory (new XmlRpcLiteHttpTransportFactory (xmlrpc));
						}
					xmlrpc.setConfig (config);
					// The constructor itself makes a network call, so a connection failure
					// surfaces here as XmlRpcException and no instance is created.
					sessionID = (String) xmlrpc.execute ("open", new Vector ());
			}

	public  ScanInterface() throws XmlRpcException
	{
		this(GAdapter.parameter.getHost ());
	}
	
	public HashMap<String,Object> getVersion()
	{
		// Once a reply is stored, it is returned with no further request, for the life of this
		// instance.
		if(version != null)
			return version;
		else
		{
			try
			{	
				Vector params = new Vector ();
				params.add (sessionID);

				Logging.getLogger().debug ("call system.getVersion: " + params);
				HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute ("system.getVersion", params);
				Logging.getLogger().debug ("result system.getVersion: " + res);
				// Stored before the fault check, so a reply carrying a nonzero faultCode is cached
				// and returned on every later call as well.
				version = res;
				if(res.containsKey("faultCode") && (Integer)res.get("faultCode") != 0)
				{
					Logging.getLogger().debug ("system.getVersion returned: " + res);
				}
			}
			catch (XmlRpcException e)
			{
			}
			// Null when the request failed and nothing was cached before.
			return version;
		}
	}

	public int generateTrialId()
	{
		// Returned unchanged when the request fails, so a failure reads as 0.
		int id = 0;
		try
		{
			Vector params = new Vector ();
			params.add (sessionID);

			Logging.getLogger().debug ("call system.generateTrialId: " + params);
			id = (Integer)xmlrpc.execute ("system.generateTrialId", params);
			Logging.getLogger().debug ("result system.generateTrialId: " + id);
		}
		catch (XmlRpcException e)
		{
		}
		return id;
	}

	public HashMap<String,Object> getCounter()
	{
		// Same caching as getVersion: a fault reply is logged at error level below but still kept
		// and returned.
		if(counter != null)
			return counter;
		else
		{
			try
			{
				Vector params = new Vector ();
				params.add (sessionID);

				Logging.getLogger().debug ("call system.getCounter: " + params);
				counter = (HashMap<String, Object>) xmlrpc.execute ("system.getCounter", params);
				Logging.getLogger().debug ("result system.getCounter: " + counter);
				if(counter.containsKey("faultCode") && (Integer)counter.get("faultCode") != 0)
				{
					Logging.getLogger().error( "ERR getCounter: " + counter);
				}
			}
			catch (XmlRpcException e)
			{
				e.printStackTrace();
			}
			// Null when the request failed and nothing was cached before.
			return counter;
		}
	}

	public HashMap<String,Object> getLicense()
	{
		// When the cache is empty, oem() runs first and then the block below fetches the licenses,
		// so the OEM name is read again on every call until a license fetch stores a map.
		if(licenses != null)
			return licenses;
		else
		oem();
		{
			try
			{
				Vector params = new Vector ();
				params.add (sessionID);

				Logging.getLogger().debug ("call system.getLicenses: " + params);
				licenses = (HashMap<String, Object>) xmlrpc.execute ("system.getLicenses", params);
				Logging.getLogger().debug ("result system.getLicenses: " + licenses);
				if(licenses.containsKey("faultCode") && (Integer)licenses.get("faultCode") != 0)
				{
					Logging.getLogger().error("ERR: getLicenses: " + licenses);
				}
			}
			catch (XmlRpcException e)
			{
				e.printStackTrace();
			}
			return licenses;
		}
	}
	
	public boolean setDemoMode()
	{
			// Stays false when the request fails.
			boolean res = false;
			try
			{
				Vector params = new Vector ();
				params.add (sessionID);

				Logging.getLogger().debug ("call scan.activateDemoMode: " + params);
				res = (Boolean) xmlrpc.execute ("scan.activateDemoMode", params);
				Logging.getLogger().debug ("result scan.activateDemoMode: " + res);
			}
			catch (XmlRpcException e){}
			return res;
	}

    /** is oem oemname
     *  @param oemName 
     *  @return boolean*/
	public boolean getOEM(String oemName)
	{
		// Until getLicense has triggered oem(), this compares against "none"; the match ignores
		// case, and a null oemName throws NullPointerException.
		return (oemName.equalsIgnoreCase( oem));
	}
		
	private void oem()
	{
		try
		{
			Vector params = new Vector ();
			params.addElement (sessionID);
			// The request reads one value from this branding file; the arguments go as session,
			// file path, section, key, flag.
			params.addElement ("/branding/branding.ini");
			params.addElement ("branding");
			params.addElement ("oem");
			params.addElement (false);
			// The reply is turned into a string whatever its type.
			oem = xmlrpc.execute ("config.getValue", params).toString ();
		}
		catch (XmlRpcException e)
		{
			Logging.getLogger().debug (  "getOEM: " + e.getMessage ());
		}
		Logging.getLogger().debug ("OEM: " + oem);
	}

    /** all Integer
     * @param b1
     * @param b2
     * @param b3
     * @param b4
     * @param b5
     * @param b6
     * @param b7
     * @throws ScanInterfaceException
     */
    public void setHeightAdjustmentParameter(int b1, int b2, int b3, int b4, int b5, int b6, int b7) throws ScanInterfaceException
	{
			try
			{
				Vector params = new Vector ();
				params.add (sessionID);
				params.add (new Integer(b1));
				params.add (new Integer(b2));
				params.add (new Integer(b3));
				params.add (new Integer(b4));
				params.add (new Integer(b5));
				params.add (new Integer(b6));
				params.add (new Integer(b7));

				Logging.getLogger().debug ("call diagnostic.setHvSecureCurrent: " + params);
				// The seven integers follow the session id in the order they are passed.
				HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute ("diagnostic.setHvSecureCurrent", params);
				Logging.getLogger().debug ("result diagnostic.setHvSecureCurrent: " + res);
				// The factory returns rather than throws; only a nonzero code is thrown, and a
				// reply missing faultCode or faultString yields code 100000 and is thrown too.
				ScanInterfaceException e = createFaultException (res);
				if (e.getFaultCode () != 0)
					throw e;
			}
			catch (XmlRpcException e)
			{
				// Transport errors become code 100003, with the method name in the message.
				throw createConncetionException ("setHeightAdjustmentParameter: " + e.getMessage ());
			}
	}
	
	/**
	 * Example: {faultCode=3, faultString="busy"} gives an exception with code 3; {faultCode=0,
	 * faultString=""} gives code 0, which the callers here ignore.
	 */
	public static ScanInterfaceException createFaultException (HashMap<String,Object> map)
	{
		if (!map.containsKey ("faultCode") || !map.containsKey ("faultString"))
		{
			Logging.getLogger().error ("invalid result HashMap: " + map);
			return new ScanInterfaceException (100000, "invalid result HashMap");
		}

		// Assumes the server sends faultCode as an Integer and faultString as a String; other
		// types throw ClassCastException.
		int faultCode = (Integer) map.get ("faultCode");
		String faultString = (String) map.get ("faultString");

		ScanInterfaceException e = new ScanInterfaceException (faultCode, faultString);
		return e;
	}
			
	public static ScanInterfaceException createKeyException (String key)
	{
		String message = "Invalid key in result: " + key;
		// Each factory logs at error level when it creates the exception, whether or not the
		// caller throws it.
		Logging.getLogger().error (message);
		return new ScanInterfaceException (100002, message);
	}

	public static ScanInterfaceException createConncetionException (String errorMsg)
	{
		String message = "XML-RPC-Error while accessing ScanInterface: " + errorMsg;
		Logging.getLogger().error (message);
		return new ScanInterfaceException (100003, message);
	}
}
