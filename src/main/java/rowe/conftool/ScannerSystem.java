/*
 * Asks the scan server over RPC whether demo mode should be offered and, if the user agrees in a
 * popup, activates it. checkDemoMode sends each request and blocks on demoSync until setResult or
 * setError, called back by the connector, notifies it. The flags set in the callback are read
 * after the wait.
 */
package rowe.conftool;

import java.util.HashMap;
import java.util.Vector;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class ScannerSystem implements ScanInterfaceWorker{

	private Object demoSync = new Object();
	private boolean askDemoMode = false;
	private boolean demoModeActive = false;


	public ScannerSystem(){
		
	}

	public void checkDemoMode(){
		Vector demoGetStatusParams = new Vector();
		demoGetStatusParams.addElement(ScanInterface.connector.getSessionID());
		synchronized(this.demoSync){
			// execute runs while holding demoSync, so a callback on another thread cannot notify
			// until wait has released the monitor.
			ScanInterface.connector.execute(new RpcFunction("system.getStatus", demoGetStatusParams, this));
			try {
				demoSync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug("SyncWait failed: " + e.getStackTrace().toString());
			}
		}
		if (this.askDemoMode) {
			Popup_option_pane.getInstance("desktop").show_popup("opt_demo", "", "", "");
                    if (Popup_option_pane.getInstance().getAnswer().equals("yes")) {
				Logging.getLogger().debug("### call scan.setDemoMode with session: " + ScanInterface.connector.getSessionID());
				Vector activateDemoModeParams = new Vector();
				activateDemoModeParams.addElement(ScanInterface.connector.getSessionID());
				synchronized(demoSync){
					ScanInterface.connector.execute(new RpcFunction("scan.activateDemoMode", activateDemoModeParams, this));
					try {
						demoSync.wait();
					} catch (InterruptedException e) {
						System.out.println("SyncWait failed: " + e.getStackTrace().toString());
					}	
				}
			}
		}
	}

	@Override
	public void getData() { }
	@Override
	public void setData(Object parameter){}

	/**
	 * Notifies without changing any flag, so a failed call leaves askDemoMode and demoModeActive
	 * as they were and the waiting caller resumes.
	 */
	@Override
	public void setError(Object faultCode, String method){
		synchronized(demoSync){ demoSync.notify(); }
	}

	@Override
	public void setResult(Object parameter, String method){
	    if (method.equals("system.getStatus")) {
			Logging.getLogger().debug("getStatus: " + parameter);
		    	HashMap<String, Object> result = (HashMap<String, Object>) parameter;
			// Only fault codes 7 and 300 set askDemoMode; a result without faultCode, or with any
			// other code, leaves it unchanged.
			if (result.containsKey("faultCode") && (((Integer) result.get("faultCode")).intValue() == 7 ||
					((Integer) result.get("faultCode")).intValue() == 300)) {
			    this.askDemoMode = true;
		    }
		    synchronized(demoSync){
					this.demoSync.notify();
				}
	    }
	    else if (method.equals("scan.activateDemoMode")) {
	    	Logging.getLogger().debug("scan.activateDemoMode: " + parameter);
			demoModeActive = true;
	    synchronized(demoSync){
				this.demoSync.notify();
			}
			
		}
	}

	/**
	 * True only after scan.activateDemoMode has returned a result.
	 */
	public boolean getDemoModeActive(){
		return this.demoModeActive;	    			    
	}
}
