package rowe.conftool.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rowe.common_components.Logging;

/**
 * Monitors the authenticated user and informs the registered workers when it changes.
 * Use interface UserChange to register; one worker per class, the last one registered.
 * @see rowe.conftool.user.UserChange
 */
public class UserMonitor extends Thread {

	private final LinkedHashMap<Class, UserChange> workerMap = new LinkedHashMap<Class, UserChange>();
	private int changes = 0;

	public UserMonitor() {
		super("UserMonitor");
		setDaemon(true);
	}

	public synchronized void addWorker(UserChange worker) {
		workerMap.put(worker.getClass(), worker);
	}

	/** is called when the user has changed: the workers are informed by this thread */
	public synchronized void userChanged(User user) {
		changes++;
		notify();
	}

	@Override
	public void run() {
		while (true) {
			ArrayList<UserChange> workers;
			synchronized (this) {
				while (changes == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				changes = 0;
				workers = new ArrayList<UserChange>(workerMap.values());
			}
			for (UserChange worker : workers) {
				try {
					worker.userChanged();
				} catch (Exception e) {
					Logging.getLogger().error("UserMonitor: " + worker.getClass().getName(), e);
				}
			}
		}
	}
}
