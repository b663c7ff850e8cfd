/*
 * Lookup table from numeric printer-install and ICC-profiling result codes, 0 through 15, to
 * messages translated through Language. The map is filled once in the constructor, so a language
 * switch afterwards is not reflected in an existing instance. Codes outside that range yield null
 * from get.
 */
package rowe.conftool.printer;

import java.util.HashMap;

import rowe.conftool.Language;

public class PrinterInstallErrors {

	public HashMap<Integer, String> codes = new HashMap<Integer, String>();
	
	public PrinterInstallErrors(){
				
		codes.put( 0, Language.__("ok"));
		codes.put( 1, Language.__("cancelUser"));
		codes.put( 2, Language.__("xmlRpxException"));
		codes.put( 3, Language.__("noPrinterConnection"));
		codes.put( 4, Language.__("printerInstallFailed"));
		codes.put( 5, Language.__("colorProfilingNotSupported"));
		codes.put( 6, Language.__("printIccTargetFailed"));
		codes.put( 7, Language.__("scanIccTargetFailed"));
		codes.put( 8, Language.__("iccProfilingFailed"));
		codes.put( 9, Language.__("iccProfileQualityPoor"));
		codes.put(10, Language.__("iccProfileInstallFailed"));
		codes.put(11, Language.__("iccProfileActivationFailed"));
		codes.put(12, Language.__("iccNoLabel"));
		codes.put(13, Language.__("noPrintersInstalled"));
		codes.put(14, Language.__("noSpecialChars"));
		codes.put(15, Language.__("printerExists"));
	}
	
	
}
