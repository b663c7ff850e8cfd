/*
 * Acts as one front for parameter, template, job, set-file, printer, language and accounting calls
 * made through an ImageInterface. Almost every method wraps a single remote call, logs any
 * exception and returns a default value instead of throwing. Parameter reads check a per-mode
 * cache filled by setCachedParams before asking the interface. Length-like parameters listed in
 * convertParams are held in millimetres and converted to or from the active unit on every get and
 * set. Writes through setparamvalue record the previous value, push undo entries when the creating
 * frame is the scan manager, and switch the favorite LED off, which marks the loaded favorite as
 * changed. getInstance hands out one shared instance, while getNew builds separate ones with their
 * own cache, favorites and undo history.
 */
package rowe.common_components.interfaces.params;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.UndoRedoStack;
import rowe.common_components.interfaces.ImageInfo;
import rowe.common_components.interfaces.ImageInterface;
import rowe.common_components.interfaces.ImageInterfaceException;
import rowe.conftool.rpcInterface.ScanInterface;

import spm.panels.Panel_info;

/**
 * Class for setting and getting params<br>
 * This class uses interfaces-classes to contact the scaness-software via xml-rpc
 *
 */
public class Set_Get_Param {
	/**
	 * Shared instance created lazily by getInstance. It stays null when ImageInterface.get()
	 * throws, so the next getInstance call tries again.
	 */
	private static Set_Get_Param instance = null;
	/**
	 * Remote interface behind almost every method here. It is assigned once in the constructor and
	 * never replaced.
	 */
	private ImageInterface imgInterface;
	/**
	 * Cache keyed first by mode name and then by parameter name. getparamvalue reads it before
	 * going to the interface. setCachedParams replaces one mode's entry and resetCachedParams
	 * empties the whole cache.
	 */
	private HashMap<String, HashMap<String, Param>> cachedParams = null;
	/**
	 * Name last passed to setActiveFavorite. It stays an empty string until that method is called.
	 */
	private String favName = "";
	private boolean setScan = false;
	/**
	 * Set to true when setLed gets the status "off" and to false for any other status or at the
	 * start of loadTemplate. While it is true, getActiveFavorite returns "" and
	 * getFavSettingsHasChanged returns "*".
	 */
	private boolean favSettingsHasChanged = false;
	/**
	 * Holds whether the last setActiveSetFiles call passed more than one index.
	 */
	private boolean multiple_set_files_active = false;
	/**
	 * Parameters whose values the interface holds in millimetres. getparamvalue, setparamvalue and
	 * the section methods check this list before converting with the unit factor.
	 */
	public Vector<String> convertParams = null; //Parameters where the ini-entry- value is in mm
	/**
	 * setparamvalue pushes undo entries only while this equals "scanManager", compared without
	 * regard to case.
	 */
	public String frameCreated = "scanManager"; //dialog which created the Set_Get_Param instance, important for undo/redo)
	/**
	 * Static, so every instance shares it, including those built by getNew. setSessionFavorite
	 * uses it to choose which session ID keys the stored favorite.
	 */
	public static boolean printPath = false; //Flag, indicating, if a session for the rowemonitor/printmanager is already established
	public static boolean twainMode = false;
	
	/**
	 * Writes the static field, so the change affects every instance, not only this one.
	 */
	public void setPrintPath(boolean printPath){
		Set_Get_Param.printPath = printPath;
	}
	
	
	/**
	 * Maps a session ID to the favorite name stored for that session. Each key holds one name, and
	 * a later store replaces the earlier one.
	 */
	private HashMap<String,String> session_favorites = new HashMap<String,String>();


	
	/**
	 * Stores the favorite under the print session ID when printPath is set and under the regular
	 * session ID otherwise. Map.put returns the name previously stored under that key, or null on
	 * the first store, and that value is only printed.
	 */
	private void setSessionFavorite(String favorite) {
		String lastfav = "";
		
		if (printPath) {
		
		lastfav = 	session_favorites.put(getSessionIDprint(), favorite); 
			
		} else {
		
			lastfav = 	session_favorites.put(getSessionID(), favorite); 	
			
		}
		
		System.out.println("lastfav:"+lastfav);

	}
	
	/**
	 * Returns the name stored under the current getSessionID() key. It returns "Standard" when
	 * nothing has been stored for that session yet.
	 */
	public String getSessionFavorite() {
		
		if (session_favorites.containsKey(getSessionID())) {
		
			System.out.println("bitte da:"+session_favorites.get(getSessionID()));
			return session_favorites.get(getSessionID());
		} else 	
			return "Standard";
	}
	
	/**
	 * Stores "Standard" under whichever session key printPath selects.
	 */
	public void setSessionFavoritePrintDefault() {
		System.out.println("pm standard");
		setSessionFavorite("Standard");
		
	}
	
	
	
	public void setFrameCreated(String frame) {
	    frameCreated = frame;
	}
	
	public String getFrameCreated() {
	    return frameCreated;
	}
	
	
	
	
	/**
	 * Value of the print parameter colormode_template that enabledRawMode treats as raw mode.
	 */
	public static final String RAW_MODE_KEY ="raw_mode";
	
	/**
	 * Sets the cached params for a specific mode
	 *
	 * @param mode
	 * @param params
	 */
	public void setCachedParams(String mode, HashMap<String, Param> params) {
		
	// For print mode, and only when file_format is present in the map, the file-naming entries are
	// removed before caching. getparamvalue then never finds them in the cache and asks the
	// interface instead. The removal changes the caller's map itself. For example, a print map
	// holding file_format and filename loses both, while a print map holding filename but no
	// file_format keeps filename.
	if (mode.equals("print") && params.containsKey("file_format")){
			
			if (params.containsKey("file_format")){
			
			params.remove("file_format");
		
			}
		
			if (params.containsKey("filename")) {
			
				params.remove("filename");
		
			}
		
			if (params.containsKey("filename_add_number")){
		params.remove("filename_add_number");
		}
		
		
		if (params.containsKey("filename_number_digits")){
		params.remove("filename_number_digits");
		}
		}
		Logging.getLogger().debug("setCachedParams "+mode+" cachedParams:"+params);
		// Replaces any earlier cache entry for this mode as a whole. Entries are not merged. The
		// stored map is the caller's own object, so later changes the caller makes to it also show
		// up in the cache.
		cachedParams.put(mode, params);
	}
	
	/**
	 * Resets the cached params for all modes
	 */
	public void resetCachedParams() {
		// After clearing, every getparamvalue call goes to the interface until setCachedParams
		// stores a mode again.
		cachedParams.clear();
	}
		
	/**
	 * returns an instance of this classs
	 * @return
	 */
	public static Set_Get_Param getInstance() {
		// On failure the stack trace is printed and null is returned, and instance remains null so
		// a later call retries. Callers must therefore allow for a null result.
		if (instance == null) {
			try {
				instance = new Set_Get_Param(ImageInterface.get());
			} catch (ImageInterfaceException e) {
				e.printStackTrace();
			}
		}

		return instance;
	}
	
	/**
	 * returns a new instance of this class for the cost control gui browser version
     */
	public static Set_Get_Param getNew(){
		// Each successful call builds a new instance on a fresh interface from
		// ImageInterface.getNew(). The static printPath flag is still shared with every other
		// instance. Either failure type returns null.
		try{
		   return new Set_Get_Param(ImageInterface.getNew());
		} catch (ImageInterfaceException e1){
		   return null;
		} catch (IOException e2){
            return null;
        }
	}
	
	/**
	 * Constructor
	 *
	 * @param imgInterface
	 */
	private Set_Get_Param(ImageInterface imgInterface) {
		// Lists the eight position, size and edge parameters and the four margins that are
		// converted between units.
		convertParams = new Vector<String>();
		convertParams.add("user_w");
		convertParams.add("user_h");
		convertParams.add("user_x");
		convertParams.add("user_y");
		convertParams.add("leading_edge");
		convertParams.add("trailing_edge");
		convertParams.add("left_edge");
		convertParams.add("right_edge");

		convertParams.add("margintop");
		convertParams.add("marginbottom");
		convertParams.add("marginleft");
		convertParams.add("marginright");

		this.imgInterface = imgInterface;
		// The cache starts empty, so the first reads of every parameter go to the interface.
		cachedParams = new HashMap<String, HashMap<String, Param>>();
	}
	/*Conversion of mm-Units to the previously set unit-name*/
	public double mmToUnit(String param, double value, double factor)
	{
		// Converts a millimetre value to the active unit, where factor is millimetres per unit.
		// Only parameters in convertParams are changed. For example, user_w = 297 with factor 25.4
		// gives 297 / 25.4 ≈ 11.69, while a parameter not in the list is returned unchanged.
		if (convertParams.contains(param))
			return (value / factor);
		else
		return value;
	}

