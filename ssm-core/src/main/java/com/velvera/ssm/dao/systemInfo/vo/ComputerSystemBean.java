/*
 * Adds nothing to SysteminfoComputer; ComputerBean extends the same record the same way.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoComputer;

import java.io.Serializable;

public class ComputerSystemBean extends SysteminfoComputer implements Serializable {
	private static final long serialVersionUID = 1L;
	
}
