package rowe.conftool.rpcInterface;

import java.net.URL;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.AsyncCallback;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcLiteHttpTransportFactory;

import rowe.common_components.Logging;
import rowe.common_components.Settings;
import rowe.conftool.GAdapter;

/**
 * Runs asynchronous calls one at a time. The head of commandList is always the call in flight, and
 * its reply or error goes to that call's worker.
 */
public class ScanInterfaceConnector implements AsyncCallback{

	// XMLRPC members
	private XmlRpcClient xmlrpc=null;
	private String sessionID=null;
	private LinkedList<RpcFunction> commandList = new LinkedList<RpcFunction>();
	/**
	 * Each stays -1 until its query succeeds, and a failed query leaves it at -1.
	 */
	private int numSensors = -1;
	private int pxPerChannel = -1;
	private int channelsPerCis = -1;

	/**
	 * Connects to the configured host and queries the sensor layout.
	 * @throws Exception if no session could be opened
	 */
	// ------------------------------- Connector Functions -------------------------------
	public ScanInterfaceConnector() throws Exception{
		// Set the Config for XMLRPC Connection
		xmlrpc = new XmlRpcClient();
		XmlRpcClientConfigImpl xmlrpcConfig = new XmlRpcClientConfigImpl();
		Logging.getLogger().debug("CONNECT TO "+GAdapter.parameter.getHost());
		xmlrpcConfig.setServerURL(GAdapter.parameter.getHost());
	
		if(Settings.getInstance().xmlRpcLiteEnabled()) {
			xmlrpc.setTransportFactory(new XmlRpcLiteHttpTransportFactory(xmlrpc));
		}
		 
		xmlrpc.setConfig(xmlrpcConfig);
		
		Logging.getLogger().debug("Get SessionID");

		// set sessionID 
		if(this.getSessionID()!=null){
			Logging.getLogger().debug("SessionID: "+sessionID);
			// These queries run synchronously. A failure is swallowed and leaves the field at -1
			// rather than aborting the constructor.
			getCisNum();// and numSensors
			getChannelsPerCisFromScanInterface();
			getPxPerChannelFromScanInterface();

		}else{
			// Thrown only when no session could be opened, and it carries no message.
			throw new Exception();
		}


	}

	public URL getHost() {
		return GAdapter.parameter.getHost();
	}

	/**
	 * Opens a session only. The sensor layout is never queried, so the layout getters of this
	 * connector return -1.
	 */
	public ScanInterfaceConnector(URL host) throws Exception{
		// Set the Config for XMLRPC Connection
		xmlrpc = new XmlRpcClient();
		XmlRpcClientConfigImpl xmlrpcConfig = new XmlRpcClientConfigImpl();
		Logging.getLogger().debug("CONNECT TO URL: "+host);
		xmlrpcConfig.setServerURL(host);
	
		if(Settings.getInstance().xmlRpcLiteEnabled()) {
			xmlrpc.setTransportFactory(new XmlRpcLiteHttpTransportFactory(xmlrpc));
		}
		 
		xmlrpc.setConfig(xmlrpcConfig);
		
		Logging.getLogger().debug("Get CC SessionID");

		// set sessionID 
		if(this.getSessionID()!=null){
			Logging.getLogger().debug("CC SessionID: "+sessionID);
		}else{
			throw new Exception();
		}		
		
	}


	// connector
	/**
	 * Asynchronous communication with scan interface.
	 * @param rpcfunction the function to send
	 */
	public void asyncRpcClient(RpcFunction rpcfunction) {

		try {
			xmlrpc.executeAsync( rpcfunction.getFunction(), rpcfunction.getParameters(), this);
		}catch (Exception e) {
			Logging.getLogger().debug("##### AsyncRPC EXCPT: "+e);
			e.printStackTrace();
			synchronized (this) {
				// The queue advances only if the failed call is still the head, so a send failure
				// never removes a different queued call.
				if (!commandList.isEmpty() && commandList.getFirst() == rpcfunction) {
					rpcClientReturns();
				}
			}
		}
	}

	/**
	 * Executes an synchronous or asynchronous XML-RPC-command
	 * @param rpcfunction the function to execute
	 */
	public synchronized Object execute(RpcFunction rpcfunction){

		// Async calls are queued, and only a call that lands in an empty queue is sent here. The
		// rest are sent by rpcClientReturns as each reply arrives. A synchronous call bypasses the
		// queue and returns null on failure.
		if( rpcfunction.isAsync()){
			// Add Function,Client,Worker to the list
			commandList.add(rpcfunction);
			// If it is the only element in the list send it over async
			if(commandList.size()==1){
				// asyncRpcClient synchronizes on this again, which the held lock allows because
				// Java monitors are reentrant.
				asyncRpcClient(commandList.getLast());
			}
			return null;
		}else {
			try {
				return xmlrpc.execute(rpcfunction.getFunction(), rpcfunction.getParameters());
			} catch (Exception ex) {
				Logging.getLogger().debug("EXCPT: "+ex.toString());
			}
			return null;
		}
	}

	// Closes the XMLRPC session
	public void quitRpcClient() {

		if (sessionID != null) {
			Vector arguments = new Vector();
			arguments.add(this.getSessionID());
	
			// close session
			RpcFunction rpcf = new RpcFunction("close",arguments);
			// The close call is queued asynchronously, so it may still be pending when this
			// returns, and sessionID is not cleared.
			this.execute(rpcf);
	
		}
	}

