/*
 * Holds the start-up settings of the config tool: the constructor fills in local defaults, then
 * either set(String[]) reads command-line flags or set(HashMap) reads named values, and the
 * getters expose the result to the rest of the program. Both setters derive the two service URLs
 * from one IP, port 8888 for host and 8890 for ccHost, so the IP and the URLs change together.
 */
package rowe.conftool;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import rowe.common_components.Logging;

public class ConfigManagerParameter {
	private String ip;
	private URL host; 
	private String ccIp;
	private URL ccHost;
	private int ccPort;
	private String language;
	private boolean expert;
	private boolean install;
	private boolean printerInstall;
	private String mode;

	private boolean isDesktopManager = false;
	private boolean asApplet = false;
	private String sessionId;

	/**
	 * construktor
	 * loads default values
	 */
	public ConfigManagerParameter() {
		//default
		ip = "127.0.0.1";
		ccIp = "127.0.0.1";
        ccPort = 8890;
		language = "English";
		
		try {
			host = new URL("http://" + ip + ":8888");
		} catch (MalformedURLException e) {
			Logging.getLogger().debug("MalformedURLException: " + e.getMessage());
		}
		
		try {
			ccHost = new URL("http://" + ccIp + ":" + ccPort);
		} catch (MalformedURLException e) {
			Logging.getLogger().debug("MalformedURLException: " + e.getMessage());
		}
		
		language = "English";
		expert = false;
		install = false;
		printerInstall = false;
		mode = "";
	}
	
	/**
	 * read the incoming parameters
	 * @param args the incoming parameters
	 */
	public void set(String[] args) {
		// Flags that take a value advance len past it, so "-lang de -e" sets language to "de" and
		// then expert. A value flag at the end of the array reads past the end, and the exception
		// is caught and logged, which ends the loop.
		for (int len = 0; len < args.length; len++) {
			try {
				if (args[len].equals("-ip")) {
					len++;
					String ipP = args[len];
					host = new URL("http://" + ipP + ":8888");
					// ccHost takes the literal port 8890, and ccPort keeps its default.
					ccHost = new URL("http://" + ipP + ":8890");
					this.ip = ipP;
					this.ccIp = ipP;
				}
				if (args[len].equals("-lang")) {
					len++;
					language = args[len];
				}
				if (args[len].equals("-e")) {
					expert = true;
				} 
				if (args[len].equals("-mode")) {
                        	    len++;
                        	    mode = args[len];
            			}
				if (args[len].equals("-install")) {
					install = true;
				}
				else if (args[len].equals("-printerInstall")){
				    printerInstall = true;
				}
				if (args[len].equals("-desktopManager")) {
					isDesktopManager = true;
					System.out.println("desktopManager startet");
				}
				if (args[len].equals("-asApplet")) {
					asApplet = true;
				}
				if (args[len].equals("-sessionid")) {
					len++;
					sessionId = args[len];
				}
			} catch (Exception e) {
				Logging.getLogger().debug("Parameter: " + e.getCause() + " " + e.getMessage());
			}
		}
	}

	public void set(HashMap<String, String> params) {
		// Each key is handled on its own, so map order does not matter, and a null value leaves
		// its field unchanged.
		for (String key : params.keySet()) {
			try {
				if (key.equals("ip") && params.get(key) != null) {
					String ipP = params.get(key);
					// Both URLs are built before ip is assigned, so a value that makes the URL
					// malformed leaves ip, ccIp, host and ccHost as they were.
					host = new URL("http://" + ipP + ":8888");
					ccHost = new URL("http://" + ipP + ":8890");
					this.ip = ipP;
					this.ccIp = ipP;
				}
				if (key.equals("lang") && params.get(key) != null) {
					language = params.get(key);
				}
				if (key.equals("e") && params.get(key) != null) {
					// Boolean.parseBoolean gives true only for "true" in any case, so a value such
					// as "yes" or "1" turns expert off.
					expert = Boolean.parseBoolean(params.get(key));
				}
				// Any non-null value, including "false", turns install on.
				if (key.equals("install") && params.get(key) != null) {
					install = true;
				} 
				if (key.equals("mode") && params.get(key) != null) {
					mode = params.get(key);
				}
			} catch (Exception e) {
				Logging.getLogger().debug("Parameter: " + e.getCause() + " " + e.getMessage());
			}
		}
	}

	/**
	 * Returns the key names ip, lang, e and install, each mapped to an empty string; mode is read
	 * by set(HashMap) but not listed.
	 */
	public HashMap<String, String> paramMap() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ip", "");
		paramMap.put("lang", "");
		paramMap.put("e", "");
		paramMap.put("install", "");
		return paramMap;
	}
	
	public boolean isExpert() {
		return expert;
	}
	
	public String getIp() {
		return this.ip;
	}

	public String getLanguage() {
	    return this.language;
	}

	public URL getHost() {
		return this.host;
	}

        public URL getCCHost(){
            return this.ccHost;
        }

	public boolean isInstall() {
		return this.install;
	}

        public boolean isPrinterInstall(){
            return this.printerInstall;
        }

	public void setInstall(boolean install) {
		this.install = install;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

    /**
     * @return the desktopManager
     */
    public boolean isDesktopManager() {
        return isDesktopManager;
    }

    public boolean isApplet() {
        return asApplet;
    }

    public String sessionId() {
    	return sessionId;
    }
}
