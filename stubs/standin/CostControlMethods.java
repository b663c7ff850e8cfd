/*
 * Part of the controller stand-in (see Controller): the cost-control host's database (data file key "costcontrol":
 * users, user groups, cost centres, cost-centre groups, their links, limits, job categories, modes, job orders) and
 * its costcontrol.* methods, answered in the shapes the cost-control screens read (list, info, pair, save result);
 * plus the print parameters the cost-control screen reads and writes (data file key "print").
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Controller.Request;

public class CostControlMethods {

	static final String[] USER_FIELDS = {"login", "password", "surname", "givenname", "emailAddress", "groupID", "active_state"};
	static final String[] CC_FIELDS = {"name", "location", "availableDate", "active_state"};

	public static void register(Controller c) {
		c.on("print.getParam", r -> {
			Map<String, Object> m = Controller.ok();
			m.put("value", c.map("print").get(r.string(0)));
			return m;
		});
		c.on("print.setParam", r -> {
			c.map("print").put(r.string(0), r.arg(1));
			return true;
		});
		c.on("print.getParamlist", r -> c.map("print").keySet().toArray());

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

	/** a value in the type of the one it replaces: check boxes as 1 or 0, numbers from their text */
	static Object typed(Object old, Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		} else if (old instanceof Integer) {
			return Double.valueOf(value.toString()).intValue();
		} else if (old instanceof Double) {
			return Double.valueOf(value.toString());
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
