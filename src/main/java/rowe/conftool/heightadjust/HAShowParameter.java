/*
 * Reads IO controller parameters 8 to 14 in a background thread and passes them to the
 * HeightAdjustment GUI through setParameter. A loading state is shown first, and checkStop between
 * reads lets a stop request abort the work. The finally block marks the thread as stopped however
 * run ends.
 */
package rowe.conftool.heightadjust;

import rowe.conftool.Language;
import rowe.scanner.Scan600;
import rowe.scanner.ScanInterfaceException;
import rowe.utils.StopThreadNotification;
import rowe.utils.StoppableThread;

/**
 * Get HA parameter
 */
public class HAShowParameter extends StoppableThread {

	private HeightAdjustment ha = null;

	public HAShowParameter(HeightAdjustment ha) {
		this.ha = ha;
	}
	
	public void run() {
		try {

			// These are assigned only inside the try, and a failed read returns before
			// setParameter, so the GUI never gets a partial set.
			int parameter8, parameter9, parameter10, parameter11, parameter12,
					parameter13, parameter14;

			ha.setProcess(Language.__("loading_hv_parameter"));

			checkStop();

			/* Read parameter values */
			try {
				parameter8 = Scan600.ioController.getParameter(8);
				checkStop();
				parameter9 = Scan600.ioController.getParameter(9);
				checkStop();
				parameter10 = Scan600.ioController.getParameter(10);
				checkStop();
				parameter11 = Scan600.ioController.getParameter(11);
				checkStop();
				parameter12 = Scan600.ioController.getParameter(12);
				checkStop();
				parameter13 = Scan600.ioController.getParameter(13);
				checkStop();
				parameter14 = Scan600.ioController.getParameter(14);
				checkStop();
			} catch (ScanInterfaceException e) {
				// When a stop was requested, checkStop throws here, so a stopped thread shows no
				// error message.
				checkStop();
				ha.setMessage("Failed to read IOController parameter");
				return;
			}

			checkStop();

			/* Pass them to the GUI */
			ha.setParameter(parameter8, parameter9, parameter10, parameter11,
					parameter12, parameter13, parameter14);
		} catch (StopThreadNotification s) {

		}  finally {
			setStop(true);
		}
	}

}
