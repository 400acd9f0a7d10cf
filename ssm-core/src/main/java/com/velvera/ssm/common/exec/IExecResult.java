package com.velvera.ssm.common.exec;

import java.io.Serializable;
import java.util.Map;

/**
 * The result of one execution, identified by its key, with its status, message and data.
 */
public interface IExecResult extends Serializable {

	Object getKey();

	boolean isSuccess();

	boolean isFail();

	boolean isWarning();

	boolean isUnknown();

	String getMessage();

	Object getDataObject();

	Map<String, Object> getMetaData();
}
