/*
 * Serializable subtype of SsmMeasurementPolicy that adds no state; its explicit serialVersionUID
 * fixes the serialized form's version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmMeasurementPolicy;

import java.io.Serializable;

public class MeasurementPolicyBean extends SsmMeasurementPolicy implements Serializable {

	private static final long serialVersionUID = -5281472981197326399L;

}
