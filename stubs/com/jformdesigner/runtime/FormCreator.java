/*
 * Stand-in for the JFormDesigner runtime (not served by any registry): builds the Swing components of a form
 * read by FormLoader, binds its event handlers to the target and looks components up by name
 * (the format is described in ../shared/jfd-format.md). Only the members the project calls.
 */
package com.jformdesigner.runtime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import com.jformdesigner.model.FormModel;

import info.clearthought.layout.TableLayout;

public class FormCreator {

	private final FormModel model;
	private Object target;
	private Map<String, Component> components;

	public FormCreator(FormModel model) {
		this.model = model;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public FormModel getModel() {
		return model;
	}

	public Locale getLocale() {
		return Locale.getDefault();
	}

	/** builds the whole form anew and returns its first top-level component */
	public Object create() throws Exception {
		return createAll().get(model.getTopElements().get(0).getAttribute("name"));
	}

	public Object create(String name) throws Exception {
		return createAll().get(name);
	}

	public Object createPanel() throws Exception {
		return create();
	}

	public Map<String, Component> createAll() throws Exception {
		Map<String, Component> built = new HashMap<String, Component>();
		for (Element e : model.getTopElements()) {
			build(e, built);
		}
		components = built;
		return built;
	}

	public Component getComponent(String name) {
		if (components == null) {
			try {
				createAll();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		Component c = components.get(name);
		if (c == null) {
			throw new NoSuchComponentException(name);
		}
		return c;
	}

	public JDialog getDialog(String name) { return (JDialog) getComponent(name); }
	public JPanel getPanel(String name) { return (JPanel) getComponent(name); }
	public JLabel getLabel(String name) { return (JLabel) getComponent(name); }
	public JButton getButton(String name) { return (JButton) getComponent(name); }
	public JTextField getTextField(String name) { return (JTextField) getComponent(name); }
	public JComboBox getComboBox(String name) { return (JComboBox) getComponent(name); }
	public JCheckBox getCheckBox(String name) { return (JCheckBox) getComponent(name); }
	public JSpinner getSpinner(String name) { return (JSpinner) getComponent(name); }
	public JScrollPane getScrollPane(String name) { return (JScrollPane) getComponent(name); }
	public JPasswordField getPasswordField(String name) { return (JPasswordField) getComponent(name); }
	public JRadioButton getRadioButton(String name) { return (JRadioButton) getComponent(name); }
	public JTree getTree(String name) { return (JTree) getComponent(name); }

	private Component build(Element e, Map<String, Component> built) throws Exception {
		String tag = e.getTagName();
		Class<?> cls = Class.forName(tag.contains(".") ? tag : "javax.swing." + tag);
		Component c = (Component) cls.getDeclaredConstructor().newInstance();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			String key = ((Attr) attrs.item(i)).getName();
			String value = ((Attr) attrs.item(i)).getValue();
			if (key.equals("name")) {
				c.setName(value);
				built.put(value, c);
			} else if (key.equals("layout")) {
				Container box = c instanceof RootPaneContainer ? ((RootPaneContainer) c).getContentPane() : (Container) c;
				box.setLayout(layout(value, box));
			} else if (!key.equals("constraints") && !bind(c, key, value)) {
				setProperty(c, key, value);
			}
		}
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				Element child = (Element) nodes.item(i);
				Component cc = build(child, built);
				String constraints = child.hasAttribute("constraints") ? child.getAttribute("constraints") : null;
				if (c instanceof JScrollPane) {
					((JScrollPane) c).setViewportView(cc);
				} else if (cc instanceof JMenuBar && c instanceof JFrame) {
					((JFrame) c).setJMenuBar((JMenuBar) cc);
				} else if (cc instanceof JMenuBar && c instanceof JDialog) {
					((JDialog) c).setJMenuBar((JMenuBar) cc);
				} else if (constraints == null) {
					((Container) c).add(cc);
				} else {
					((Container) c).add(cc, constraints);
				}
			}
		}
		return c;
	}

