package com.velvera.ssm.gpu.common;

/**
 * Layout versions of the interrupt (XID) information NVIDIA GPUs put in their log entries.
 */
public enum IntrInfoVersion {
    V1,
    V2
}
