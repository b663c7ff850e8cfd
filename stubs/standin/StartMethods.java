/*
 * Part of the controller stand-in (see Controller): start-up, status, counters, versions, licences as the
 * status screen reads them, and the demo mode.
 */
package standin;

import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

public class StartMethods {

	public static void register(Controller c) {
		c.on("system.getCisNum", r -> c.map("scanner").get("cis_num"));
		c.on("system.getChannelsPerCis", r -> c.map("scanner").get("channels_per_cis"));
		c.on("system.getPxPerChannel", r -> c.map("scanner").get("px_per_channel"));
		c.on("system.getLanguage", r -> {
			Map<String, Object> m = Controller.ok();
			m.put("value", c.map("scanner").get("language"));
			return m;
		});
		c.on("system.getCounter", r -> withOk(c.map("counter")));
		c.on("system.getVersion", r -> withOk(c.map("version")));
		c.on("system.getLicenses", r -> Controller.copy(c.map("licenses")));
		// with a number (the status poll) the answer comes after that many tenths of a second
		c.on("system.getStatus", r -> {
			if (r.arg(0) instanceof Integer && (Integer) r.arg(0) > 0) {
				c.pause(100L * (Integer) r.arg(0));
			}
			if (!scannerAttached(c)) {
				return Controller.fault(7, "No connection to scanner");
			}
			return withOk(c.map("status"));
		});
		c.on("system.getInterface", r -> {
			if (!scannerAttached(c)) {
				return Controller.fault(7, "No connection to scanner");
			}
			Map<String, Object> m = Controller.ok();
			m.put("protocol", c.map("scanner").getOrDefault("interface", "usb"));
			return m;
		});
		// marks the device as in demo mode; it grants nothing
		c.on("scan.activateDemoMode", r -> {
			c.map("scanner").put("demo_mode", true);
			return Controller.ok();
		});
	}

	/** no scanner with the start option -noscanner, until the demo mode is active */
	static boolean scannerAttached(Controller c) {
		return !c.options.containsKey("noscanner") || Boolean.TRUE.equals(c.map("scanner").get("demo_mode"));
	}

	static Map<String, Object> withOk(Map<String, Object> state) {
		Map<String, Object> m = (Map<String, Object>) Controller.copy(state);
		m.put("faultCode", 0);
		return m;
	}
}
