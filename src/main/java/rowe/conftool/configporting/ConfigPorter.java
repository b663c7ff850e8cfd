/*
 * Moves the server configuration to and from a local file through RPC calls. Import lets the user
 * pick a file, reads all its bytes, Base64-encodes them and sends them with the session ID as
 * "system.importConfig". Export sends only the session ID as "system.exportConfig". This object is
 * the worker for both calls, so their asynchronous replies meet in setResult. For export,
 * setResult asks for a target file and writes the Base64-decoded reply there. For import, it
 * prints the returned Boolean as status text.
 */
package rowe.conftool.configporting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import rowe.conftool.GAdapter;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class ConfigPorter implements ScanInterfaceWorker{
	static Logger logger = Logger.getLogger(ConfigPorter.class);
	/**
	 * Appended by save when the chosen name does not already end with it. For example "backup"
	 * becomes "backup.rcc".
	 */
	static String EXT = "rcc";

	/**
	 * Shared by both dialogs: the save dialog adds it as an extra choice, while the load dialog
	 * makes it the active filter.
	 */
	private FileNameExtensionFilter filter = new FileNameExtensionFilter("RC3000 Configuration", "rcc");
	private Base64 base64 = new Base64();

	/**
	 * Returns without any RPC call when the dialog is cancelled or load returns null.
	 */
	public void importConfig(){
		File file;
		if( (file = showLoadDialog()) != null ){
			Vector params = new Vector();
			// The session ID is always the first parameter, as in exportConfig.
			params.addElement(ScanInterface.connector.getSessionID());
			byte[] data = load(file);
			if( data == null )
				return;
			// Base64 turns the raw file bytes into text, so they can travel as a string parameter.
			params.addElement(new String( base64.encode(data)));
			// The server's reply comes back through setResult under the name
			// "system.importConfig".
			ScanInterface.connector.execute( new RpcFunction("system.importConfig", params, this));
		}
	}


public void exportConfig(){
	// Requests the configuration from the server; the result arrives in setResult
	Vector params = new Vector();
	params.addElement(ScanInterface.connector.getSessionID());
	ScanInterface.connector.execute( new RpcFunction("system.exportConfig", params, this));
}

	@Override
	public void getData() {}

	@Override
	public void setData(Object arg0) {}
	
	@Override
	public void setError(Object error, String method) {}

	/**
	 * Both RPC calls name this object as worker, so the method name tells which reply this is.
	 */
	@Override
	public void setResult(Object result, String method) {
		if(method.equals("system.exportConfig")){
		File file;
			// Cancelling the dialog drops the exported data; nothing is written.
			if( (file = showSaveDialog()) != null )
					save(result, file);
		}
		else if(method.equals("system.importConfig")){
			// The import reply is cast to Boolean and printed as "true" or "false".
			GAdapter.gui.printStatus(String.valueOf((Boolean) result));
		}
	}

	private File showSaveDialog(){
		JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter(filter);
			if ( fc.showSaveDialog(GAdapter.gui) == JFileChooser.APPROVE_OPTION ) { //Surpressing of NullPointException
				return fc.getSelectedFile().getAbsoluteFile();
			}
		return null;
	}
	/**
	 * Expects the export reply, a Base64 string. A null reply writes nothing, and an IOException
	 * is printed rather than passed on.
	 */
	private void save( Object bytes, File file){
		logger.debug("save button pressed");
		FileOutputStream fis = null;
			try {
				if( bytes != null ){  		//Surpressing of NullPointException
					// Only the name's ending is checked, so a name such as "myrcc" is used
					// unchanged and gets no ".rcc".
					if( file.getName().endsWith(EXT) )
						fis = new FileOutputStream(file);
					else
						fis = new FileOutputStream(file+"." +EXT);
					String help = (String) bytes;

					// Decoding restores the original configuration bytes from the server's Base64
					// text.
					fis.write(base64.decode(help.getBytes()));
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	private File showLoadDialog(){
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(filter);
			if (fc.showOpenDialog(GAdapter.gui) == JFileChooser.APPROVE_OPTION){ //Surpressing of NullPointException
				return fc.getSelectedFile().getAbsoluteFile();
			}
		return null;
	}

	/**
	 * Sizes the buffer to the file length and returns null on any read failure, which makes
	 * importConfig abort.
	 */
	private byte[] load(File file ){
		logger.debug("load button pressed");
		byte[] buffer = new byte[(int) file.length()];
			try {
				FileInputStream fis = new FileInputStream(file);
				fis.read(buffer);
				fis.close();
			} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
			} catch (IOException e) {
					e.printStackTrace();
					return null;
			}
		return buffer;
	}


}
