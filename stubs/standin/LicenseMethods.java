/*
 * Part of the controller stand-in (see Controller): the licence file, the trial id and the id of the device's
 * iButton (data file key "ibutton"). Every licence file is refused with a checksum error: the stand-in never
 * grants a licence. The licences themselves are read by system.getLicenses (StartMethods).
 */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LicenseMethods {

	public static void register(Controller c) {
		// the base64 text of a licence file: refused
		c.on("system.setLicenses", r -> Controller.fault(2, "checksum error"));
		// a trial id, made when the device has none, then kept with the licences
		c.on("system.generateTrialId", r -> {
			Map<String, Object> licenses = c.map("licenses");
			if (!(licenses.get("trial_id") instanceof Integer) || (Integer) licenses.get("trial_id") == 0) {
				licenses.put("trial_id", 100000 + new Random().nextInt(900000));
			}
			return licenses.get("trial_id");
		});
		// the parts of the id; no faultCode, which the caller takes for an error
		c.on("diagnostic.getIButtonID", r -> {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("id", Controller.copy(c.data.get("ibutton")));
			return m;
		});
	}
}
