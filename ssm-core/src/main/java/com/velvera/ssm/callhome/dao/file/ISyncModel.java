/*
 * Sync settings with inert defaults: auto sync reports on, enable and disable do nothing, both
 * lookup modes report off, and the setters ignore their argument and return this for chaining.
 */
package com.velvera.ssm.callhome.dao.file;

public interface ISyncModel {
	
	default boolean isAutoSync() {
		return true ;
		
	}
	
	default void enableAutoSync() {
		
	}
	default void disableAutoSync() {
		
	}
	
	default boolean isSyncByName() {
		return false;
	}

	default <T extends ISyncModel> T setSyncByName(boolean isSyncByName) {
		return (T)this;
	};
	
	default boolean isSyncByOid() {
		return false;
		
	};
	public default <T extends ISyncModel> T setSyncByOid(boolean isSyncByOid){ return (T)this; };
	
	
	public default <T extends ISyncModel> T setInstanceId(int aInstanceId) {
		return (T)this ;
	}

}
