/*
 * Empty output shared as NO_OUTPUT; a successful update is signalled only by returning without an
 * exception.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateCustomerOutput implements Output {
    public static final UpdateCustomerOutput NO_OUTPUT = new UpdateCustomerOutput();

    private UpdateCustomerOutput() {
    }
}
