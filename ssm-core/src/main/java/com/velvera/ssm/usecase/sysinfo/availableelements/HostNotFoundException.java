/*
 * Subtype of the available-elements failure; having only the default constructor, it carries no
 * message.
 */
package com.velvera.ssm.usecase.sysinfo.availableelements;

public class HostNotFoundException extends GetSysInfoAvailableElementsException {

    private static final long serialVersionUID = 1L;

}
