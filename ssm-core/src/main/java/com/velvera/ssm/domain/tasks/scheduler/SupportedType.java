package com.velvera.ssm.domain.tasks.scheduler;

import java.io.Serializable;
import java.util.List;

/**
 * A task type the scheduler supports and the parameters it takes.
 */
public class SupportedType implements Serializable {

	private String typeId;
	private List<SupportedTypeParam> params;

	public SupportedType() {
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public List<SupportedTypeParam> getParams() {
		return params;
	}

	public void setParams(List<SupportedTypeParam> params) {
		this.params = params;
	}
}
