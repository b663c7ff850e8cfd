/*
 * Part of the controller stand-in (see Controller): the scan boxes, listeners and stamps of the item wizard: their
 * types, protocols and parameter descriptions, the installed items, and the SVG template of a new stamp. A create or
 * change that leaves a required parameter empty answers with a fault.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemMethods {

	static final List<String> STAMP = Arrays.asList("stampname", "pos_x", "pos_y", "offset_x_mm", "offset_y_mm", "extend", "rotation");

	public static void register(Controller c) {
		items(c, "scanbox", "Scanbox", "getScanBoxes", "createScanBox", "changeScanBoxSettings", "removeScanBox");
		items(c, "listener", "Listener", "getListener", "createListener", "changeListenerSettings", "removeListener");
		c.on("system.getStampParams", r -> Controller.copy(c.map("stamp", "parameters")));
		c.on("system.getStamps", r -> Controller.copy(c.map("stamp", "items")));
		c.on("system.uploadStampSvg", r -> {
			Map<String, Object> values = stamp(r, 1);
			values.put("svg", new String((byte[]) r.arg(0), "UTF-8"));
			return store(c, "stamp", "stampname", null, values);
		});
		c.on("system.editStampSvg", r -> store(c, "stamp", "stampname", r.string(0), stamp(r, 0)));
		c.on("system.deleteStamp", r -> remove(c, "stamp", r.string(0)));
		c.onGet("system.getStampSvgTemplate", q -> new Controller.Answer("image/svg+xml", ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\""
				+ q.get("w_mm") + "mm\" height=\"" + q.get("h_mm") + "mm\" viewBox=\"0 0 " + q.get("w_mm") + " " + q.get("h_mm") + "\"/>\n").getBytes("UTF-8")));
	}

	/** the methods of one item kind; its parameter descriptions are per protocol, with the type and protocol added */
	static void items(Controller c, String key, String kind, String list, String create, String change, String remove) {
		c.on("system." + list, r -> Controller.copy(c.map(key, "items")));
		c.on("system.get" + kind + "Types", r -> {
			Map<String, Object> m = Controller.ok();
			m.put("types", new ArrayList<Object>(c.map(key, "types").keySet()));
			return m;
		});
		c.on("system.get" + kind + "Protocols", r -> {
			if (!c.map(key, "types").containsKey(r.string(0))) {
				return Controller.fault(2, "unknown type " + r.string(0));
			}
			Map<String, Object> m = Controller.ok();
			m.put("protocols", Controller.copy(c.map(key, "types").get(r.string(0))));
			return m;
		});
		c.on("system.get" + kind + "Parameters", r -> {
			Object protocols = c.map(key, "types").get(r.string(0));
			if (protocols == null || !((List<Object>) protocols).contains(r.string(1))) {
				return Controller.fault(2, "unknown type " + r.string(0) + " or protocol " + r.string(1));
			}
			Map<String, Object> m = (Map<String, Object>) Controller.copy(c.map(key, "parameters", r.string(1)));
			m.put("type", choice(r.string(0), -2));
			m.put("protocol", choice(r.string(1), -1));
			return m;
		});
		c.on("system." + create, r -> store(c, key, "name", null, (Map<String, Object>) r.arg(0)));
		c.on("system." + change, r -> store(c, key, "name", r.string(0), (Map<String, Object>) r.arg(1)));
		c.on("system." + remove, r -> remove(c, key, r.string(0)));
	}

	/** a one-choice list parameter */
	static Map<String, Object> choice(String value, int sortIndex) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", "List");
		m.put("value", value);
		m.put("values", Arrays.asList(value));
		m.put("sortIndex", sortIndex);
		return m;
	}

	/** the stamp's values, sent in the order of STAMP from argument from on */
	static Map<String, Object> stamp(Controller.Request r, int from) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < STAMP.size(); i++) {
			values.put(STAMP.get(i), r.arg(from + i));
		}
		return values;
	}

	/** creates (old null) or changes the item old: it is then kept under the value of its name parameter */
	static Object store(Controller c, String key, String nameParam, String old, Map<String, Object> values) {
		Map<String, Object> items = c.map(key, "items");
		if (old != null && !items.containsKey(old)) {
			return Controller.fault(4, "no " + key + " " + old);
		}
		Object protocol = values.get("protocol");
		Map<String, Object> described = protocol == null ? c.map(key, "parameters") : c.map(key, "parameters", (String) protocol);
		for (Map.Entry<String, Object> e : described.entrySet()) {
			Object value = values.get(e.getKey());
			if (Boolean.TRUE.equals(((Map<String, Object>) e.getValue()).get("required")) && (value == null || value.equals(""))) {
				return Controller.fault(3, "the parameter " + e.getKey() + " is required");
			}
		}
		Map<String, Object> item = old == null ? new HashMap<String, Object>() : (Map<String, Object>) items.remove(old);
		item.putAll(values);
		items.put((String) values.get(nameParam), item);
		return Controller.ok();
	}

	static Object remove(Controller c, String key, String name) {
		return c.map(key, "items").remove(name) == null ? Controller.fault(4, "no " + key + " " + name) : Controller.ok();
	}
}
