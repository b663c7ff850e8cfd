package rowe.conftool.rpcInterface;

import rowe.conftool.GAdapter;

/**
 * Holds the connectors to the scan interface and to the CC host.
 */
public class ScanInterface {

	public static ScanInterfaceConnector connector= null; 
	public static ScanInterfaceConnector ccConnector= null;
	
	/**
	 * Replaces both static connectors. If the CC connection fails, connector is already replaced
	 * while ccConnector keeps its old value.
	 */
	public ScanInterface() throws Exception {
		try {
			connector = new ScanInterfaceConnector();
		    ccConnector = new ScanInterfaceConnector(GAdapter.parameter.getCCHost());
		}catch (Exception e) {
			throw e;
		}
	}
}
