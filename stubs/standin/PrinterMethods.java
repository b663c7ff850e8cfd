/*
 * Part of the controller stand-in (see Controller): the print server's printers (data file key "printers"): the
 * installed printers with their details, defaults, rolls with media and ICC profiles per medium (defaults and rolls
 * seeded from "new" on first use), the manufacturers' models to choose from, the print module's parameters, and the
 * ICC chart printed and scanned for a new profile.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

public class PrinterMethods {

	public static void register(Controller c) {
		c.on("print_admin.getPrinterList", r -> new ArrayList<Object>(c.map("printers", "installed").keySet()));
		c.on("print_admin.getPrinterModels", r -> Controller.copy(c.map("printers", "models")));
		c.on("print_admin.getPrinterDetails", r -> Controller.copy(printer(c, r.string(0)).get("details")));
		c.on("print_admin.getPrinterDefaults", r -> Controller.copy(printer(c, r.string(0)).get("defaults")));
		// name, uri, driver: installs the printer, or changes the uri and driver of the installed one
		c.on("print_admin.addPrinter", r -> {
			for (Object models : c.map("printers", "models").values()) {
				for (Map.Entry<String, Object> model : ((Map<String, Object>) models).entrySet()) {
					Map<String, Object> m = (Map<String, Object>) model.getValue();
					if (m.get("driver").equals(r.string(2))) {
						Map<String, Object> details = c.map("printers", "installed", r.string(0), "details");
						details.put("uri", r.string(1));
						details.put("model", model.getKey());
						details.put("driver", r.string(2));
						details.put("supports_color", m.get("supports_color"));
						return Controller.ok();
					}
				}
			}
			return Controller.fault(4, "no driver " + r.string(2));
		});
		c.on("print_admin.removePrinter", r -> {
			printer(c, r.string(0));
			c.map("printers", "installed").remove(r.string(0));
			return Controller.ok();
		});
		// name, struct param -> {type, value, enabled}
		c.on("print_admin.setPrinterDefaultSettings", r -> {
			Map<String, Object> defaults = (Map<String, Object>) printer(c, r.string(0)).get("defaults");
			for (Map.Entry<String, Object> e : ((Map<String, Object>) r.arg(1)).entrySet()) {
				Map<String, Object> setting = (Map<String, Object>) e.getValue();
				Map<String, Object> param = (Map<String, Object>) defaults.get(e.getKey());
				param.put("value", setting.get("value"));
				param.put("enabled", setting.get("enabled"));
			}
			return Controller.ok();
		});
		c.on("print_admin.updateRollInfo", r -> {
			printer(c, r.string(0));
			return Controller.ok();
		});
		// name, medium
		c.on("print_admin.mediumHasIccProfile", r -> {
			Map<String, Object> m = Controller.ok();
			m.put("profilePresent", ((Map<String, Object>) printer(c, r.string(0)).get("profiles")).containsKey(r.string(1)));
			return m;
		});
		// name, media source, medium, quality, roll width: the chart is printed on that medium
		c.on("print_admin.printIccTarget", r -> {
			printer(c, r.string(0)).put("chart", r.string(2));
			return Controller.ok();
		});
		// name: the printed chart is scanned
		c.on("print_admin.scanIccTarget", r -> {
			Map<String, Object> p = printer(c, r.string(0));
			if (p.remove("chart") == null) {
				return Controller.fault(7, "no ICC chart printed");
			}
			p.put("scanned", true);
			return Controller.ok();
		});
		// name, profile name, medium: the profile of the scanned chart, for that medium
		c.on("print_admin.createIccProfile", r -> {
			Map<String, Object> p = printer(c, r.string(0));
			if (p.remove("scanned") == null) {
				return Controller.fault(8, "no ICC chart scanned");
			}
			((Map<String, Object>) p.get("profiles")).put(r.string(2), r.string(1));
			return Controller.ok();
		});
		// key, value; key "printer" selects the printer whose rolls print.getParams gives
		c.on("print.setParam", r -> {
			c.map("printers", "params", r.string(0)).put("value", r.arg(1));
			return true;
		});
		c.on("print.getParams", r -> {
			Map<String, Object> params = (Map<String, Object>) Controller.copy(c.map("printers", "params"));
			String selected = (String) c.map("printers", "params", "printer").get("value");
			params.putAll((Map<String, Object>) Controller.copy(printer(c, selected).get("rolls")));
			return params;
		});
	}

	/** the installed printer of this name, with its defaults, rolls and profiles */
	static Map<String, Object> printer(Controller c, String name) throws XmlRpcException {
		Map<String, Object> p = (Map<String, Object>) c.map("printers", "installed").get(name);
		if (p == null) {
			throw new XmlRpcException(3, "no printer " + name);
		}
		for (String key : new String[] {"defaults", "rolls"}) {
			p.putIfAbsent(key, Controller.copy(c.map("printers", "new").get(key)));
		}
		p.putIfAbsent("profiles", new HashMap<String, Object>());
		return p;
	}
}
