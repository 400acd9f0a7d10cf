/*
 * An UpdateAdConfigException subtype with no fields or constructors of its own.
 */
package com.velvera.ssm.usecase.directoryservice.updateadconfig;

public class AdConfigNotFoundException extends UpdateAdConfigException {
    private static final long serialVersionUID = 1L;
}
