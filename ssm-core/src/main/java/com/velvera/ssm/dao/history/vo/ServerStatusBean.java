/*
 * Serializable type over SsmProgramstatus with no added state, used by the status lookup and
 * saveOrUpdate.
 */
package com.velvera.ssm.dao.history.vo;

import com.velvera.ssm.dao.persistent.po.SsmProgramstatus;

import java.io.Serializable;

public class ServerStatusBean extends SsmProgramstatus implements Serializable {

	private static final long serialVersionUID = 1L;

}
