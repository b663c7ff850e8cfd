package rowe.conftool.heightadjust;

import java.util.HashMap;

import rowe.conftool.Language;
import rowe.scanner.Scan600;
import rowe.scanner.ScanInterfaceException;
import rowe.utils.StopThreadNotification;
import rowe.utils.StoppableThread;

/**
 * HA deactivation procedure
 *
 * After two confirmations by the user, the scanner is put into diagnostic
 * mode and the shutdown command is sent. If the HA is not in the lower
 * position, it is started once more. Then the hv is disabled and the
 * normal mode is restored.
 */
public class HADeactivation extends StoppableThread {

	private HeightAdjustment ha = null;

	public HADeactivation(HeightAdjustment ha) {
		this.ha = ha;
	}

	public void run() {
		boolean hvActive = false;
		try {
			/* Ask the user, if she really wants to deactivate the HA */
			ha.setQuestion(Language.__("hv_deactivation_warning1"));
			checkStop();
			// This uses the same wait-and-checkStop pattern as below. Two confirmations are
			// required before anything is sent.
			synchronized (ha.getSync()) {
				ha.getSync().wait();
			}
			checkStop();

			/* Another warning: are you sure? */
			ha.setQuestion(Language.__("hv_deactivation_warning2"));
			checkStop();
			synchronized (ha.getSync()) {
				ha.getSync().wait();
			}
			checkStop();

			ha.setProcess(Language.__("hv_deactivating"));
			try {
				Scan600.ioController.setMode("diagmode");
			} catch (ScanInterfaceException e) {
				checkStop();
				ha.setMessage("Failed to set diagnostic mode");
				return;
			}

			checkStop();

			/* Send the shutdown command */
			try {
				Scan600.ioController.setShutDownHA();
			} catch (ScanInterfaceException e) {
				checkStop();
				ha.setMessage("Failed to set shutdown command");
				return;
			}

			checkStop();

			// This 1 s pause lies between the shutdown command and the sensor read.
			Thread.sleep(1000);

			/* Start the HA if we are not in the lower position */
			checkStop();

			HashMap sensors = (HashMap) Scan600.ioController.getStatus()
					.get("sensors");

			checkStop();

			// The HA is started at most once, for 5 s, and whether it reached the lower position
			// is not checked.
			if (((Integer) sensors.get("HubUnten")).intValue() == 0) {
				try {
					Scan600.ioController.startHA();
					checkStop();
					Thread.sleep(5000);
					checkStop();
				} catch (ScanInterfaceException e) {
					checkStop();
					ha.setMessage("Failed to send start command");
					return;
				}

			}

			checkStop();

			Thread.sleep(1000);

			/* Disable the hv, errors are ignored */
			try {
				checkStop();
				Scan600.ioController.disableScan700Hv();
			} catch (ScanInterfaceException e1) {
			}

			try {
				// Here hvError == 1 counts as success; any other value counts as failure.
				if (((Integer) Scan600.ioController.getStatus(0)
						.get("hvError")).intValue() == 1) {
					hvActive = true;
					ha.setMessage(Language.__("hv_deactivation_successful"));
				} else {
					hvActive = false;
					ha.setMessage(Language.__("hv_deactivation_failed"));
				}
			} catch (ScanInterfaceException e) {
				checkStop();
				ha.setMessage("Failed to get status");
			}

		} catch (StopThreadNotification s) {

		} catch (InterruptedException e) {

		} finally {
			try {
				Scan600.ioController.setMode("normal");
			} catch (ScanInterfaceException e) {
				ha.setMessage("Failed to set normal mode");
			}
			// The old value is always false; the new value is true only on success.
			if (hvActive)
				pcs.firePropertyChange("hvDisabled", false, true);
			else
				pcs.firePropertyChange("hvDisabled", false, false);
			setStop(true);
		}
	}

}
