/*
 * Drives the order report of the cost control from getData, which dispatches on the admin
 * function: the cancel button clears the search check boxes and the panel, btn_exportcsv writes
 * the list already shown, and anything else sends costcontrol.getJobOrders with the cost control
 * panel's search parameters. The reply arrives in setResult, which rebuilds the list and, for
 * btn_exportcsv_new, exports the fresh result at once. cutils holds the mapped list under dropKey,
 * which both building and export use.
 */
package rowe.conftool.costcontrol;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.language.Language;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * The order report of the cost control: searches the job orders with the search parameters of the cost control
 * panel and shows them, resets the search or writes the report as CSV file into the storage location.
 */
public class Panel_orderreport extends JPanel implements ScanInterfaceWorker, CInterface {

	private static final long serialVersionUID = 1L;

	private Panel_costcontrol panel_costcontrol;
	private Cost_Adminclasses ac;
	private EditPanels editpanel;
	private CostUtils cutils = new CostUtils();
	private String dropKey = "orderlist";
	private String headerText = "ORDER_REPORT";

	public Panel_orderreport(Panel_costcontrol panel_costcontrol) {
		this.ac = new Cost_Adminclasses(AdminEntries.AdminEntry.ORDER_REPORT, this);
		this.panel_costcontrol = panel_costcontrol;
	}

	private void initOrderSearch() {
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getJobOrders", panel_costcontrol.getOrderSearchParams(), this));
	}

	/**
	 * no filter of the order search is active any more and no order is shown
	 */
	private void resetOrderReport() {
		// Every search field is cast to JCheckBox, so the cost control panel must hold only check
		// boxes there.
		for (JComponent chk : panel_costcontrol.getOrderSearchFields().values()) {
			((JCheckBox) chk).setSelected(false);
		}
		removeAll();
		repaint();
		revalidate();
	}

	private void buildOrderList(Object data) {
		editpanel = new EditPanels(this);
		removeAll();
		// A result that does not map is cleared, so a failed search leaves no list under dropKey
		// and its faultString is shown translated instead.
		if (!cutils.buildMapperList(data, dropKey, true)) {
			cutils.clearMapper(dropKey);
		}
		add(editpanel.buildListPanel(data, cutils, dropKey));
		if (!cutils.getAllMapped().containsKey(dropKey)) {
			editpanel.paintErrorMsg(Language.__(((HashMap) data).get("faultString").toString()));
		}
		repaint();
		revalidate();
	}

	/**
	 * writes the orders shown, one line each, after a line of the column titles
	 */
	private void exportOrderCsv() {
		String file = panel_costcontrol.getOrderExportFile();
		if (cutils.getAllMapped().containsKey(dropKey)) {
			try {
				FileWriter out = new FileWriter(file);
				Vector rows = new Vector(cutils.getTableListItems(dropKey));
				// The column titles go to index 0 of a copy, so they lead the file without
				// changing the list in cutils.
				rows.add(0, cutils.getTableColumns());
				for (Object row : rows) {
					String line = "";
					for (Object value : (Vector) row) {
						// Values are trimmed and joined by ";", e.g. "A " and "B" give "A;B", each
						// line ending in CRLF.
						line += (line.equals("") ? "" : ";") + value.toString().trim();
					}
					out.write(line + "\r\n");
				}
				out.close();
				Popup_message_viewer.getInstance("desktop").show_popup("save_ok", file);
				return;
			} catch (IOException e) {
				Logging.getLogger().error("exportOrderCsv " + file + ": " + e);
			}
		}
		// Reached when no list is mapped or the write failed; success returns before it.
		Popup_message_viewer.getInstance("desktop").show_popup("not_stored", file);
	}

	@Override
	public String getHeaderText() {
		return headerText;
	}

	@Override
	public Cost_Adminclasses getAdminclasses() {
		return ac;
	}

	@Override
	public void getData() {
		if (ac.getFunction().equals("btn_order_cancel")) {
			resetOrderReport();
		} else if (ac.getFunction().equals("btn_exportcsv")) {
			exportOrderCsv();
		} else {
			initOrderSearch();
		}
	}

	@Override
	public void setData(Object data) {
	}

	@Override
	public void setResult(Object result, String function) {
		if (function.equals("costcontrol.getJobOrders")) {
			buildOrderList(result);
			if (ac.getFunction().equals("btn_exportcsv_new")) {
				exportOrderCsv();
			}
		}
	}

	@Override
	public void setError(Object error, String function) {
		Logging.getLogger().error(function + ": " + error);
	}
}
