/*
 * Part of the controller stand-in (see Controller): the controller's .ini files, held in the state as
 * file -> section -> key -> {type, value, description, unit, min, max, values}.
 */
package standin;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.xmlrpc.XmlRpcException;

public class ConfigMethods {

	public static void register(Controller c) {
		// a directory "/" or "/<dir>/": the names in it, files ending in .ini, directories without a slash
		c.on("config.listDir", r -> {
			Set<String> names = new LinkedHashSet<String>();
			for (String file : c.map("config").keySet()) {
				if (file.startsWith(r.string(0))) {
					names.add(file.substring(r.string(0).length()).split("/")[0]);
				}
			}
			if (names.isEmpty()) {
				throw new XmlRpcException(3, "no directory " + r.string(0));
			}
			return names.toArray();
		});
		// a file: its sections, keys and their descriptions
		c.on("config.getData", r -> {
			Object file = c.map("config").get(r.string(0));
			if (file == null) {
				throw new XmlRpcException(3, "no file " + r.string(0));
			}
			return Controller.copy(file);
		});
		// file, section, key (, a Boolean): the value
		c.on("config.getValue", r -> {
			Map<String, Object> param = (Map<String, Object>) c.map("config", r.string(0), r.string(1)).get(r.string(2));
			if (param == null) {
				throw new XmlRpcException(3, "no key " + r.string(2) + " in section " + r.string(1) + " of " + r.string(0));
			}
			return param.get("value");
		});
		// file, section, key, value: stored in the type of the key (a Boolean as 1 or 0 in an Integer key)
		c.on("config.setValue", r -> {
			Map<String, Object> section = c.map("config", r.string(0), r.string(1));
			Map<String, Object> param = (Map<String, Object>) section.get(r.string(2));
			if (param == null) {
				param = new HashMap<String, Object>();
				param.put("type", "String");
				section.put(r.string(2), param);
			}
			String text = String.valueOf(r.arg(3));
			if ("Integer".equals(param.get("type"))) {
				param.put("value", r.arg(3) instanceof Boolean ? (Boolean) r.arg(3) ? 1 : 0 : Integer.valueOf(text));
			} else if ("Float".equals(param.get("type"))) {
				param.put("value", Double.valueOf(text));
			} else {
				param.put("value", r.arg(3) instanceof String ? text : r.arg(3));
			}
			return true;
		});
	}
}
