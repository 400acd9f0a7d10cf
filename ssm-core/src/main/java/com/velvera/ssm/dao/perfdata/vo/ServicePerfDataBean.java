/*
 * Serializable subtype of SsmServicePerfdataRaw that adds no state, only a fixed serialization
 * version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;

import java.io.Serializable;

public class ServicePerfDataBean extends SsmServicePerfdataRaw implements Serializable {

	private static final long serialVersionUID = 1L;

}
