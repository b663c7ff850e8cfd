/*
 * Builds a tree of Section objects that mirrors the scan service's configuration files, and writes
 * edited values back. getData starts at "/" with config.listDir; each reply adds child sections
 * and queues subdirectories and .ini files. The crawl lists the next queued directory, and only
 * when none are left fetches the files one at a time with config.getData. Each file's reply turns
 * its ini sections and typed parameters into Section and Parameter objects, and after the last
 * file the finished root goes to whichever panel was passed in. The crawl state is kept in the
 * current-path, current-file and queue fields, so only one crawl can run at a time.
 */
package rowe.conftool.parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import rowe.common_components.Logging;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * Main communication class to the scanservice.
 * 
 */
public class ParameterInterface implements ScanInterfaceWorker {

	private boolean active = false;
	private Section currentSection;
	// root in sections Baum für ini Sections
	private Section root;
	private String currentPath;
	private String currentFile;
	/**
	 * Queues of directory and file URIs still to fetch; each queue is consumed from the front.
	 */
	private Vector<String> residualPaths = new Vector<String>();
	private Vector<String> residualFiles = new Vector<String>();
	private ParameterPanelLite parameterPanelLite;

	private ParameterPanel parameterPanel = null;

	public ParameterInterface(ParameterPanel parameterPanel) {
		this.parameterPanel = parameterPanel;
		this.parameterPanelLite = null;
	}

	public ParameterInterface(ParameterPanelLite parameterPanelLite) {
		this.parameterPanel = null;
		this.parameterPanelLite = parameterPanelLite;
	}

	public void getData() {
		// Resets the tree to a fresh root, which the replies then fill in step by step.
		currentPath = "/";
		currentSection = root = new Section(currentPath);
		configListDir(currentPath);
	}

	@Override
	public void setData(Object o) {

	}

	public void setResult(Object o, String cmd) {
		// Routing by command name lets one worker handle listings, file contents and write
		// acknowledgements.
		if (cmd == "config.listDir") {
			handleListDir((Object[]) o);
		} else if (cmd == "config.getData") {
			handleGetData((HashMap<String, Object>) o);
		} else if (cmd == "config.setValue") {
			Logging.getLogger().debug("config.setValue: " + (Boolean) o);
		}
	}

	private void configListDir(String path) {
		Vector data = new Vector();

		data.addElement(ScanInterface.connector.getSessionID());
		data.addElement(path);
		RpcFunction rpcFunction = new RpcFunction("config.listDir", data, this);
		ScanInterface.connector.execute(rpcFunction);
	}

	private void configGetData(String file) {
		Vector data = new Vector();
		data.addElement(ScanInterface.connector.getSessionID());
		data.addElement(file);
		System.out.println(data);
		RpcFunction rpcFunction = new RpcFunction("config.getData", data, this);
		ScanInterface.connector.execute(rpcFunction);
	}

	@Override
	public void setError(Object o, String cmd) {

	}

	/**
	 * Writes one key in one ini section of a file; the acknowledgement is only logged.
	 */
	public void configSetValue(String file, String section, String key,
			String value) {

		Vector data = new Vector();
		data.addElement(ScanInterface.connector.getSessionID());
		data.addElement(file);
		data.addElement(section);
		data.addElement(key);
		data.addElement(value);
		RpcFunction rpcFunction = new RpcFunction("config.setValue", data, this);
		ScanInterface.connector.execute(rpcFunction);
	}

	private void handleListDir(Object[] data) {
		String file = "";
		String uri;
		for (int i = 0; i < data.length; i++) {
			file = (String) data[i];
			// Names ending in .ini are files and all others are directories. Listing "/" with
			// "scan.ini" and "print" gives the file URI "/scan.ini" and the directory URI
			// "/print/", and both become child sections of the current section.
			if (file.endsWith(".ini")) {
				uri = currentPath + file;
				residualFiles.add(uri);
			} else {
				uri = currentPath + file + "/";
				residualPaths.add(uri);
			}
			Section section = new Section(file);
			section.setUri(uri);
			currentSection.addSection(section);
		}

		// Directories are walked first, in queue order. The head is read, requested and then
		// dropped, and its Section is looked up again by URI so that its children attach in the
		// right place.
		if (residualPaths.size() > 0) {
			currentPath = (String) residualPaths.firstElement();
			currentSection = (Section) root.getSectionByURI(currentPath);
			configListDir(currentPath);
			residualPaths.remove(0);
		} else {
			// With no directories left, file fetching starts with the oldest queued file.
			currentFile = (String) residualFiles.firstElement();
			configGetData(currentFile);
			residualFiles.remove(0);
		}
	}

