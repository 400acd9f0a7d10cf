/*
 * Serializable event bean that adds no fields to the persistent SsmSystemEvents class it extends.
 */
package com.velvera.ssm.dao.event.vo;

import com.velvera.ssm.dao.persistent.po.SsmSystemEvents;

import java.io.Serializable;

public class SystemEventsBean extends SsmSystemEvents
        implements Serializable{private static final long serialVersionUID = 1L;
	
}
