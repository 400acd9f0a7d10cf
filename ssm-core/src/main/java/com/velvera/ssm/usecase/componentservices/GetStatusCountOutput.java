/*
 * Output holding a single StatusCountBean. The public no-argument constructor leaves the bean
 * null, so getStatusCountBean returns null until setStatusCountBean is called.
 */
package com.velvera.ssm.usecase.componentservices;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.server.web.rest.component.services.StatusCountBean;

public class GetStatusCountOutput implements Output {

	private static final long serialVersionUID = 1L;

	private StatusCountBean statusCountBean;
	
	public GetStatusCountOutput() { }

	public StatusCountBean getStatusCountBean() { return statusCountBean; }
	public void setStatusCountBean(StatusCountBean statusCountBean) { this.statusCountBean = statusCountBean; }

}
