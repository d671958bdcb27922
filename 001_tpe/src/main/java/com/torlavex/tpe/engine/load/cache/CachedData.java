package com.torlavex.tpe.engine.load.cache;

import com.torlavex.tpe.engine.data.model.Entity;

/**
 * Pairs a cached entity with its group. The iterators compare groupID with equals, so a null
 * groupID here fails during iteration.
 */
public class CachedData {
	
	private Entity data      = null;
	
	private String groupID   = null;

	
	public CachedData(Entity data,String groupID) {
		
		setData(data);
		this.groupID = groupID;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Entity data) {
		this.data = data;
	}

	/**
	 * @return the data
	 */
	public Entity getData() {
		return data;
	}

	/**
	 * @return the groupID
	 */
	public String getGroupID() {
		return groupID;
	}

	/**
	 * @param groupID the groupID to set
	 */
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	

}
