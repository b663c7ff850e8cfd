/*
 * Maps install result codes 0 to 11 to localized texts. The texts are looked up once, when the
 * object is constructed, so a later language change does not reach an existing instance. An
 * unknown code yields null from get.
 */
package rowe.conftool.install;

import java.util.HashMap;

import rowe.conftool.Language;

public class installErrors
{
    
    
    /**
     * The map is public and mutable, so callers can read or add codes directly.
     */
    public HashMap<Integer, String> codes = new HashMap<Integer, String>();
    
    
    public installErrors()
    {
        codes.put(0, Language.__("ok"));
        codes.put(1, Language.__("cancelUser"));
        codes.put(2, Language.__("scaninterfaceInactive"));
        codes.put(3, Language.__("scancontrollerInactive"));
        codes.put(4, Language.__("errorReadHwRevision"));
        codes.put(5, Language.__("errorUpdateScanController"));
        codes.put(6, Language.__("errorConnectScanController"));
        codes.put(7, Language.__("errorUpdateIoController"));
        codes.put(8, Language.__("errorConnectIoController"));
        codes.put(9, Language.__("xmlRpxException"));
        codes.put(10, Language.__("updateRequired"));
        codes.put(11, Language.__("calibrationFailed"));
    }
}
