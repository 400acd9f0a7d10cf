/*
 * Deletes a customer after three checks in a fixed order: the id must parse as an int, a customer
 * must exist under it, and no setup may be listed for it. Each failed check raises its own
 * deletion exception before anything is removed. A failure inside delete itself is wrapped with
 * its message. The method runs in a Spring transaction that rolls back on any Exception, checked
 * ones included, not only on the default unchecked ones.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.CustomerBelongsToSetupException;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.CustomerIdFormatException;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.CustomerNotExistException;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerOutput;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class DeleteCustomerInteractorImpl implements DeleteCustomerInteractor {

    private final ICustomerDao customerDao;
    
    private final ISetupDao setupDao;
    
    public DeleteCustomerInteractorImpl(ICustomerDao customerDao, ISetupDao setupDao) {
        this.customerDao = customerDao;
        this.setupDao = setupDao;
    }

    @Override
    @Transactional(rollbackFor= {Exception.class})
    public void execute(DeleteCustomerInput input, DeleteCustomerOutput output) throws DeleteCustomerException {
        Integer id = verifyInput(input);

        CustomerBean customerBean = customerDao.getCustomer(id);

        if (customerBean == null) {
            throw new CustomerNotExistException("The Customer is not found.");
        }
        
        // The list is used directly, so the setup store must return an empty list rather than null
        // when nothing matches. Any entry blocks the deletion.
        List<Setup> setupList = setupDao.findSetupsByCustomerId(id);
        if (!setupList.isEmpty()) { 
            throw new CustomerBelongsToSetupException("Cannot delete customer. The customer might have been assigned to setup.");
        }
        
        // Only the delete call is wrapped. The specific exceptions thrown above propagate
        // unchanged.
        try {
            customerDao.delete(id);
        } catch (Exception e) {
            throw new DeleteCustomerException(e.getMessage(), e);
        }
    }

    /**
     * A null id and an unparsable id raise the same format exception. For example, "42" returns
     * 42, while "42a" or "9999999999", which is beyond the int range, throws.
     */
    private Integer verifyInput(DeleteCustomerInput input) throws DeleteCustomerException {
        String customerId = input.getCustomerId();

        if (customerId == null) {
            throw new CustomerIdFormatException("The Customer  is invalid.");
        }
        
        Integer id = Ints.tryParse(customerId);
        if (id == null) {
            throw new CustomerIdFormatException("The Customer  is invalid.");
        }
        
        return id;
    }
}





// vim:et:ft=java:nowrap:sw=4:sts=4:ts=4
