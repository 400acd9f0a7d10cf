/*
 * Serializable subtype of SsmServicechecks adding no state, only a fixed serialization version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmServicechecks;

import java.io.Serializable;

public class ServiceCheckBean extends SsmServicechecks implements Serializable {

	private static final long serialVersionUID = 1L;

}
