/*
 * Part of the controller stand-in (see Controller): the main window's maintenance functions: export and import of
 * the configuration (the "config" state as Base64 of its JSON), the user manual (plain HTTP GET of the PDF named
 * under "manual"), and the height adjustment's diagnostic calls (data file key "heightAdjustment": mode, reference,
 * a blocked stage, machine parameters; they move the stage in "status": sensors HubUnten/HubOben, hvPosition,
 * hvLifts, hvError).
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

public class MaintenanceMethods {

	public static void register(Controller c) {
		Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
		c.on("system.exportConfig", r -> Base64.getEncoder().encodeToString(gson.toJson(c.map("config")).getBytes(StandardCharsets.UTF_8)));
		// Base64 of an exported configuration: it replaces the configuration
		c.on("system.importConfig", r -> {
			String json = new String(Base64.getDecoder().decode(r.string(0)), StandardCharsets.UTF_8);
			c.data.put("config", Controller.typed(gson.fromJson(json, Object.class)));
			return true;
		});
		c.onGet("system.getUserManualFile", q -> {
			File file = new File(String.valueOf(c.map("manual").get("file")));
			if (!file.isFile()) {
				return new Controller.Answer("text/plain", "Status: 404 no user manual\n".getBytes(StandardCharsets.UTF_8));
			}
			return new Controller.Answer("application/pdf", Files.readAllBytes(file.toPath()));
		});

		// mode ("diagmode" or "normal"), "on", 1
		c.on("diagnostic.setMode", r -> {
			c.map("heightAdjustment").put("mode", r.string(0));
			return done();
		});
		// 7 values: the machine parameters 8 to 14
		c.on("diagnostic.setHvSecureCurrent", r -> {
			for (int i = 0; i < 7; i++) {
				c.map("heightAdjustment", "params").put(String.valueOf(8 + i), r.arg(i));
			}
			return done();
		});
		c.on("diagnostic.getMachineParam", r -> {
			Object value = c.map("heightAdjustment", "params").get(String.valueOf(r.arg(0)));
			if (value == null) {
				return Controller.fault(2, "no machine parameter " + r.arg(0));
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("value", value);
			return m;
		});
		// record_reference, shut_down, or start / start_save: moves the stage to the other end, unless blocked;
		// a move with a recorded reference clears the error
		c.on("diagnostic.controlHeightAdjust", r -> {
			Map<String, Object> ha = c.map("heightAdjustment");
			if ("record_reference".equals(r.string(0)) || "shut_down".equals(r.string(0))) {
				ha.put("referenced", "record_reference".equals(r.string(0)));
			} else if (!Boolean.TRUE.equals(ha.get("blocked"))) {
				Map<String, Object> status = c.map("status");
				Map<String, Object> sensors = c.map("status", "sensors");
				int up = Integer.valueOf(1).equals(sensors.get("HubOben")) ? 0 : 1;
				sensors.put("HubOben", up);
				sensors.put("HubUnten", 1 - up);
				status.put("hvPosition", up);
				status.put("hvLifts", (Integer) status.get("hvLifts") + up);
				if (Boolean.TRUE.equals(ha.get("referenced"))) {
					status.put("hvError", 0);
				}
			}
			return done();
		});
		c.on("diagnostic.activateScan700Hv", r -> {
			c.map("status").put("hvError", 0);
			return done();
		});
		c.on("diagnostic.disableScan700Hv", r -> {
			c.map("status").put("hvError", 1);
			return done();
		});
	}

	/** the answer of a diagnostic call that succeeded: faultCode 0 with its faultString */
	static Map<String, Object> done() {
		return Controller.fault(0, "OK");
	}
}
