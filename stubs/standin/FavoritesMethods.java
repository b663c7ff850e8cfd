/*
 * Part of the controller stand-in (see Controller): the favourites (data file key "templates": directory -> name ->
 * section -> parameter -> value), the parameters a printer ("printer_params") and the scanner ("scan_params") offer
 * to them, and the ICC profiles uploaded for them ("icc"), which it keeps as files in a folder of its own.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

public class FavoritesMethods {

	public static void register(Controller c) {
		// a directory: the names of its favourites
		c.on("template.listDir", r -> c.map("templates", r.string(0)).keySet().toArray());
		// "<directory>/<name>": the favourite's sections
		c.on("template.getData", r -> {
			int slash = r.string(0).lastIndexOf('/');
			Object template = c.map("templates", r.string(0).substring(0, slash)).get(r.string(0).substring(slash + 1));
			if (template == null) {
				throw new XmlRpcException(3, "no template " + r.string(0));
			}
			return Controller.copy(template);
		});
		// "<directory>/<name>", its sections (, a Boolean): the favourite from now on
		c.on("template.setData", r -> {
			int slash = r.string(0).lastIndexOf('/');
			c.map("templates", r.string(0).substring(0, slash)).put(r.string(0).substring(slash + 1), Controller.copy(r.arg(1)));
			return Controller.ok();
		});
		// a printer: the parameters a favourite may set for it
		c.on("print_admin.getPrinterParams", r -> {
			Object params = c.map("printer_params").get(r.string(0));
			if (params == null) {
				return Controller.fault(2, "no printer " + r.string(0));
			}
			Map<String, Object> m = Controller.ok();
			m.put("parameter", Controller.copy(params));
			return m;
		});
		c.on("scan.getParams", r -> Controller.copy(c.map("scan_params")));
		// local path, file name, retry: with retry the folder of the profiles; else the file is copied there, or
		// "none" when a profile of that name is there already
		c.on("system.uploadScanToFileIccProfile", r -> {
			Map<String, Object> icc = c.map("icc");
			List<Object> profiles = (List<Object>) icc.get("profiles");
			if (!icc.containsKey("folder")) {
				File folder = Files.createTempDirectory("standin-icc").toFile();
				folder.deleteOnExit();
				for (Object name : profiles) {
					new File(folder, (String) name).createNewFile();
					new File(folder, (String) name).deleteOnExit();
				}
				icc.put("folder", folder.getPath());
			}
			File folder = new File((String) icc.get("folder"));
			if (!Boolean.TRUE.equals(r.arg(2))) {
				if (profiles.contains(r.string(1))) {
					return "none";
				}
				Files.copy(new File(r.string(0)).toPath(), new File(folder, r.string(1)).toPath());
				new File(folder, r.string(1)).deleteOnExit();
				profiles.add(r.string(1));
			}
			return folder.getPath();
		});
	}
}
