/*
 * Thrown once an id has parsed but the repository has no compliance record for it.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

public class FwComplianceNotFoundException extends GetFwComplianceException {

    private static final long serialVersionUID = 1L;

}
