/*
 * Stores each CustomerBean as a Gson JSON file, named by its id, in a Customer folder under the
 * inherited base path. Reads take a per-id read lock and writes a per-id write lock. Public writes
 * check the company name for duplicates, write through saveInternal, then notify listeners with
 * CREATE, MODIFY or DELETE. saveInternal records each id and company through putName, and the
 * constructor does the same for every stored customer. A SetupFileDao links customers to setups,
 * both to assign them and to refuse deleting a customer that a setup still references.
 */
package com.velvera.ssm.callhome.dao.file;

import com.google.gson.Gson;
import com.velvera.ssm.callhome.dao.CallHomeDaoExcetion;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerFileDao extends BaseDao implements ICustomerDao {
    
    private static Logger logger = LoggerFactory.getLogger(CustomerFileDao.class);
    
    /**
     * Each customer is a file named Customer plus its id, so id 42 is stored as Customer42.
     */
    private Path storePath = basePath.resolve("Customer");
    private Gson gson = new Gson();
    private SetupFileDao mSetupDao;

    public CustomerFileDao() {
        // The folder is prepared before anything reads it. The constructor then blocks until
        // putName has been called for every stored customer, so the name records match the disk
        // before the first save.
        prepareStorePath(storePath);
        mSetupDao = new SetupFileDao();
        executor.submit(
            () -> {
                getCustomers().parallelStream()
                    .forEach(c -> putName(c.getCustomerId(), c.getCompany()));
            })
            .join();
    }
    
    @Override
    public List<CustomerBean> getCustomers() {
        // Parses every regular file in the folder, whatever its name. Files that read back as null
        // or empty are skipped.
        return executor.submit(
            () -> Stream.of(storePath.toFile().listFiles())
                    .filter(p -> p.isFile())
                    .map(File::toPath)
                    .map(p -> readFromFile(p))
                    .filter(s -> s != null && s.length() > 0)
                    .map(s -> gson.fromJson(s, CustomerBean.class))
                    .collect(Collectors.toList())
                ).join();
    }
    
    @Override
    public CustomerBean getCustomer(int aCustomerId) {
        String json = null;
        Path path = storePath.resolve("Customer" + aCustomerId);
        // Under the per-id read lock, a missing file gives null. A read failure is only logged,
        // which leaves json null, so the method also returns null.
        try(AutoCloseableLock lock = getReadLock(aCustomerId).lock();) {
            if (!path.toFile().exists()) {
                return null;
            }
            json = readFromFile(path);
        } catch(Exception ex) {
            logger.error("", ex);
        }
        if (json == null) return null;
        return gson.fromJson(json, CustomerBean.class);
    }
    
    @Override
    public int save(CustomerBean aCustomerBean) {
        // Validation runs first, so a duplicate name throws before anything is written or
        // notified.
        validate(aCustomerBean);
        int result = saveInternal(aCustomerBean);
        notifyEvent(aCustomerBean, IModelChangeListener.ChangeType.CREATE);
        return result;
    }
    
    /**
     * Writes the file and name index with no validation and no event. A write error is logged and
     * thrown as CallHomeDaoExcetion.
     */
    int saveInternal(CustomerBean aCustomerBean) {
        String json = gson.toJson(aCustomerBean);
        Path path = storePath.resolve("Customer" + aCustomerBean.getCustomerId());
        // The file write and the name record happen under the same per-id write lock. Any failure
        // is logged and rethrown as CallHomeDaoExcetion.
        try(AutoCloseableLock lock = getWriteLock(aCustomerBean.getCustomerId()).lock();) {
            writeToFile(json, path);
            putName(aCustomerBean.getCustomerId(), aCustomerBean.getCompany());
        } catch (Exception ex) {
            logger.error("", ex);
            throw new CallHomeDaoExcetion("Failed to save customer.");
        }
        return aCustomerBean.getCustomerId();
    }
    
    @Override
    public void delete(int aCustomerId) {
        // The bean is read before deletion so the DELETE event can carry it. The in-use check runs
        // outside the try, so its DAOCheckException reaches the caller unwrapped.
        CustomerBean customer = getCustomer(aCustomerId);
        if (checkCustomerUsed(aCustomerId)) {
            throw new DAOCheckException("Cannot delete customer. "
                    + "The customer might have been assign to setup.");
        }
        Path path = storePath.resolve("Customer" + aCustomerId);
        try(AutoCloseableLock lock = getWriteLock(aCustomerId).lock();) {
            // The event fires only when a file was actually removed, but the name entry is dropped
            // either way.
            if (path.toFile().exists()) {
                Files.delete(path);
                notifyEvent(customer, IModelChangeListener.ChangeType.DELETE);
            }
            removeName(aCustomerId);
        } catch(Exception ex) {
            logger.error("", ex);
            throw new CallHomeDaoExcetion("Failed to delete customer.");
        }
    }
    
    @Override
    public void update(CustomerBean aCustomerBean) {
        validate(aCustomerBean);
        saveInternal(aCustomerBean);
        notifyEvent(aCustomerBean, IModelChangeListener.ChangeType.MODIFY);
    }

    @Override
    public void assignContact(int aCustomerId, ContactBean aContactBean) {
        // The contact is stored through saveInternal, so there is no name check and no event. An
        // unknown customer id is ignored.
        CustomerBean customer = getCustomer(aCustomerId);
        if (customer != null) {
            customer.addContact(aContactBean);
            saveInternal(customer);
        }
    }

    @Override
    public void assignContacts(int aCustomerId, List<ContactBean> aContactsList) {
        aContactsList.stream().forEach(c -> assignContact(aCustomerId, c));
    }

    @Override
    public void assignToSetup(CustomerBean aCustomerBean, int aSetupId) {
        if (mSetupDao == null) return;
        // An unknown setup id is ignored. Otherwise the setup gets this customer and is stored
        // through the setup DAO.
        SetupBean setup = mSetupDao.getSetup(aSetupId);
        if (setup != null) {
            setup.setCustomer(aCustomerBean);
            mSetupDao.save(setup);
        }
    }

    @Override
    public void assignToSetups(CustomerBean aCustomerBean, Integer... aSetupIds) {
        Stream.of(aSetupIds).forEach(id -> assignToSetup(aCustomerBean, id));
    }
    
    /**
     * Rejects the bean when checkNameDuplication reports its company name as taken for this id.
     */
    private void validate(CustomerBean aCustomerBean) {
        if (
            checkNameDuplication(
                aCustomerBean.getCustomerId(), 
                aCustomerBean.getCompany())
        ) {
            throw new CallHomeDaoExcetion("Duplicate customer name.");
        }
    }
    
    private boolean checkCustomerUsed(int aCustomerId) {
        if (mSetupDao == null) return false;
        CustomerBean customer = getCustomer(aCustomerId);
        if (customer == null) return false;
        // A customer with no stored file counts as unused. Otherwise every setup is scanned on the
        // executor and matched against the stored copy using CustomerBean.equals.
        boolean b = executor.submit(
            () -> {
                return mSetupDao.getSetups().stream()
                    .map(s -> s.getCustomer())
                    .distinct()
                    .anyMatch(c -> customer.equals(c));
            }
        ).join();
        return b;
    }

    @Override
    public List<CustomerBean> getCustomers(Collection<Integer> aCustomerIdList) {
        // Reads and parses every file, then keeps the customers whose id is in the collection. Ids
        // with no file are simply absent from the result.
        return executor.submit(
            () -> Stream.of(storePath.toFile().listFiles())
                .filter(p -> p.isFile())
                .map(File::toPath)
                .map(p -> readFromFile(p))
                .filter(s -> s != null && s.length() > 0)
                .map(s -> gson.fromJson(s, CustomerBean.class))
                .filter(c -> aCustomerIdList.contains(c.getCustomerId()))
                .collect(Collectors.toList())
            ).join();
    }

    @Override
    public List<Integer> save(Collection<CustomerBean> aCustomerBeanList) {
        List<Integer> result = new ArrayList<>();
        // Items are handled in order. If one fails validation or writing, the loop stops, and
        // earlier items stay saved and notified.
        for (CustomerBean aCustomerBean : aCustomerBeanList) {
            validate(aCustomerBean);
            result.add(saveInternal(aCustomerBean));
            notifyEvent(aCustomerBean, IModelChangeListener.ChangeType.CREATE);
        }
        return result;
    }

    @Override
    public void update(Collection<CustomerBean> aCustomerBeanList) {
        // Follows the same order and failure rule as the list save, but with MODIFY events.
        for (CustomerBean aCustomerBean : aCustomerBeanList) {
            validate(aCustomerBean);
            saveInternal(aCustomerBean);
            notifyEvent(aCustomerBean, IModelChangeListener.ChangeType.MODIFY);
        }
        
    }
}
