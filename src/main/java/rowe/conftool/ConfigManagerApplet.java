package rowe.conftool;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * ConfigManager inside an applet: init() hands the applet's parameters (ip, lang, e, install) and the applet to
 * ConfigManager(String[], JApplet).
 */
public class ConfigManagerApplet extends JApplet {

	private static final long serialVersionUID = 1L;

	public void init() {
		Vector<String> args = new Vector<String>();
		args.add("-asApplet");
		for (String key : GAdapter.parameter.paramMap().keySet()) {
			if (getParameter(key) != null) {
				args.add("-" + key);
				args.add(getParameter(key));
			}
		}
		new ConfigManager(args.toArray(new String[0]), this);
	}

	/**
	 * Example of the applet host's part (a browser or the applet viewer did it): the parameters as name=value,
	 * e.g. ip=127.0.0.1; it makes the applet, gives it its parameters, and calls init() and start().
	 */
	public static void main(final String[] args) {
		ConfigManagerApplet applet = new ConfigManagerApplet();
		applet.setStub(new AppletStub() {
			public String getParameter(String name) {
				for (String arg : args) {
					if (arg.startsWith(name + "=")) {
						return arg.substring(name.length() + 1);
					}
				}
				return null;
			}

			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return null;
			}

			public URL getCodeBase() {
				return null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.init();
		applet.start();
	}
}