	private void handleGetData(HashMap<String, Object> data) {
		Iterator<String> sections = data.keySet().iterator();
		Section iniSection = (Section) root.getSectionByURI(currentFile);
		String iniSectionName;
		String sectionUri;
		while (sections.hasNext()) {
			iniSectionName = (String) sections.next();
			Section section = new Section(iniSectionName);
			// Ini sections get URIs of the form file:section, e.g. "/scan.ini:General", which
			// handleValueChanged later splits.
			sectionUri = currentFile + ":" + section.getName();
			section.setUri(sectionUri);
			HashMap<String, HashMap<String, Object>> paramsgroup = (HashMap<String, HashMap<String, Object>>) data
					.get(iniSectionName);
			Iterator<String> params = paramsgroup.keySet().iterator();
			String paramName;
			while (params.hasNext()) {
				paramName = (String) params.next();
				System.out.println("\n+++" + paramName);
				HashMap<String, Object> param = (HashMap<String, Object>) paramsgroup
						.get(paramName);
				System.out.println("det->" + param.get("type"));
				// The type string selects the Parameter class. Integer and Float value, min and
				// max are cast directly, so the reply must carry them with those Java types.
				if (param.get("type").equals("Integer")) {
					section.addParameter(new ParameterNumber(paramName, false,
							(String) param.get("description"), (String) param
									.get("unit"), (Integer) param.get("value"),
							(Integer) param.get("min"), (Integer) param
									.get("max")));
				} else if (param.get("type").equals("Float")) {
					section.addParameter(new ParameterFloat(paramName, false,
							(String) param.get("description"), (String) param
									.get("unit"), (Double) param.get("value"),
							(Double) param.get("min"), (Double) param
									.get("max")));
				} else if (param.get("type").equals("Unkown")
						|| param.get("type").equals("String")) {
					// A missing unit is stored as an empty string before the parameter is built.
					if (!param.containsKey("unit")) {
						param.put("unit", "");
					}
					section.addParameter(new ParameterString(paramName, false,
							(String) param.get("description"), (String) param
									.get("value"), (String) param.get("unit")));
				} else if (param.get("type").equals("List")) {
					// List choices come from the "values" array; the current choice is taken from
					// "value".
					Vector<String> choices = new Vector<String>();
					for (int c = 0; c < ((Object[]) param.get("values")).length; c++) {
						choices.add((String) ((Object[]) param.get("values"))[c]);
					}

					String value = (String) param.get("value");
					section.addParameter(new ParameterChoice(paramName, false,
							(String) param.get("description"), choices, value));
				} else {
					// Unrecognised types produce no parameter and are only logged.
					Logging.getLogger().debug(
							"Parameter " + paramName + ": type: "
									+ param.get("type"));
					Logging.getLogger().debug(
							"Parameter " + paramName + ": details: " + param);
				}

			}

			// Sections are attached only when the file's own Section was found by its URI.
			if (iniSection != null)
				iniSection.addSection(section);

		}

		if (residualFiles.size() > 0) {
			currentFile = (String) residualFiles.firstElement();
			configGetData(currentFile);
			residualFiles.remove(0);
		} else {
			// When the finished tree is handed over, a full ParameterPanel takes precedence over
			// the lite panel.
			if (parameterPanel != null) {
				parameterPanel.buildTreeFinished(root);
			} else if (parameterPanelLite != null) {
				parameterPanelLite.buildTreeFinished(root);
			}
		}
	}

	public void handleValueChanged(Object parameter) {

		// The section URI "/scan.ini:General" splits into the file "/scan.ini" and the section
		// "General", which together address the write.
		Section section = root.getSectionByParameter((Parameter) parameter);
		String[] sectionUri = section.getUri().split(":");

		// Each supported subclass sends its current value as text; any other class sends nothing.
		if (parameter instanceof ParameterNumber) {
			ParameterNumber p = (ParameterNumber) parameter;
			Logging.getLogger().debug(
					"Instance of ParameterNumber - " + p.getName());
			this.configSetValue(sectionUri[0], sectionUri[1], p.getName(),
					String.valueOf(p.getValue()));
		} else if (parameter instanceof ParameterString) {
			ParameterString p = (ParameterString) parameter;
			Logging.getLogger().debug(
					"Instance of ParameterString - " + p.getName());
			this.configSetValue(sectionUri[0], sectionUri[1], p.getName(),
					p.getValue());
		} else if (parameter instanceof ParameterFloat) {
			ParameterFloat p = (ParameterFloat) parameter;
			Logging.getLogger().debug(
					"Instance of ParameterFloat - " + p.getName());
			this.configSetValue(sectionUri[0], sectionUri[1], p.getName(),
					String.valueOf(p.getValue()));
		} else if (parameter instanceof ParameterChoice) {
			ParameterChoice p = (ParameterChoice) parameter;
			Logging.getLogger().debug(
					"Instance of ParameterChoice - " + p.getName());
			this.configSetValue(sectionUri[0], sectionUri[1], p.getName(),
					p.getValue());
		}

		Logging.getLogger().debug(section.getUri());

	}

	// Gettes and Setters

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Section getRoot() {
		return root;
	}

	public void setRoot(Section root) {
		this.root = root;
	}
}
