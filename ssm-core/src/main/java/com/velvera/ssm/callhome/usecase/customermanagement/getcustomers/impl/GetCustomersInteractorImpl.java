/*
 * Fetches every customer from the customer DAO and passes the list to the output as returned. The
 * input is never read, so NO_INPUT is enough.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.impl;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersOutput;

import java.util.List;

public class GetCustomersInteractorImpl implements GetCustomersInteractor {

    private final ICustomerDao customerDao;

    public GetCustomersInteractorImpl(ICustomerDao customerDao) {
        this.customerDao = customerDao;
    }

    @Override
    public void execute(GetCustomersInput input, GetCustomersOutput output) throws GetCustomersException {
        // Failures from the DAO call or from the output setter are both caught here and rewrapped
        // with their message and cause. As a result, callers only have to handle
        // GetCustomersException.
        try {
            List<CustomerBean> list = this.customerDao.getCustomers();
            output.setCustomers(list);
        } catch (Exception e) {
            throw new GetCustomersException(e.getMessage(), e);
        }

    }
}
