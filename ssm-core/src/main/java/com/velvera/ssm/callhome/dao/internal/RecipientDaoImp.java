/*
 * Stores and loads call-home recipients, the contacts linked to each recipient, and the setups
 * each recipient is assigned to, using Hibernate criteria and HQL through getSsmDao(). Reads fetch
 * CallhomeRecipient rows and turn them into RecipientBean objects, attaching ContactBean objects
 * found through the join table and the contact DAO. Writes first check that recipient ids and
 * company names are unique, then persist the recipient, then replace its join rows by deleting the
 * old ones and inserting the new ones. A change event is raised through notifyEvent only after all
 * writes succeed. Failures during a write are logged and rethrown as DAOCheckException with a
 * message the user can read.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.ContactBaseBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.DuplicateRecipientNameException;
import com.velvera.ssm.dao.persistent.po.CallhomeRecipient;
import com.velvera.ssm.dao.persistent.po.CallhomeRecipientTrContact;
import com.velvera.ssm.dao.persistent.po.CallhomeRecipientTrContactId;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrRecipient;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrRecipientId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getSsmDao, getPoObject and notifyEvent are not declared here and come from the supertypes; every
 * read and write in this class goes through getSsmDao().
 */
public class RecipientDaoImp extends BaseDBDao implements IRecipientDao, IModelChangeSubject {
    /**
     * Shared by assignContact and assignContacts, both when the recipient is missing and in their
     * catch blocks, so the user sees the same text for either cause.
     */
    private static final String CANNOT_ASSIGN_CONTACTS_TO_RECIPIENT_MSG = "Cannot assign contacts to recipient. \nThe recipient might have been changed. Please try again.";
    /**
     * Thrown by delete when no row has the id; its catch block repeats the same text as a literal.
     */
    private static final String CANNOT_DELETE_RECIPIENT_MSG = "Cannot delete recipient. The recipient might have been deleted. Please try again.";
    private static Logger logger = LoggerFactory.getLogger(RecipientDaoImp.class);

    /**
     * The single and batch save both throw this as a DAOCheckException when a recipient id is
     * already stored.
     */
    private static final String DUPLICATED_RECIPIENT_ID = "Duplicate the recipient’s ID.";
    /**
     * The single save and single update throw this as a DuplicateRecipientNameException, while the
     * batch save throws it as a plain DAOCheckException.
     */
    private static final String DUPLICATED_RECIPIENT_NAME = "Duplicate the recipient’s name.";

    /**
     * Injected by the bean name "contactDao"; used for one contact per call in the
     * single-recipient converter and for a batch lookup by object ids in the list converter.
     */
    @Resource(name = "contactDao")
    private IContactDao mContactDao;

    private static final String GET_RECIPIENT_HQL = "select new Map(C.name1 as contactName, "
            + "A.recipientId as recipientId,"
            + "A.company as  company,"
            + "A.address as address,"
            + "A.city as city,"
            + "A.state as state,"
            + "A.zipCode as zipCode,"
            + "A.country as country,"
            + "A.lastUpdate as lastUpdate,"
            + "A.level as level,"
            + "C.objectId as contactObjectId) from CallhomeRecipient A, CallhomeRecipientTrContact B, SsmObjects C "
            + "where C.isActive=1 and C.objectId=B.id.contactObjectId and A.recipientId=B.id.recipientId";

    /**
     * Joins each recipient to its join-table rows and to SsmObjects, keeping only objects with
     * isActive=1, and yields one map per linked active contact; a recipient with no active
     * contacts yields no rows at all. Only contactObjectId is read from each map.
     */
    private static final String GET_RECIPIENT_HQL_BY_ID = "select new Map(C.name1 as contactName, "
            + "A.recipientId as recipientId,"
            + "A.company as  company,"
            + "A.address as address,"
            + "A.city as city,"
            + "A.state as state,"
            + "A.zipCode as zipCode,"
            + "A.country as country,"
            + "A.lastUpdate as lastUpdate,"
            + "A.level as level,"
            + "C.objectId as contactObjectId) from CallhomeRecipient A, CallhomeRecipientTrContact B, SsmObjects C "
            + "where C.isActive=1 and C.objectId=B.id.contactObjectId and A.recipientId=B.id.recipientId and A.recipientId=:recipientId";

    /**
     * Property path on the join-table entities, whose composite key is named id, hence the "id."
     * prefix.
     */
    static final String RECIPIENT_TR_ID = "id.recipientId";
    /**
     * Contact side of the same composite key; removeContacts uses it to find the join rows for the
     * given contacts.
     */
    static final String CONTACT_TR_ID = "id.contactObjectId";
    /**
     * Plain property on CallhomeRecipient; it is also the HQL parameter name bound in the
     * single-recipient converter.
     */
    static final String RECIPIENT_ID = "recipientId";
    private static final String COMPANY = "company";

