/*
 * Declares the data access contract for services under an object id. Services can be looked up by
 * host and service name, by description or by the id alone, and removed, disabled, saved or
 * updated. The overloads that take isIncludeDisabled widen the lookup to disabled services; the
 * others have no such argument. Save and both updates can throw DAOCheckException.
 */
package com.velvera.ssm.dao.service;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.model.server.IInstanceObject;

import java.util.List;

public interface IServiceDao 
{	
	public ServiceBean getService (int objectId, String hostName, String serviceName);
	
	public ServiceBean getService (int objectId, String hostName, String serviceName, boolean isIncludeDisabled);
	
	public ServiceBean getService (int objectId, String description);
	
	public ServiceBean getService (int objectId);
	
	public ServiceBean getService (int objectId, boolean isIncludeDisabled);
	
	public List<ServiceBean> getAllServices (int objectId);
	
	public List<ServiceBean> getServices (int objectId);
	
	public List<ServiceBean> getServices (int objectId, boolean isIncludeDisabled);
	
	/**
	 * Takes any number of ids as varargs and returns one list for all of them.
	 */
	public List<ServiceBean> getServicesWithIds (Integer ... ints);
	
	public int delete (int objectId, String hostName, String serviceName);
	
	public int delete (int objectId);
	
	public int deleteFromHost (String hostName, int objectId);
	
	public void deleteAll (int objectId);
	
	public void disableAll (int objectId);
	
	public int save (ServiceBean bean) throws DAOCheckException;
	
	public int update (ServiceStatusBean bean) throws DAOCheckException;
	
	public int update (ServiceBean bean) throws DAOCheckException;
	
	public int getServiceObjectId (int planConfigurationId);
	
	public int getServiceObjectId (int objectId, String name);

	/**
	 * Adds the isIncludeDisabled choice to the name-based id lookup above.
	 */
	public int getServiceObjectId (int objectId, String name, boolean isIncludeDisabled) ;
	
	/**
	 * Gets the service status object for the given object id.
	 * @param aObjectId
	 * @return
	 */
	public ServiceStatusBean getServiceStatus (int aObjectId);
	
	/**
	 * The list form of getServiceStatus, keyed by an IInstanceObject rather than a single object
	 * id.
	 */
	public List<ServiceStatusBean> getServiceStatus (IInstanceObject aInstance);
}