	/*Conversion of unit value to mm-value - for setting parameter-values*/
	public double unitToMm(String param, double value, double factor)
	{
		// Does the inverse of mmToUnit. For example, 11.69 units with factor 25.4 gives about 297
		// mm. Values of parameters not in convertParams pass through unchanged.
		if (convertParams.contains(param))
			return (value * factor);
		else
		return value;
	}
	
	/**
	 * Method for checking, if the raw-mode is enabled
	 * @return
	 */
	public boolean enabledRawMode(){
	   // Reads the print parameter through getparamvalue, so a cached value takes precedence over
	   // the interface. The result is true only for an exact match with RAW_MODE_KEY.
	   return (getparamvalue("print", "colormode_template").equals(RAW_MODE_KEY) ? true : false);
	}

	/**
	 * Method for getting a parameter. Before getting a parameter we try to get it from cache thats fast.
	 *
	 * @param mode
	 * @param param
	 * @return
	 */
	public String getparamvalue(String mode, String param) {
		// result stays null when both the cache lookup and the interface call fail. Callers that
		// compare the returned string must allow for that.
		String result = null;
		String time_t = "";
		try {
			//Gets the parameter values from cache, it is faster !!
			if (cachedParams.containsKey(mode) && cachedParams.get(mode).containsKey(param)) {
				result = cachedParams.get(mode).get(param).getInterfaceValue();
			}
			//Gets the parameter values from interface
			else {
				HashMap param_val = imgInterface.getParam(mode, param);
				// Takes the "value" entry of the returned map and turns it into a string by
				// concatenation. A missing entry therefore becomes the text "null" rather than a
				// null reference.
				result = ""+param_val.get("value");
			}
		} catch (Exception e) {
            Logging.getLogger().error("Error index 1 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
        
        // The conversion is applied to cached values as well as remote ones, so cached entries for
        // these parameters must also be in millimetres. For example, "297.0" with a factor of 10
        // becomes "29.7". If the text is not numeric, the exception is printed and the unconverted
        // text is returned.
        if ( convertParams.contains(param)){
            
           
            try{
              // The factor comes from the shared ImageInterface.get() and not from this instance's
              // imgInterface, so instances built by getNew convert with the shared interface's
              // unit.
              result = new Double(mmToUnit(param, Double.valueOf(result).doubleValue(), ImageInterface.get().getUnitToMmFactor())).toString();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ImageInterfaceException e) {
                e.printStackTrace();
            }
        }
        
        if (!param.equals("file_format") && param.equals("filename")){
        }
		return result;
	}

    /**
     * Holds, under the key "mode_param", the last value passed to setparamvalue for that
     * parameter. Values are kept in display units, so an undo can restore exactly what the user
     * entered.
     */
    private HashMap<String,String> oldParamValues = new HashMap<String,String>();
    /**
     * Returns the value an undo should restore and records the new value for the next call. For
     * example, the first call setting print user_w to "300" while the current value is 297 returns
     * "297.0" and records "300". A following call with "310" returns "300".
     */
    private String setOldParamValue(String mode, String param, String value){
        // If no previous value can be found, the new value is used instead. The undo entry then
        // holds the same old and new value, so undoing it changes nothing.
        String oldValue = value; //if no old value exists for undo / the current new value will be set as old value and then ignored in the case for an undo.
        if (oldParamValues.containsKey(mode+"_"+param)){
            oldValue = (String)oldParamValues.get(mode+"_"+param);
        } else {
            
            try{
               // Cost-control settings are undone with print parameters. Because mode is
               // reassigned here, the new value is also recorded under the print_ key, not the
               // costcontrol_ key.
               if (mode.equals("costcontrol")) { 
                  Logging.getLogger().debug("setOldParamValue: costcontrol->print");
                  mode = "print"; //Costcontrol mode needs undo with print parameters
               } 
               // getparamvalue already converts unit-based parameters, so this old value is in the
               // same display units as the value recorded below.
               oldValue = getparamvalue(mode, param);
            } catch (Exception e){
               Logging.getLogger().debug("Fallback to value:"+value+" mode:"+mode+" param:"+param);
               //value for no old value is a fallback which ignored when u hit undo cause of same value or a problem with another undo which has no old value
            }
        }
        oldParamValues.put(mode+"_"+param, value);
        return oldValue;
    }
    
    
    /**
     * High-performance flag. It is set by setHPActive, or by setting optimize_performance through
     * the scan manager, where it takes the new value.
     */
    private boolean isActive = false;
    
    public void setHPActive() {
        isActive = true;
    }
    
    /**
     * Called only after a successful scan-manager write. It first updates isActive from
     * optimize_performance. Then, for any parameter except filename_add_number and while isActive
     * holds, it passes the interface's useHighPerformance result to Panel_info. The value received
     * here has already been converted to millimetres.
     */
    private void checkPanelInfoHighPerformance(String param, String value) {

        if (param.equals("optimize_performance")) {

          isActive = value.equals("true");

        }
        
        if (!param.equals("filename_add_number")) {
          
          if (isActive)
           Panel_info.getInstance().setUseOptPerformance(useHighPerformance());
          
        }
       
    }
	
	
	/**
	 * Method for setting a parameter.
	 *
	 * @param mode
	 * @param param
	 * @param value
	 * @return The result from the xml-rpc-call. True->success, false ->error
	 */
	public boolean setparamvalue(String mode, String param, String value) {
		boolean result = false;
		
		// Only the file_format and filename writes are logged at debug level.
		if(param.equals("file_format") || param.equals("filename")){
            Logging.getLogger().debug("set | "+mode+" | "+param+" | "+value);
	   	}
		
		try {
			// unitValue keeps the value in display units for the undo history, while value is
			// replaced by its millimetre form for the interface. For example, user_x "10" with a
			// factor of 10 sends "100.0" but records "10". A non-numeric value for these
			// parameters throws here, nothing is sent, and the method returns false.
			String unitValue = value;
			if ( convertParams.contains(param))
			{
				 value = new Double(unitToMm(param, Double.valueOf(value).doubleValue(), ImageInterface.get().getUnitToMmFactor())).toString();
			}
			
			// The new value is recorded before the remote call, so it is recorded even when
			// setParam then fails.
			String old_value = setOldParamValue(mode, param, unitValue);
            			
			result = imgInterface.setParam(mode, param, value);
            
			// An undo entry is pushed only when the set succeeded, UndoRedoStack.isNotDoing()
			// returns true and this instance belongs to the scan manager frame. The entry holds
			// display-unit values, not the millimetre value that was sent.
			if (result && UndoRedoStack.getInstance().isNotDoing() && frameCreated.equalsIgnoreCase("scanManager") ) {
              Logging.getLogger().debug("m:"+mode+" "+param+" "+value);
              UndoRedoStack.getInstance().pushUndo(mode, param, unitValue, old_value);
              
              checkPanelInfoHighPerformance(param,value);
            }
			// Any successful set turns the profile1 LED off, except for the listed print
			// parameters. That in turn marks the loaded favorite as changed through setLed. For
			// example, print/resolution turns it off and print/filename leaves it alone, while
			// filename in any other mode also turns it off.
			if (result && ( mode.equals("print") && ( param.equals("grayscale") || param.equals("local_uri") || param.equals("filename_add_number") || param.equals("filename_number_digits") || param.equals("filename") || param.equals("storage_location") || param.equals("original_filename") ) ) == false){
			    setLed("profile1","off");
			}
			
			
		} catch (Exception e) {
            Logging.getLogger().error("Error index 2 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		// Returns false if setParam reported failure or if any step threw, including a failed
		// number conversion.
		return result;
	}

	/**
	 * Method for setting a parameter an logging the value within a notification-object
	 *
	 * @param mode
	 * @param param
	 * @param value
	 */
	public void setparamvalueNotify(String mode, String param, String value) {
		// The components are notified only after a successful set. They get the freshly read Param
		// object and the value exactly as passed in, before any millimetre conversion.
		boolean result = setparamvalue(mode, param, value);

		if (!result)
			return;

		Param para = null;
		try {
			// If the Param object cannot be read, no component is updated, although the value has
			// already been set on the interface.
			para = imgInterface.getParamObj(mode, param);
		} catch (ImageInterfaceException e) {
			e.printStackTrace();
			return;
		}
		

		//Update all components which are regsitered for this param
		RegisterParamsNew.getInstance().updateComponent(mode, param, para);
		RegisterParamsNew.getInstance().paramChanged(mode, param, value);
	}

	/**
	 * Method for getting values for list, range and min/max
	 *
	 * @param mode
	 * @param param
	 * @return
	 */
	public Vector<Object> get_list_values(String mode,
			String param) {
		Object[] values = null;
		Vector<Object> result = new Vector<Object>();

		try {
			HashMap<?, ?> temp_values = imgInterface.getParam(mode, param);
			// The "values" entry is expected to be an Object array. If it is missing or has
			// another type, the exception is logged and an empty vector is returned.
			values = (Object[]) temp_values.get("values");
			for (int i = 0; i < values.length; i++) {
				result.add(values[i]);
			}
		} catch (Exception e) {
            Logging.getLogger().error("Error index 3 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * method for saving current scan-gui-settings as a template
	 * @param mode
	 * @param template_name
	 */
	public void saveTemplate(String mode, String template_name, boolean store_favorite_buttons) {
		System.out.println("save template");
		try {
			imgInterface.saveTemplate(mode, template_name, store_favorite_buttons);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 4 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for loading the template-settings in the corresponding scan-gui
	 * @param mode
	 * @param template_name
	 */
	public void loadTemplate(String mode, String template_name) {
		try {
		    // The changed flag is cleared before the remote load, so the favorite counts as
		    // unchanged even if the load then fails.
		    favSettingsHasChanged = false;
			imgInterface.loadTemplate(mode, template_name);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 5 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * method for renaming a template
	 * @param template_name
	 * @param template_name_new
	 */
	public void renameTemplate (String template_name, String template_name_new) {
		System.out.println("rename template");
		try {
			imgInterface.renameTemplate (template_name, template_name_new);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 6 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * method for deleting a template
	 * @param template_name
	 */
	public void deleteTemplate (String template_name) {
		System.out.println("del template");
		try {
			imgInterface.deleteTemplate (template_name);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 7 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for getting favorite buttons from a template
	 * @param template_name
	 * @return
	 */
	public String getFavoriteButtons(String template_name) {
		// Returns an empty string when the call fails.
		String fav = "";

		try {
			fav = imgInterface.getFavoriteButtons(template_name);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 8 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		return fav;
	}

	/**
	 * Method for saving favorite buttons in a template
	 * @param template_name
	 * @param favlist
	 */
	public void setFavoriteButtons(String template_name, String favlist) {
		try {
			imgInterface.setFavoriteButtons(template_name,favlist);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 9 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for getting a list of templates or entries of a dir
	 * @param mode
	 * @return
	 */
	public Vector<?> listDir(String mode) {
		Object[] templist = null;
		Vector<String> result = new Vector<String>();


		try {
			Object temp_list = imgInterface.listDir(mode);

		// A null list gives an empty vector. Each entry is turned into a string by concatenation,
		// so a null entry becomes "null".
		if (temp_list != null) {
			templist = (Object[]) temp_list;
			String[] temp = new String[templist.length];
			for (int i = 0; i < temp.length; i++) {
				temp[i] = ""+((Object[]) templist)[i];
				result.add(""+((Object[])templist)[i]);
		    }
		}
		} catch (Exception e) {
            Logging.getLogger().error("Error index 10 in Set_Get_Param.getInstance().java: "+e);
	        e.printStackTrace();
			}

		return result;
	}

    /**
     * Method for getting a list of all jobs from a spooler
     *
     * @param mode
     * @return
     */
    public Object[] getJoblist(String mode) {

        // Returns null when the interface throws ImageInterfaceException. Callers must check for
        // null before using the array.
        try {
            Object templist = imgInterface.getJoblist(mode);


            return (Object[]) templist;
        } catch (ImageInterfaceException e) {
            e.printStackTrace();
            return null;
        }


    }

    public HashMap<String, Object> getPrinterStatus(String printer) {

        // The empty map is replaced by the interface result, or by null on failure, so callers get
        // null and not an empty map when the call fails.
        HashMap<String, Object> returnvalue = new HashMap<String, Object>();
        try {
            returnvalue = imgInterface.getPrinterStatus(printer);
        } catch (Exception e) {
            e.printStackTrace();
            returnvalue = null;
        }
        return returnvalue;
    }

    public HashMap<String, Object> getPrinterRollInfo(String printer) {

        // Like getPrinterStatus, this returns null when the call fails.
        HashMap<String, Object> returnvalue = new HashMap<String, Object>();
        try {
            returnvalue = imgInterface.getPrinterRollInfo(printer);
        } catch (Exception e) {
            e.printStackTrace();
            returnvalue = null;
        }
        return returnvalue;
    }

    /**
     * Returns the characters in reverse order, for example "abc" gives "cba".
     */
    private static String reverseString(String str) {
        return new StringBuffer(str).reverse().toString();
    }

    /**
	 * Method for getting a list of all jobs from a spooler
	 * @param mode
	 * @return
	 */
	public Object[] getAllJobs(String mode) {

        try {     
			// Returns null when the call throws ImageInterfaceException.
			Object temp_list = imgInterface.getAllJobs(mode);

            
			return (Object[]) temp_list;
		} catch (ImageInterfaceException e) {
            e.printStackTrace();
			return null;
		}
	}

	/**
	 * Method for canceling a batchjob
	 * @param job
	 */
	public void cancelJob(String job) {
		try {
			imgInterface.cancelJob(job);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 13 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for holding or resuming a batchjob
	 * @param job
	 * @param action
	 */
	public void holdJob(String job, String action) {
		try {
			imgInterface.holdJob(job, action);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 14 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	public void start_stop_Set(String action) {
		try {
			imgInterface.start_stop_Set(action);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 15 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	public boolean getMultipleSetFilesActive(){   
        return multiple_set_files_active; 
    }
	
	public boolean getSetActive() {
		boolean getStatus = false;
		try{
			// The result is cast and unboxed to Boolean. Any failure, including a null or a
			// non-Boolean result, leaves the default false.
			getStatus = (Boolean)imgInterface.getSetActive();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 16 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return getStatus;
	}
	
	public int getNumSetFiles() {
		int getStatus = 0;
		try{
			// Returns 0 when the call fails or returns something that cannot be unboxed as an
			// Integer.
			getStatus = (Integer)imgInterface.getNumSetFiles();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 17 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return getStatus;
	}
	
	public int getActiveSetFile() {
		int getStatus = 0;
		try{
			// Returns index 0 on failure, which is also a valid file index, so a failure cannot be
			// told apart from the first file.
			getStatus = (Integer)imgInterface.getActiveSetFile();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 17 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return getStatus;
	}
	
	public void setActiveSetFile(int index) {
		try{
			imgInterface.setActiveSetFile(index);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 21 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
			e.printStackTrace();
		}
	}

	public void removeLastSetFile() {
		try {
			imgInterface.removeLastSetFile();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 18 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes one file only while a set is active and the current file count is below
	 * numFilesBeforeScan. For example, 5 before and 4 now removes the last file, while 5 before
	 * and 6 now leaves the set as it is.
	 */
	public void removeLastSetFileCancel(int numFilesBeforeScan) {
		if(getSetActive()==true) {
			int numFiles = this.getNumSetFiles();
			if(numFilesBeforeScan>numFiles) {
				this.removeLastSetFile();
			}
		}
		
	}
	
	
	public void removeSetFile(int index) {
		try {
			imgInterface.removeSetFile(index);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 25 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	public void setImageSet(File file) {
		try {
			imgInterface.setImageSet(file);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 19 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * The preview is first built on the interface at the given maximum size and then fetched. If
	 * either step throws, null is returned.
	 */
	public Image getPreview(int previewMaxWidth,int previewMaxHeight) {
		Image previewImage = null;
		try {
			imgInterface.makePreviewSetFile(previewMaxWidth, previewMaxHeight);
			previewImage = imgInterface.getPreviewSetFile();
		} catch (Exception e) {
			e.printStackTrace();
            Logging.getLogger().error("Error index 20 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return previewImage;
	}	
	/**
	 * @param mode1
	 * @param mode2
	 */
	public void new_session(String mode1, String mode2) {
		try {
			imgInterface.new_session(mode1, mode2);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 22 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	
	public void change_session(String mode) {

		
		
		System.out.println("change_session: "+mode);
		
		try {
			imgInterface.change_session(mode);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 23 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	public String getSessionID(){
		// Exceptions are not caught here, so any exception from the interface reaches the caller.
		return imgInterface.getSessionID();
	}
	
	public String getSessionIDprint(){
		return imgInterface.getSessionIDprint();
	}
	
	/**
	 * Save options for the active set file
	 */
	public void saveActiveSetFileOptions() {
		try {
			imgInterface.saveActiveSetFileOptions();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 26 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Save options for all set files
	 */
	public void saveActiveSetFileOptionsForAllFiles() {
		try {
			imgInterface.saveActiveSetFileOptionsForAllFiles();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 27 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Return the vector of configured printers of the given type
	 * @return
	 */
	public Vector<String> getPrinters(String type){
	    // Collects printer names whose type matches the requested filter. Only printers listed in
	    // the print/printer values are considered. "rowe_design" accepts inkjet and rowe_led,
	    // "rowe" accepts rowe_led, "design" accepts inkjet, "file" and "mail" accept their own
	    // type, and "all" accepts every listed printer.
	    Logging.getLogger().debug("getPrinters: "+type);
		Vector<Object> printerslist = get_list_values("print","printer");

		HashMap printertypes = new HashMap();
		Vector<String> printers = new Vector<String>();
		try {
			HashMap temp_list = imgInterface.getPrinterDetails();
			Set<String> keys = temp_list.keySet();

			Iterator<String> iterator = keys.iterator();
			
			while(iterator.hasNext()) {
				String key = (String) iterator.next();
				
				// Printers that appear in the details but not in the print/printer values are
				// skipped entirely and are not recorded in printertypes either.
				if(!printerslist.contains(key))
					continue;
				
				HashMap printer = (HashMap) temp_list.get(key);
                            String currentType = (String)printer.get("printer_type");
                            // The type is lowercased, so a detail entry of "Inkjet" matches the
                            // "inkjet" checks.
                            currentType = currentType.toLowerCase();
                            
                            // Each printer's type is reported to PrinterType one at a time while
                            // the loop runs.
                            PrinterType.getInstance().existingPrinterTypes(currentType);
                            
                            if (type.equals("rowe_design") && (currentType.equals("inkjet") || currentType.equals("rowe_led"))){
                               printers.add(key); 
                            }

                            if (type.equals("rowe") && currentType.equals("rowe_led")){
                               printers.add(key); 
                            }
                            if (type.equals("design") && currentType.equals("inkjet")){
                                printers.add(key); 
                            }
                            if (type.equals("file") && currentType.equals("file")){
								// VirtualFilePrinter is left out of "file" results, but it is
								// still recorded in printertypes below.
								if (!key.equals("VirtualFilePrinter"))
                                printers.add(key); 
                            }
                            
                            if (type.equals("mail") && currentType.equals("mail")){
                                printers.add(key); 
                            }
                            if (type.equals("all")){
                                printers.add(key); 
                            }
                            // Every listed printer is recorded with its type, whatever filter was
                            // requested.
                            printertypes.put(key, currentType);
			}

                        // This is reached only if the loop finishes. After an exception, the names
                        // gathered so far are returned and PrinterType does not receive the map.
                        PrinterType.getInstance().existingPrinters(printertypes);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 28 in Set_Get_Param.getInstance().java: "+e);
		e.printStackTrace();

		}
		return printers;
    }
    
    
    /**
    * Return the vector of all configured printers of the given type
    * @return
    */
   public Vector<String> getPrinterState(String type){
       // Unlike getPrinters, this takes every printer in the details map, not just those in
       // print/printer. It knows only the "rowe_design", "file", "mail" and "all" filters, keeps
       // VirtualFilePrinter and reports nothing to PrinterType.
       Vector<String> printers = new Vector<String>();
       try {
           HashMap temp_list = imgInterface.getPrinterDetails();
           Set<String> keys = temp_list.keySet();

           
           Iterator<String> iterator = keys.iterator();

           while(iterator.hasNext()) {
               String key = (String) iterator.next();
               
               HashMap printer = (HashMap) temp_list.get(key);
                       String currentType = (String)printer.get("printer_type");
                       currentType = currentType.toLowerCase();
                       // "rowe_design" accepts both inkjet and rowe_led printers here, as in
                       // getPrinters.
                       if (type.equals("rowe_design") && (currentType.equals("inkjet") || currentType.equals("rowe_led"))){
                          printers.add(key); 
                       }

                       if (type.equals("file") && currentType.equals("file")){
                           printers.add(key); 
                       }
                       
                       if (type.equals("mail") && currentType.equals("mail")){
                           printers.add(key); 
                       }
                       if (type.equals("all")){
                           printers.add(key);                           
                       }                       
           }                  

          
       } catch (Exception e) {
           Logging.getLogger().error("Error index 28 in Set_Get_Param.getInstance().java: "+e);
   e.printStackTrace();

       }
       return printers;
   }
   
   
	
	/**
	 * Method for getting the prescan-mode of a scanner (mizucor)
	 * @return
	 */
	public String getPrescanMode() {
		String sMode = "";

		try {
			sMode = imgInterface.getPrescanMode();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 29 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		return sMode;
	}

	/**
	 * Method for setting the prescan-mode of a scanner (mizucor)
	 * @param sMode
	 */
	public void setPrescanMode(String sMode) {

		try {
			imgInterface.setPrescanMode(sMode);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 30 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for getting a infotext (mizucor)
	 * @param index
	 * @return
	 */
	public String getInfoRow(String index) {
		String sMode = "";

		try {
			sMode = imgInterface.getInfoRow(index);
			// An empty text is returned as the word "empty". A failed call still returns an empty
			// string.
			if ( sMode.equals("") ) {
				sMode = "empty";
			}
		} catch (Exception e) {
            Logging.getLogger().error("Error index 31 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		return sMode;
	}

	/**
	 * Method for setting the infotext (mizucor)
	 * @param index
	 * @param prescan_text
	 */
	public void setInfoRow(String index, String prescan_text) {

		try {
			imgInterface.setInfoRow(index, prescan_text);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 32 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for cleanly abording the scan process
	 */
	public void cancelScan() {

		try {
			imgInterface.cancelScan();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 33 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for getting the batchmode status (muzicor)
	 * @return the batchmode status, -1 on error
	 */
	public int getBatchmode() {
		// A failed call leaves -1, which callers can tell apart from a real mode.
		int iMode = -1;

		try {
			iMode = imgInterface.getBatchmode ();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 34 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		return iMode;
	}

	/**
	 * Method for getting the (empty) button-cursor from the scanner
	 * @return
	 */
	public Cursor getCursor() {
		// Returns null when the call fails.
		Cursor cursor = null;
		try {
			cursor = imgInterface.getCursor();
		} catch (Exception e) {
            Logging.getLogger().debug("Error index 35 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		return cursor;
	}

	public String getCurrentGuiSize() {
		return imgInterface.getCurrentGuiSize();
		

	}

	/**
	 * Returns true if the ROWE keyboard setting is "en"
	 * @return
	 */
	public boolean useROWEKeyboards() {
		boolean useKeyboards = false;
		try {
			// True only when the interface reports "en". The setter below writes "en" for true and
			// "de" for false.
			useKeyboards = imgInterface.getROWEKeyboardActive().equals("en");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return useKeyboards;
	}

	public void setROWEKeyboardActive(boolean active) {
		try {
			imgInterface.setROWEKeyboardActive(active ? "en" : "de");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean translateModus() {
		boolean translate = false;
		try {
			// True only when the interface reports "1". setTranslateModus writes "1" or "0".
			translate = imgInterface.getTranslateModus().equals("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return translate;
	}

	public void setTranslateModus(boolean translate) {
		String value = translate ? "1" : "0";
		try {
			imgInterface.setTranslateModus(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method for getting the value for an empty-button-cursor from the scanner
	 * @return
	 */
	public String getCursorValue() {
		String cursor = "";
		try {
			cursor = imgInterface.getCursorValue();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 36 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Method for setting the para of an empty-button-cursor for the scanner
	 */
	public void setCursor(int state) {
		try {
			imgInterface.setCursor(state);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 37 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for check, if a template exists. (CVG-Delta)
	 * @param fav_file
	 * @return
	 */
	public boolean favExists (String fav_file) {
		boolean result = false;
		try {
			// Returns false on failure, so a failed check cannot be told apart from a missing
			// template.
			result = (Boolean)Boolean.valueOf(imgInterface.fav_exists(fav_file));
		} catch (Exception e) {
            Logging.getLogger().error("Error index 38 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		return result;
	}
	
	
	//Gets all the language-strings
	public HashMap<?, ?> getLanguage() {
		// The empty map is returned only when the call fails.
		HashMap<?, ?> result = new HashMap<Object, Object>();
		try {
			result = imgInterface.getLanguage ();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 39 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}

		return result;
	}
	
	//changes the language of the active UI
	

	public void setLanguage(String language_key) {
		

		try {
			imgInterface.setLanguage(language_key);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 40 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Method for getting the scan counter (CVG-Delta)
	 * @return
	 */
	public HashMap<?, ?> getScanCounter() {
		// Returns an empty map on failure.
		HashMap<?, ?> result = new HashMap<Object, Object>();
		try {
			result = (HashMap) imgInterface.getScanCounter();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 41 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Method for exsuting thje print-function (CVG-Delta)
	 */
	public void printSet() {
		try {
			imgInterface.printSet();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 42 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for starting a batchjob (CVG-Delta)
	 * @param mode
	 */
	public void startBatchscan(int mode, String batch_directory, int first_page, int recto_verso, int page_distance) {
		try {
			imgInterface.startBatchscan(mode, batch_directory, first_page, recto_verso, page_distance);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 43 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for stopping or resuming a batchjob
	 * @param mode
	 */
	public void stopBatchscan(int mode) {
		try {
			imgInterface.stopBatchscan(mode);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 44 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	/**
	 * Method for getting information about system-licenses (CVG-Delta) regardless of cost-control licences
	 * @param index
	 * @return
	 */
	public HashMap<?, ?> getLicenses(String index) {
		// Returns an empty map on failure.
		HashMap<?, ?> result = new HashMap<Object, Object>();
		try {
			result = (HashMap) imgInterface.getLicenses(index);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 46 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Method for getting the default timer
	 * @return
	 */
	public int getTimerDefault() {
		// Returns 1 when the call fails.
		int timer = 1;
		try {
			timer = imgInterface.getTimerDefault ();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 47 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return timer;
	}
	
	/**
	 * Method for setting the default timer
	 * @param timer
	 */
	public void setTimerDefault(String timer) {
		try {
			imgInterface.setTimerDefault (timer);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 48 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Method for getting the usermanual-pdf
	 * @return path of the downloaded file
	 */
	public String getUserManual () {
		// The target path is the fixed file user-manual.pdf in the system temporary directory. The
		// path is returned whatever the download does, because the call's outcome is not checked.
		String result = System.getProperty("java.io.tmpdir") + File.separator + "user-manual.pdf";
		imgInterface.callHttpGetMethod ("system", "getUserManualFile", "", result);
        Logging.getLogger().debug("getUserManual => File: "+result);
		return result;
	}

	/**
	 * Method for switching the favorite-button-led on or off
	 * @param led
	 * @param status
	 */
	public void setLed(String led, String status) {
		try {
			// The changed flag is updated before the remote call, so it changes even when the LED
			// call fails. Any status other than "off" clears it.
			if(status.equals("off"))
			    favSettingsHasChanged = true;
			else favSettingsHasChanged = false;
			
			imgInterface.setLed(led, status);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 50 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	public boolean getPreviewBatchscan() {
		try {
			// Returns false when the call fails.
			return imgInterface.getPreviewBatchscan();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 51 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		// Reached only after a failure; the successful path returns inside the try block.
		return false;
	}

    public void setPreviewBatchscan(boolean b) {
        try {
            imgInterface.setPreviewBatchscan(b);
        } catch (Exception e) {
            Logging.getLogger().error("Error index 52 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
    
    public boolean getShowMiniViewerTouch() {
		try {
			// Returns false when the call fails.
			return imgInterface.getShowMiniViewerTouch();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 51 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return false;
	}

    public void setShowMiniViewerTouch(boolean b) {
        try {
            imgInterface.setShowMiniViewerTouch(b);
        } catch (Exception e) {
            Logging.getLogger().error("Error index 52 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
    
    public void setMode(String mode) {
    	// Exceptions are not caught here, so any exception from the interface reaches the caller.
    	imgInterface.setMode(mode);
    }
    
    public void setSetScan(boolean set) {
    	this.setScan = set;
    }
    public boolean getSetScan() {
    	return setScan;
    }
    
    
    /**
     * Method for getting the current scanned image information.
     * @return
     */
    public HashMap<?,?> getInfoImage(){
    	HashMap info = new HashMap();
    	   
    	try {
        	// Returns an empty map on failure.
        	info = imgInterface.getInfoImage();
			} catch (Exception e) {
            Logging.getLogger().error("Error index 53 in Set_Get_Param.getInstance().java: "+e);
				e.printStackTrace();
			}
		
		return info;
    }
    
    
    
    public String getG2bColormode(String color){
     
    	// Returns an empty string on failure.
    	String grayToBw = "";
    	
    	try {
        	grayToBw = imgInterface.getG2bColormode (color);
        	} catch (Exception e) {
                Logging.getLogger().error("Error index 55 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
                }
    	return grayToBw;
    
    	
    	
    	
    }
    
    public void setG2bColormode(String grayscale, String greyToBw){

    	try{
    		imgInterface.setG2bColormode(grayscale, greyToBw);
    	} catch (ImageInterfaceException e){
            Logging.getLogger().error("Error index 56 in Set_Get_Param.getInstance().java: "+e);
    		e.printStackTrace();		
    	}
    	
    	
    }
    
    public HashMap<?,?> getCounter() {
        // Returns an empty map on failure.
        HashMap counter = new HashMap();
        try {
            counter = imgInterface.getCounter();
        } catch (Exception e) {
            Logging.getLogger().error("Error index 57 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return counter;
    	
    }
    
    public boolean hasColorLicense(){
    	// Returns false on failure.
    	boolean hasColorLicense = false;
        try {
        	hasColorLicense = imgInterface.hasColorLicense();
        } catch (Exception e) {
            Logging.getLogger().error("Error index 58 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return hasColorLicense;
    	
    	
    }
    
    /**
     * Records the name both as the last loaded favorite and as this session's favorite. The
     * changed flag is left as it is.
     */
    public void setActiveFavorite(String favName) {
    	this.favName = favName;
    	setSessionFavorite(favName);

    }

    /**
     * Return the name of the last loaded favorite (not a method for getting, if a favorite is active)
     * @return
     */
    public String getLastLoadedFavorite() {
    	
    	System.out.println("wer da" + favName +" "+session_favorites.get(getSessionID()));
    	// Returns the stored name even when its settings were changed since loading, unlike
    	// getActiveFavorite.
    	return favName;
    }
    /**
     * Returns the name of the currently loaded favorite, or an empty string if its settings were changed
     * @return
     */
    public String getActiveFavorite() {
    	// Returns an empty string while the LED-off state marks the favorite as changed.
    	return favSettingsHasChanged?("") : this.favName; 
    }

    public String getFavSettingsHasChanged() {
    	// The "*" returned here can be appended to a favorite name to show it has unsaved changes.
    	return favSettingsHasChanged?("*") : ""; 
    }
    
    public Object getScannerStatus() {
    	// A failed call leaves a plain new Object, not null.
    	Object scannerStatus = new Object();
        try {
            scannerStatus = imgInterface.getScannerStatus();
        } catch (Exception e) {
            Logging.getLogger().error("Error index 59 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return scannerStatus;
    	
    }
    
    public void activateDemoMode() {
    	try{
    		imgInterface.activateDemoMode();
    	} catch (ImageInterfaceException e){
            Logging.getLogger().error("Error index 60 in Set_Get_Param.getInstance().java: "+e);
    		e.printStackTrace();		
    	}
    }
    
    /**
     * Return a HashMap with the active unit name and factor to mm.
     * HashMap look like: { factor, name }
     * ({ double, String })
     * @return
     */
    public HashMap<String,Object> getActiveUnit() {
    	// Returns null on failure. getActiveShortUnit checks for that.
    	HashMap <String,Object> result = null;
    	try{
			result = imgInterface.getActiveUnit();
    	} catch (ImageInterfaceException e){
            Logging.getLogger().debug("Error index 61 in Set_Get_Param.getInstance().java: "+e);
    		e.printStackTrace();		
    	}
    	return result;
	}
    
    
    /**
     * Maps the unit name to its abbreviation. A null result or an unknown name returns "mm". For
     * example, "inches" gives "in." and "yards" gives "yd.".
     */
    public String getActiveShortUnit(){
    	HashMap <String,Object> result = getActiveUnit();
    	String shortname = "mm";
		if( null != result ) {
			String name = result.get("name").toString();
			
			if( name.equals("millimeters") )
				shortname = "mm";
			if( name.equals("centimeters") )
				shortname = "cm";
			if( name.equals("inches") )
				shortname = "in.";
			if( name.equals("yards") )
				shortname = "yd.";
			if( name.equals("feet") )
				shortname = "ft.";
		}
		
		return shortname;
    	
    }
    
    /**
     * Method for getting an entry of a value of the template.ini
     * @param template
     * @param section
     * @param param
     * @param standard
     * @return
     */
	public String getTemplateSectionValue(String template, String section, String param, String standard){
		// Returns an empty string on failure, not the standard value passed in.
		String result = "";
		try {
			result = imgInterface.getTemplateSectionValue(template, section, param, standard);
		} catch (Exception e){
            Logging.getLogger().error("Error index 62 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
     * Method for getting the sections of the template.ini
     * @param template
     * @param param
     * @return
     */
    public Vector getTemplateSections(String template, String param) {
        Object[] section = null;
        Vector<String> result = new Vector<String>();
        try {
            Object temp_list = imgInterface.getTemplateSections(template, param);

            // A null result gives an empty vector. Each section name is turned into a string by
            // concatenation.
            if (temp_list != null) {
                section = (Object[]) temp_list;
                String[] temp = new String[section.length];
                for (int i = 0; i < temp.length; i++) {
                    temp[i] = ""+((Object[]) section)[i];
                    result.add(""+((Object[])section)[i]);
            }
            }
        } catch (Exception e) {
            Logging.getLogger().error("Error index 63 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * Method for saving scan options as template.ini, only the parameter in the paramlist
	 * @param mode
	 * @param template_name
	 * @param confirm
	 */
	
	public void saveTemplateParamList(String mode, String template_name, boolean confirm) {
		try {
			imgInterface.saveTemplateParamList (mode, template_name, confirm);
		} catch (ImageInterfaceException e) {
            Logging.getLogger().error("Error index 64 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	
	public void saveTemplateParamList(String mode, String template_name) {
		// Passes true for confirm.
		saveTemplateParamList (mode, template_name, true);
	}

	/**
	 * Method for removing a section from a template
	 * @param mode
	 * @param section
	 */
	public void removeSection(String mode, String section) {
		try {
			imgInterface.removeSection (mode, section);
		} catch (ImageInterfaceException e) {
            Logging.getLogger().error("Error index 65 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	public Vector getParamlist() {
        Object[] section = null;
        Vector<String> result = new Vector<String>();
        try {
            Object temp_list = imgInterface.getParamlist();
            
            // A null result gives an empty vector, and each entry is turned into a string by
            // concatenation.
            if (temp_list != null) {
                section = (Object[]) temp_list;
                String[] temp = new String[section.length];
                for (int i = 0; i < temp.length; i++) {
                    temp[i] = ""+((Object[]) section)[i];
                    result.add(""+((Object[])section)[i]);
            }
            }
        } catch (Exception e) {
            Logging.getLogger().error("Error index 66 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * Method for getting a parameter from a section in the paramlist
	 * @param section
	 * @param param
	 * @return
	 */
	public String getParamInSection(String section, String param) {
		// result stays null if the call fails, and a missing "value" entry becomes the text
		// "null".
		String result = null;
		try {
				HashMap param_val = imgInterface.getParamInSection(section, param);
				result = ""+param_val.get("value");
		} catch (Exception e) {
	            Logging.getLogger().error("Error index 67 in Set_Get_Param.getInstance().java: "+e);
				e.printStackTrace();
			}
	        
	        // The conversion is chosen by the section name, not by param, so it applies only when
	        // the section itself is one of the convertParams names.
	        if ( convertParams.contains(section)){
	            
	           
	            try{
	              result = new Double(mmToUnit(section, Double.valueOf(result).doubleValue(), ImageInterface.get().getUnitToMmFactor())).toString();
	            } catch (NumberFormatException e) {
	                e.printStackTrace();
	            } catch (ImageInterfaceException e) {
	                e.printStackTrace();
	            }
	        }
		return result;
	}
	
	/**
     * Method for setting a parameter in a section in a paramlist
     * 
     * @param section
     * @param value
     * @param param
     */
    public void setParamInSection(String section, String value, String param) {

        try {

            // As in getParamInSection, the section name decides the conversion. A non-numeric
            // value for such a section throws, is logged, and nothing is sent.
            if ( convertParams.contains(section)){
                
                value = new Double(unitToMm(section, Double.valueOf(value).doubleValue(), ImageInterface.get().getUnitToMmFactor())).toString();
            }
            
            imgInterface.setParamInSection(section, value, param);
            
        } catch (Exception e) {
            Logging.getLogger().error("Error index 68 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
	
	/**
	 * Method for setting the active paramlist
	 * @param section
	 */
	public void setActiveParamlist(String section) {
		try {
			imgInterface.setActiveParamlist (section);
		} catch (Exception e) {
            Logging.getLogger().error("Error index 69 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Method for getting the active paramlist
	 * @return
	 */
	public String getActiveParamlist() {
		try {
			String param = imgInterface.getActiveParamlist ();
			return param;
		} catch (Exception e) {
            Logging.getLogger().error("Error index 70 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		// Reached only after a failure; the successful path returns inside the try block.
		return "";
	}
	
	/**
	 * Method for clearing the paramlist
	 */
	public void clearParamlist() {
		try {
			imgInterface.clearParamlist();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 71 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}
	
	/**
     * Method for requesting the filtered svg data
     * 
     * @param param
     */
    public void getFilteredDataSvg(String param) {
        try {
            imgInterface.getFilteredDataSvg(param);
        } catch (Exception e) {
            Logging.getLogger().error("Error index 72 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
    public void getFilteredDataSvg(String param, int start, int stop, int width, int height) {
        try {
            imgInterface.getFilteredDataSvg(param,start, stop,width,height);
        } catch (Exception e) {
            Logging.getLogger().error("Error index 72.1 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
    
    
    /**
     * Method for uploading a svg image
     * 
     * @param file
     * @param rect_x
     * @param rect_Y
     */
    public void uploadSvgImage(String file, double rect_x, double rect_Y) {
        try {
            imgInterface.uploadSvgImage(file, rect_x, rect_Y);
        } catch (Exception e) {
            Logging.getLogger().error("Error index 73 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
    
    public String[] getFileFormats(){
    	// Exceptions are not caught here, so any exception from the interface reaches the caller.
    	return imgInterface.getFileFormats();
    }
    
    public int getProtectScanmanagerSettings(){
    	// Returns 0 on failure.
    	int protectScanmanagerSettings = 0;
    	try {
			protectScanmanagerSettings = imgInterface.getProtectScanmanagerSettings();
		} catch (Exception e) {
	            Logging.getLogger().error("Error index 75 in Set_Get_Param.getInstance().java: "+e);
				e.printStackTrace();
		}
		return protectScanmanagerSettings;
    }

    public boolean userValid(String currentUser, String currentPass) throws ImageInterfaceException{
    	boolean userValid = false;
    	try {
				// Every exception is caught here, so the declared ImageInterfaceException is never
				// thrown from this method, and a failed call returns false.
				userValid = imgInterface.userValid(currentUser,currentPass);
		} catch (Exception e) {
	            Logging.getLogger().error("Error index 76 in Set_Get_Param.getInstance().java: "+e);
				userValid = false;
				e.printStackTrace();
		}
		return userValid;
    }
    
	/**
	 * Method for getting the sub image list
	 * @return
	 */
	public Object[] getSubImageList() {
		// Starts as an empty array, so a failed call returns an empty array rather than null.
		Object[] result = {};
		try {
			result = (Object[]) imgInterface.getSubImageList();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 77 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Apllies the imageprocessing to all images
	 */
	public void applyImageProcessing(){
		try{
			imgInterface.applyImageProcessing();
		} catch (Exception e){
            Logging.getLogger().error("Error index 78 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}

	public void cancelAllJobs() {
	    try{
	        imgInterface.cancelAllJobs();
	    } catch (Exception e){
	        Logging.getLogger().error("Error index 79 in Set_Get_Param.getInstance().java: "+e);
	        e.printStackTrace();
	    }
	}
	/**
	 * Flag stored and returned for callers. No other method here reads it.
	 */
	private boolean joblistPowerUserNeeded = false;
	public void setJobListPowerUserNeeded(boolean powerUserNeeded){
	    System.out.println("setJoblistP"+powerUserNeeded);
	    joblistPowerUserNeeded = powerUserNeeded;
	}
	public boolean getJoblistPowerUserNeeded(){
	    return joblistPowerUserNeeded;
	}
	
	/**
	 * Returns the infos (see ImageInterface.getImageGetInfo()) for the active preview image
	 * @return data
	 */
	@SuppressWarnings("unchecked")
    public HashMap getImageGetInfo(){
	    // Returns an empty map on failure.
	    HashMap data = new HashMap();
	    try {
            data = imgInterface.getImageGetInfo();
          } catch (Exception e){
            Logging.getLogger().error("Error index 80 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
	    }
	    return data;
	}
    
    /**
     * Sets the active sub image in the image-set
     * @param index
     */
    public void setActivePage( int index ) {
        try {
            imgInterface.setActivePage(index);
        }
        catch (Exception e) {
            Logging.getLogger().error("Error index 81 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
	
    public void autoDetectPreset() {
		try {
			imgInterface.autoDetectPreset();
		} catch (Exception e) {
            Logging.getLogger().error("Error index 82 in Set_Get_Param.getInstance().java: "+e);
			e.printStackTrace();
		}
	}


    public ImageInfo getImageInfo(){
        // A failed call returns a freshly built ImageInfo rather than null.
        ImageInfo result = new ImageInfo();
        try {
           result = (ImageInfo) imgInterface.getImageInfo();
        }catch (Exception e){
            Logging.getLogger().error("Error index 83 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return result;

   }
   /**
    * Method for setting a list of (multiple) files in the image-set, which are active
    * Indizes of the active files
    * Activate only file-indices, which are listet in the parameter "indizes"
    * @param indizes
    */
   public void setActiveSetFiles(int[] indizes) {
        try{
            imgInterface.setActiveSetFiles(indizes);
        } catch (Exception e){
            Logging.getLogger().error("Error index 84 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        // Updated even if the interface call failed. For example, two indices set it to true and a
        // single index sets it to false.
        multiple_set_files_active = indizes.length > 1;
        
   }

   // swap one set file with the next(down) or the previous(up)
   public void moveActiveSetFile(int direction) {
       try{
           imgInterface.moveActiveSetFile(direction);
       } catch (Exception e){
           Logging.getLogger().error("Error index 85 in Set_Get_Param.getInstance().java: "+e);
           e.printStackTrace();
       }       
   }

    public void loadJobFromSpooler(int pos){
       try{
           imgInterface.loadJobFromSpooler(pos);
       } catch (Exception e){
           Logging.getLogger().error("Error index 86 in Set_Get_Param.getInstance().java: "+e);
           e.printStackTrace();
       }    
    }
    
	public boolean getForceAccounting(){
       // Defaults to true on failure, as do the following account getters.
       boolean returnValue = true;
       try{
           returnValue = imgInterface.getForceAccounting();
       } catch (Exception e){
           Logging.getLogger().debug("Error index 87 in Set_Get_Param.getInstance().java: "+e);
           e.printStackTrace();
       }
       return returnValue; 
    }
    
    
    public boolean getAccountUserEditable(){
        boolean userAccountEditable = true;
        try {
        	userAccountEditable = imgInterface.getAccountUserEditable();
        } catch (Exception e){
            Logging.getLogger().debug("Error index 88 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return userAccountEditable;
    }
    
    public boolean getAccountUserListVisible(){
        boolean userAccountExists = true;
        try {
        	userAccountExists = imgInterface.getAccountUserListVisible();
        } catch (Exception e){
            Logging.getLogger().debug("Error index 89 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return userAccountExists;
    }
    
    
    public void createEmptyImage(double width, double height){
        try {
        	imgInterface.createEmptyImage(width, height);
        } catch (Exception e){
            Logging.getLogger().error("Error index 90 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }

    public boolean getAccountUserLoginNeeded() {
        boolean login = true;
        try {
        	login = imgInterface.getAccountUserLoginNeeded();
        } catch (Exception e){
            Logging.getLogger().debug("Error index 91 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return login;
    }

    public boolean getCostControlConfigInfo(String key) {
        boolean loginOption = true;
        try {
            loginOption = imgInterface.getCostControlConfigInfo(key);
        } catch (Exception e){
            Logging.getLogger().debug("Error index 91a in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return loginOption;
    }
    
    public void setCurrentUser() {
        try{
            imgInterface.setCurrentUser();
        } catch (Exception e){
            Logging.getLogger().debug("Error index 92 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
    
    public void setCurrentUser(String user) {
        try{
            imgInterface.setCurrentUser(user);
        } catch (Exception e){
            Logging.getLogger().debug("Error index 92a in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }
    
    public void setThisMode(String mode) {
        try{
            imgInterface.setThisMode(mode);
        } catch (Exception e){
            Logging.getLogger().debug("Error setThisMode in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
    }

    public String getCurrentUser() {
        // A failed call returns this fixed fallback string instead of a user name.
        String currentUser = "neinnein";
        try {
            currentUser = imgInterface.getCurrentUser();
        } catch (Exception e){
            Logging.getLogger().debug("Error index 93 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return currentUser;
    }

    public boolean getAccountValidation() {
        
        boolean validation = true;
        try {
        	validation = imgInterface.getAccountValidation();
        } catch (Exception e){
            Logging.getLogger().debug("Error index 94 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return validation;
    }

    public String getCurrentAccount() {
        // A failed call returns "none".
        String account = "none";
        try {
        	account = imgInterface.getCurrentAccount();
        } catch (Exception e){
            Logging.getLogger().debug("Error index 95 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return account;
    }

    public String getDefaultAccount() {
        // A failed call returns "none".
        String account = "none";
        try{
        	account = imgInterface.getDefaultAccount();
        } catch (Exception e){
            Logging.getLogger().debug("Error index 95a in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return account;
    }

    public boolean getCostcenterAllowed(Object password, boolean onlyAdmin) {
        try{
            // True only when the returned map has a faultCode equal to Integer 0. A missing
            // faultCode, any other code, or a 0 of another type such as Long or "0" gives false,
            // and so does any failure.
            HashMap cc_data = imgInterface.getCcenterAllowed(password, onlyAdmin);
            if (!cc_data.containsKey("faultCode")){
                return false;
            } else {
                if (!cc_data.get("faultCode").equals(0)){
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e){
            Logging.getLogger().debug("Error index 96 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return false;
    }

	public String getCostcontrolBackupPath() {
		String configValue = "";
		try {
			configValue = imgInterface.getCostControlIniValue("database", "backup_path");

			// An empty setting, or any failure, falls back to the user's home directory.
			if (!configValue.equals("")) {
				return configValue;
			} else {
				return System.getProperty("user.home");
			}
		} catch (Exception e) {
			Logging.getLogger().error(
					"Error index 98 in Set_Get_Param.getInstance().java: ");
			Logging.getLogger().debug(
					"return user.home:" + System.getProperty("user.home"));
			return System.getProperty("user.home");
		}
	} 
	
	
    public String getCostControlBackupRange(){
        try{
            // A failed call returns "0".
            return imgInterface.getCostControlIniValue("database","backup_range");
        } catch (Exception e){
            Logging.getLogger().error("Error getCostControlBackupRange default: "+0);
            e.printStackTrace();
            return String.valueOf(0);
        }
    }
    
    
    public String getCostControlRangeOption(){
        try{
            // A failed call returns "month".
            return imgInterface.getCostControlIniValue("database","range_option");
        } catch (Exception e){
            Logging.getLogger().error("Error getCostControlRangeOption default: "+"month");
            e.printStackTrace();
            return "month";
        }
    }

    public void setAccountingGuiValue(String key, int value){
        try{
        	// The integer is sent as its decimal text.
        	imgInterface.setAccountingGuiValue(key, ""+value);
        } catch (Exception e){
            System.err.println("CostControl +++ "+e.getMessage());
        }
    }

    public boolean printerSupportsColor() {
        // Exceptions are not caught here, so any exception from the interface reaches the caller.
        return imgInterface.printerSupportsColor();
    }

    public boolean useHighPerformance() {
        // Returns false on failure, logging only a short debug message.
        boolean highPerformance = false;
        try{
            highPerformance = imgInterface.useHighPerformance();
        }catch (Exception e){
          Logging.getLogger().debug("Error useHighPerformance");
        }
        return highPerformance;
    }
    
    /**
     * Counter for visible popups so to find out if any popup from the gui is visible
     */
    private int popup_counter = 0;
    /**
     * For popups: If a popup is shown set the flag to true. 
     * If a popup is closed set the flag to false -> Call with <code>false</code>.
     * @param show
     */
    public void setNewPopupVisible(boolean show){
        // Every show must be matched by exactly one hide call. Otherwise the count stays off and
        // the visibility checks below give wrong answers.
        if (show) {
            popup_counter++;
        } else {
            popup_counter--;
        }
    }

    /**
     * returns true if more than one popup is visible
     * @return
     */
    public boolean isAnyPopupVisible(){
        // True only when at least two popups are counted, for example a popup opened from another
        // popup.
        return (popup_counter > 1);
    }

    /**
     * returns true if at least one popup is visible
     * @return
     */
    public boolean isOnePopupVisible(){
        // True when the count is one or more.
        return (popup_counter > 0);
    }
    
    /**
     * ComponentAdapter which can be used on popups.
     * The ComponentAdapter uses the setNewPopupVisible method
     * @return ComponentAdapter
     */
    public static ComponentAdapter getPopupComponentAdapter(){
        // Only the hide event is handled, so the matching setNewPopupVisible(true) must be called
        // separately when the popup is shown. The count changed is always the shared instance's,
        // whichever instance created the adapter.
        return new ComponentAdapter() {
          @Override
          public void componentHidden(ComponentEvent e){
              getInstance().setNewPopupVisible(false);
          }   
      };
    }
    
    
    public String getGuiPath(String hash, String imageSet, boolean preset){
        // Returns "none" when the call fails.
        String result = "none";
        try {
            result = imgInterface.getUploadPathAvailable(hash, imageSet, preset);
        } catch (Exception e){
            Logging.getLogger().debug("no_icc_file");
            e.printStackTrace();
            
        }
        return result;
    }

    /**
     * When autocall is true, only the interface receives the colors. Otherwise the print palette
     * parameter is also set, which can push an undo entry, and every registered component is
     * refreshed.
     */
    public void setIndexedColors(String colors, boolean autocall) {
        imgInterface.setIndexColors(colors);
        if(!autocall) {
          setparamvalue("print","palette",colors);
          RegisterParamsNew.getInstance().updateAll();
        }
    }

    public void getIndexedColors() {
        // "none" does nothing and "auto" loads the automatic palette, both compared without regard
        // to case. Any other value is passed on as the palette to load.
        String palette = getparamvalue("print","palette");
        if (!palette.equalsIgnoreCase("none") && !palette.equalsIgnoreCase("auto")) {
            imgInterface.getIndexColors(palette);
        } else if(palette.equalsIgnoreCase("auto")){
            imgInterface.getAutoPaletteColors();
        }
    }

    public void deleteIndexColors(String file_path) {
        String palette = getparamvalue("print","palette");
        // A non-empty file_path is deleted instead of the current palette. In every delete case
        // the palette is first reset to "auto". Registered components are refreshed only when the
        // current palette was the one deleted.
        if (!file_path.equals("")) palette = file_path;
        if (!palette.equalsIgnoreCase("none") && !palette.equalsIgnoreCase("auto")) {
            setparamvalue("print","palette","auto");       
            imgInterface.deleteIndexColors(palette);
            if(file_path.equals(""))
                RegisterParamsNew.getInstance().updateAll();
        } 
    }
    
    @SuppressWarnings("unchecked")
    public HashMap<?,?> getLicensesCostControl(String mode) {
        HashMap result = new HashMap();
        try {
            // The session ID comes from ScanInterface.connector, not from this instance's
            // imgInterface.
            result = (HashMap) imgInterface.getLicensesCostControl(mode,ScanInterface.connector.getSessionID());
        } catch (Exception e) {
            Logging.getLogger().error("Error index 46 in Set_Get_Param.getInstance().java: "+e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * returns true if a template has been loaded
     */
    public boolean getTemplateLoaded()
    {
      // Exceptions are not caught here, so any exception from the interface reaches the caller.
      return imgInterface.getTemplateLoaded();
    }

    public boolean getUserScaleCorr(){
		try {
			// Returns false when the call throws XmlRpcException.
			return imgInterface.getUserScaleCorr();
		} catch (XmlRpcException e) {
			e.printStackTrace();
			return false;
		}
    }
    public String getLastJobId() {
    	try {
    		return imgInterface.getLastJobId();
    	} catch (Exception e){
    		// Any failure returns this fixed string instead of a job ID.
    		return "nix";
    	}
    }

    public Image getImagePreview(int width, int height, int[] index) {
        try {
            // Returns null when the call throws ImageInterfaceException.
            return imgInterface.getImagePreview(width,height,index);
        } catch( ImageInterfaceException e ) {
            Logging.getLogger().debug("Error getImagePreview: "+e);
            return null;
        }
    }
    
    public Image getImagePreview(int targetImage, int[] args){
        try {
            return imgInterface.getImagePreview(targetImage, args);
        } catch( ImageInterfaceException e ) {
            Logging.getLogger().debug("Error getImagePreview: "+e);
            return null;
        }    
    }
    
    @SuppressWarnings("unchecked")
    public HashMap getImagePreviewInfo(){
       try {
         // Returns null when the call throws XmlRpcException.
         return imgInterface.getImagePreviewInfo();
       } catch (XmlRpcException e) {
           e.printStackTrace();
           return null;
       }
    }

    public HashMap getScanBoxes(){
      try{
        // Returns null when the call throws ImageInterfaceException.
        return imgInterface.getScanBoxes();
      } catch( ImageInterfaceException e ){
        e.printStackTrace();
        return null;
      }
    }
    public void setPreviewSources(int[] channels, boolean ir) {
        // When ir is true, all sources are set to zero and channels is ignored.
        if( ir ) {
          imgInterface.setZeroSources();
        } else {
          imgInterface.setPreviewSources(channels);
        }
    }

    /*
     * For checking special types of devices, mostly regarding oem
     */
	public boolean getOem(String type) {
		// The comparison ignores case. type must not be null, or the call throws.
		return type.equalsIgnoreCase(imgInterface.getOEM());
	}
    
}
