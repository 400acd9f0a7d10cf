package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoComputersummary;

import java.io.Serializable;

/**
 * The VO for the systeminfo_computersummary database table.
 */

public class ComputerSummaryBean extends SysteminfoComputersummary implements Serializable {
	/**
	 * Version id is 1L; changing it breaks reading earlier serialized summaries.
	 */
	private static final long serialVersionUID = 1L;
	
}
