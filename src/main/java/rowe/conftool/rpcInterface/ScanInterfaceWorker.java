package rowe.conftool.rpcInterface;

/**
 * Receives the results and errors of asynchronous calls made through
 * the Scan Interface Connector.
 */
public interface ScanInterfaceWorker {
    
    /**
     * The connector calls only setResult or setError, at most once per finished queued call, with
     * method set to the XML-RPC method name. getData and setData are never called by it.
     */
    public void getData();
    
    /**
     * @param o
     *            the data to deliver to the worker
     */
    public void setData(Object o);
    
    /**
     * <p>
     * This method is called from the Scan Interface Connector, if the ScanInterface
     * send some data back to the Worker.
     * 
     * @param result
     *            the result which was given back from the connector
     * @param method
     *            the called method
     */
    public void setResult(Object result, String method);
    
    /**
     * <p>
     * This method is called from the Scan Interface Connector, if the ScanInterface
     * send some error back to the Worker.
     * 
     * @param o
     *            the error which was given back from the connector
     * @param method
     *            the called method
     */
    public void setError(Object o, String method);
    
    
}
