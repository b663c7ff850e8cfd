/*
 * Wraps the stamp operations of the remote "system" interface for the configuration tool. Most
 * public calls pack their arguments into a positional Vector, call InterfaceHelper.callInterface,
 * then read the reply with InterfaceHelper.getResult and log it. The reply therefore comes from
 * state held by the helper, not from a value the call returns. addStamp instead asks Inkscape to
 * build the stamp SVG and then reads that same helper result. main is a command-line check that
 * connects to the configured host and lists the stamps.
 */
package rowe.conftool.stampeditor;

import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

import rowe.common_components.Inkscape;
import rowe.common_components.Logging;
import rowe.common_components.interfaces.InterfaceHelper;
import rowe.conftool.GAdapter;
import rowe.scanner.ScanInterface;

public class StampEditor {

	private Inkscape inkscape = new Inkscape();
	private HashMap<String, Object> stampParams;
	
	
	public StampEditor()
	{
		// Constructing an editor already makes the getStampParams remote call, which is why main
		// connects before creating one.
		stampParams = getStampParameters();
	}
	
	/**
	 * @return installed stamps
	 */
	public HashMap<String, Object> getStamps() {
		// getStamps takes no arguments, but an empty Vector is still passed. The map from
		// getResult is logged and returned unchanged.
		Vector<Object> param = new Vector<>();
		InterfaceHelper.callInterface("system", "getStamps", param);
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		return result;
	}
	
	private HashMap<String, Object> addStamp(String stampName, int stampWidth, int stampHeight, String position_x, String position_y, int offsetX, int offsetY, boolean extend, String rotate) 
	{
		inkscape.createStampSvgFile(stampName, stampWidth, stampHeight, position_x, position_y, offsetX, offsetY, extend, rotate);
		
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		return result;
	}

	/**
	 * @return stamp parameters
	 */
	public HashMap<String, Object> getStampParameters()
	{
		Vector<Object> param = new Vector<Object>();
		InterfaceHelper.callInterface("system", "getStampParams", param);
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		return result;
	}

	/**
	 * @param stampWidth
	 * @param stampHeight
	 * @param params
	 * @return
	 */
	@SuppressWarnings("cast")
	public HashMap<String, Object> addStamp(int stampWidth, int stampHeight, HashMap<String, Object> params)
	{
		// Every key must be present with the exact type. A missing or null offset_x_mm,
		// offset_y_mm or extend throws NullPointerException on unboxing, and a value of another
		// type throws ClassCastException.
		String stampName = (String) params.get("stampname");
		String position_x = (String) params.get("pos_x");
		String position_y = (String) params.get("pos_y");
		int offsetX = (Integer) params.get("offset_x_mm");
		int offsetY = (Integer) params.get("offset_y_mm");
		boolean extend = (Boolean) params.get("extend");
		String rotation = (String) params.get("rotation");
		
		//Retrieve all properties from form fields
		inkscape.createStampSvgFile(stampName, stampWidth, stampHeight, position_x, position_y, offsetX, offsetY, extend, rotation);
		
		// createStampSvgFile does not supply this result; it is whatever InterfaceHelper holds
		// once the SVG has been built.
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		return result;
	}

	/**
	 * @param stampName
	 * @return
	 */
	public HashMap<String, Object> deleteStamp(String stampName)
	{

		Vector<Object> param = new Vector<Object>();    	
		// The stamp is identified only by its name, sent as the single argument.
		param.add(stampName);
		InterfaceHelper.callInterface("system", "deleteStamp", param);
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		return result;
	}
	
	/**
	 * @param stampName
	 * @param position_x
	 * @param position_y
	 * @param x
	 * @param y
	 * @return
	 */
	private HashMap<String, Object> changeStamp(String stampName, String position_x, String position_y, int x, int y, int extend, String rotation)
	{

		Vector<Object> param = new Vector<Object>();
		param.add(stampName);
		param.add(position_x);
		param.add(position_y);
		param.add(x);
		param.add(y);
		param.add(extend);
		param.add(rotation);

		InterfaceHelper.callInterface("system", "editStampSvg", param);
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		return result;
	}

	/**
	 * @param params
	 * @return
	 */
	@SuppressWarnings("cast")
	public HashMap<String, Object> changeStamp(HashMap<String, Object> params)
	{

		// Reads the same keys as addStamp, with the same unboxing failures for missing offsets or
		// extend. Width and height are not part of an edit.
		String stampName = (String) params.get("stampname");
		String position_x = (String) params.get("pos_x");
		String position_y = (String) params.get("pos_y");
		int offsetX = (Integer) params.get("offset_x_mm");
		int offsetY = (Integer) params.get("offset_y_mm");
		boolean extend =  (boolean) params.get("extend");
		String rotation = (String) params.get("rotation");

		// Arguments are positional, so editStampSvg receives them in this order: name, x and y
		// positions, x and y offsets, extend flag, rotation.
		Vector<Object> param1 = new Vector<Object>();
		param1.add(stampName);
		param1.add(position_x);
		param1.add(position_y);
		param1.add(offsetX);
		param1.add(offsetY);
		param1.add(extend);
		param1.add(rotation);
    	
		InterfaceHelper.callInterface("system", "editStampSvg", param1);
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		return result;
	}

	public static void main(String[] args) {
		
		Logging.getLogger().debug("Stamp Test.");
		// Parses the command-line arguments so that getHost can return the target URL.
		GAdapter.parameter.set(args);

		URL url = GAdapter.parameter.getHost();
		Logging.getLogger().debug("Connect to " + url);

		// Creating ScanInterface sets up the connection. A failure is only printed, and the run
		// still goes on to the stamp calls.
		try {
			new ScanInterface(url);
		} catch (XmlRpcException e) {
			e.printStackTrace();
		}

		StampEditor stamp = new StampEditor();
		stamp.getStamps();
		
		int stamp_width = 100;
		int stamp_height = 130;
		String position_x = "center";
		String position_y = "center";
		int offsetX = 20;
		int offsetY = 21;
		int extend = 1;
		String rotation = "90";
		
		HashMap<String, Object> res = null;
		Logging.getLogger().debug("Done -> result: " + res);
    	
    	
		stamp.getStamps();
		
		// Exits explicitly so the process ends even if other threads are still running.
		System.exit(0);

	}
}
