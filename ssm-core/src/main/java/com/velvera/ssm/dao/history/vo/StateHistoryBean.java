package com.velvera.ssm.dao.history.vo;

import com.velvera.ssm.dao.persistent.po.SsmStatehistory;

import java.io.Serializable;

/**
 * State history bean is the data transfer object, which is used to transmit the
 * data across different layers.
 *
 */
public class StateHistoryBean extends SsmStatehistory implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4130839057888163346L;

}
