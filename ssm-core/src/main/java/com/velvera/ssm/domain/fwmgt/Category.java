/*
 * Two-value enum separating OFFICIAL entries from CUSTOM ones.
 */
package com.velvera.ssm.domain.fwmgt;

public enum Category {
    OFFICIAL,
    CUSTOM
}
