package com.velvera.ssm.common.health.fru;

/**
 * Constants shared by the FRU area and record parsers.
 */
public interface FRUInfoConstants {
}
