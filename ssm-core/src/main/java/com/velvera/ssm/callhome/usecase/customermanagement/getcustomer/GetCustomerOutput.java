/*
 * Holds the customer a lookup produced. The field stays null until set, so a getCustomer() result
 * of null tells the caller that nothing was found.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomer;

import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.domain.usecase.Output;

/**
 * GetCustomerInteractorImpl sets this only when the customer exists.
 */
public class GetCustomerOutput implements Output {

    private CustomerBean customer;

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }
}
