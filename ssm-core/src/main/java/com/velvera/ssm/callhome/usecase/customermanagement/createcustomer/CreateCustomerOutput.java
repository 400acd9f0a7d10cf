package com.velvera.ssm.callhome.usecase.customermanagement.createcustomer;

import com.velvera.ssm.domain.usecase.Output;

/**
 * Carries the id the DAO gave the new customer; set only after a successful save.
 */
public class CreateCustomerOutput implements Output {

    private Integer customerId;

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }
}
