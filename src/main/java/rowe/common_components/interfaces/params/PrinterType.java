/*
 * Holds printer selection state. The constructor registers the instance with RegisterParamsNew for
 * the "printer" parameter in "print" mode, so each change sets both the current and the
 * second-session printer. It also keeps a map of printer types to availability flags, a map from
 * printer names to type strings, and a list of drives with the newest first.
 */
package rowe.common_components.interfaces.params;

import java.util.HashMap;
import java.util.Vector;

import rowe.common_components.Logging;

public class PrinterType  implements Notify {
   HashMap printer_type = new HashMap();
   HashMap printers = new HashMap();
   String printer;
   String printer_2nd_session = "";
   Vector drives = new Vector();

   private static PrinterType instance = null;

   public PrinterType() {
       RegisterParamsNew.getInstance().registerNotifyObj(this,"print","printer");
       // The four preset types start unavailable until existingPrinterTypes marks them.
       printer_type.put("inkjet",false);
       printer_type.put("rowe_led",false);
       printer_type.put("mail",false);
       printer_type.put("file",false);
    }

   @Override
   public void paramChanged(String mode, String name, String value) {
     // A change with an empty name is ignored.
     if(!name.equals("") ) {
       setPrinter(value);
       setPrinter2ndSession(value);
    }
   }
    public void setPrinter(String p) {
        Logging.getLogger().debug("PrinterType->setPrinter " + p);
        printer = p;
    }

    public String getPrinter() {
        return printer;
    }

    public void existingPrinterTypes(String p) {
       // Removing and then putting sets the flag to true, and it also adds types that were not
       // preset.
       printer_type.remove(p);
       printer_type.put(p,true);
    }

    public void existingPrinters(HashMap h) {
      // Keeps the caller's map itself, so later changes to it are seen here.
      printers = h;
    }

    public boolean getPrinterTypeState(String p) {
         boolean res = false;

         if(printer_type.containsKey(p)) {
            // Types that are not known report false.
            res = (Boolean) printer_type.get(p);
         }
         return res;
    }

    public String getPrinterType(String p) {
         String res = "";

         // Unknown printers give an empty string.
         if(printers.containsKey(p)) {
            res = (String) printers.get(p);
         }
         return res;
    }

    public HashMap getPrinters() {
         return printers;
    }

    /**
     * Created on the first call, which is also when its registration happens.
     */
    public static PrinterType getInstance()  {
        if (instance == null)  {
        instance = new PrinterType();
      }
      return instance;
  }

  public void setPrinter2ndSession(String p) {
      printer_2nd_session = p;
  }
  
  public String getPrinter2ndSession() {
      return printer_2nd_session;
  }

  public void newDrive(String drive) {
      // Inserting at index 0 keeps the most recently added drive first.
      drives.insertElementAt(drive, 0);
  }
  
  public void removeDrive(String drive) {
      // Vector.remove drops only the first equal entry.
      drives.remove(drive);
  }
  
  public Vector getDrives() {
      return drives;
  }
}
