/*
 * Part of the controller stand-in (see Controller): what the installation wizard and the calibration ask of the
 * device (data file keys "install" and "calibration"): which of its modules run, the interface to the scanner
 * (switched, and stored), the controller state and whether the hardware revisions match, the firmware updates,
 * the power-save mode, the calibration steps and the position of the chart. Each calibration step answers the
 * fault code given for it under calibration.faults (0: done); a failed step sets the calibration error of the
 * counters, the last step done resets the calibration counters and clears the calibration error and warning.
 */
package standin;

import java.util.Map;

public class InstallMethods {

	public static void register(Controller c) {
		// a module name: whether it runs
		c.on("system.testConnection", r -> Boolean.TRUE.equals(c.map("install", "running").get(r.string(0))));
		// an interface name: the scanner is switched to it
		c.on("system.setInterface", r -> {
			c.map("scanner").put("interface", r.string(0));
			Map<String, Object> m = Controller.ok();
			m.put("protocol", r.string(0));
			return m;
		});
		c.on("system.storeInterface", r -> {
			c.map("install").put("stored_interface", r.string(0));
			return Controller.ok();
		});
		c.on("system.getControllerState", r -> {
			Map<String, Object> m = Controller.ok();
			m.put("fpga_state", Controller.copy(c.map("install", "fpga_state")));
			return m;
		});
		c.on("diagnostic.checkHardwareRevs", r -> Boolean.TRUE.equals(c.map("install").get("revisions_match"))
				? Controller.ok() : Controller.fault(1, "hardware revisions differ"));
		c.on("system.scanControllerUpdate", r -> Controller.ok());
		c.on("system.ioControllerUpdate", r -> Controller.ok());
		c.on("system.disablePowersafe", r -> {
			c.map("install").put("powersafe", false);
			return Controller.ok();
		});
		for (String step : new String[] {"system.calibration", "system.doStitchingAssistent",
				"system.calcBordersAndScale", "system.calibrateScannerICC", "system.verifyCalibration"}) {
			c.on(step, r -> calibrationStep(c, r.method));
		}
		// a position: the chart is driven there
		c.on("system.driveToPosition", r -> {
			c.map("calibration").put("position", r.arg(0));
			return Controller.ok();
		});
	}

	private static Map<String, Object> calibrationStep(Controller c, String step) {
		Object fault = c.map("calibration", "faults").getOrDefault(step, 0);
		Map<String, Object> counter = c.map("counter");
		if (!Integer.valueOf(0).equals(fault)) {
			counter.put("calibration_error", true);
			return Controller.fault((Integer) fault, step + " failed");
		}
		if (step.equals("system.verifyCalibration")) {
			counter.put("calibration_scans", counter.get("scans"));
			counter.put("calibration_meter", counter.get("scan_meter"));
			counter.put("calibration_error", false);
			counter.put("calibration_warning", false);
		}
		return Controller.ok();
	}
}
