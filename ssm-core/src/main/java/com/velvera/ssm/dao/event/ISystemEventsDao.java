/*
 * Data-access contract for a device's system event records: save, update, find by id, delete
 * singly or in bulk, and list events filtered by device, event type, creation time window,
 * severity and paging. Every method declares DAOCheckException, which is unchecked because it
 * extends Spring's DataIntegrityViolationException, so callers are not forced to catch it.
 */
package com.velvera.ssm.dao.event;

import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.dao.exception.DAOCheckException;

import java.util.Date;
import java.util.List;

public interface ISystemEventsDao {

	int save(SystemEventsBean systemEvents) throws DAOCheckException;
	
	int update(SystemEventsBean systemEvents) throws DAOCheckException;
	
	void delete(SystemEventsBean systemEvents) throws DAOCheckException;

        void delete(int id) throws DAOCheckException;

	void delete(List<SystemEventsBean> events) throws DAOCheckException;
	
	void deleteAll(int deviceId) throws DAOCheckException;
	
	void deleteAll(int deviceId, Date createStartTime, Date createEndTime)
        throws DAOCheckException;

	/**
	 * Takes a single event type with a time window and paging; the overload below takes an array
	 * of types instead.
	 */
	void deleteAll(int deviceId, int eventType, Date createStartTime,
        Date createEndTime, int page, int itemsPerPage)
        throws DAOCheckException;

	void deleteAll(int deviceId, Integer[] eventTypes, Date createStartTime,
        Date createEndTime, int page, int itemsPerPage)
        throws DAOCheckException;

	List<SystemEventsBean> getSystemEvents(int deviceId) 
		throws DAOCheckException;
	
	List<SystemEventsBean> getSystemEvents(
	    int deviceId, Date createStartTime, Date createEndTime)
        throws DAOCheckException;

	List<SystemEventsBean> getSystemEvents(int deviceId, int eventType,
        Date createStartTime, Date createEndTime, int page,
        int itemsPerPage)  throws DAOCheckException;

        List<SystemEventsBean> getSystemEvents(int deviceId, int eventType, Date createStartTime,
        Date createEndTime) throws DAOCheckException;

	/**
	 * Paged by event type, without a time window.
	 */
	List<SystemEventsBean> getSystemEvents(int deviceId, int eventType, int page, int itemsPerPage)
        throws DAOCheckException;

        List<SystemEventsBean> getSystemEvents(int deviceId, Date createStartTime,
        Date createEndTime, int page, int itemsPerPage) throws DAOCheckException;


	/**
	 * Severity is a boxed Integer, unlike the int filters, so callers can pass null.
	 */
	List<SystemEventsBean> getSystemEvents(int deviceId,
            Integer[] eventTypes, Date createStartTime, Date createEndTime,
            int page, int itemsPerPage, Integer severity) 
        throws DAOCheckException;
	
	SystemEventsBean find(int id) 
        throws DAOCheckException;
	
}
