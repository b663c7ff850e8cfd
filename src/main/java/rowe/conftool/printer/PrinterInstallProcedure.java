package rowe.conftool.printer;

/**
 * The printer wizard thread behind PrinterInstallPanel.
 */
public class PrinterInstallProcedure extends Thread {

	public static final Object actionInputSync = new Object();
	public static final Object waitSync = new Object();
	public static PrinterInstallPanel.Actions selectedAction;
	public static String mediasource;
	public static String media;
	public static int roll_width;
	public static String iccLabel;

	public void next() {
	}

	public void cancel() {
	}

	void setUser(int id) {
	}

	void updateButtons() {
	}
}