    // Helper convert
    private RecipientBean convertToRecipientBean(CallhomeRecipient callhomeRecipient) {
        // Single-recipient conversion used by getRecipient and delete; it runs one HQL query, then
        // one mContactDao.getContact call for each linked active contact.
        RecipientBean recipientBean = new RecipientBean(callhomeRecipient.getRecipientId());
        // Copies the recipient's fields onto the bean; the contacts are then added one at a time
        // from the query rows.
        SSMBeanUtils.populate(callhomeRecipient, recipientBean);

        // re-set contact info
        // Will retrieve a list of object ID
        Map<String, Object> map = new HashMap<>();
        map.put(RECIPIENT_ID, callhomeRecipient.getRecipientId());
        // Because of the isActive filter in the HQL, links to inactive contact objects are not
        // attached to the bean.
        List<Map<String, Object>> contactList = getSsmDao().find(GET_RECIPIENT_HQL_BY_ID, map);

        contactList.stream().forEach(m -> {
            Integer contactObjectId = (Integer) m.get("contactObjectId");
            ContactBean contactBean = mContactDao.getContact(contactObjectId);
            recipientBean.addContact(contactBean);
        });

        return recipientBean;

    }

    /**
     * Batch conversion that issues two lookups no matter how many recipients there are. For
     * example, recipients 1 and 2 with join rows (1,10), (1,11) and (2,10) give idMap {1:{10,11},
     * 2:{10}}, contact ids [10,11] fetched once, and beans with two contacts and one contact.
     */
    private List<RecipientBean> convertToRecipientBean(List<CallhomeRecipient> callhomeRecipientList) {
        // An empty input skips both lookups and returns an immutable empty list.
        if (callhomeRecipientList.isEmpty()) {
            return Collections.emptyList();
        }
        // build recipient to contact object id map
        Map<Integer, Set<Integer>> idMap = fetchRecipientToRecipientIdMap(callhomeRecipientList);

        // build contact object id to contact map list
        List<Integer> contactIds = idMap
                .values()
                .stream()
                .flatMap(set -> set.stream())
                .distinct()
                .collect(Collectors.toList());

        // The distinct step above means a contact shared by several recipients is fetched only
        // once; the map is keyed by contact object id.
        Map<Integer, ContactBean> contactMap = fetchContactsMap(contactIds);
        // Builds the bean and copies the scalar fields; contacts are attached afterwards by
        // addContacts.
        Function<CallhomeRecipient, RecipientBean> convert = callhomeRecipient -> {
            RecipientBean recipientBean = new RecipientBean(callhomeRecipient.getRecipientId());
            SSMBeanUtils.populate(callhomeRecipient, recipientBean);
            return recipientBean;
        };

        // A contact id with no entry in contactMap, because the contact DAO did not return it, is
        // skipped silently.
        UnaryOperator<RecipientBean> addContacts = recipientBean -> {
            int recipientId = recipientBean.getRecipientId();
            // A recipient with no join rows has no key in idMap and keeps an empty contact list.
            if (idMap.containsKey(recipientId)) {
                Set<Integer> oneContactIds = idMap.get(recipientId);
                for (int contactId : oneContactIds) {
                    ContactBean contact = contactMap.get(contactId);
                    if (contact != null) {
                        recipientBean.addContact(contact);
                    }
                }
            }
            return recipientBean;
        };

        return callhomeRecipientList
                .stream()
                .map(convert)
                .map(addContacts)
                .collect(Collectors.toList());
    }

    /**
     * Despite its name, this returns recipient id mapped to the set of linked contact object ids,
     * built from one IN query on the join table.
     */
    private Map<Integer, Set<Integer>> fetchRecipientToRecipientIdMap(List<CallhomeRecipient> callhomeRecipientList) {
        List<Integer> ids = callhomeRecipientList.stream().map(c -> c.getRecipientId()).collect(Collectors.toList());
        Criterion criterion = Restrictions.in(RECIPIENT_TR_ID, ids);
        List<CallhomeRecipientTrContact> list = getRecipientCriteria(CallhomeRecipientTrContact.class, criterion);
        Map<Integer, Set<Integer>> map = new HashMap<>();
        for (CallhomeRecipientTrContact ctc : list) {
            final int recipientId = ctc.getId().getRecipientId();
            // Creates the set on the first row for a recipient; because a Set is used, duplicate
            // join rows for the same pair collapse into one entry.
            map.putIfAbsent(recipientId, new HashSet<>());
            map.get(recipientId).add(ctc.getId().getContactObjectId());
        }
        return map;
    }

    private Map<Integer, ContactBean> fetchContactsMap(List<Integer> aContacts) {
        // Unboxes to the int[] that getContactsByObjId takes.
        int[] ids = aContacts.stream().mapToInt(i -> i).toArray();
        List<ContactBean> contacts = mContactDao.getContactsByObjId(ids);
        // Collectors.toMap throws IllegalStateException if two returned contacts share a contact
        // object id.
        return contacts
                .stream()
                .collect(Collectors.toMap(c -> c.getContactObjectId(), c -> c));
    }


