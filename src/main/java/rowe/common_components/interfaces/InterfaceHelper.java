package rowe.common_components.interfaces;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Vector;

import rowe.common_components.Logging;
import rowe.conftool.GAdapter;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterfaceConnector;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * Helperclass for calling the interface via RPC.
 */
public class InterfaceHelper implements ScanInterfaceWorker {
	
	private static InterfaceHelper instance = null;
	/**
	 * callInterface waits on this monitor and setResult/setError notify it. result is also static,
	 * so getResult matches a call only while one call is in flight at a time.
	 */
	private static Object waitSync = new Object();
    
	private ScanInterfaceConnector connector;
    
	private static HashMap<String, Object> result;
	
	public InterfaceHelper() {
		URL host = GAdapter.parameter.getHost();
		try {
            // If this throws, connector stays null.
            connector = new ScanInterfaceConnector(host);
        } 
		catch (Exception e) {
            e.printStackTrace();
		}
	}
    
	
	/**
     * Get the persistent instance of InterfaceHelper.
     * @return  InterfaceHelper
     */
    public static InterfaceHelper getInstance() {
        if (instance == null) {
            instance = new InterfaceHelper();
        }
        return instance;
    }
    
    
    /**
     * Returns the map from the latest call: an empty map after an error, and null before any
     * reply.
     */
    public static HashMap<String, Object> getResult() {
        return result;
    }
    
    /**
     * Performs an RPC call on the interface and blocks until the result or error arrives.
     * @param interface_name  The interface which should be called.
     * @param method_name     The method which should be invoked.
     * @param params          The parameters of the call (the session id is prepended).
     */
    public static void callInterface(String interface_name, String method_name, Vector<Object> params) {
    	Vector call_args = new Vector();
        // The session id is always the first argument, followed by params in their order.
        call_args.addElement(getInstance().connector.getSessionID());
        
        
        for (Object param: params) {
        	call_args.addElement(param);
        }
        
        // execute runs while holding waitSync. A reply delivered on another thread must wait for
        // wait() to release the monitor before it can notify, so it is not lost.
        synchronized (waitSync){
        	getInstance().connector.execute(new RpcFunction(interface_name + "." + method_name, call_args, getInstance()));
            try {
                waitSync.wait();
            } catch (InterruptedException e) {
                Logging.getLogger().debug("SyncWait failed: " + e.getStackTrace().toString());
            }
        }
    }
    
    /** Performs an HTTP-GET call to the interface and writes the response to a file.
     * @param interface_name  The interface which should be called.
     * @param method_name     The method which should be invoked.
     * @param query           The query parameters of the request.
     * @param file_path       The file the response is written to.
     * @return true on success, false if an error occurred.
     */
    public static boolean callHttpGetMethod(String interface_name, String method_name, String query, String file_path) {
    	String host_url = getInstance().connector.getHost().toString();
    	String sessionID = getInstance().connector.getSessionID();
    	
    	try {
			String url_text = host_url + "/" + interface_name + "." + method_name + "?id=" + sessionID + "&" + query;
			
			// Same URL as above, but with the session id masked for the log.
			Logging.getLogger().debug("URL: " + host_url + "/" + interface_name + "." + method_name + "?id=***&" + query);
			
			Vector res = openDataURL(new URL(url_text));
	    	
	    	// Element 0 is the content type and element 1 is the response stream.
	    	BufferedInputStream in = new BufferedInputStream((InputStream)res.get(1));
	    	
	    	
	        FileOutputStream fout = new FileOutputStream (file_path);
	        
	        
	        byte[] buf = new byte[1024];
	        int rd;
	        
	        // read returns -1 at end of stream. Each pass copies up to 1024 bytes.
	        while( (rd=in.read(buf)) >= 0) 
	        	fout.write(buf,0,rd);
	        
	        fout.close();
	        in.close();
	        return true;
	        
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**Opens an URL and throws an exception if the InputStream is text/plain and contains a status line.
     * @param url The URL to open.
     * @return a Vector<Object> with first element as an String with the mime-type of the InputStream 
     * and second element as an InputStream.
     * @throws Exception If the content-type of the inputStream is text/plain with a status line or if the content-type is null.
     * @throws IOException If there's an IOException scanning the response from server.
     */
    private static Vector<Object> openDataURL(URL url) throws Exception, IOException {
        Vector<Object> response = new Vector<Object>();
        URLConnection urlcon = url.openConnection();
        String content_type = urlcon.getContentType();
        
        response.add(content_type);
        
        // A null content type means no usable response was received.
        if (content_type == null)
            throw new Exception("Error getting content-type.");
        if (content_type.equals("text/plain")) {
        	
            BufferedReader in= new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
            String inputLine;
            int status_code = 0;
            String status_code_text = "";
            String[] response_status_parts = new String[2];
            while ((inputLine = in.readLine()) != null) {
                // Only a line starting with "Status:" raises an error. A text/plain body without
                // one falls through and its stream is returned.
                if (inputLine.startsWith("Status:")) {
                    status_code_text = inputLine.split(": ", 1)[1];
                    if (status_code_text.startsWith("OK"))
                        throw new Exception("Invalid content-type (text/plain). Excepted image/*.");
                    response_status_parts = (status_code_text.split(" ", 1)[0]).split(": ", 1);
                    status_code = Integer.parseInt(response_status_parts[0]);
                    if(response_status_parts.length == 2)
                        status_code_text = response_status_parts[1];
                    else
                    	status_code_text = "";
                    throw new Exception("Error: " + status_code + ": " + status_code_text);
                }
            }
        }
        response.add(urlcon.getInputStream());
        return response;
    }

	@Override
	public void getData() {}
	

	@Override
	public void setData(Object data) {}

	@Override
	public void setResult(Object data, String id) {
		Logging.getLogger().debug("RES: " + id + " -> result: " + data);
		// The reply data is cast to the map that getResult exposes.
		result = (HashMap<String, Object>) data;
		synchronized (waitSync) {
			waitSync.notify();
        }
	}

	@Override
	public void setError(Object data, String id) {
		Logging.getLogger().error("ERR: " + id + " -> result: " + data);
		// After an error, getResult returns an empty map rather than the previous result.
		result = new HashMap<String, Object>();
		synchronized (waitSync) {
			waitSync.notify();
        }
	}
	
	
}
