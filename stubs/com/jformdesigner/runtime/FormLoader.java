/*
 * Stand-in for the JFormDesigner runtime (not served by any registry): reads a form of the plain XML of
 * ../shared/jfd-format.md from the class path.
 */
package com.jformdesigner.runtime;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import com.jformdesigner.model.FormModel;

public class FormLoader {

	public static FormModel load(String path) throws Exception {
		InputStream in = FormLoader.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
		if (in == null) {
			throw new Exception("form not found: " + path);
		}
		try {
			return new FormModel(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		} finally {
			in.close();
		}
	}
}
