/*
 * Part of the controller stand-in (see Controller): the cost-control host's database (data file key "costcontrol":
 * users, user groups, cost centres, cost-centre groups, their links, limits, job categories, modes, units, job orders,
 * the accounting configuration, the export types) and its costcontrol.* methods, answered in the shapes the
 * cost-control screens read (list, info, pair, save result); an export writes the type's tables to the named file as
 * JSON, an import reads them back. Plus the print module's parameters as the cost-control screen reads them (set by
 * PrinterMethods' print.setParam, data file key "printers" / "params") and system.setLed.
 */
package standin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import org.apache.xmlrpc.XmlRpcException;

import standin.Controller.Request;

public class CostControlMethods {

	static final String[] USER_FIELDS = {"login", "password", "surname", "givenname", "emailAddress", "groupID", "active_state"};
	static final String[] CC_FIELDS = {"name", "location", "availableDate", "active_state"};

	public static void register(Controller c) {
		// a parameter of the print module (PrinterMethods sets them): {type, value}
		c.on("print.getParam", r -> {
			if (!c.map("printers", "params").containsKey(r.string(0))) {
				throw new XmlRpcException(3, "no print parameter " + r.string(0));
			}
			return Controller.copy(c.map("printers", "params", r.string(0)));
		});
		c.on("print.getParamlist", r -> c.map("printers", "params").keySet().toArray());

		c.on("costcontrol.getUserDropList", r -> list("userID", rows(c, "users"), "login"));
		c.on("costcontrol.getJobCatListe", r -> list("jobcatID", rows(c, "jobcategories"), "name"));
		c.on("costcontrol.getModusListe", r -> list("modusID", rows(c, "modus"), "name"));
		// user or "%", date from and date to ("yyyy-MM-dd" or false), job category or "%", mode or false, licence
		c.on("costcontrol.getJobOrders", r -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : rows(c, "orders")) {
				String date = (String) o.get("date");
				if (matches(r.arg(0), o.get("userID")) && matches(r.arg(3), o.get("jobcatID")) && matches(r.arg(4), o.get("modusID"))
						&& !(r.arg(1) instanceof String && date.compareTo(r.string(1)) < 0)
						&& !(r.arg(2) instanceof String && date.compareTo(r.string(2)) > 0)) {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("jobID", o.get("jobID"));
					row.put("date", date);
					row.put("login", name(c, "users", "userID", o.get("userID"), "login"));
					row.put("jobcategory", name(c, "jobcategories", "jobcatID", o.get("jobcatID"), "name"));
					row.put("modus", name(c, "modus", "modusID", o.get("modusID"), "name"));
					row.put("amount", o.get("amount"));
					found.add(row);
				}
			}
			return list("jobID", found, "jobID", "date", "login", "jobcategory", "modus", "amount");
		});

		// search text (optional): the rows with it in a shown column
		c.on("costcontrol.getUserListe", r -> list("userID", search(rows(c, "users"), r.arg(0), "login", "surname", "givenname"), "login", "surname", "givenname"));
		c.on("costcontrol.getUsergroupListe", r -> list("groupID", search(rows(c, "usergroups"), r.arg(0), "name", "description"), "name", "description"));
		c.on("costcontrol.getCcenterListe", r -> list("ccID", search(rows(c, "costcenters"), r.arg(0), "name", "location"), "name", "location"));
		c.on("costcontrol.getCcGroupListe", r -> list("ccgID", search(rows(c, "ccgroups"), r.arg(0), "name", "location"), "name", "location"));
		// "" and the id; "" alone for a new entry
		c.on("costcontrol.getUserInfo", r -> info(rows(c, "users"), "userID", r.arg(1), USER_FIELDS));
		c.on("costcontrol.getUsergroupInfo", r -> info(rows(c, "usergroups"), "groupID", r.arg(1), "name", "description"));
		c.on("costcontrol.getCcenterInfo", r -> info(rows(c, "costcenters"), "ccID", r.arg(1), CC_FIELDS));
		c.on("costcontrol.getCCgroupInfo", r -> info(rows(c, "ccgroups"), "ccgID", r.arg(1), "name", "location"));

		// save map, "save"; or save map with ID, "delete", confirmed: a delete of a record others depend on needs the confirmation
		c.on("costcontrol.setUser", r -> {
			Map<String, Object> map = (Map<String, Object>) r.arg(0);
			if ("save".equals(r.arg(1))) {
				return saved(save(rows(c, "users"), "userID", map.get("userID"), map, USER_FIELDS));
			}
			if (!confirmed(r) && !select(rows(c, "userlimits"), "ownerID", map.get("ID")).isEmpty()) {
				return Controller.fault(200, "not_possible_user_limitUser");
			}
			remove(rows(c, "userlimits"), "ownerID", map.get("ID"));
			remove(rows(c, "ccusers"), "userID", map.get("ID"));
			remove(rows(c, "users"), "userID", map.get("ID"));
			return saved(null);
		});
		c.on("costcontrol.setUsergroup", r -> {
			Map<String, Object> map = (Map<String, Object>) r.arg(0);
			if ("save".equals(r.arg(1))) {
				return saved(save(rows(c, "usergroups"), "groupID", map.get("groupID"), map, "name", "description"));
			}
			List<Map<String, Object>> members = select(rows(c, "users"), "groupID", map.get("ID"));
			if (!confirmed(r) && !members.isEmpty()) {
				return Controller.fault(200, "not_possible_user_userGroup");
			}
			for (Map<String, Object> user : members) {
				user.put("groupID", -1);
			}
			remove(rows(c, "ugrouplimits"), "ownerID", map.get("ID"));
			remove(rows(c, "usergroups"), "groupID", map.get("ID"));
			return saved(null);
		});
		c.on("costcontrol.setCostcenter", r -> {
			Map<String, Object> map = (Map<String, Object>) r.arg(0);
			if ("save".equals(r.arg(1))) {
				return saved(save(rows(c, "costcenters"), "ccID", map.get("ccID"), map, CC_FIELDS));
			}
			if (!confirmed(r) && !select(rows(c, "cclimits"), "ownerID", map.get("ID")).isEmpty()) {
				return Controller.fault(200, "not_possible_costcenter_limitCostcenter");
			}
			remove(rows(c, "cclimits"), "ownerID", map.get("ID"));
			remove(rows(c, "ccusers"), "ccID", map.get("ID"));
			remove(rows(c, "ccgroupcenters"), "ccID", map.get("ID"));
			remove(rows(c, "costcenters"), "ccID", map.get("ID"));
			return saved(null);
		});
		c.on("costcontrol.setCcentergroup", r -> {
			Map<String, Object> map = (Map<String, Object>) r.arg(0);
			if ("save".equals(r.arg(1))) {
				return saved(save(rows(c, "ccgroups"), "ccgID", map.get("ccgID"), map, "name", "location"));
			}
			if (!confirmed(r) && !select(rows(c, "ccglimits"), "ownerID", map.get("ID")).isEmpty()) {
				return Controller.fault(200, "not_possible_costcenter_limitCcGroup");
			}
			remove(rows(c, "ccglimits"), "ownerID", map.get("ID"));
			remove(rows(c, "ccgroupcenters"), "ccgID", map.get("ID"));
			remove(rows(c, "ccgroups"), "ccgID", map.get("ID"));
			return saved(null);
		});

		// the cost centres of a user (id), the users of a cost centre (false, id), the cost centres of a group (false, false, id)
		c.on("costcontrol.getCCusers", r -> {
			if (r.args.length == 1) {
				return linked(c, "ccusers", "userID", r.arg(0), "ccID", "costcenters", "name", "location");
			} else if (r.args.length == 2) {
				return linked(c, "ccusers", "ccID", r.arg(1), "userID", "users", "login", "surname");
			}
			return linked(c, "ccgroupcenters", "ccgID", r.arg(2), "ccID", "costcenters", "name", "location");
		});
		// the users of a group and the others
		c.on("costcontrol.getGroupUser", r -> {
			List<Map<String, Object>> others = new ArrayList<Map<String, Object>>(rows(c, "users"));
			List<Map<String, Object>> members = select(others, "groupID", r.arg(0));
			others.removeAll(members);
			return pair(list("userID", members, "login", "surname"), list("userID", others, "login", "surname"));
		});
		// {userID, ccID} or {ccgID, ccID}, "save"; {ID}, "delete"
		c.on("costcontrol.setCCuser", r -> link(rows(c, "ccusers"), r));
		c.on("costcontrol.setCCgroup", r -> link(rows(c, "ccgroupcenters"), r));

		limits(c, "UserLimit", "userlimits", "userID");
		limits(c, "UGroupLimit", "ugrouplimits", "groupID");
		limits(c, "CCenterLimit", "cclimits", "ccID");
		limits(c, "CCGroupLimit", "ccglimits", "ccgID");
		// limit id, limitUser | limitUserGroup | limitCostcenter | limitCcGroup
		c.on("costcontrol.resetLimitUsage", r -> {
			String type = r.string(1).equals("limitUser") ? "userlimits" : r.string(1).equals("limitUserGroup") ? "ugrouplimits"
					: r.string(1).equals("limitCostcenter") ? "cclimits" : "ccglimits";
			for (Map<String, Object> limit : select(rows(c, type), "limitID", r.arg(0))) {
				limit.put("usage", 0.0);
			}
			return saved(null);
		});
		// the job categories; "", true, limit type, owner: those the owner has no limit of yet
		c.on("costcontrol.getJobCatModusList", r -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>(rows(c, "jobcategories"));
			if (r.args.length == 4) {
				String type = r.string(2).equals("limitUser") ? "userlimits" : r.string(2).equals("limitUserGroup") ? "ugrouplimits"
						: r.string(2).equals("limitCostcenter") ? "cclimits" : "ccglimits";
				for (Map<String, Object> limit : select(rows(c, type), "ownerID", r.arg(3))) {
					found.removeAll(select(found, "jobcatID", limit.get("materialID")));
				}
			}
			return list("jobcatID", found, "name", "modus", "unit");
		});
		c.on("costcontrol.getUnitList", r -> list("unit", rows(c, "units"), "unit"));
		// "none", false, id; "" for a new one
		c.on("costcontrol.getJobCategoryInfo", r -> info(rows(c, "jobcategories"), "jobcatID", r.arg(2), "name", "modus", "unit", "price"));
		c.on("costcontrol.setJobCategory", r -> {
			Map<String, Object> map = (Map<String, Object>) r.arg(0);
			return saved(save(rows(c, "jobcategories"), "jobcatID", map.get("ID"), map, "name", "modus", "unit", "price"));
		});

		c.on("costcontrol.getVersionList", r -> list("version", rows(c, "versions"), "version"));
		c.on("costcontrol.getConfigInfo", r -> configInfo(c));
		// the save map of the configuration: answers the configuration saved
		c.on("costcontrol.setConfig", r -> {
			Map<String, Object> map = (Map<String, Object>) r.arg(0);
			for (String key : new String[] {"default_account", "timezone"}) {
				c.map("costcontrol", "config").put(key, map.get(key));
			}
			return configInfo(c);
		});

		c.on("costcontrol.getRangeOption", r -> list("range_option", rows(c, "range_options"), "range_option"));
		// the months with job orders
		c.on("costcontrol.getJobDumps", r -> {
			Map<String, Map<String, Object>> months = new HashMap<String, Map<String, Object>>();
			for (Map<String, Object> order : rows(c, "orders")) {
				String month = order.get("date").toString().substring(0, 7);
				Map<String, Object> dump = months.computeIfAbsent(month, k -> new HashMap<String, Object>());
				dump.put("dump", month);
				dump.put("orders", (Integer) dump.getOrDefault("orders", 0) + 1);
			}
			return list("dump", new ArrayList<Map<String, Object>>(months.values()), "dump", "orders");
		});
		// a month, or "-1", true: all
		c.on("costcontrol.delJobOrders", r -> {
			for (Map<String, Object> order : new ArrayList<Map<String, Object>>(rows(c, "orders"))) {
				if (r.string(0).equals("-1") || order.get("date").toString().startsWith(r.string(0))) {
					rows(c, "orders").remove(order);
				}
			}
			return saved(null);
		});

		c.on("costcontrol.getExpTypeList", r -> list("exptype", rows(c, "exptypes"), "exptype"));
		// export type, file, with delete: the type's tables as JSON into the file (then emptied with delete)
		c.on("costcontrol.exportDatabase", r -> {
			Map<String, Object> type = select(rows(c, "exptypes"), "exptype", r.arg(0)).isEmpty() ? null : select(rows(c, "exptypes"), "exptype", r.arg(0)).get(0);
			if (type == null) {
				return Controller.fault(1, "not_possible_no_record_selected");
			}
			Map<String, Object> tables = new HashMap<String, Object>();
			for (Object table : (List<Object>) type.get("tables")) {
				tables.put(table.toString(), rows(c, table.toString()));
			}
			try (Writer out = new OutputStreamWriter(new FileOutputStream(r.string(1)), "UTF-8")) {
				new Gson().toJson(tables, out);
			} catch (IOException e) {
				return Controller.fault(1, "error_access_denied");
			}
			if (Boolean.TRUE.equals(r.arg(2))) {
				for (String table : tables.keySet()) {
					rows(c, table).clear();
				}
			}
			return Controller.fault(100, "export_ok " + r.string(1));
		});
		// a file written by exportDatabase: its tables replace those of the database
		c.on("costcontrol.importDatabaseFile", r -> {
			try (Reader in = new InputStreamReader(new FileInputStream(r.string(0)), "UTF-8")) {
				Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
				c.map("costcontrol").putAll((Map<String, Object>) Controller.typed(gson.fromJson(in, Object.class)));
			} catch (IOException e) {
				return Controller.fault(1, "error_access_denied");
			}
			return Controller.fault(100, "import_ok " + r.string(0));
		});
		c.on("system.setLed", r -> {
			c.map("leds").put(r.string(0), r.arg(1));
			return true;
		});
	}

	/** get/set of the limits of one kind of owner (user, user group, cost centre or its group) */
	static void limits(Controller c, String name, String table, String owner) {
		// owner id: the owner's limits; "", limit id: the one to edit ("", "": a new one)
		c.on("costcontrol.get" + name, r -> {
			if (r.args.length == 1) {
				List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> limit : select(rows(c, table), "ownerID", r.arg(0))) {
					Map<String, Object> row = (Map<String, Object>) Controller.copy(limit);
					row.put("jobcatmodus", name(c, "jobcategories", "jobcatID", limit.get("materialID"), "name") + " "
							+ name(c, "jobcategories", "jobcatID", limit.get("materialID"), "modus"));
					shown.add(row);
				}
				return list("limitID", shown, "jobcatmodus", "limits", "discount", "usage");
			}
			return info(rows(c, table), "limitID", "".equals(r.arg(1)) ? null : r.arg(1), "materialID", "limits", "discount");
		});
		// save map with the owner id, "save" (the owner's limit of that material); {ID}, "delete"
		c.on("costcontrol.set" + name, r -> {
			Map<String, Object> map = (Map<String, Object>) r.arg(0);
			if ("delete".equals(r.arg(1))) {
				remove(rows(c, table), "limitID", map.get("ID"));
				return saved(null);
			}
			List<Map<String, Object>> limit = select(select(rows(c, table), "ownerID", map.get(owner)), "materialID", map.get("materialID"));
			Map<String, Object> row = limit.isEmpty() ? new HashMap<String, Object>() : limit.get(0);
			if (limit.isEmpty()) {
				row.put("limitID", nextId(rows(c, table), "limitID"));
				row.put("ownerID", Integer.valueOf(map.get(owner).toString()));
				row.put("materialID", Integer.valueOf(map.get("materialID").toString()));
				row.put("usage", 0.0);
				rows(c, table).add(row);
			}
			row.put("limits", typed(0, map.get("limits")));
			row.put("discount", typed(0, map.get("discount")));
			return saved((Integer) row.get("limitID"));
		});
	}

	/** the configuration of the accounting (the ini values the form adds itself) */
	static Map<String, Object> configInfo(Controller c) {
		Map<String, Object> m = info(new ArrayList<Map<String, Object>>(), "ID", null, "force_accounting", "account_user_editable",
				"account_user_list_visible", "account_user_login_needed", "account_validation", "backup_path", "default_account",
				"timezone", "costcontrolVersion");
		((Map<String, Object>) m.get("data")).put("1", Controller.copy(c.map("costcontrol", "config")));
		return m;
	}

	/** a table of the cost-control database */
	static List<Map<String, Object>> rows(Controller c, String table) {
		return (List<Map<String, Object>>) c.map("costcontrol").computeIfAbsent(table, k -> new ArrayList<Object>());
	}

	static boolean same(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	/** "%" or false (no filter) or the value */
	static boolean matches(Object filter, Object value) {
		return "%".equals(filter) || Boolean.FALSE.equals(filter) || same(filter, value);
	}

	static List<Map<String, Object>> select(List<Map<String, Object>> rows, String key, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (same(row.get(key), value)) {
				found.add(row);
			}
		}
		return found;
	}

	static void remove(List<Map<String, Object>> rows, String key, Object value) {
		rows.removeAll(select(rows, key, value));
	}

	static Object name(Controller c, String table, String key, Object id, String column) {
		List<Map<String, Object>> found = select(rows(c, table), key, id);
		return found.isEmpty() ? "" : found.get(0).get(column);
	}

	static List<Map<String, Object>> search(List<Map<String, Object>> rows, Object text, String... columns) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			for (String column : columns) {
				if (text == null || String.valueOf(row.get(column)).toLowerCase().contains(text.toString().toLowerCase())) {
					found.add(row);
					break;
				}
			}
		}
		return found;
	}

	/** a list: {faultCode (20 when empty), faultString, keyset {key: id column, value: column -> order}, data {row -> columns}} */
	static Map<String, Object> list(String key, List<Map<String, Object>> rows, String... columns) {
		Map<String, Object> m = rows.isEmpty() ? Controller.fault(20, "empty_list") : withText(Controller.ok());
		Map<String, Object> keyset = new HashMap<String, Object>();
		Map<String, Object> value = new HashMap<String, Object>();
		for (int i = 0; i < columns.length; i++) {
			value.put(columns[i], i + 1);
		}
		keyset.put("key", key);
		keyset.put("value", value);
		Map<String, Object> data = new HashMap<String, Object>();
		for (Map<String, Object> row : rows) {
			data.put(String.valueOf(data.size()), Controller.copy(row));
		}
		m.put("keyset", keyset);
		m.put("data", data);
		return m;
	}

	/** an edit record: {faultCode, faultString, keyset {field -> order}, data {id -> record}}; no id: a new one, empty */
	static Map<String, Object> info(List<Map<String, Object>> rows, String key, Object id, String... fields) {
		List<Map<String, Object>> found = select(rows, key, id);
		Map<String, Object> m = id != null && found.isEmpty() ? Controller.fault(20, "empty_list") : withText(Controller.ok());
		Map<String, Object> keyset = new HashMap<String, Object>();
		for (int i = 0; i < fields.length; i++) {
			keyset.put(fields[i], i + 1);
		}
		Map<String, Object> data = new HashMap<String, Object>();
		if (id != null && !found.isEmpty()) {
			data.put(String.valueOf(id), Controller.copy(found.get(0)));
		}
		m.put("keyset", keyset);
		m.put("data", data);
		return m;
	}

	/** the assigned and the still assignable ones: {keyset {current, drop}, data {current: list, drop: list}} */
	static Map<String, Object> pair(Map<String, Object> current, Map<String, Object> drop) {
		Map<String, Object> m = withText(Controller.ok());
		Map<String, Object> keyset = new HashMap<String, Object>();
		keyset.put("current", "current");
		keyset.put("drop", "drop");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("current", current);
		data.put("drop", drop);
		m.put("keyset", keyset);
		m.put("data", data);
		return m;
	}

	/** the rows of table others linked to owner (listed by the link's ID) and those not linked (by their own key) */
	static Map<String, Object> linked(Controller c, String links, String ownerKey, Object owner, String key, String others, String... columns) {
		List<Map<String, Object>> current = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> drop = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> mine = select(rows(c, links), ownerKey, owner);
		for (Map<String, Object> other : rows(c, others)) {
			List<Map<String, Object>> link = select(mine, key, other.get(key));
			Map<String, Object> row = (Map<String, Object>) Controller.copy(other);
			if (link.isEmpty()) {
				drop.add(row);
			} else {
				row.put("ID", link.get(0).get("ID"));
				current.add(row);
			}
		}
		return pair(list("ID", current, columns), list(key, drop, columns));
	}

	static Map<String, Object> link(List<Map<String, Object>> links, Request r) {
		Map<String, Object> map = (Map<String, Object>) r.arg(0);
		if ("save".equals(r.arg(1))) {
			Map<String, Object> row = new HashMap<String, Object>();
			for (Map.Entry<String, Object> e : map.entrySet()) {
				row.put(e.getKey(), Integer.valueOf(e.getValue().toString()));
			}
			row.put("ID", nextId(links, "ID"));
			links.add(row);
		} else {
			remove(links, "ID", map.get("ID"));
		}
		return saved(null);
	}

	static boolean confirmed(Request r) {
		return Boolean.TRUE.equals(r.arg(2));
	}

	static int nextId(List<Map<String, Object>> rows, String key) {
		int max = 0;
		for (Map<String, Object> row : rows) {
			max = Math.max(max, ((Number) row.get(key)).intValue());
		}
		return max + 1;
	}

	/** stores the fields of the save map in the record of that id, or in a new one (id "-1" or unknown); answers its id */
	static int save(List<Map<String, Object>> rows, String key, Object id, Map<String, Object> map, String... fields) {
		List<Map<String, Object>> found = select(rows, key, id);
		Map<String, Object> row;
		if (found.isEmpty()) {
			row = new HashMap<String, Object>();
			row.put(key, nextId(rows, key));
			for (String field : fields) {
				Object sample = rows.isEmpty() ? "" : rows.get(0).get(field);
				row.put(field, sample instanceof Integer ? (Object) 0 : sample instanceof Double ? (Object) 0.0 : "");
			}
			rows.add(row);
		} else {
			row = found.get(0);
		}
		for (String field : fields) {
			if (map.containsKey(field)) {
				row.put(field, typed(row.get(field), map.get(field)));
			}
		}
		return (Integer) row.get(key);
	}

	/** a value in the type of the one it replaces: check boxes as 1 or 0, numbers from their text (other text as it is) */
	static Object typed(Object old, Object value) {
		try {
			if (value instanceof Boolean) {
				return (Boolean) value ? 1 : 0;
			} else if (old instanceof Integer) {
				return Double.valueOf(value.toString()).intValue();
			} else if (old instanceof Double) {
				return Double.valueOf(value.toString());
			}
		} catch (NumberFormatException e) {
			// kept as text
		}
		return value;
	}

	static Map<String, Object> withText(Map<String, Object> m) {
		m.put("faultString", "");
		return m;
	}

	/** a save result: {faultCode 0, faultString, data {lastId}} */
	static Map<String, Object> saved(Integer lastId) {
		Map<String, Object> m = withText(Controller.ok());
		Map<String, Object> data = new HashMap<String, Object>();
		if (lastId != null) {
			data.put("lastId", lastId);
		}
		m.put("data", data);
		return m;
	}
}
