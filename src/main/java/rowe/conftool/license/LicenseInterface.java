/*
 * Reads and installs licenses over RPC and reports results to registered LicenseWorker listeners.
 * getLicense and setLicense send calls through ScanInterface.connector with the session ID,
 * passing this object as the callback for the reply. setResult then branches on the function name.
 * An install first tells workers it is active, then passes them the returned fault code. A license
 * query hands the result map to workers and then wakes a thread waiting on
 * InstallProcedure.licenseSync.
 */
package rowe.conftool.license;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import rowe.common_components.Logging;
import rowe.conftool.install.InstallProcedure;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class LicenseInterface implements ScanInterfaceWorker {
	static Logger logger = Logging.getLogger();
	
	private Base64 base64 = new Base64();
	private InstallProcedure installProcedure;
	
	private LinkedList<LicenseWorker> licenseWorker = new LinkedList<LicenseWorker>();
	
	public void addLicenseWorker(LicenseWorker licWorker) {
		licenseWorker.add(licWorker);
	}
	
	public void getLicense() {
		Vector<Object> params = new Vector<Object>();
		params.addElement(ScanInterface.connector.getSessionID());
		RpcFunction r = new RpcFunction("system.getLicenses", params, this);
		ScanInterface.connector.execute(r);
	}
	
	public String setLicense(byte[] byteVec) {
		for (LicenseWorker licWorker : licenseWorker) {
			licWorker.licenseInstallActive();
		}
		
		Vector<Object> params = new Vector<Object>();
    	params.addElement(ScanInterface.connector.getSessionID());
    	// The license bytes are sent as Base64 text, turned into a String with the platform
    	// default charset.
    	params.addElement( new String( base64.encode( byteVec ) ) );

		RpcFunction r = new RpcFunction("system.setLicenses", params, this);
		
		return "" + ScanInterface.connector.execute(r);
	}

	@Override
	public void getData() {
		
		
	}

	@Override
	public void setData(Object result) {
		
	}

	@Override
	public void setResult(Object result, String function) {
		if (function == "system.setLicenses") {
			// Stays -1 when the reply map has no faultCode entry, and that -1 is what every worker
			// receives.
			int faultCode = -1;
			HashMap map = (HashMap) result;
		    Set key = map.keySet();
		    Iterator itr = key.iterator();
		    String tempKey="";
		    while (itr.hasNext()) {
		      tempKey=(String)itr.next();
		      if (tempKey.equals("faultCode")) {
		        logger.debug(tempKey + ": " + ((Integer) map.get(tempKey)).toString());
		        faultCode = (Integer) map.get(tempKey);
		      } else {
		        logger.debug(tempKey + ": " + map.get(tempKey));
		      }
		    }
					
		    System.out.println("RETURN");
		    
		    for (LicenseWorker licWorker : licenseWorker) {
					licWorker.licenseInstallFinished(faultCode);
				}	
		    
		} else if (function == "system.getLicenses") {
			Logging.getLogger().debug( "getLicense: " + result );

			HashMap map = (HashMap)  result;
			
			Iterator<LicenseWorker> itr = licenseWorker.iterator();
			
			
			// An empty map is taken as no installed license, so each worker shows its no-license
			// state instead of printing the map.
			if (map.isEmpty() ) {
				while (itr.hasNext()) {
					itr.next().printNoLicense();
				}
			}
			else {
				
				while (itr.hasNext()) {
					itr.next().printLicense(map);
				}
			}
			
			
			synchronized(InstallProcedure.licenseSync) {
				logger.debug("NOTIFY LICENSE PANEL");
				// Wakes only one thread waiting on licenseSync; the monitor must be held here, or
				// notify throws IllegalMonitorStateException.
				InstallProcedure.licenseSync.notify();
			}	
			
		}
	}

	@Override
	public void setError(Object errors, String function) {
		
	}

}