    /**
     * Adds each criterion to one DetachedCriteria so that they combine with AND; the element type
     * of the result is whatever the caller assigns it to, unchecked.
     */
    private <T> List<T> getRecipientCriteria(Class<?> clazz, Criterion... criterions) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        Stream.of(criterions).forEach(criterion -> criteria.add(criterion));
        return getSsmDao().findByCriteria(criteria);
    }

    /**
     * Loads every recipient row and converts the whole list in one batch.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<RecipientBean> getRecipients() {
        // Retrieve a list of recipients
        DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeRecipient.class);
        List<CallhomeRecipient> list = getSsmDao().findByCriteria(criteria);

        if (list.isEmpty()) {
            // The empty case returns a new mutable ArrayList here, whereas the converter returns
            // an immutable empty list.
            return new ArrayList<>();
        }

        return convertToRecipientBean(list);
    }


    @SuppressWarnings("unchecked")
    @Override
    public List<RecipientBean> getRecipients(Collection<Integer> aRecipientIds) {
        // An empty collection returns early without running an IN query; a null collection throws
        // NullPointerException at isEmpty.
        if (aRecipientIds.isEmpty()) {
            return Collections.emptyList();
        }
        final Criterion criterion = Restrictions.in(RECIPIENT_ID, aRecipientIds);
        DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeRecipient.class).add(criterion);
        List<CallhomeRecipient> list = getSsmDao().findByCriteria(criteria);

        return convertToRecipientBean(list);
    }


    /**
     * Returns null when no row matches; if several rows match, only the first is converted.
     */
    @Override
    public RecipientBean getRecipient(int aRecipientId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeRecipient.class);
        criteria.add(Restrictions.eq(RECIPIENT_ID, aRecipientId));

        List<CallhomeRecipient> list = getSsmDao().findByCriteria(criteria);

        if (list.isEmpty()) {
            return null;
        } else {
            CallhomeRecipient callhomeRecipient = list.get(0);
            return convertToRecipientBean(callhomeRecipient);
        }

    }



    /**
     * The id and company checks run before the try block, so their exceptions reach the caller
     * unwrapped; any exception inside the try is logged and replaced by a DAOCheckException that
     * does not carry the cause.
     */
    @Override
    public int save(RecipientBean aRecipientBean) {
        // Check if recipient id is unique
        List<CallhomeRecipient> list = getRecipientCriteria(CallhomeRecipient.class, Restrictions.eq(RECIPIENT_ID, aRecipientBean.getRecipientId()));
        // Any existing row with the same recipient id rejects the save before anything is written.
        if (list.size() > 0) {
            throw new DAOCheckException(DUPLICATED_RECIPIENT_ID);
        }

        // Is company name unique?
        list = getRecipientCriteria(CallhomeRecipient.class, Restrictions.eq(COMPANY, aRecipientBean.getCompany()));
        // Company equality is the name-uniqueness rule; a match rejects the save with the
        // dedicated name exception.
        if (list.size() > 0) {
            throw new DuplicateRecipientNameException(DUPLICATED_RECIPIENT_NAME);
        }
        try {
            logger.info("Saving a recipient(company: {}, level: {}, contacts: {})",
                    aRecipientBean.getCompany(), aRecipientBean.getLevel(), aRecipientBean.getContactPersons());
            // Save recipient profile
            CallhomeRecipient callhomeRecipient = new CallhomeRecipient();
            // The timestamp is set after populate, so it overrides any lastUpdate value copied
            // from the bean.
            SSMBeanUtils.populate(aRecipientBean, callhomeRecipient);
            callhomeRecipient.setLastUpdate(new Date());
            // The recipient row is saved before its join rows, and their keys use the id read back
            // from this entity.
            getSsmDao().save(callhomeRecipient);

            // Save recipient and contact relationship
            deleteRecipientContactRelation(callhomeRecipient.getRecipientId());
            // A null contact list leaves the recipient with no contact links, the same as an empty
            // list.
            if (aRecipientBean.getContactsList() != null) {
                aRecipientBean
                        .getContactsList()
                        .stream()
                        .forEach(contact -> {
                            CallhomeRecipientTrContact callhomeRecipientTrContact = new CallhomeRecipientTrContact();
                            CallhomeRecipientTrContactId id = new CallhomeRecipientTrContactId();
                            id.setRecipientId(callhomeRecipient.getRecipientId());
                            // Join rows here take the contact id from getOid, whereas the assign
                            // methods use getContactObjectId.
                            id.setContactObjectId(contact.getOid());
                            callhomeRecipientTrContact.setId(id);
                            getSsmDao().save(callhomeRecipientTrContact);
                        });
            }
            // Listeners are notified only after the recipient and all its links are saved; a
            // failure earlier skips the notification.
            notifyEvent(aRecipientBean, IModelChangeListener.ChangeType.CREATE);
            // The returned id is read from the saved entity, not from the bean.
            return callhomeRecipient.getRecipientId();
        } catch (Exception e) {
            logger.warn("Cannot add recipient '" + aRecipientBean.getCompany() + "'.", e);
            throw new DAOCheckException(
                    "Cannot add recipient '" + aRecipientBean.getCompany() + "'. Please try again.");
        }
    }


    /**
     * Batch save; all checks run as IN count queries against stored rows before anything is
     * written, and a failed check writes nothing.
     */
    @Override
    public List<Integer> save(Collection<RecipientBean> aRecipientBeans) {
        // Null and empty inputs are both rejected, unlike getRecipients, which returns an empty
        // list for an empty input.
        if (aRecipientBeans == null || aRecipientBeans.isEmpty()) {
            throw new IllegalArgumentException("The RecipientBean list can't be empty while saving.");
        }

        List<Integer> ids = aRecipientBeans
                .stream()
                .map(RecipientBean::getRecipientId)
                .collect(Collectors.toList());

        List<String> companys = aRecipientBeans
                .stream()
                .map(ContactBaseBean::getCompany)
                .collect(Collectors.toList());

        // The order is: check ids, check names, build the entities, saveAll, delete old links for
        // the ids, save the new links, then notify each bean.
        try {
            // check id duplication
            DetachedCriteria criteriaIds = DetachedCriteria.forClass(CallhomeRecipient.class)
                    .add(Restrictions.in(RECIPIENT_ID, ids));

            int count = getSsmDao().count(criteriaIds);
            // Any stored row matching any requested id rejects the whole batch.
            if (count > 0) {
                throw new DAOCheckException(DUPLICATED_RECIPIENT_ID);
            }

            // check name duplication
            DetachedCriteria criteriaCompanys = DetachedCriteria.forClass(CallhomeRecipient.class)
                    .add(Restrictions.in(COMPANY, companys));
            count = getSsmDao().count(criteriaCompanys);
            if (count > 0) {
                // A name clash in the batch path is reported as a plain DAOCheckException, not as
                // a DuplicateRecipientNameException.
                throw new DAOCheckException(DUPLICATED_RECIPIENT_NAME);
            }

            // construct data model
            List<CallhomeRecipient> callhomeRecipients = aRecipientBeans
                    .stream()
                    .peek(aRecipientBean -> logger.info("Saving a recipient(company: {}, level: {}, contacts: {})",
                            aRecipientBean.getCompany(), aRecipientBean.getLevel(), aRecipientBean.getContactPersons()))
                    .map(this::setupCallhomeRecipient)
                    .collect(Collectors.toList());

            // save recipients
            getSsmDao().saveAll(callhomeRecipients);

            // remove old contacts relation
            deleteRecipientContactRelations(ids);

            // build relation
            saveRecipientContactRelations(aRecipientBeans);

            // notify listeners
            aRecipientBeans.stream().forEach(dv -> notifyEvent(dv, IModelChangeListener.ChangeType.CREATE));

        } catch (DAOCheckException e) {
            // Rethrows check failures as they are, so the generic catch below does not wrap them
            // with the "Please try again" message.
            throw e;
        } catch (Exception e) {
            // Joins every company name with commas, for example "A,B", so the log and message name
            // the whole batch.
            String names = String.join(",", aRecipientBeans.stream().map(rb -> rb.getCompany()).toArray(String[]::new));
            logger.warn("Cannot add recipient '" + names + "'.", e);
            // Unlike the single save, this wraps the original exception as the cause.
            throw new DAOCheckException("Cannot add recipient '" + names + "'. Please try again.", e);
        }
        // Returns the ids taken from the beans before saving, in the collection's iteration order.
        return ids;
    }

    /**
     * Builds a new entity from the bean, the same way the single save does, with lastUpdate set to
     * now after the copy.
     */
    private CallhomeRecipient setupCallhomeRecipient(RecipientBean recipientBean) {
        CallhomeRecipient callhomeRecipient = new CallhomeRecipient();
        SSMBeanUtils.populate(recipientBean, callhomeRecipient);
        callhomeRecipient.setLastUpdate(new Date());
        return callhomeRecipient;
    }

    /**
     * Deletes child rows before the parent: contact links, then setup links, then the recipient
     * row.
     */
    @Override
    public void delete(int aRecipientId) {
        List<CallhomeRecipient> list = getRecipientCriteria(CallhomeRecipient.class,
                Restrictions.eq(RECIPIENT_ID, aRecipientId));

        // A missing id throws before any logging or deletion.
        if (list.isEmpty()) {
            throw new DAOCheckException(CANNOT_DELETE_RECIPIENT_MSG);
        }
        try {
            // The bean is built before anything is deleted, because its contacts can no longer be
            // read afterwards; it is also what listeners receive.
            RecipientBean recipient = convertToRecipientBean(list.get(0));
            logger.info("Deleting the recipient(id: {}, company: {}, level: {})",
                    aRecipientId, recipient.getCompany(), recipient.getLevel());
            // Remove items from recipient and contact relation table
            deleteRecipientContactRelation(aRecipientId);

            // delete items from recipient and setup table
            List<CallhomeSetupTrRecipient> setupTrList = getRecipientCriteria(CallhomeSetupTrRecipient.class,
                    Restrictions.eq(RECIPIENT_TR_ID, aRecipientId));
            // Removes every setup link for this recipient, so no setup still refers to a deleted
            // id.
            getSsmDao().deleteAll(setupTrList);

            // Remove item from recipient table
            List<CallhomeRecipient> recipientList = getRecipientCriteria(CallhomeRecipient.class,
                    Restrictions.eq(RECIPIENT_ID, aRecipientId));
            // The recipient row is queried again instead of reusing the first result; any matching
            // rows are removed.
            getSsmDao().deleteAll(recipientList);

            // DELETE is raised only after all three deletions succeed.
            notifyEvent(recipient, IModelChangeListener.ChangeType.DELETE);

        } catch (Exception e) {
            // The original exception is logged here but not passed on as the cause of the thrown
            // exception.
            logger.warn("Cannot delete recipient. The recipient might have been deleted. Please try again.", e);
            throw new DAOCheckException(
                    "Cannot delete recipient. The recipient might have been deleted. Please try again.");
        }
    }

    /**
     * Updates the loaded entity in place and then replaces its contact links; the existence and
     * name checks run before the try, so their exceptions are not wrapped.
     */
    @Override
    public void update(RecipientBean aRecipientBean) {
        // Check old record exists
        DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeRecipient.class);
        criteria.add(Restrictions.eq(RECIPIENT_ID, aRecipientBean.getRecipientId()));
        // getPoObject returns the matching entity or null; null means the recipient no longer
        // exists.
        CallhomeRecipient callhomeRecipient = (CallhomeRecipient) getPoObject(criteria);
        if (callhomeRecipient == null) {
            throw new DAOCheckException("Cannot update recipient. The recipient might have been deleted. Please try again.");
        }

        // Is name duplicated?
        List<CallhomeRecipient> list = getRecipientCriteria(CallhomeRecipient.class, Restrictions.eq(COMPANY, aRecipientBean.getCompany()));
        // A name is rejected only when exactly one stored row has it and that row has a different
        // id. For example, renaming id 5 to "A" while row 7 holds "A" throws, but keeping id 5's
        // own name passes because the only match is itself.
        if (list.size() == 1 && list.get(0).getRecipientId() != aRecipientBean.getRecipientId()) {
            throw new DuplicateRecipientNameException(DUPLICATED_RECIPIENT_NAME);
        }
        try {
            logger.info("Updating a recipient(company: {}, level: {}, contacts: {})",
                    aRecipientBean.getCompany(), aRecipientBean.getLevel(), aRecipientBean.getContactPersons());
            // Update profile
            SSMBeanUtils.populate(aRecipientBean, callhomeRecipient);
            callhomeRecipient.setLastUpdate(new Date());
            getSsmDao().update(callhomeRecipient);

            // Update the relationship with contact
            deleteRecipientContactRelation(callhomeRecipient.getRecipientId());
            if (aRecipientBean.getContactsList() != null) {
                aRecipientBean
                        .getContactsList()
                        .stream()
                        .forEach(contact -> {
                            CallhomeRecipientTrContact callhomeRecipientTrContact = new CallhomeRecipientTrContact();
                            CallhomeRecipientTrContactId id = new CallhomeRecipientTrContactId();
                            id.setRecipientId(callhomeRecipient.getRecipientId());
                            id.setContactObjectId(contact.getOid());
                            callhomeRecipientTrContact.setId(id);
                            getSsmDao().save(callhomeRecipientTrContact);
                        });
            }
            // MODIFY is raised only after the profile and the links are written.
            notifyEvent(aRecipientBean, IModelChangeListener.ChangeType.MODIFY);
        } catch (Exception e) {
            logger.warn("Cannot update recipient '" + aRecipientBean.getCompany() + "'.", e);
            throw new DAOCheckException(
                    "Cannot update recipient '" + aRecipientBean.getCompany() + "'. \nThe recipient might have been changed. Please try again.");
        }
    }

    /**
     * Batch update; checks that every id exists, that names are unique within the request, and
     * that they are unique against stored rows, before changing anything.
     */
    @Override
    public void update(Collection<RecipientBean> aRecipientBeans) {
        if (aRecipientBeans == null || aRecipientBeans.size() == 0) {
            throw new IllegalArgumentException("The RecipientBean list can't be empty while updating.");
        }

        List<Integer> ids = aRecipientBeans
                .stream()
                .map(rb -> rb.getRecipientId())
                .collect(Collectors.toList());

        List<String> companys = aRecipientBeans
                .stream()
                .map(rb -> rb.getCompany())
                .collect(Collectors.toList());

        List<String> uniqCompanys = aRecipientBeans
                .stream()
                .map(rb -> rb.getCompany())
                .distinct()
                .collect(Collectors.toList());

        // Check old record exists
        try {

            List<CallhomeRecipient> recipientFromDaoIdsList =
                    getRecipientCriteria(CallhomeRecipient.class, Restrictions.in(RECIPIENT_ID, ids));
            // Compares the stored rows found with the request size. For example, ids [3,4] with
            // only 3 stored gives 1 against 2 and rejects; ids [3,3] also rejects, because the IN
            // query returns row 3 once.
            if (recipientFromDaoIdsList.size() != aRecipientBeans.size()) {
                throw new DAOCheckException("Cannot update recipient. The recipient might have been deleted. Please try again.");
            }

            // deny save all requests, if there are duplicates recipient name in requests.
            if (uniqCompanys.size() != companys.size()) {
                // Names must be distinct within the request, for example ["A","B","A"] gives 2
                // unique names against 3 and rejects.
                throw new DAOCheckException("Duplicate recipient name in requests.");
            }

            List<CallhomeRecipient> recipientFromDaoCompanysList =
                    getRecipientCriteria(CallhomeRecipient.class, Restrictions.in(COMPANY, companys));

            // Compares each stored row that has a requested name with each request bean, which
            // costs rows × beans comparisons.
            for (CallhomeRecipient recipientFromDaoCompany : recipientFromDaoCompanysList) {
                for (RecipientBean callhomeRecipientInRequest : aRecipientBeans) {
                    // A stored row may keep its own name; for example, request (id 5, "A") against
                    // stored (id 7, "A") rejects, while stored (id 5, "A") passes.
                    if (callhomeRecipientInRequest.getCompany().equals(recipientFromDaoCompany.getCompany()) && callhomeRecipientInRequest.getRecipientId() != recipientFromDaoCompany.getRecipientId()) {
                        throw new DAOCheckException("Duplicate recipient name in database.");
                    }
                }
            }

            // apply request data to the database record
            Map<Integer, CallhomeRecipient> recipientInDaoMap = recipientFromDaoIdsList
                    .stream()
                    .collect(Collectors.toMap(
                            dv -> dv.getRecipientId(),
                            dv -> dv));

            // Because the size check passed, every request id has exactly one loaded entity in the
            // map, so the lookup below finds it.
            aRecipientBeans.forEach(requestBean -> {
                logger.info("Updating a recipient(company: {}, level: {}, contacts: {})",
                        requestBean.getCompany(), requestBean.getLevel(), requestBean.getContactPersons());
                CallhomeRecipient recipientInDao = recipientInDaoMap.get(requestBean.getRecipientId());
                SSMBeanUtils.populate(requestBean, recipientInDao);
                // Each entity gets its own timestamp, set after the copy so that it overrides the
                // bean's value.
                recipientInDao.setLastUpdate(new Date());
            });

            // updates all
            getSsmDao().updateAll(recipientFromDaoIdsList);

            // delete old contact relation
            deleteRecipientContactRelations(ids);

            // build new contact relation
            saveRecipientContactRelations(aRecipientBeans);

            // notify listeners
            aRecipientBeans.stream().forEach(dv -> notifyEvent(dv, IModelChangeListener.ChangeType.MODIFY));

        } catch (DAOCheckException e) {
            // Check failures propagate unchanged, keeping their specific messages.
            throw e;
        } catch (Exception e) {
            // Builds a comma-separated list of all company names for the failure message.
            String names = String.join(",", aRecipientBeans.stream().map(rb -> rb.getCompany()).toArray(String[]::new));

            logger.warn("Cannot update recipient '" + names + "'.", e);
            // The cause is kept here, as in the batch save.
            throw new DAOCheckException("Cannot update recipient '" + names + "'. \nThe recipient might have been changed. Please try again.", e);
        }

    }

    /**
     * Replaces all existing contacts of the recipient with this one contact. Because the not-found
     * check is inside the try, its exception is caught below and rethrown with the
     * contact-specific message.
     */
    @Override
    public void assignContact(int aRecipientId, ContactBean aContactBean) {
        try {
            logger.info("Assigning a contact(name: {}) to recipient(id: {})",
                    aContactBean.getContactName(), aRecipientId);
            // Check if recipient exists
            RecipientBean recipient = getRecipient(aRecipientId);
            // getRecipient returns null for an unknown id, which stops the method before any link
            // is deleted.
            if (recipient == null) {
                throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_RECIPIENT_MSG);
            }

            // Remove old relation
            deleteRecipientContactRelation(aRecipientId);

            // Create new relation
            CallhomeRecipientTrContact callhomeRecipientTrContact = new CallhomeRecipientTrContact();
            // The join key pairs the recipient id with the contact's getContactObjectId value.
            CallhomeRecipientTrContactId id = new CallhomeRecipientTrContactId();
            id.setRecipientId(aRecipientId);
            id.setContactObjectId(aContactBean.getContactObjectId());
            callhomeRecipientTrContact.setId(id);
            getSsmDao().save(callhomeRecipientTrContact);
            // The bean passed to listeners was loaded before the links were replaced.
            notifyEvent(recipient, IModelChangeListener.ChangeType.MODIFY);
        } catch (Exception e) {
            logger.warn("Cannot assign contact '" + aContactBean.getContactName() + "' to recipient.", e);
            throw new DAOCheckException(
                    "Cannot assign contact '" + aContactBean.getContactName() + "' to recipient. \nThe recipient might have been changed. Please try again.");
        }
    }

    /**
     * Replaces the recipient's whole contact set with the given list; an empty list leaves it with
     * no contacts, and a null list fails at stream() and is wrapped by the catch.
     */
    @Override
    public void assignContacts(int aRecipientId, List<ContactBean> aContactsList) {
        try {
            // Check if recipient exists
            RecipientBean recipient = getRecipient(aRecipientId);
            if (recipient == null) {
                throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_RECIPIENT_MSG);
            }

            // Remove old relationship
            deleteRecipientContactRelation(aRecipientId);

            // Add new relationship if exits
            aContactsList.stream().forEach(contact -> {
                // Logs one line for each contact as its link is created.
                logger.info("Assigning a contact(name: {}) to recipient(id: {})",
                        contact.getContactName(), aRecipientId);
                CallhomeRecipientTrContact callhomeRecipientTrContact = new CallhomeRecipientTrContact();
                CallhomeRecipientTrContactId id = new CallhomeRecipientTrContactId();
                id.setRecipientId(aRecipientId);
                id.setContactObjectId(contact.getContactObjectId());
                callhomeRecipientTrContact.setId(id);
                getSsmDao().save(callhomeRecipientTrContact);
            });
            // One MODIFY event is raised for the whole list, not one for each contact.
            notifyEvent(recipient, IModelChangeListener.ChangeType.MODIFY);
        } catch (Exception e) {
            logger.warn(CANNOT_ASSIGN_CONTACTS_TO_RECIPIENT_MSG, e);
            throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_RECIPIENT_MSG);
        }
    }

    /**
     * Deletes every recipient link of the given setup, whatever its recipient, and then links this
     * recipient, so the setup ends with exactly one recipient.
     */
    @Override
    public void assignToSetup(RecipientBean aRecipientBean, int aSetupId) {
        try {
            logger.info("Assigning a recipient(company: {}, level: {}) to setup(id: {})",
                    aRecipientBean.getCompany(), aRecipientBean.getLevel(), aSetupId);

            // Filters by setup id only, so this recipient's links to other setups are untouched.
            List<CallhomeSetupTrRecipient> trList = getRecipientCriteria(CallhomeSetupTrRecipient.class, Restrictions.eq("id.setupId", aSetupId));
            getSsmDao().deleteAll(trList);

            //Save the setupTrRecipient info to DB
            CallhomeSetupTrRecipient callhomeSetupTrRecipient = new CallhomeSetupTrRecipient();
            CallhomeSetupTrRecipientId id = new CallhomeSetupTrRecipientId();
            id.setSetupId(aSetupId);
            id.setRecipientId(aRecipientBean.getRecipientId());
            callhomeSetupTrRecipient.setId(id);
            getSsmDao().save(callhomeSetupTrRecipient);
            notifyEvent(aRecipientBean, IModelChangeListener.ChangeType.MODIFY);
        } catch (Exception e) {
            logger.warn("Cannot assign recipient '" + aRecipientBean.getCompany() + "' to setup.", e);
            throw new DAOCheckException(
                    "Cannot assign recipient '" + aRecipientBean.getCompany() + "' to setup. \nThe setup might have been changed. Please try again.");
        }
    }

    /**
     * Does the same as assignToSetup for several setups: one IN query removes all links of the
     * listed setups, then one link per setup is saved. For example, setups 2 and 3 end up linked
     * only to this recipient.
     */
    @Override
    public void assignToSetups(RecipientBean aRecipientBean, Integer... aSetupIds) {
        try {
            logger.info("Assigning a recipient(company: {}, level: {}) to setups(id: {})",
                    aRecipientBean.getCompany(), aRecipientBean.getLevel(), aSetupIds);

            // The varargs array is passed as the value list of the IN restriction.
            List<CallhomeSetupTrRecipient> trList = getRecipientCriteria(CallhomeSetupTrRecipient.class, Restrictions.in("id.setupId", aSetupIds));
            getSsmDao().deleteAll(trList);

            List<CallhomeSetupTrRecipient> recpList = Stream.of(aSetupIds).map(setupId -> {
                //Save the setupTrRecipient info to DB
                CallhomeSetupTrRecipient callhomeSetupTrRecipient = new CallhomeSetupTrRecipient();
                CallhomeSetupTrRecipientId id = new CallhomeSetupTrRecipientId();
                id.setSetupId(setupId);
                id.setRecipientId(aRecipientBean.getRecipientId());
                callhomeSetupTrRecipient.setId(id);
                return callhomeSetupTrRecipient;
            }).collect(Collectors.toList());

            // All new links are saved in one saveAll call, followed by one MODIFY event.
            getSsmDao().saveAll(recpList);
            notifyEvent(aRecipientBean, IModelChangeListener.ChangeType.MODIFY);
        } catch (Exception e) {
            logger.warn("Cannot assign recipient '" + aRecipientBean.getCompany() + "' to setup.", e);
            throw new DAOCheckException(
                    "Cannot assign recipient '" + aRecipientBean.getCompany() + "' to setup. \nThe setup might have been changed. Please try again.");
        }
    }

    @Override
    public void removeFromSetup(RecipientBean aRecipientBean, int aSetupId) {
        // No-op.
    }

    @Override
    public void removeFromSetups(RecipientBean aRecipientBean, int... aSetupIds) {
        // No-op.
    }

    /**
     * Removes every recipient link to the given contacts, then raises MODIFY once for each
     * affected recipient. For example, contact 10 linked to recipients 1 and 2 deletes rows (1,10)
     * and (2,10), then reloads and notifies 1 and 2.
     */
    @Override
    public void removeContacts(Collection<Integer> contactOIds) {
        DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeRecipientTrContact.class);
        criteria.add(Restrictions.in(CONTACT_TR_ID, contactOIds));
        List<CallhomeRecipientTrContact> recipientTrContacts = getSsmDao().findByCriteria(criteria);
        // No matching links means nothing is deleted and no event is raised.
        if (recipientTrContacts.size() == 0) {
            return;
        }
        getSsmDao().deleteAll(recipientTrContacts);
        // distinct makes a recipient linked to several of the removed contacts appear once, so it
        // is notified once.
        List<Integer> recipientsIds = recipientTrContacts
                .stream()
                .map(CallhomeRecipientTrContact::getId)
                .map(CallhomeRecipientTrContactId::getRecipientId)
                .distinct()
                .collect(Collectors.toList());
        // Beans are reloaded after the deletion, so each carries only its remaining contacts.
        final List<RecipientBean> recipients = getRecipients(recipientsIds);
        recipients.forEach(r -> notifyEvent(r, IModelChangeListener.ChangeType.MODIFY));
    }

    /**
     * Deletes every contact link of one recipient; save, update and the assign methods call it
     * before writing new links.
     */
    private void deleteRecipientContactRelation(Integer recipientId) {
        List<CallhomeRecipientTrContact> trList = getRecipientCriteria(CallhomeRecipientTrContact.class,
                Restrictions.eq(RECIPIENT_TR_ID, recipientId));
        getSsmDao().deleteAll(trList);
    }

    /**
     * Batch form using one IN query over all recipient ids.
     */
    private void deleteRecipientContactRelations(List<Integer> recipientIds) {
        List<CallhomeRecipientTrContact> trList = getRecipientCriteria(CallhomeRecipientTrContact.class,
                Restrictions.in(RECIPIENT_TR_ID, recipientIds));
        getSsmDao().deleteAll(trList);
    }

    /**
     * Gathers the links for all beans into one list and writes them with a single saveAll; beans
     * with a null contact list add nothing.
     */
    private void saveRecipientContactRelations(Collection<RecipientBean> aRecipientBeans) {
        List<CallhomeRecipientTrContact> callhomeRecipientTrContacts = new ArrayList<>();
        for (RecipientBean recipientBean : aRecipientBeans) {
            if (recipientBean.getContactsList() != null) {
                recipientBean.getContactsList()
                        .stream()
                        .forEach(contact -> {
                            CallhomeRecipientTrContact callhomeRecipientTrContact = new CallhomeRecipientTrContact();
                            CallhomeRecipientTrContactId id = new CallhomeRecipientTrContactId();
                            id.setRecipientId(recipientBean.getRecipientId());
                            // Like the single save, it takes the contact id from getOid.
                            id.setContactObjectId(contact.getOid());
                            callhomeRecipientTrContact.setId(id);
                            callhomeRecipientTrContacts.add(callhomeRecipientTrContact);
                        });
            }
        }

        // saveAll is called even when the list is empty.
        getSsmDao().saveAll(callhomeRecipientTrContacts);
    }

}
