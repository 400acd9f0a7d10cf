/*
 * Returns DAO objects from an injected map keyed by fully qualified class name, cast to the
 * requested type.
 */
package com.velvera.ssm.dao;

import java.util.Map;

/**
 * 
 * To provide Dao Object for Upper Layer to access DB
 *
 */
public class DaoFactoryImp implements  IDaoFactory {

	public Map<String, Object> objectFactory;

	public Map<String, Object> getObjectFactory() {
		return objectFactory;
	}

	public void setObjectFactory(Map<String, Object> objectFactory) {
		this.objectFactory = objectFactory;
	}

	@SuppressWarnings("unchecked")
	public <P> P getDaoObject(Class<P> objectClass) {
		try{
			// A missing name gives null; a null map or class throws an exception that is caught
			// and also gives null.
			P obj =(P)objectFactory.get(objectClass.getName()); 
			return obj;
		}catch(Exception ex){
			return null;
		}
		
	}
}
