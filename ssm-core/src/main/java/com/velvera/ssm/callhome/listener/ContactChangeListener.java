/*
 * Keeps the contact copies stored in recipients, customers and contracts in step with changes to
 * contact objects. afterChange filters for contact objects, routes DELETE to removeContact and
 * UPDATE to updateContact, and ignores other operations. On delete, the contact id is removed
 * through all three DAOs. On update, each bean that holds the contact, matched by id or by name,
 * has its entry replaced with new ContactData built from the changed object and is then written
 * back through its DAO.
 */
package com.velvera.ssm.callhome.listener;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.ContactBaseBean;
import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.ContactRef;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IContactObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactChangeListener implements IModelListener {

    private static Logger logger = LoggerFactory.getLogger(ContactChangeListener.class);

    private final IRecipientDao recipientDao;
    private final ICustomerDao customerDao;
    private final IContractDao contractDao;


    public ContactChangeListener(IRecipientDao recipientDao, ICustomerDao customerDao, IContractDao contractDao) {
        this.recipientDao = recipientDao;
        this.customerDao = customerDao;
        this.contractDao = contractDao;
    }

    @Override
    public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
                            IRootObject aChangedObject) {
        // Non-contact objects pass through untouched, and the switch has no default, so operations
        // other than DELETE and UPDATE do nothing here.
        if (aChangedObject instanceof IContactObject) {
            IContactObject contactObj = (IContactObject) aChangedObject;
            logger.debug("Before Contact changes = {}", contactObj.getKey());
            switch (aOperation) {
                case DELETE:
                    logger.info("Notify event: Contact(name: {}) has been deleted.", contactObj.getKey());
                    removeContact(contactObj);
                    break;
                case UPDATE:
                    logger.info("Notify event: Contact(name: {}) has been updated.", contactObj.getKey());
                    updateContact(contactObj);
                    break;
            }
        }
    }

    private void removeContact(IContactObject contactObj) {
        // Wraps the single id in a list because each DAO's removeContacts takes a list of ids.
        List<Integer> contactIds = Arrays.asList(contactObj.getId());
        recipientDao.removeContacts(contactIds);
        contractDao.removeContacts(contactIds);
        customerDao.removeContacts(contactIds);
    }

    private void updateContact(IContactObject contactObj) {

        //update recipients
        List<RecipientBean> updateRecipientList = new ArrayList<>();
        for(RecipientBean r : recipientDao.getRecipients()) {
            // Removing by id before adding keeps the bean from holding two entries with the same
            // id, and the added ContactData is built from the changed object.
            if(containContact(r, contactObj)) {
                r.removeContact(contactObj.getId());
                r.addContact(new ContactData(contactObj));
                updateRecipientList.add(r);
            }
        }
        // Recipients and customers are saved in one batch call, which is skipped when nothing
        // matched, while contracts below are saved one at a time.
        if(updateRecipientList.size()>0) {
            recipientDao.update(updateRecipientList);
        }

        //update customer
        List<CustomerBean> updateCustomerList = new ArrayList<>();
        for(CustomerBean c : customerDao.getCustomers()) {
            if(containContact(c, contactObj)) {
                c.removeContact(contactObj.getId());
                c.addContact(new ContactData(contactObj));
                updateCustomerList.add(c);
            }
        }
        if(updateCustomerList.size()>0) {
            customerDao.update(updateCustomerList);
        }

        //update contract
        for(ContractBean c : contractDao.getContracts()) {
            if(containContact(c, contactObj)) {
                c.removeContact(contactObj.getId());
                c.addContact(new ContactData(contactObj));
                // Each matching contract is saved as soon as its contact entry has been replaced.
                contractDao.update(c);
            }
        }
    }

    private boolean containContact(ContactBaseBean baseBean, IContactObject contactObj) {
        // A bean holds the contact if any entry in its ContactData collection or its ContactRef
        // list has the same id or the same name; because Objects.equals treats two nulls as equal,
        // an entry with no name also matches a contact with no name.
        Predicate<ContactData> check1 = (c) -> c.getOid().equals(contactObj.getId()) || Objects.equals(c.getContactName(), contactObj.getContactName());
        Predicate<ContactRef> check2 = (c) -> c.getOid().equals(contactObj.getId()) || Objects.equals(c.getContactName(), contactObj.getContactName());

        return baseBean.getContacts().stream().anyMatch(check1) ||
                baseBean.getContactsList().stream().anyMatch(check2);
    }

}
