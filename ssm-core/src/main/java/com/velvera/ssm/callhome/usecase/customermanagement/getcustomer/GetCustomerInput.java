package com.velvera.ssm.callhome.usecase.customermanagement.getcustomer;

import com.velvera.ssm.domain.usecase.Input;

/**
 * Carries the customer id as raw text. Parsing it to an integer happens in the interactor.
 */
public class GetCustomerInput implements Input {
    private String customerId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
