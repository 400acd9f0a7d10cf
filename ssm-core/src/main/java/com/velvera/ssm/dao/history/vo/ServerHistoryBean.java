/*
 * Serializable transfer type for program history that adds nothing to the inherited
 * SsmProgramhistory state.
 */
package com.velvera.ssm.dao.history.vo;

import com.velvera.ssm.dao.persistent.po.SsmProgramhistory;

import java.io.Serializable;

public class ServerHistoryBean extends SsmProgramhistory implements
		Serializable {

	private static final long serialVersionUID = 1L;

}
