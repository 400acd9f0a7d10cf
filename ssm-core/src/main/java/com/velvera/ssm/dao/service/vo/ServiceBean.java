package com.velvera.ssm.dao.service.vo;

import com.velvera.ssm.dao.persistent.po.SsmServices;

import java.io.Serializable;

/**
 * A service row of ssm_services as the DAOs and pages pass it around.
 */
public class ServiceBean extends SsmServices implements Serializable {

	private static final long serialVersionUID = 1L;

	public ServiceBean() {
	}
}
