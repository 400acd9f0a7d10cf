/*
 * Metric categories a judgment can relate to; ECC failures are tagged MEM_ECC.
 */
package com.velvera.ssm.domain.pfa;

public enum PFAMetricsEnum {

    MEM_ECC,
    MEM_TEMPERATURE,
    MEM_LIFETIME,
    MEM_PPR,
    UNSUPPORT
}
