/*
 * Stand-in for the JFormDesigner runtime (not served by any registry): a form read from the plain XML of
 * ../shared/jfd-format.md. Only the members the project calls.
 */
package com.jformdesigner.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FormModel {

	private final Element root;

	public FormModel(Element root) {
		this.root = root;
	}

	/** the top-level component elements of the form */
	public List<Element> getTopElements() {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	public String[] getNames() {
		List<String> names = new ArrayList<String>();
		NodeList nodes = root.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			String name = ((Element) nodes.item(i)).getAttribute("name");
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names.toArray(new String[0]);
	}
}
