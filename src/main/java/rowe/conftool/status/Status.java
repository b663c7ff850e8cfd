/*
 * Polls the scanner through the static Scan600 interfaces on its own thread and writes the results
 * into the text fields of a StatusPanel. Each cycle reads the live status for the connection,
 * paper and HV fields, then fetches the license model until one is obtained. Version and counter
 * data are fetched only while their reload flags are set, and the first detected connection
 * re-arms those flags. Polling waits 500 ms plus 1 s per cycle while reloads are pending and 2 s
 * plus 1 s afterwards. The loop runs until a stop request, an interruption or an unchecked
 * exception ends it.
 */
package rowe.conftool.status;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.scanner.Scan600;
import rowe.utils.StopThreadNotification;
import rowe.utils.StoppableThread;

public class Status extends StoppableThread
{
	private StatusPanel statusPanel = null;

	/**
	 * Both flags start true so the first cycles fetch version and counter data; each is cleared
	 * only after its fetch succeeds, so a failed fetch is retried on the next cycle.
	 */
	private boolean reloadVersion = true;
	private boolean reloadCounter = true;
	/**
	 * Set when a USB or GBIT interface is first seen; nothing in this class resets it, so only
	 * that first connection re-arms the reload flags.
	 */
	private Boolean connected = false;
	public static boolean BETCOLOR = false;
	public static String BETCOLOR_TYPE = "Betcolor";
	/**
	 * Lift counts come from two sources, hv_lifts from the counter data and hvLifts from the live
	 * status; the HV lifts field shows their sum, e.g. 40 and 3 give 43.
	 */
	private int hv_lifts_counter = 0;
	private int hv_lifts_status = 0;

	
	public Status(StatusPanel statusPanel)
	{
		this.statusPanel = statusPanel;
	}


