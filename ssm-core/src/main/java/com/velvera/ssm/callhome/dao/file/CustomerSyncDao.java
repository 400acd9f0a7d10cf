/*
 * Puts the same optional sync step in front of a CustomerFileDao. With the inherited auto-sync
 * flag on, beans pass through syncModel(bean) before they are returned or written. Single reads
 * write a changed bean back, while list reads only return it. Setup and contact assignment go
 * straight to the file DAO, and so do listeners, so validation and the CREATE, MODIFY and DELETE
 * events all come from there.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ForkJoinTask;
import java.util.stream.Collectors;

public class CustomerSyncDao extends ContactBaseSyncDao implements ICustomerDao, IModelChangeSubject {

    /**
     * Each instance has its own file DAO, which builds its name records when it is constructed.
     */
    private CustomerFileDao fileDao = new CustomerFileDao();

    @Override
    public List<CustomerBean> getCustomers() {
        // Synced beans are returned but not stored. Only getCustomer and syncModel write back.
        return executor.submit(
            ()-> 
                fileDao.getCustomers().stream()
                .filter(customer -> customer != null)
                .map(customer -> {
                    if (isAutoSync.get()) {
                        syncModel(customer);
                    }
                    return customer;
                })
                .collect(Collectors.toList())
        ).join();
    }

    @Override
    public CustomerBean getCustomer(int aCustomerId) {
        CustomerBean customer = fileDao.getCustomer(aCustomerId);
        // The customer is stored again through saveInternal only when auto-sync is on and
        // syncModel returns true. That write has no name check and no event.
        if (isAutoSync() && syncModel(customer)) {
            fileDao.saveInternal(customer);
        }
        return customer;
    }

    @Override
    public int save(CustomerBean aCustomerBean) {
        // Syncs first, then fileDao.save checks the name, writes the file and notifies CREATE.
        if (isAutoSync()) {
            syncModel(aCustomerBean);
        }
        return fileDao.save(aCustomerBean);
    }

    @Override
    public void delete(int aCustomerId) {
        // The file DAO refuses to delete a customer that a setup still uses.
        fileDao.delete(aCustomerId);
    }

    @Override
    public void update(CustomerBean aCustomerBean) {
        // Goes through the file DAO's update, so listeners get MODIFY here.
        if (isAutoSync()) {
            syncModel(aCustomerBean);
        }
        fileDao.update(aCustomerBean);
    }

    @Override
    public void assignContact(int aCustomerId, ContactBean aContactBean) {
        fileDao.assignContact(aCustomerId, aContactBean);
    }

    @Override
    public void assignContacts(int aCustomerId, List<ContactBean> aContactsList) {
        fileDao.assignContacts(aCustomerId, aContactsList);
        
    }

    @Override
    public void assignToSetup(CustomerBean aCustomerBean, int aSetupId) {
        // Setup assignment is handled entirely by the file DAO and its setup DAO.
        fileDao.assignToSetup(aCustomerBean, aSetupId);
    }

    @Override
    public void assignToSetups(CustomerBean aCustomerBean, Integer... aSetupIds) {
        fileDao.assignToSetups(aCustomerBean, aSetupIds);
    }

    /**
     * Runs whatever the auto-sync flag says: all customers are synced in parallel, and those for
     * which syncModel returns true are stored. The caller waits on join.
     */
    public void syncModel() {
        ForkJoinTask<?> task =
            executor.submit(()-> {
                fileDao.getCustomers().stream()
                    .parallel()
                    .filter(this::syncModel)
                    .forEach(fileDao::saveInternal);
            });
        task.join();
    }
    
    public void syncModel(int aCustomerId) {
        // getCustomer has already synced and written back when auto-sync is on. Otherwise the
        // customer is written back here when syncModel returns true.
        CustomerBean customer = getCustomer(aCustomerId);
        if (syncModel(customer)) {
            fileDao.saveInternal(customer);
        }
    }

    @Override
    public void addListener(IModelChangeListener aListener) {
        fileDao.addListener(aListener);
        
    }

    @Override
    public void removeListener(IModelChangeListener aListener) {
        fileDao.removeListener(aListener);
        
    }

    @Override
    public List<CustomerBean> getCustomers(Collection<Integer> aCustomerIdList) {
        // Loads every customer and filters by id, then syncs the matches in memory without writing
        // them back.
        return executor.submit(
            ()-> 
                fileDao.getCustomers().stream()
                .filter(customer -> customer != null &&
                    aCustomerIdList.contains(customer.getCustomerId()))
                .map(customer -> {
                    if (isAutoSync.get()) {
                        syncModel(customer);
                    }
                    return customer;
                })
                .collect(Collectors.toList())
        ).join();
    }

    @Override
    public List<Integer> save(Collection<CustomerBean> aCustomerBeanList) {
        List<Integer> result = new ArrayList<>();
        // Each item is synced and saved in order, with one CREATE event per item. An exception
        // from validation stops the loop after the earlier items are stored.
        for (CustomerBean aCustomerBean : aCustomerBeanList) {
            if (isAutoSync()) {
                syncModel(aCustomerBean);
            }
            result.add(fileDao.save(aCustomerBean));
        }
        return result;
    }

    @Override
    public void update(Collection<CustomerBean> aCustomerBeanList) {
        for (CustomerBean aCustomerBean : aCustomerBeanList) {
            // Each item goes through update, so it notifies MODIFY.
            update(aCustomerBean);
        }
        
    }
}
