/*
 * Part of the controller stand-in (see Controller): what the parameter screen sets besides the .ini values: the
 * active paper-format systems (data file key "formats"), the active measuring unit ("units": each unit with its
 * factor to millimetres), the hardware revision ("hardware"), saving the configuration and resetting the service
 * flag that system.getCounter reports.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ParameterMethods {

	public static void register(Controller c) {
		c.on("system.getAvailablePaperFormatsystems", r -> data(c.map("formats").get("available")));
		c.on("system.getActivePaperFormatsystems", r -> data(c.map("formats").get("active")));
		// the format systems to be active
		c.on("system.setActivePaperFormatsystems", r -> {
			c.map("formats").put("active", Controller.copy(r.arg(0)));
			return Controller.ok();
		});
		c.on("system.getAvailableUnits", r -> data(new ArrayList<String>(c.map("units", "factors").keySet())));
		// the active unit with its factor
		c.on("system.getActiveUnit", r -> {
			Object unit = c.map("units").get("active");
			Map<String, Object> m = new HashMap<String, Object>();
			m.put(String.valueOf(unit), c.map("units", "factors").get(unit));
			return data(m);
		});
		// a unit name: the active unit from now on
		c.on("system.setActiveUnit", r -> {
			if (!c.map("units", "factors").containsKey(r.string(0))) {
				return Controller.fault(2, "no unit " + r.string(0));
			}
			c.map("units").put("active", r.string(0));
			return Controller.ok();
		});
		// a hardware key and its value
		c.on("diagnostic.setHardwareRev", r -> {
			c.map("hardware").put(r.string(0), r.arg(1));
			return Controller.ok();
		});
		c.on("system.saveConfiguration", r -> Controller.ok());
		c.on("diagnostic.resetServiceFlag", r -> {
			c.map("counter").put("service_error", false);
			c.map("counter").put("service_warning", false);
			return Controller.ok();
		});
	}

	/** a struct {faultCode: 0, data: a copy of the value} */
	static Map<String, Object> data(Object value) {
		Map<String, Object> m = Controller.ok();
		m.put("data", Controller.copy(value));
		return m;
	}
}
