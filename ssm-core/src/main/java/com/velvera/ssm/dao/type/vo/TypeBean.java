package com.velvera.ssm.dao.type.vo;

import com.velvera.ssm.dao.persistent.po.SsmClassifications;

import java.io.Serializable;

/**
 * A host type (classification) row as the DAOs and pages pass it around.
 */
public class TypeBean extends SsmClassifications implements Serializable {

	private static final long serialVersionUID = 1L;

	public TypeBean() {
	}
}
