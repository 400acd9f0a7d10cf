/*
 * Serializable subtype of SsmHostPerfdataRaw adding no state, only a fixed serialization version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmHostPerfdataRaw;

import java.io.Serializable;

public class HostPerfDataBean extends SsmHostPerfdataRaw implements Serializable {

	private static final long serialVersionUID = 1L;

}
