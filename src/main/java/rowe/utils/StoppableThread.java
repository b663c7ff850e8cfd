/*
 * Base thread for cooperative stopping: another thread calls norifyStop to set a flag, and the
 * subclass's run loop calls checkStop, which then throws StopThreadNotification. A separate
 * stopped flag is set by subclasses through setStop and read through isStopped; this class fires
 * no events itself, subclasses use pcs for that.
 */
package rowe.utils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Gives an abstract stoppable thread to implement and extend
 * 
 */
public abstract class StoppableThread extends Thread {

	private volatile boolean stopNotification = false;
	private volatile boolean stopped = false;
	
	protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	
	/**
	 * Default constructor.
	 */
	public StoppableThread() {
	}	

	public synchronized void norifyStop(){
		stopNotification = true;
	}
	
	/**
	 * Throws on every call once norifyStop has run, because nothing here clears the flag.
	 */
	protected synchronized void checkStop() throws StopThreadNotification{
		if (stopNotification)
			throw new StopThreadNotification("Thread stopped by another instance.");
	}
	
	public synchronized boolean isStopped(){
		return stopped;
	}
	
	protected synchronized void setStop(boolean stop){
		stopped = stop;
	}
	
	public void addThreadStoppedListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removeThreadStoppedListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
}
