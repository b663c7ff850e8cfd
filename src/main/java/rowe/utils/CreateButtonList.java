/*
 * Builds one page of Swing buttons, one for each entry of a parameter's value list, and lays them
 * out in a single-column table inside a given panel. Sizes, font and icons are chosen once at
 * construction from ScanManager.software. createButtons(start_value) shows at most rows entries
 * starting at start_value and updates the page and parameter labels. Clicking a button stores its
 * untranslated value in the parameter and then closes the popup.
 */
package rowe.utils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.PopupList;
import rowe.common_components.interfaces.params.ParamList;
import rowe.common_components.interfaces.params.ValueError;
import rowe.common_components.language.Language;

import spm.ScanManager;

/**
 * This class creates a list of JButtons.
 */
public class CreateButtonList {

	private ParamList param;
	private JPanel panel_buttons;
	private int scroll_start = 0;
	/**
	 * Sized to the whole value list, but only the indexes on the current page are filled; every
	 * other slot stays null.
	 */
	private JButton[] buttons;
	private JDialog popup;
	private JLabel label_param, label_page;

	private Icon icon_background, icon_background_active,
	icon_background_push;

	// Heights, Bounds and font
	private static int row_height;
	private static Font font;
	private static int rows;
	private PopupList popupList;

	/**
	 * Creates a new CreateButtonList object.
	 * 
	 * @param popupList
	 *            the popup list
	 */
	public CreateButtonList(PopupList popupList) {
		// When built from a PopupList, createButtons re-reads the parameter from it and clicks
		// close through it rather than through popup.
		this.popupList = popupList;
		param = popupList.getParam();
		label_page = popupList.getLabelPage();
		label_param = popupList.getLabelParam();
		popup = popupList.getPopup();
		panel_buttons = popupList.getPanelButtons();
		initComponents();
	}

	public CreateButtonList(ParamList param, JLabel label_page,
			JLabel label_param, JDialog popup, JPanel panel_buttons) {
		this.param = param;
		this.label_page = label_page;
		this.label_param = label_param;
		this.popup = popup;
		this.panel_buttons = panel_buttons;
		initComponents();
	}
	public static int getRows() {
		return rows;
	}

	private void initComponents() {
		// Both branches set rows to 5; only the icon size, row height and font differ.
		if (ScanManager.software.equals("touch")
				|| ScanManager.software.equals("tablet")) {
			icon_background = new ImageIcon(getClass().getResource(
			"/spm/images/button_backgr_320x75.jpg"));
			icon_background_push = new ImageIcon(getClass().getResource(
			"/spm/images/button_backgr_320x75_push.jpg"));
			icon_background_active = new ImageIcon(getClass().getResource(
			"/spm/images/button_backgr_320x75_active.jpg"));
			row_height = 75;
			font = new Font("sansserif", Font.BOLD, 14);
			rows = 5;

		} else {
			icon_background = new ImageIcon(getClass().getResource(
			"/spm/images/button_backgr_160x25.jpg"));
			icon_background_push = new ImageIcon(getClass().getResource(
			"/spm/images/button_backgr_160x25_push.jpg"));
			icon_background_active = new ImageIcon(getClass().getResource(
			"/spm/images/button_backgr_160x25_active.jpg"));
			row_height = 25;
			font = new Font("sansserif", Font.PLAIN, 11);
			rows = 5;
		}
	}

	ActionListener actionListener = new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {
			// The "name" property holds the raw value, while the visible text is translated, so
			// this comparison uses the raw value.
			String name = (String) ((JButton) actionEvent.getSource())
					.getClientProperty("name");

			Logging.getLogger().debug("actionL: " + name + " " + param.getValue());

			if (param != null) {
				try {
					// Leaves the value untouched when the current entry is clicked, but the popup
					// still closes.
					if (!name.equals(param.getValue())) {
						Logging.getLogger().debug("ändern: " + name);
						param.setValue(name);
					}
					// On a ValueError, control skips this step, so the popup stays open and the
					// error is only logged.
					if (popupList != null)
						popupList.close_popup();
					else
						popup.setVisible(false);
				} catch (ValueError ex) {
					Logging.getLogger().error("Error index 1 in PopupList.java: " + ex);
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Gets the current icon.
	 * 
	 * @param title
	 *            the title 
	 * @return the current icon
	 */
	private Icon getCurrentIcon(String title) {
		// for current value
		if (title.equals(param.getValue()))
			return icon_background_active;
		else
			return icon_background;
	}

	/**
	 * Creates the buttons.
	 * 
	 * @param start_value
	 *            the start value for the popup list
	 */
	public void createButtons(int start_value) {

		// get updated list of available values, not from startup of contoller
		if (popupList != null)
			param = popupList.getParam();
		
		Vector value_list = param.getValues();
		
		Logging.getLogger().debug("createButton: " + value_list.size());

		label_param.setText(Language.__(param.getName()));

		buttons = new JButton[value_list.size()];
		
		// Example with 12 values and rows = 5: rest 2, so count_pages becomes 2+1 = 3, and
		// start_value 5 gives current_page (5+5)/5 = 2, shown as "Page 2 / 3".
		if (buttons.length > 0) {
			int rest = buttons.length % rows, count_pages = buttons.length
			/ rows, current_page = (start_value + rows) / rows;
			if (rest > 0)
				count_pages++;
			label_page.setText(Language.__("Page") + " " + current_page + " / "
					+ count_pages);
		}
		else
			label_page.setText("");

		// One FILL column and one row of row_height; the loop below inserts rows-1 more rows,
		// giving one layout slot per button on a page.
		double s[][] = { { TableLayout.FILL }, { row_height } };

		TableLayout table_layout = new TableLayout(s);

		panel_buttons.setLayout(table_layout);

		for (int i = 1; i < rows; i++) {
			table_layout.insertRow(1, row_height);
		}
		int buttons_on_page = 0;
		for (int i = start_value; i < value_list.size() && i < start_value + rows; i++) {
			// Empty entries get no button and take no layout slot, so later buttons move up. They
			// still count toward the page total computed above.
			if (!value_list.get(i).equals("")) {
				buttons[i] = new JButton((String) value_list.get(i));
				// The raw text is kept here and translated only at the end, after the raw value
				// has been stored as the "name" property.
				String button_title = buttons[i].getText();
				buttons[i].putClientProperty("name", value_list.get(i));
				buttons[i].addActionListener(actionListener);
				buttons[i].setForeground(Color.white);
				buttons[i].setFont(font);
				buttons[i].setIcon(getCurrentIcon((String)value_list.get(i)));
				buttons[i].setPressedIcon(icon_background_push);
				// With zero margins and centered text, the label sits over the full background
				// icon.
				buttons[i].setMargin(new Insets(0, 0, 0, 0));
				buttons[i].setVerticalTextPosition(SwingConstants.CENTER);
				buttons[i].setHorizontalTextPosition(SwingConstants.CENTER);
				buttons[i].setText(Language.__(button_title));
				panel_buttons.add(buttons[i], new TableLayoutConstraints(0,
						buttons_on_page, 0, buttons_on_page, TableLayout.FULL,
						TableLayout.FULL));
				buttons_on_page++;
			}
		}

	}
}
