/*
 * Sends diagnostic and status requests to the scanner's IO controller over its own XML-RPC
 * session. Construction opens the session, seeds a placeholder status and starts an
 * IOControllerStatus thread, which polls on a separate session and pushes each good status map
 * back through setStatus. getStatus() hands out the latest pushed map without a request, while
 * getStatus(int) queries the scanner on demand. Each remaining method sends one diagnostic command
 * and turns fault replies and transport errors into ScanInterfaceException via the ScanInterface
 * factories.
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

public class IOController extends Object
{
	private XmlRpcClient xmlrpc = new XmlRpcClient ();
			private String sessionID = null;
	/**
	 * Polling thread started by the constructor; its loop never ends, so it runs for as long as
	 * the process does.
	 */
	private IOControllerStatus ThreadIOControllerStatus = null;
	/**
	 * Volatile so readers on other threads see the map the poller swaps in; the map is replaced as
	 * a whole through setStatus.
	 */
	private volatile HashMap<String, Object> status = new HashMap ();

	public IOController(URL host) throws XmlRpcException
	{
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl ();
		config.setServerURL (host);
		// XmlRpcLiteHttpTransportFactory
		if (Settings.getInstance ().xmlRpcLiteEnabled ())
			xmlrpc.setTransportFactory (new XmlRpcLiteHttpTransportFactory (xmlrpc));
		xmlrpc.setConfig (config);
		sessionID = (String) xmlrpc.execute ("open", new Vector ());
		// Placeholder fault seen by getStatus() until the poller receives its first reply with
		// faultCode 0.
		status.put ("faultCode", 7);
		status.put ("faultString", "No connection to scanner");
		// The poller gets this instance so it can call setStatus; it is started only after this
		// session opened, so a failed "open" starts no thread.
		ThreadIOControllerStatus = new IOControllerStatus (host, this);
		ThreadIOControllerStatus.start ();
	}

	public IOController() throws XmlRpcException
	{
		this (GAdapter.parameter.getHost ());
	}

	public HashMap<String, Object> getStatus()
	{
		// Returns the installed map itself, with no request and no copy.
		return status;
	}

	/**Requests status from Scanner
	 *
	 * @param statusCode
	 */
	public HashMap<String, Object> getStatus (int statusCode) throws ScanInterfaceException
	{
		Vector params = new Vector ();
		params.add (sessionID);
		params.add (new Integer (statusCode));

		try
		{
			Logging.getLogger().debug ("call system.getStatus: " + params);
			HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute ("system.getStatus", params);
			Logging.getLogger().debug ("result system.getStatus: " + res);
			// A reply without faultCode is rejected with code 100002.
			if (!res.containsKey ("faultCode"))
				throw ScanInterface.createKeyException ("faultCode is not available");
			int faultCode = (Integer) res.get("faultCode");
			// A nonzero code is thrown with the server's faultString, or as code 100000 when
			// faultString is missing.
			if (faultCode!=0)
			{
				ScanInterfaceException e = ScanInterface.createFaultException (res);
				throw e;
			}
			// Only faultCode is removed; every other key passes through, so {faultCode=0, a=1} is
			// returned as {a=1}.
			res.remove ("faultCode");
			return res;
		}
		catch (XmlRpcException e)
		{
			throw ScanInterface.createConncetionException ("getStatus: " + e.getMessage ());
		}
	}

	public void setStatus(HashMap<String, Object> status)
	{
		// Called by the poller thread; swaps the reference seen by getStatus().
		this.status = status;
	}

    public void setMode (String mode) throws ScanInterfaceException
	{
			try
			{
				Vector params = new Vector ();
				params.add (sessionID);
				// Only the mode name varies; "on" and 1 are sent unchanged on every call.
				params.add (mode);
				params.add ("on");
				params.add (new Integer (1));

				Logging.getLogger().debug ("call diagnostic.setMode: " + params);
				HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute ("diagnostic.setMode", params);
				Logging.getLogger().debug ("result diagnostic.setMode: " + res);
				// A reply missing faultCode or faultString yields code 100000 and is thrown;
				// faultCode 0 means success.
				ScanInterfaceException e = ScanInterface.createFaultException (res);
				if (e.getFaultCode () != 0)
					throw e;
			}
			catch (XmlRpcException e)
			{
				throw ScanInterface.createConncetionException ("setMode: " + e.getMessage ());
			}
	}

    public int getParameter (int paramNr) throws ScanInterfaceException
	{
			try
			{
				Vector params = new Vector ();
				params.add (sessionID);
				params.add (new Integer(paramNr));

				Logging.getLogger().debug ("call diagnostic.getMachineParam: " + params);
				HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute ("diagnostic.getMachineParam", params);
				Logging.getLogger().debug ("result diagnostic.getMachineParam: " + res);

				// A successful reply is expected to carry no faultCode key at all; when the key is
				// present the reply is thrown whatever its code.
				if (res.containsKey ("faultCode"))
					throw ScanInterface.createFaultException (res);

				if (!res.containsKey ("value"))
					throw ScanInterface.createKeyException ("value is missing");

				// The value must arrive as an Integer, or a ClassCastException escapes.
				int value = (Integer) res.get ("value");
				return value;
			}
			catch (XmlRpcException e)
			{
				throw ScanInterface.createConncetionException ("getParameter: " + e.getMessage ());
			}
	}

    public void setParameter (int paramNr, int value) throws ScanInterfaceException
	{
			try
			{
				Vector params = new Vector ();
				params.add (sessionID);
				params.add (new Integer(paramNr));
				params.add (new Integer(value));

				Logging.getLogger().debug ("call diagnostic.setMachineParam: " + params);
				HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute ("diagnostic.setMachineParam", params);
				Logging.getLogger().debug ("result diagnostic.setMachineParam: " + res);
				// Same rule as setMode: only a nonzero or missing fault code is thrown.
				ScanInterfaceException e = ScanInterface.createFaultException (res);
				if (e.getFaultCode () != 0)
					throw e;
			}
			catch (XmlRpcException e)
			{
				// Unlike the other methods, the message is prefixed with the class name too.
				throw ScanInterface.createConncetionException ("IOController.setParameter: " + e.getMessage ());
			}
	}

	public void startHA() throws ScanInterfaceException
	{
        try
        {
            // The user lookup runs inside the try, but only XmlRpcException is translated here.
            Vector params = new Vector();
            params.add(sessionID);
            // users with id 2 and above may use the unrestricted start
            if (GAdapter.user.getUser().getId() >= 2)
                params.add("start");
            else
                params.add("start_save");

            // The three height-adjust methods share diagnostic.controlHeightAdjust and differ only
            // in the command string after the session id.
            Logging.getLogger().debug("call diagnostic.controlHeightAdjust: " + params);
            HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute("diagnostic.controlHeightAdjust", params);
            Logging.getLogger().debug("result diagnostic.controlHeightAdjust: " + res);
            ScanInterfaceException e = ScanInterface.createFaultException(res);
            if (e.getFaultCode() != 0)
                throw e;
        }
        catch (XmlRpcException e)
        {
            throw ScanInterface.createConncetionException("startHA: " + e.getMessage());
        }
	}

    public void setReferenceCurrentHA() throws ScanInterfaceException
	{
        try
        {
            Vector params = new Vector();
            params.add(sessionID);
            // Same request as startHA, with the "record_reference" command and no user check.
            params.add("record_reference");

            Logging.getLogger().debug("call diagnostic.controlHeightAdjust: " + params);
            HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute("diagnostic.controlHeightAdjust", params);
            Logging.getLogger().debug("result diagnostic.controlHeightAdjust: " + res);
            ScanInterfaceException e = ScanInterface.createFaultException(res);
            if (e.getFaultCode() != 0)
                throw e;
        }
        catch (XmlRpcException e)
        {
            throw ScanInterface.createConncetionException("setReferenceCurrentHA: " + e.getMessage());
        }
    }

    public void setShutDownHA() throws ScanInterfaceException
	{
        try
        {
            Vector params = new Vector();
            params.add(sessionID);
            // Same request as startHA, with the "shut_down" command.
            params.add("shut_down");

            Logging.getLogger().debug("call diagnostic.controlHeightAdjust: " + params);
            HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute("diagnostic.controlHeightAdjust", params);
            Logging.getLogger().debug("result diagnostic.controlHeightAdjust: " + res);
            ScanInterfaceException e = ScanInterface.createFaultException(res);
            if (e.getFaultCode() != 0)
                throw e;
        }
        catch (XmlRpcException e)
        {
            throw ScanInterface.createConncetionException("setShutDownHA: " + e.getMessage());
        }
    }


	public void disableScan700Hv() throws ScanInterfaceException
	{
        try
        {
            Vector params = new Vector();
            params.add(sessionID);

            Logging.getLogger().debug("call diagnostic.disableScan700Hv: " + params);
            // Sends the session id only; a nonzero or missing fault code in the reply is thrown.
            HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute("diagnostic.disableScan700Hv", params);
            Logging.getLogger().debug("result diagnostic.disableScan700Hv: " + res);
            ScanInterfaceException e = ScanInterface.createFaultException(res);
            if (e.getFaultCode() != 0)
                throw e;
        }
        catch (XmlRpcException e)
        {
            throw ScanInterface.createConncetionException("disableScan700Hv: " + e.getMessage());
        }
    }

	public void activateScan700Hv() throws ScanInterfaceException
	{
		try
		{
			Vector params = new Vector ();
			params.add (sessionID);

			Logging.getLogger ().debug ("call diagnostic.activateScan700Hv: " + params);
			// Same pattern as disableScan700Hv: a nonzero or missing fault code in the reply is
			// thrown.
			HashMap<String, Object> res = (HashMap<String, Object>) xmlrpc.execute ("diagnostic.activateScan700Hv", params);
			Logging.getLogger ().debug ("result diagnostic.activateScan700Hv: " + res);
			ScanInterfaceException e = ScanInterface.createFaultException (res);
			if (e.getFaultCode () != 0)
				throw e;
		}
		catch (XmlRpcException e)
		{
			throw ScanInterface.createConncetionException ("activateScan700Hv: " + e.getMessage ());
		}
	}
}
