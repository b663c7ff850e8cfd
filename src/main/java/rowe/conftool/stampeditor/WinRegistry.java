package rowe.conftool.stampeditor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

/**
 * Reads values of the Windows registry with the system's "reg query" command.
 */
public class WinRegistry {

	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * @return the string value valueName of the key, or null if there is none (or no Windows registry)
	 */
	public static String readString(int hkey, String key, String valueName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (!System.getProperty("os.name").startsWith("Windows")) {
			return null;
		}
		String root = hkey == HKEY_LOCAL_MACHINE ? "HKLM" : "HKCU";
		try {
			Process p = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				String[] parts = line.trim().split("\\s{2,}|\\t", 3);
				if (parts.length == 3 && parts[0].equalsIgnoreCase(valueName)) {
					return parts[2];
				}
			}
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		}
		return null;
	}
}
