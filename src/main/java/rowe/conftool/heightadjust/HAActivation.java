package rowe.conftool.heightadjust;

import java.util.HashMap;

import rowe.conftool.Language;
import rowe.scanner.Scan600;
import rowe.scanner.ScanInterfaceException;
import rowe.utils.StopThreadNotification;
import rowe.utils.StoppableThread;

/**
 * HA activation procedure
 *
 * After the user has confirmed, the scanner is put into diagnostic mode and
 * the HA parameters are set according to the scanner type from the license.
 * Any other scanner type is reported to the user.
 *
 * If the HA is in the upper position, it is first driven to the lower one.
 *
 * After that the HA is driven up and down three times, setting the reference
 * current each time.
 *
 * At last, if no hv error is reported, the function activateScan700Hv() is
 * called to activate the HA. Then the normal mode is restored and a message
 * displayed to the user.
 */
public class HAActivation extends StoppableThread {

	private HeightAdjustment ha = null;

	public HAActivation(HeightAdjustment ha) {
		this.ha = ha;
	}

	/**
	 * Every abort path shows a message and returns; a stop request makes checkStop throw
	 * StopThreadNotification, which ends the run silently. Either way the finally block runs.
	 */
	public void run() {
		boolean hvActive = false;
		try {
			/* Ask the user, if she really wants to activate the HA */
			ha.setQuestion(Language.__("hv_activation_warning1"));
			checkStop();
			// This blocks until another thread notifies on the shared sync object. The answer is
			// not read here: after waking, only checkStop decides whether activation goes on.
			synchronized (ha.getSync()) {
				ha.getSync().wait();
			}
			checkStop();

			ha.setProcess(Language.__("hv_activating"));
			try {
				Scan600.ioController.setMode("diagmode");
			} catch (ScanInterfaceException e) {
				// checkStop comes before setMessage in every catch, so a stop requested during the
				// failing call suppresses the error message.
				checkStop();
				ha.setMessage("Failed to set diagnostic mode");
				return;
			}

			checkStop();

			/* Get the scanner license to determine the scanner type */
			HashMap license = null;
			try {
				license = Scan600.scanInterface.getLicense();
			} catch (Exception e) {
				checkStop();
				ha.setMessage("Failed to to read license");
				return;
			}

			checkStop();

			// A license without "type" falls through to the else branch and reports "null".
			if (license.containsKey("type")
					&& ((Integer) license.get("type")).intValue() == 0x2c) {
				/* Set initial HA parameters */
				try {
					// The two scanner types differ only in the first two arguments (2500 versus
					// 3000).
					Scan600.scanInterface.setHeightAdjustmentParameter(2500,
							2500,
							7,
							90,
							90,
							80,
							38);
				} catch (ScanInterfaceException e) {
					checkStop();
					ha.setMessage("Failed to set Parameter");
					return;
				}

			} else if (license.containsKey("type")
					&& ((Integer) license.get("type")).intValue() == 0x3c) {
				/* Set initial HA parameters */
				try {
					Scan600.scanInterface.setHeightAdjustmentParameter(3000,
							3000,
							7,
							90,
							90,
							80,
							38);
				} catch (ScanInterfaceException e) {
					checkStop();
					ha.setMessage("Failed to set Parameter");
					return;
				}
			} else {
				checkStop();
				ha.setMessage("Invalid scanner type: " + license.get("type"));
				return;
			}

			checkStop();

			/* Drive down if we are in the upper position */
			try {
				HashMap idStatus = Scan600.ioController.getStatus(0);
				HashMap sensors = (HashMap) idStatus.get("sensors");

				checkStop();

				// With both sensors at 0 the position is unknown, so nothing is moved.
				if ((((Integer) sensors.get("HubUnten")).intValue() == 0)
						&& (((Integer) sensors.get("HubOben")).intValue() == 0)) {
					ha.setMessage("Height adjust position undefined");
					return;
				}

				// startHA is the only drive command. Which way it moved is judged solely by the
				// sensor read after the wait.
				if (((Integer) sensors.get("HubOben")).intValue() == 1) {
					try {
						Scan600.ioController.setReferenceCurrentHA();
						checkStop();
						Scan600.ioController.startHA();
						checkStop();
						// This is a fixed 10 s wait with no polling, so the following sensor check
						// is the only confirmation.
						Thread.sleep(10000);
						checkStop();
					} catch (ScanInterfaceException e) {
						checkStop();
						ha.setMessage("Failed to send start command");
						return;
					}

					if (((Integer) ((HashMap) Scan600.ioController
							.getStatus(0).get("sensors"))
							.get("HubUnten")).intValue() == 0) {
						checkStop();
						ha.setMessage("Failed to drive to lower position");
						return;
					}
				}
			} catch (ScanInterfaceException e) {
				checkStop();
				ha.setMessage("Failed to get status");
				return;
			}

			/* Drive until upper and lower position are detected correctly */
			for (int i = 0; i < 3; i++) {

				try {
					Scan600.ioController.setReferenceCurrentHA();
					checkStop();
					Scan600.ioController.startHA();
					checkStop();
					Thread.sleep(10000);
					checkStop();
				} catch (ScanInterfaceException e) {
					checkStop();
					ha.setMessage("Failed to send start command");
					return;
				}

				try {
					if (((Integer) ((HashMap) Scan600.ioController
							.getStatus(0).get("sensors"))
							.get("HubOben")).intValue() == 0) {
						checkStop();
						ha.setMessage("Failed to drive to upper position");
						return;
					}
				} catch (ScanInterfaceException e) {
					checkStop();
					ha.setMessage("Failed to get status");
					return;
				}

				try {
					Scan600.ioController.startHA();
					checkStop();
					Thread.sleep(10000);
					checkStop();
				} catch (ScanInterfaceException e) {
					checkStop();
					ha.setMessage("Failed to send start command");
					return;
				}

				try {
					if (((Integer) ((HashMap) Scan600.ioController
							.getStatus(0).get("sensors"))
							.get("HubUnten")).intValue() == 0) {
						checkStop();
						try {
							// Only this failure disables the hv before returning. A failure to
							// disable is ignored, so the lower-position message is still shown.
							Scan600.ioController.disableScan700Hv();
						} catch (ScanInterfaceException e1) {
							checkStop();
						}
						ha.setMessage("Failed to drive to lower position");
						return;
					}
				} catch (ScanInterfaceException e) {
					checkStop();
					ha.setMessage("Failed to get status");
					return;
				}
			}

			checkStop();

			// This hv error check happens only after all three passes succeeded.
			if (((Integer) Scan600.ioController.getStatus().get("hvError"))
					.intValue() == 0) {

				hvActive = true;

				/* Activate the hv, if there are no errors */
				try {
					Scan600.ioController.activateScan700Hv();
				} catch (ScanInterfaceException e) {
					checkStop();
					ha.setMessage("Failed to call activateScan700Hv");
					return;
				}

				ha.setMessage(Language.__("hv_activation_successful"));
			} else {
				ha.setMessage(Language.__("hv_activation_failed"));
			}

		} catch (StopThreadNotification s) {

		} catch (InterruptedException e) {

		} finally {
			// This runs on every return, stop and interrupt, so normal mode is requested even when
			// diagnostic mode was never set.
			try {
				Scan600.ioController.setMode("normal");
			} catch (ScanInterfaceException e) {
				ha.setMessage("Failed to set normal mode");
			}
			// The new value is false only when the hv error check passed.
			if (hvActive)
				pcs.firePropertyChange("hvDisabled", true, false);
			else
				pcs.firePropertyChange("hvDisabled", true, true);
			setStop(true);
		}
	}

}
