package com.velvera.ssm.domain.tasks.scheduler;

import java.io.Serializable;

/**
 * One parameter of a supported task type: its name, data type and whether it is required.
 */
public class SupportedTypeParam implements Serializable {

	private String parameter;
	private String dataType;
	private boolean required;

	public SupportedTypeParam() {
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
