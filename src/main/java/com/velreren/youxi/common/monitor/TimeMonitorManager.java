/*
 * Keeps one TimeMonitor per integer id in a lazily filled map, reached through a shared singleton;
 * only getInstance is synchronized, so the map itself has no locking.
 */
package com.velreren.youxi.common.monitor;

import java.util.HashMap;

public class TimeMonitorManager {
	private HashMap<Integer, TimeMonitor> monitors = null;

	private static TimeMonitorManager instance;
	public static synchronized TimeMonitorManager getInstance(){
		if(instance == null){
			instance = new TimeMonitorManager();
		}
		return instance;
	}
	
	public TimeMonitorManager(){
		monitors = new HashMap<Integer, TimeMonitor>();
	}
	
	public TimeMonitor getMonitor(int id){
		TimeMonitor monitor = monitors.get(id);
        if (monitor == null) {
            monitor = new TimeMonitor(id);
            monitors.put(id, monitor);
        }
		return monitor; 
	}
	
	/**
	 * Replaces the monitor for this id with a fresh one, discarding its marks.
	 */
	public void resetMonitor(int id){
		if(monitors.get(id) != null){
			monitors.remove(id);
		}
		getMonitor(id);
	}
}
