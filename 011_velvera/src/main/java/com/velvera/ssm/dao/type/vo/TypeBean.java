package com.velvera.ssm.dao.type.vo;

import com.velvera.ssm.dao.persistent.po.SsmClassifications;
import java.io.Serializable;

public class TypeBean extends SsmClassifications implements Serializable {

	private static final long serialVersionUID = 1L;


	public TypeBean() {
	}
}
