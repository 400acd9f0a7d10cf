/*
 * Serializable transfer type with no fields of its own over SsmServerstatehistory; it is the
 * element type of every server state history query.
 */
package com.velvera.ssm.dao.history.vo;

import com.velvera.ssm.dao.persistent.po.SsmServerstatehistory;

import java.io.Serializable;

public class ServerStateHistoryBean extends SsmServerstatehistory implements
		Serializable {

	private static final long serialVersionUID = 5075682538435940216L;

}
