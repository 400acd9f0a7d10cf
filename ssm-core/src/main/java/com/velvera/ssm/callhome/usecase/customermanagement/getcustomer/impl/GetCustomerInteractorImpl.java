/*
 * Looks up one customer by a string id and hands the found bean to the caller's output object. The
 * id is parsed first, so a null or non-integer id fails before any data access. The parsed value
 * then goes to the customer DAO, and any failure there is wrapped in GetCustomerException. A null
 * result becomes CustomerNotExistException, so output.setCustomer is reached only with a found
 * bean.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.CustomerIdFormatException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.CustomerNotExistException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerOutput;

public class GetCustomerInteractorImpl implements GetCustomerInteractor {
    private final ICustomerDao customerDao;

    public GetCustomerInteractorImpl(ICustomerDao customerDao) {
        this.customerDao = customerDao;
    }

    @Override
    public void execute(GetCustomerInput input, GetCustomerOutput output) throws GetCustomerException {
        Integer id = verifyInput(input);

        CustomerBean customerBean = null;

        // Any lookup failure, checked or unchecked, is rewrapped with its message and cause.
        try {
            customerBean = this.customerDao.getCustomer(id);
        } catch (Exception e) {
            throw new GetCustomerException(e.getMessage(), e);
        }

        // This check sits outside the try, so the exception keeps its specific type instead of
        // being wrapped as a plain GetCustomerException.
        if(customerBean == null) {
            throw new CustomerNotExistException("The Customer is not found.");
        }

        output.setCustomer(customerBean);
    }

    private Integer verifyInput(GetCustomerInput input) throws CustomerIdFormatException {
        String customerId = input.getCustomerId();
        if(customerId == null){
            throw new CustomerIdFormatException();
        }

        // tryParse returns null instead of throwing, for text such as "12a" or a value beyond int
        // range such as "3000000000", so both cases give the same format error.
        Integer id = Ints.tryParse(customerId);
        if(id == null){
            throw new CustomerIdFormatException();
        }

        return id;
    }
}
