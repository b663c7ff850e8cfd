/*
 * Fetches the list of units and the active unit from the server over RPC, and lets the caller
 * switch the active unit. getData sends both read requests, and the connector later hands each
 * reply to setResult, which picks a handler by the RPC method name. A successful setActiveUnit
 * does not update local state; it triggers a fresh getActiveUnit instead. The reply to that
 * request then passes both the stored unit list and the active unit to the panel, which rebuilds
 * its unit menu.
 */
package rowe.conftool.parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import rowe.common_components.Logging;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * 
 * UnitInterface
 * 
 * 
 */
public class UnitInterface implements ScanInterfaceWorker
{
    /** static logger object */
    static Logger logger = Logger.getLogger(UnitInterface.class);

    /**
     * Only stored and returned here; nothing in this class reads it to change behaviour.
     */
    private boolean active = false;

    private ParameterPanelLite parameterPanelLite = null;
    private Vector<String> availableUnits = null;
    private String activeUnit = null;

    /**
     * The parameter is not kept, so a panel built this way gets no unit menu; the null check in
     * handleGetActiveUnit skips the rebuild.
     */
    public UnitInterface(ParameterPanel parameterPanelLite)
    {
        super();
        this.parameterPanelLite = null;
    }

    public UnitInterface(ParameterPanelLite parameterPanelLite)
    {
        super();
        this.parameterPanelLite = parameterPanelLite;
    }

    @Override
    public void getData()
    {
        getAvailableUnits();
        getActiveUnit();
    }

    @Override
    public void setData(Object object)
    {
    }

    @Override
    public void setResult(Object result, String method)
    {
        // The setActiveUnit reply's content is ignored, and the active unit is asked for again so
        // the menu shows what the server actually holds.
        if (method == "system.getAvailableUnits")
        {
            handleGetAvailableUnits((HashMap<String, Object>) result);
        }
        else if (method == "system.setActiveUnit")
        {
            getActiveUnit();
        }
        else if (method == "system.getActiveUnit")
        {
            handleGetActiveUnit((HashMap<String, Object>) result);
        }
        else if (method == "config.setValue")
        {
            logger.debug("config.setValue: " + (Boolean) result);
        }
    }

    @Override
    public void setError(Object fault, String method)
    {
    }

    /** requests the list of available units */
    private void getAvailableUnits()
    {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        ScanInterface.connector.execute(new RpcFunction("system.getAvailableUnits",
                parameters, this));
    }
    
    /** requests the currently active unit */
    private void getActiveUnit()
    {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        ScanInterface.connector.execute(new RpcFunction("system.getActiveUnit",
                parameters, this));
    }    

    /**
     * method to set a new active unit
     */
    public void configSetValue(String newValue)
    {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        // The session ID must come first and the new unit name second.
        parameters.addElement(newValue);
        ScanInterface.connector.execute(new RpcFunction("system.setActiveUnit",
                parameters, this));
    }

    private void handleGetAvailableUnits(HashMap<String, Object> result)
    {    
        // A fresh vector replaces the previous list, so a reply without "data" leaves an empty
        // list rather than stale entries.
        availableUnits = new Vector<String>();
        if (result.containsKey("data"))
        {                        
            // "data" is expected to be an Object array of strings; any other element type throws
            // ClassCastException here.
            Object[] list = (Object[])result.get("data");
            for(int i=0; i<list.length; i++)
            {
                String unitItem = (String) list[i];
                availableUnits.add(unitItem);
            }
        }
    }

    private void handleGetActiveUnit(HashMap<String, Object> result)
    {
        // Empty string when the reply has no "data", so buildUnitMenu never receives null for the
        // active unit.
        activeUnit = "";
        if (result.containsKey("data"))
        {   
            // "data" is a map, and its first key in HashMap iteration order is taken as the unit.
            // An empty map makes next() throw NoSuchElementException.
            Iterator<String> it = ((HashMap<String, Object>)result.get("data")).keySet().iterator();
            activeUnit = it.next();
            Logging.getLogger().debug("Get Active Unit: " + activeUnit);
        }
        if (parameterPanelLite != null) {
                // Uses whatever availableUnits holds at this moment, so the available-units reply
                // must already have been handled; otherwise the list is null or out of date.
                parameterPanelLite.buildUnitMenu(availableUnits, activeUnit);
        }
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

}