	/**
	 * Returns current Session ID, opening a session if none exists yet.
	 * @return the session ID, or null if no session could be opened
	 */
	public String getSessionID(){
		// Opens the session lazily. A failed open leaves null, so the next call tries again.
		if(sessionID == null){
			try{
				sessionID = (String) xmlrpc.execute("open", new Vector());
			}catch (Exception e) {	
				Logging.getLogger().error("Unable to get session! ScanInterface unreachable on host: "+GAdapter.parameter.getIp());
			}
		}
		return sessionID;
	}

	private void getCisNum() {
		
		Vector arguments = new Vector();
		arguments.addElement(this.getSessionID());     
	    
		try {
			numSensors =  (Integer) xmlrpc.execute("system.getCisNum", arguments);
		}catch (Exception e) {
			Logging.getLogger().debug("##### getCisNum EXCPT: "+e);			
		}        
	}

	/**
	 * Queries ScanInterface for the number of channels per CIS.
	 */
	private void getChannelsPerCisFromScanInterface(){
		Vector arguments = new Vector();
		arguments.addElement(this.getSessionID());     
		try {
			channelsPerCis =  (Integer) xmlrpc.execute("system.getChannelsPerCis", arguments);
		}catch (Exception e) {
			//TODO: Evtl. eine Fehlermeldung ausgeben => Error Handler Klasse
		}  
	}
	/**
	 * Queries ScanInterface for its internal pixel resolution.
	 */
	private void getPxPerChannelFromScanInterface(){
		Vector arguments = new Vector();
		arguments.addElement(this.getSessionID());     
		try {
			pxPerChannel = (Integer) xmlrpc.execute("system.getPxPerChannel", arguments);
		}catch (Exception e) {
			//TODO: Evtl. eine Fehlermeldung ausgeben => Error Handler Klasse
		}  
	}


	// -------------------------------------------Interface Functions--------------------------------------

    
	/**
	 * Handles the result from a XMLRPC call and redirects it to the rowe.conftool.rpcInterface.ScanInterfaceWorker class
	 */
    public void handleResult(XmlRpcRequest request, Object result) {
    	
    	// Replies to the connector's own methods only update fields and never reach a worker.
    	// Every other reply goes to the worker of the head call.
    	String method = request.getMethodName().toString();
    	
    	try{
    		if (method.equals("open")){
    			this.sessionID = (String) result;
    		}else if (method.equals("system.getCisNum")){
    			this.numSensors = (Integer) result;
    		}else if (method.equals("close")){
    			// No Action at all   			
    		}else if (method.equals("system.getPxPerChannel")){
    			this.pxPerChannel = (Integer) result;
    		}else if (method.equals("system.getChannelsPerCis")){
    			this.channelsPerCis = (Integer) result;
    		}else if (method.equals("system.storage")) {
    			// in case of saving data
    			// TODO error handling
    		}    		
    		else{
    			// Check Worker
    			if(commandList.getFirst().getWorker()!= null){
    				commandList.getFirst().getWorker().setResult(result,method);
    			}else{
    				Logging.getLogger().debug("UNKNOWN - "+commandList.getFirst().getFunction()+": "+result);
    			}
    		}
    	}catch (Exception e) {
    		Logging.getLogger().debug("handleResult() EXCPT: "+e);
    		e.printStackTrace();
    		Logging.getLogger().debug("### EXCPT METHOD: "+method);
    		Logging.getLogger().debug("### EXCPT RESULT: "+result);
    	}
    	// Runs even when handling the reply threw, so one bad reply does not stall the queue.
    	rpcClientReturns();
    }



    /**
     * Handles the Error of a XMLRPC call
     * @param request the request
     * @param  errorHandler the exception
     */
    public void handleError(XmlRpcRequest request, Throwable errorHandler){

    	String method = request.getMethodName().toString();

    	try{
    		String error = errorHandler.getMessage();

    		// Check for invalid session exception 
    		// => get new Session ID
    		if ( error.startsWith("<class 'session_handler.SessionError'>:Invalid session ID")){
    			// The stale session is replaced, but the failed call is not resent, and the worker
    			// still receives the error.
    			try{
    				sessionID = (String) xmlrpc.execute("open", new Vector());
    				Logging.getLogger().error(method+": Needed to get new Session ID => Please re-run method!");
    			}catch (Exception isex) {
    				Logging.getLogger().error(method+": "+errorHandler.getMessage());
    			}	        			
    		}else{
    			Logging.getLogger().error(method+": "+errorHandler.getMessage());
    		}
        	// Check Worker if there is one
        	if(commandList.getFirst().getWorker() != null){

        		commandList.getFirst().getWorker().setError(error,method);

        	}else{
        		Logging.getLogger().debug("UNKNOWN - "+commandList.getFirst().getFunction()+": "+error);
        	}
    	}catch (NullPointerException npex) {
    		// A null error message ends up here, and the queue is still advanced below.
    		Logging.getLogger().debug("##### handleError EXCPT: "+npex);
    		Logging.getLogger().debug(npex.getMessage());
    		Logging.getLogger().debug(method+": "+errorHandler.getMessage());
    		npex.printStackTrace();
    	} 
    	rpcClientReturns();
    }
    
    /**
     * Confirm the XMLRPC Connector is ready for a new Command.
     */
	public synchronized void rpcClientReturns(){
		// Removes the finished head call and sends the next one. Does nothing on an empty queue.
		if(commandList.size()>0){
			commandList.removeFirst();

			if(commandList.size()>0){
				//Send Message
				asyncRpcClient(commandList.getFirst());
			}
		}
	}

// ---------------------------------------------getter------------------------------------------

	public int getCommandListSize(){
		// Counts the call in flight as well as the waiting ones.
		return commandList.size();
	}

	public int getNumSensors() {
		return numSensors;
	}

	public int getPxPerChannel() {
		return pxPerChannel;
	}
    
    public int getChannelsPerCis() {
        return channelsPerCis;
    }
}
