/*
 * Lets a user edit a stamp as SVG in Inkscape and sends the result to the server.
 * createStampSvgFile starts a worker thread and joins it, so the caller blocks for the whole
 * editing session. The worker downloads a blank template sized in millimetres into a timestamped
 * temp file, launches inkscape.exe on it and waits for the process to exit. It then reads the file
 * and uploads its bytes with the position, offset, frame and title arguments. The executable path
 * comes from the Windows registry through getInkscapeExe, and the temp path is kept in the
 * filename field, which the worker writes.
 */
package rowe.common_components;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.interfaces.InterfaceHelper;
import rowe.conftool.stampeditor.WinRegistry;

import spm.ScanManager;
import spm.components.JMiniViewerPanel;

/**
 * Inkscape is used for the creation of
 * SVG-files with the absolute position<br>
 * of a stamp
 *  
 *
 */
public class Inkscape {

	/**
	 * Set by the worker thread to the temp SVG path; it stays empty until a session starts.
	 */
	private String filename ="";
	private int x_mm = 0;
	private int y_mm = 0;
	
	public Inkscape(){
		init();
	}
	
	public void createStampSvgFile(String remote_fileexch_file, int w_mm, int h_mm, String pos_x, String pos_y, int offset_x_mm, int offset_y_mm, boolean apply_frame, String title){
		Thread t = createInkscapeThread(remote_fileexch_file, w_mm, h_mm, pos_x, pos_y, offset_x_mm, offset_y_mm, apply_frame, title);
		t.start();																							// start the Inkscape-Thread, which uploads the edited file when Inkscape is closed
		Logging.getLogger().debug("t.start done.");
		try {
			t.join();																						// wait until the Inkscape-Thread has finished, and the file transfered
		} catch (InterruptedException e) {
			// If the wait is interrupted, the method returns while the worker may still be
			// running.
			e.printStackTrace();
		}
	}
	
	private void init(){
		// This only logs; createStampSvgFile still builds and starts the worker on Linux.
		if(System.getProperty("os.name").equals("Linux")){
			Logging.getLogger().error("Inkscape not supported on Linux!");
		}
	}
	
	private void uploadEditFile(final String remote_fileexch_file, final String pos_x, final String pos_y, final int offset_x_mm, final int offset_y_mm, final boolean add_frame, final String title){
		if(!filename.equals("")){
			new Thread(){
				@Override
				public void run() {
					uploadStampSvg(filename, remote_fileexch_file, pos_x, pos_y, offset_x_mm, offset_y_mm, add_frame, title);
				}
			}.start();
		}
	}
	
	private void uploadStampSvg(String filename, String remote_fileexch_file, String pos_x, String pos_y, int offset_x_mm, int offset_y_mm, boolean add_frame, String title){
		FileInputStream in;
		// The vector is sent as positional parameters in this order: file bytes, remote name,
		// pos_x, pos_y, offset_x_mm, offset_y_mm, frame flag, title.
		Vector<Object> params = new Vector<Object>();
		try {
			in = new FileInputStream(filename);		
			// Create the byte array to hold the data
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int element;
			// Copies the file one byte at a time; read() returns -1 at end of file, and values 0
			// to 255 are written back unchanged.
			while((element = in.read()) != -1){
			  bout.write((char) element);
			}
			// Parameters are added only after the whole file was read, so on any open or read
			// error the vector stays empty.
			params.addElement(bout.toByteArray());
			params.addElement(remote_fileexch_file);
			params.addElement(pos_x);
			params.addElement(pos_y);
			params.addElement(offset_x_mm);
			params.addElement(offset_y_mm);
			params.addElement(add_frame);
			params.addElement(title);
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Send params via interface to the server
		InterfaceHelper.getInstance();
		// This runs after the try block, so the upload call is made whether or not the file could
		// be read.
		InterfaceHelper.callInterface("system", "uploadStampSvg", params);
	}
		
	/**
	 * Gets a blank stamp template from the server and stores it in the given file.
	 * @param filename
	 * @param w_mm
	 * @param h_mm
	 */
	private void getStampSvgTemplate(String filename, int w_mm, int h_mm){
		
		// Example: a 60 by 30 mm stamp sends w_mm=60&h_mm=30, and the response is written to
		// filename.
		String param = "w_mm="+w_mm+"&h_mm="+h_mm;
		InterfaceHelper.callHttpGetMethod("system", "getStampSvgTemplate", param, filename);
		Logging.getLogger().debug("File: "+filename);
	}	
	
	private Thread createInkscapeThread(final String remote_fileexch_file, final int w, final int h, final String pos_x, final String pos_y, final int offset_x_mm, final int offset_y_mm, final boolean add_frame, final String title){
		
		// Resolved once on the calling thread before the worker exists; it is null if a registry
		// read threw.
		final File inkscape_exe = getInkscapeExe();
		return new Thread(){		
			@Override
			public void run() {
				
				// The millisecond clock names the temp file, so each session gets a new name
				// unless two start in the same millisecond.
				String timestamp = ""+System.currentTimeMillis();
				filename = System.getProperty("java.io.tmpdir")+timestamp+".svg";
				getStampSvgTemplate(filename, w, h);							// Gets the stamp template from the server
				Runtime rt=Runtime.getRuntime();
				try {
					
					// Runs Inkscape through cmd /c, with the executable and file paths each in
					// quotes.
					String cmd= "cmd \"/c\" \""+inkscape_exe+"\" \""+filename+"\"";
					Process pr= rt.exec(cmd);
					pr.waitFor();																		// waits for inkscape.exe to close
					// Reached only after Inkscape exits without an exception, so the saved edits
					// are what gets uploaded.
					uploadStampSvg(filename, remote_fileexch_file, pos_x, pos_y, offset_x_mm, offset_y_mm, add_frame, title);

				} catch (IOException e) {
					Popup_message_viewer.getInstance().show_popup("error_open_inkscape");
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Runs after the upload or after a caught error, calling setActionIcon(false,
				// false) on the mini viewer in the desktop build.
				if(ScanManager.software.equals("desktop")) {
					JMiniViewerPanel.getInstance().setActionIcon(false, false);
				}
			}
		};
	}
	
	public static File getInkscapeExe() {
		int hkey = 0x80000002;		// HKEY_LOCAL_MACHINE
		String key=	"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Inkscape";
		String valuename = "UninstallDirectory";
		File inkscape_exe = null;
		try {
			String InkscapeInstallDir = WinRegistry.readString(hkey, key, valuename);
						
			if(InkscapeInstallDir == null || InkscapeInstallDir.equals("")) {	// if install on 64 Bit-Windows, then read the other path
				hkey = 0x80000002;
				key = "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Inkscape";
				InkscapeInstallDir = WinRegistry.readString(hkey, key, valuename);
			}
			// If both lookups gave null, File treats the null parent as absent and yields a bare
			// inkscape.exe relative to the working directory.
			inkscape_exe = new File(InkscapeInstallDir, "inkscape.exe");
			Logging.getLogger().debug("Inkscape exe-path: "+ inkscape_exe);
			
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
		} catch (InvocationTargetException e2) {
			e2.printStackTrace();
		}
		// Null only when a registry read threw one of the three caught reflection exceptions.
		return inkscape_exe;
	}
}
