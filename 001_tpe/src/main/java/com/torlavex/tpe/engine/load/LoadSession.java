package com.torlavex.tpe.engine.load;

import com.torlavex.tpe.engine.AltairListener;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.vehicle.DataVehicleManager;

import java.util.List;
import java.util.Map;

/**
 * Holds the resources used during a loading session
 *
 */
public class LoadSession {
	
    private DataVehicleManager dataVehicleManager = null;
	
	private AltairListener listener = null;
    
    //drivers arranged per their execution tokens (non grouped tokens)
    Map<ILoadDriver, List<ExecutionToken>> driverTokensMap = null;

    
    //drivers arranged per their working directories
    Map<ILoadDriver, String>workDirMap = null;
    

    
	/**
	 * @return the listener
	 */
	public AltairListener getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(AltairListener listener) {
		this.listener = listener;
	}
    
    /**
     * Only the vehicle manager is created here. The listener and both driver maps stay null until
     * their setters are called.
     */
    public LoadSession() {
    	
		dataVehicleManager  	        = new DataVehicleManager();
    	
    }
    
    
    public DataVehicleManager getDataVehicleManager() {
    	
		return dataVehicleManager;
	}
    
    
    
    /**
     * Null until setWorkDirMap is called, so callers must handle null.
     */
    public Map<ILoadDriver, String> getWorkDirMap() {
    	
		return workDirMap;
	}
    
    
    
    public void setWorkDirMap(Map<ILoadDriver, String> workDirMap) {
    	
		this.workDirMap = workDirMap;
	}
    
    
	/**
	 * Null until setDriverTokensMap is called. Each list holds the tokens that driver registered
	 * without grouping.
	 */
	public Map<ILoadDriver, List<ExecutionToken>> getDriverTokensMap() {
		
		return driverTokensMap;
	}
    
    
	public void setDriverTokensMap(Map<ILoadDriver, List<ExecutionToken>> driverTokensMap) {
		
		this.driverTokensMap = driverTokensMap;
	}
    
    

}
