/*
 * A CreateHostTaskException subtype that adds nothing but a serialization version.
 */
package com.velvera.ssm.usecase.fwmgt.checkfwcompliance;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class FwCompliancePlanNotFoundException extends CreateHostTaskException {

	private static final long serialVersionUID = 1L;
	
	

}