	public void run()
	{
		try{
			String model = "";

			// The scanner connection is initialised only if nothing has done it yet, using the
			// host from the GAdapter parameters.
			if(Scan600.ioController == null){
				URL host = GAdapter.parameter.getHost();
				Logging.getLogger().debug("Connect to "+host);
				Scan600.init(host);
			}

			while(true)
			{
				HashMap<String, Object> status = Scan600.ioController.getStatus();
				// checkStop follows each scanner call so that a stop request takes effect before
				// the panel is written again.
				checkStop();

				statusToPanel(status);
				//HV
				refreshHVPanel(status);

				if(reloadVersion||reloadCounter){
					Thread.sleep(500);
				}
				else{
					Thread.sleep(2000);
				}


                // The model is fetched until it becomes non-empty. If the license has no model and
                // the betcolor OEM flag is off, it stays empty and is fetched again on every
                // cycle, as it also is after a failed call.
                if(model.equals("")){
                    try{
                        BETCOLOR = Scan600.scanInterface.getOEM("betcolor");
                        HashMap<String, Object> licenseInfo = Scan600.scanInterface.getLicense();
                        checkStop();

	                    if(licenseInfo.containsKey("model")){
		                    model = "" + (String) licenseInfo.get("model");
	                    }

	                    model = check_betcolor(model, licenseInfo);
	                    statusPanel.getStatusTextField("tfModel").setText(model);

                    }catch(Exception e){
                        Logging.getLogger().error("Failed to load license info: "+e.getMessage());
                    }
                }

				if(reloadVersion){
					try{
                        HashMap<String, Object> version = Scan600.scanInterface.getVersion();
						checkStop();
						versionToPanel(version);
	                    reloadVersion=false;
					}catch(Exception e){
						Logging.getLogger().error("ERROR: Failed to load versio info: "+e.getMessage());
					}
                }

				checkStop();

                if(reloadCounter){
                    try{
                        HashMap<String, Object> counter = Scan600.scanInterface.getCounter();
                        checkStop();
                        counterToPanel(counter);
	                    reloadCounter=false;
                    }catch(Exception e){
                        Logging.getLogger().error("ERROR: Failed to load counter: "+e.getMessage());
                    }
                }

                Thread.sleep(1000);

			}
		}catch (StopThreadNotification e) {
		}catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			// Runs on every exit path, including unchecked exceptions, so the thread is always
			// marked stopped.
			setStop(true);
		}
	}

	/**
	 * With the betcolor OEM flag set, the model from the license is replaced by BETCOLOR_TYPE;
	 * otherwise it is returned unchanged.
	 */
	private String check_betcolor(String model, HashMap<String, Object> licenseInfo)
	{
		if(BETCOLOR)
		{
			if(licenseInfo.containsKey("scan_width"))
			{
				statusPanel.getStatusTextField("tfModel").setText(BETCOLOR_TYPE);
			}
			model = BETCOLOR_TYPE;
		}

		return model;
	}

	/**
	 * The connection text is chosen in priority order: an active scan (scanRun > 0) comes before
	 * the interface state, then no connection, then USB or GBIT, and anything else gives Unknown.
	 */
	private void statusToPanel(HashMap<String, Object> status)
	{
		int scanRun = 0;
		String iface = Scan600.scanController.getIface();

	    if(status.containsKey("scanRun"))
	    {
	    	scanRun = (Integer) status.get("scanRun");
	    }
	    
	    String status_connection = "Unknown";
	    
	    if(scanRun > 0)
	    {
	    	statusPanel.getStatusTextField("tfStatus").setText(Language.__("scanning"));
	    	status_connection = "scanning";
	    }
	    else if(iface.equals("no connection"))
	    {
	    	statusPanel.getStatusTextField("tfStatus").setText(Language.__("not_connected"));
	    	status_connection = "not_connected";
	    }
	    else if(iface.equals("usb") || iface.equals("gbit"))
	    {
	    	status_connection = "connected";
	    	
	    	// USB 3 is checked before the interface name, so an active USB 3 flag labels the
	    	// connection USB 3 even when iface is gbit.
	    	if(Scan600.scanController.getUsb3Active())
	    	{
	    		statusPanel.getStatusTextField("tfStatus").setText(Language.__("connected")+" (USB 3)");
	    	}
	    	else if(iface.equals("gbit"))
	    	{
	    		statusPanel.getStatusTextField("tfStatus").setText(Language.__("connected")+" (GBIT)");
	    	}
	    	else
	    	{
	    		statusPanel.getStatusTextField("tfStatus").setText(Language.__("connected")+" (USB 2)");
	    	}
	    	
	    	if(!connected)
	    	{
	    		connected = true;
	    		reloadVersion = true;
	    		reloadCounter = true;
	    	}
	    }
	    else
	    {
	    	statusPanel.getStatusTextField("tfStatus").setText(Language.__("Unknown"));
	    }
	    
		ComponentHelper.translateConf(statusPanel.getStatusTextField("tfStatus"), status_connection);

		int paperReady = 0;
		int documentWidth = 0;

	    // A missing paperReady key counts as no paper loaded.
	    if(status.containsKey("paperReady") && (Integer) status.get("paperReady") > 0)
	    {
	    	paperReady = 1;
	    }

	    if(status.containsKey("documentWidth"))
	    {
	    	documentWidth = (Integer) status.get("documentWidth");
	    }
	    
	    if(paperReady != 0)
	    {
	    	String tmpDocWidth = "0 mm";
	    	// Width flags are tested from bit 5 downward and the highest set bit wins:
	    	// documentWidth 6 (bits 2 and 1) gives < 1080 mm.
	    	if((documentWidth&32) == 32)
	    	{
	    		tmpDocWidth = "1372 mm";
	    	}
	    	else if((documentWidth&16) == 16)
	    	{
	    		tmpDocWidth = "< 1372 mm";
	    	}
	    	else if((documentWidth&8) == 8)
	    	{
	    		tmpDocWidth = "< 1200 mm";
	    	}
	    	else if((documentWidth&4) == 4)
	    	{
	    		tmpDocWidth = "< 1080 mm";
	    	}
	    	else if((documentWidth&2) == 2)
	    	{
	    		tmpDocWidth = "< 940 mm";
	    	}
	    	else if((documentWidth&1) == 1)
	    	{
	    		tmpDocWidth = "< 860 mm";
	    	}
	    	else if(documentWidth == 0 && status.containsKey("sensors"))
	    	{
	    		HashMap<String, Integer> sensors = (HashMap<String, Integer>) status.get("sensors");
	    		
	    		if(sensors.containsKey("Stdby2") && sensors.get("Stdby2") == 2)
	    		{
	    			tmpDocWidth = "< 630 mm";
	    		}
	    		else if(sensors.containsKey("Stdby1") && sensors.get("Stdby1") == 1)
	    		{
	    			tmpDocWidth = "< 460 mm";
	    		}
	    	}
	    	
	    	statusPanel.getStatusTextField("tfPaperReady").setText(Language.__("Yes"));
	    	ComponentHelper.translateConf(statusPanel.getStatusTextField("tfPaperReady"), "Yes");
	    	statusPanel.getStatusTextField("tfDocWidth").setText(tmpDocWidth);
	    }
	    else
	    {
	    	statusPanel.getStatusTextField("tfPaperReady").setText(Language.__("No"));
	    	ComponentHelper.translateConf(statusPanel.getStatusTextField("tfPaperReady"), "No");
	    	statusPanel.getStatusTextField("tfDocWidth").setText("");
	    }

	}

	/**
	 * Each field is written only when its key is present, so a missing key leaves the previous
	 * text; FPGA needs both keys and is shown as version/release, e.g. 3/12.
	 */
	private void versionToPanel(HashMap<String, Object> status)
	{
		int versionDll = 0;
		int versionScanController = 0;
		int versionIOController = 0;
		int versionSoftware = 0;
		int versionFPGA = 0;
		int releaseFPGA = 0;
		String release = "";
		
		if(status.containsKey("versionDLL"))
		{
			versionDll = (Integer) status.get("versionDLL");
			statusPanel.getStatusTextField("tfVersionDll").setText(Integer.toString(versionDll));
		}
		
		if(status.containsKey("versionScanController"))
		{
			versionScanController = (Integer) status.get("versionScanController");
			statusPanel.getStatusTextField("tfVersionScanController").setText(Integer.toString(versionScanController));
		}
		
		if(status.containsKey("versionMC"))
		{
			versionIOController = (Integer) status.get("versionMC");
			statusPanel.getStatusTextField("tfVersionIOController").setText(Integer.toString(versionIOController));
		}
		
		if(status.containsKey("releaseFPGA") && status.containsKey("versionFPGA"))
		{
			releaseFPGA = (Integer) status.get("releaseFPGA");
			versionFPGA = (Integer) status.get("versionFPGA");
			statusPanel.getStatusTextField("tfVersionFpga").setText(Integer.toString(versionFPGA) + "/" + Integer.toString(releaseFPGA));
		}
		
		if(status.containsKey("software"))
		{
			versionSoftware = (Integer) status.get("software");
			statusPanel.getStatusTextField("tfVersionSoftware").setText(Integer.toString(versionSoftware));
		}
		
		if(status.containsKey("release"))
		{
			release = (String) status.get("release");
			statusPanel.getStatusTextField("tfReleaseSoftware").setText(release);
		}
	}

	private void counterToPanel(HashMap<String, Object> status)
	{
		int scanCount = 0;
		int scanCountCalibration = 0;
		int scanTimeAll = 0;
		int scanLength = 0;
		
		if(status.containsKey("scans"))
		{
			scanCount = (Integer) status.get("scans");
			statusPanel.getStatusTextField("tfScans").setText(Integer.toString(scanCount));
		}
		
		if(status.containsKey("scan_time"))
		{
			// scan_time is treated as seconds: 7500 gives 125 min and, after a second integer
			// division, 2 h.
			scanTimeAll = ((Integer) status.get("scan_time")).intValue() / 60;
			statusPanel.getStatusTextField("tfRunningTimeAll").setText(Integer.toString(scanTimeAll) + " min");
			statusPanel.getStatusTextField("tfRunningTimeCurrent").setText(Integer.toString(scanTimeAll/60) + " h");
		}
		
		if(status.containsKey("scan_meter") && status.containsKey("scan_mm"))
		{
			// Metres plus millimetres as a fraction: scan_meter 152 and scan_mm 480 give 152.48,
			// shown as 152 m in the field and in the default locale's number format, e.g. 152.48
			// m, in the tooltip.
			double scanLengthD = (Integer) status.get("scan_meter") + ((Integer) status.get("scan_mm")).intValue() / 1000.0;
			DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
			DecimalFormat format = new DecimalFormat("#0");
			
			statusPanel.getStatusTextField("tfScanLength").setText(format.format(scanLengthD) + " m");
			statusPanel.getStatusTextField("tfScanLength").setToolTipText(df.format(scanLengthD) + " m"); 
			
			// The calibration differences are inside the scan_meter and scan_mm check, so they
			// also need those keys to be present.
			if(status.containsKey("calibration_meter"))
			{
				// Length since calibration in whole metres; the millimetre part is ignored.
				scanLength = (Integer) status.get("scan_meter");
				scanLength -= (Integer) status.get("calibration_meter");
				
				statusPanel.getStatusTextField("tfScanLengthCalibration").setText(Integer.toString(scanLength) + " m");
			}
			
			if(status.containsKey("calibration_scans"))
			{
				// Uses the scanCount read above, which is 0 when the scans key is absent.
				scanCountCalibration = scanCount - (Integer) status.get("calibration_scans");
				statusPanel.getStatusTextField("tfScansCalibration").setText(Integer.toString(scanCountCalibration));
			}
		}
		
		if(status.containsKey("calibration_warning") && status.containsKey("calibration_error"))
		{
			// An error takes precedence over a warning, and both keys must be present for the
			// field to change.
			if((Boolean) status.get("calibration_error"))
			{
				statusPanel.getStatusTextField("tfCalibration").setText(Language.__("calibration_required"));
				ComponentHelper.translateConf(statusPanel.getStatusTextField("tfCalibration"), "calibration_required");
			}
			else if((Boolean) status.get("calibration_warning"))
			{
				statusPanel.getStatusTextField("tfCalibration").setText(Language.__("calibration_warning"));
				ComponentHelper.translateConf(statusPanel.getStatusTextField("tfCalibration"), "calibration_warning");
			}
			else
			{
				statusPanel.getStatusTextField("tfCalibration").setText(Language.__("calibration_not_required"));
				ComponentHelper.translateConf(statusPanel.getStatusTextField("tfCalibration"), "calibration_not_required");
			}
		}
		
		if(status.containsKey("service_warning") && status.containsKey("service_error"))
		{
			// Either flag alone marks service as required.
			if((Boolean) status.get("service_warning") || (Boolean) status.get("service_error"))
			{
				statusPanel.getStatusTextField("tfService").setText(Language.__("service_required"));
				ComponentHelper.translateConf(statusPanel.getStatusTextField("tfService"), "service_required");
			}
			else
			{
				statusPanel.getStatusTextField("tfService").setText(Language.__("service_not_required"));
				ComponentHelper.translateConf(statusPanel.getStatusTextField("tfService"), "service_not_required");
			}
		}
		
	    if(status.containsKey("hv_lifts")){

	    	// Kept in a field so that refreshHVPanel can add it to the live lift count on later
	    	// cycles.
	    	hv_lifts_counter = (Integer)status.get("hv_lifts");
			statusPanel.getStatusTextField("textFieldHVLifts").setText(String.valueOf(hv_lifts_status + hv_lifts_counter));

	    }
	}
	
	public void refreshHVPanel(HashMap<String, Object> status)
	{
		// The value is compared as text, so both an Integer 1 and the string 1 enable the HV
		// display.
		if(status.containsKey("hvAvailable") && String.valueOf(status.get("hvAvailable")).equals("1"))
		{

			// The panel is added only once; later cycles just refresh its fields.
			if(statusPanel.containsPanelHV() == false)
			{
				Logging.getLogger().info("add hv panel to status panel");
				statusPanel.setPanelHV();
			}

	        if(status.containsKey("hvError"))
	        {
	        	Integer hv = (Integer)status.get("hvError");

	        	if(hv == 0)
	        	{
	    	    	statusPanel.getStatusTextField("textFieldHVStatus").setText(Language.__("hv_activated"));
	    	    	ComponentHelper.translateConf(statusPanel.getStatusTextField("textFieldHVStatus"), "hv_activated");
	        	}
	        	else if(hv == 1)
	        	{
	    	    	statusPanel.getStatusTextField("textFieldHVStatus").setText(Language.__("hv_deactivated"));
	    	    	ComponentHelper.translateConf(statusPanel.getStatusTextField("textFieldHVStatus"), "hv_deactivated");
	        	}
	        	else
	        	{
	    	    	statusPanel.getStatusTextField("textFieldHVStatus").setText(Language.__("hv_error"));
	    	    	ComponentHelper.translateConf(statusPanel.getStatusTextField("textFieldHVStatus"), "hv_error");
	        	}

	        	// Any non-zero hvError, including the deactivated state 1, calls setHADisabled
	        	// with true.
	        	statusPanel.setHADisabled(((Integer)status.get("hvError")) != 0);
 	        } else {
		    	// Absent keys clear the field instead of keeping the text from an earlier cycle.
		    	statusPanel.getStatusTextField("textFieldHVStatus").setText("");
	        }

	        if(status.containsKey("hvPosition"))
	        {
	        	// Position 0 is shown as down, 1 as up, and any other value as middle.
	        	Integer hv = (Integer)status.get("hvPosition");

	        	if(hv == 0)
	        	{
	    	    	statusPanel.getStatusTextField("textFieldHVPosition").setText(Language.__("hv_down"));
	    	    	ComponentHelper.translateConf(statusPanel.getStatusTextField("textFieldHVPosition"), "hv_down");
	        	}
	        	else if(hv == 1)
	        	{
	    	    	statusPanel.getStatusTextField("textFieldHVPosition").setText(Language.__("hv_up"));
	    	    	ComponentHelper.translateConf(statusPanel.getStatusTextField("textFieldHVPosition"), "hv_up");
	        	}
	        	else
	        	{
	    	    	statusPanel.getStatusTextField("textFieldHVPosition").setText(Language.__("hv_middle"));
	    	    	ComponentHelper.translateConf(statusPanel.getStatusTextField("textFieldHVPosition"), "hv_middle");
	        	}

	        } else {
		    	statusPanel.getStatusTextField("textFieldHVPosition").setText("");
	        }
	        
	        if(status.containsKey("hvLifts"))
	        {
	        	hv_lifts_status = (Integer)status.get("hvLifts");
	        	statusPanel.getStatusTextField("textFieldHVLifts").setText(String.valueOf(hv_lifts_status + hv_lifts_counter));

	        } else {
		    	statusPanel.getStatusTextField("textFieldHVLifts").setText("");
	        }

		}
		else
		{
			// Called on every cycle in which HV is not available, not only when it first becomes
			// unavailable.
			statusPanel.removePanelHV();

			
		}
	}




}