	private static LayoutManager layout(String spec, Container box) {
		String[] parts = spec.trim().split("\\s+", 2);
		switch (parts[0]) {
			case "BorderLayout":
				return new BorderLayout();
			case "FlowLayout":
				return new FlowLayout();
			case "GridLayout":
				String[] rc = parts[1].split("\\s+");
				return new GridLayout(Integer.parseInt(rc[0]), Integer.parseInt(rc[1]));
			case "BoxLayout":
				return new BoxLayout(box, parts[1].trim().equals("X") ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS);
			case "TableLayout":
				String[] sizes = parts[1].split(";");
				return new TableLayout(new double[][] {numbers(sizes[0]), numbers(sizes[1])});
			// Any other layout name gives null here, which leaves the container with no layout
			// manager. The JFormDesigner runtime builds more layouts, such as GridBagLayout.
			default:
				return null;
		}
	}

	private static double[] numbers(String list) {
		String[] items = list.trim().split("\\s+");
		double[] result = new double[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = Double.parseDouble(items[i]);
		}
		return result;
	}

	/** binds the listener method named key, if the component has such a listener, to the target's handler value */
	private boolean bind(Component c, String key, String handler) throws Exception {
		for (Method add : c.getClass().getMethods()) {
			Class<?>[] p = add.getParameterTypes();
			if (!add.getName().startsWith("add") || !add.getName().endsWith("Listener") || p.length != 1
					|| !EventListener.class.isAssignableFrom(p[0])) {
				continue;
			}
			for (Method m : p[0].getMethods()) {
				if (m.getName().equals(key)) {
					add.invoke(c, Proxy.newProxyInstance(p[0].getClassLoader(), new Class<?>[] {p[0]}, new Handler(key, handler)));
					return true;
				}
			}
		}
		return false;
	}

	private class Handler implements InvocationHandler {
		private final String event;
		private final String handler;

		Handler(String event, String handler) {
			this.event = event;
			this.handler = handler;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				switch (method.getName()) {
					case "equals": return proxy == args[0];
					case "hashCode": return System.identityHashCode(proxy);
					default: return "handler " + handler;
				}
			}
			if (!method.getName().equals(event)) {
				return null;
			}
			for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
				for (Method m : cls.getDeclaredMethods()) {
					if (!m.getName().equals(handler)) {
						continue;
					}
					Class<?>[] p = m.getParameterTypes();
					if (p.length == 0 || (p.length == 1 && p[0].isInstance(args[0]))) {
						m.setAccessible(true);
						try {
							return m.invoke(target, p.length == 0 ? new Object[0] : args);
						} catch (java.lang.reflect.InvocationTargetException ex) {
							throw ex.getCause();
						}
					}
				}
			}
			throw new NoSuchMethodException(handler + " in " + target.getClass().getName());
		}
	}

	private static void setProperty(Component c, String key, String value) throws Exception {
		String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (Method m : c.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				Object v = convert(m.getParameterTypes()[0], value);
				if (v != null) {
					m.invoke(c, v);
					return;
				}
			}
		}
		throw new IllegalArgumentException("no property " + key + " on " + c.getClass().getName());
	}

	private static Object convert(Class<?> type, String value) {
		if (type == String.class || type == Object.class) {
			return value;
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		} else if (type == float.class) {
			return Float.valueOf(value);
		} else if (type == double.class) {
			return Double.valueOf(value);
		} else if (type == Color.class) {
			return Color.decode(value);
		} else if (type == Dimension.class) {
			String[] wh = value.split(",");
			return new Dimension(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
		} else if (type == Icon.class) {
			URL url = FormCreator.class.getResource(value);
			if (url == null) {
				throw new IllegalArgumentException("no image " + value);
			}
			return new ImageIcon(url);
		}
		// No other property type is converted here, so setProperty fails for it with
		// IllegalArgumentException. The JFormDesigner runtime also sets properties of other types,
		// such as fonts and borders.
		return null;
	}
}
