/*
 * Output of a customer listing: one list of CustomerBean, null until the setter is called. The
 * getter returns the same list object that was set.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomers;

import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetCustomersOutput implements Output {

    private List<CustomerBean> customers;

    public List<CustomerBean> getCustomers() {
        return customers;
    }

    public void setCustomers(List<CustomerBean> customers) {
        this.customers = customers;
    }
}
