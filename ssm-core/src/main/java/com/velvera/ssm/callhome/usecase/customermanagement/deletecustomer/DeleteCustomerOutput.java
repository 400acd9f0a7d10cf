/*
 * Deletion yields no data, and the private constructor leaves NO_OUTPUT as the only instance
 * callers can pass.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteCustomerOutput implements Output {

    public static final DeleteCustomerOutput NO_OUTPUT = new DeleteCustomerOutput();
   
    private DeleteCustomerOutput() {
    }
}
