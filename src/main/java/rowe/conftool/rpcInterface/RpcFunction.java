/*
 * Describes one remote call for ScanInterfaceConnector: the remote method name, its parameter
 * vector, an optional worker and an async flag. The connector queues async calls, sends them one
 * at a time, and hands each result or error to the worker of the call at the queue head.
 */
package rowe.conftool.rpcInterface;

import java.util.Vector;

/**
 * This Class is the Interface Between a Division Class and the Scan Interface Class.
 * 
 */

public class RpcFunction 
{

    private String function;
    private Vector parameters;
    /**
     * When null, the connector only logs the result or error.
     */
    private ScanInterfaceWorker worker = null;    
    /**
     * Defaults to true, so execute queues the call and returns null; false makes execute block and
     * return the reply.
     */
    private boolean async = true;    

    // Constructor
    public RpcFunction(   String function, 
                          Vector parameters, 
                          ScanInterfaceWorker worker
                      ){
        this.function = function;
        this.parameters = parameters;
        this.worker = worker;    
    }

    
    /**
     * Leaves worker null and async true, as quitRpcClient does for its "close" call.
     */
    public RpcFunction(String function, 
                          Vector parameters){
        this.function = function;
        this.parameters = parameters;
    }

    public RpcFunction( String function, 
              Vector parameters,
              boolean async
          ){
        this.function = function;
        this.parameters = parameters;
        this.async = async;        
    }
    
    
    public String getFunction() {
        return function;
    }
    public void setFunction(String function) {
        this.function = function;
    }
    public Vector getParameters() {
        return parameters;
    }
    public void setParameters(Vector parameters) {
        this.parameters = parameters;
    }
    public ScanInterfaceWorker getWorker() {
        return this.worker;
    }
    public void setWorker(ScanInterfaceWorker worker) {
        this.worker = worker;
    }
	public boolean isAsync() {
		return async;
	}
	public void setAsync(boolean async) {
		this.async = async;
	}
    
    
}
