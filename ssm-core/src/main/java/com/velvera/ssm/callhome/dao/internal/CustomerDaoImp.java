/*
 * Reads and writes callhome customers and keeps their customer-to-contact link rows
 * (CallhomeCustomerTrContact) in step with each customer's contact list. Reads load
 * CallhomeCustomer rows through Hibernate criteria, copy them into CustomerBean objects, then
 * resolve the linked contact object IDs to ContactBean objects through the injected contact DAO.
 * Writes check for clashing customer IDs or company names, write the customer rows, delete that
 * customer's existing link rows and insert one link row per contact in the bean. Successful writes
 * end with notifyEvent and a CREATE, MODIFY or DELETE change type, and most failures are rethrown
 * as DAOCheckException with a user-facing message.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.vo.ContactBaseBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.DuplicateCompanyNameException;
import com.velvera.ssm.dao.exception.DuplicateCustomerIdException;
import com.velvera.ssm.dao.persistent.po.CallhomeCustomer;
import com.velvera.ssm.dao.persistent.po.CallhomeCustomerTrContact;
import com.velvera.ssm.dao.persistent.po.CallhomeCustomerTrContactId;
import com.velvera.ssm.dao.persistent.po.CallhomeSetup;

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
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerDaoImp extends BaseDBDao implements ICustomerDao, IModelChangeSubject{
	/**
	 * Shared by assignContact and assignContacts; only assignContacts surfaces it to callers,
	 * because assignContact's catch replaces it with its own message.
	 */
	private static final String CANNOT_ASSIGN_CONTACTS_TO_CUSTOMER_MSG = "Cannot assign contacts to customer. \nThe customer might have been changed. Please try again.";

	/**
	 * Used by delete and deleteAll, both for the not-found case and for any failure during
	 * deletion.
	 */
	private static final String CANNOT_DELETE_CUSTOMER_MSG = "Cannot delete customer. The customer might have been deleted. Please try again.";

	private static Logger logger = LoggerFactory.getLogger(CustomerDaoImp.class);
	
	/**
	 * The two duplicate messages are passed to the typed duplicate exceptions in save, to
	 * DAOCheckException in the batch save, and DUPLICATED_COMPANY_NAME also to the typed exception
	 * in single update.
	 */
	private final String DUPLICATED_CUSTOMER_ID = "Duplicate the customer’s ID.";
	private final String DUPLICATED_COMPANY_NAME = "Company already exists.";
	
	/**
	 * Turns contact object IDs from link rows into ContactBean objects, one at a time for a single
	 * customer or in one batch for a list of customers.
	 */
	@Resource(name = "contactDao")
	private IContactDao mContactDao;
	
	/**
	 * Joins customer, link row and SsmObjects, keeping only active objects (isActive=1), so each
	 * result is one map per active linked contact. A customer with no active contacts yields no
	 * rows at all.
	 */
	private static final String GET_CUSTOMER_HQL = "select new Map(C.name1 as contactName, A.customerId as customerId,A.company as  company,A.address as address,A.city as city,A.state as state,A.zipCode as zipCode,A.country as country,A.lastUpdate as lastUpdate,C.objectId as contactObjectId) from CallhomeCustomer A, CallhomeCustomerTrContact B, SsmObjects C where C.isActive=1 and C.objectId=B.id.contactObjectId and A.customerId=B.id.customerId";
	
	/**
	 * Callers must bind the named parameter "customerId" in the parameter map.
	 */
	private static final String GET_CUSTOMER_HQL_BY_ID = GET_CUSTOMER_HQL + " and A.customerId=:customerId";
	private final String COMPANY = "company";
	/**
	 * CONTACT_TR_ID and CUSTOMER_TR_ID are property paths into the link entity's composite id,
	 * used in criteria restrictions.
	 */
	static final String CONTACT_TR_ID = "id.contactObjectId";
	static final String CUSTOMER_ID = "customerId";
	static final String CUSTOMER_TR_ID = "id.customerId";
	
	/**
	 * Copies the entity's properties into a new bean, runs the joined HQL for this one customer,
	 * and then calls getContact once per returned row. A customer with N active contacts therefore
	 * costs one HQL query plus N contact lookups.
	 */
	private CustomerBean convertToCustomerBean(CallhomeCustomer callhomeCustomer) {
		// Get customer bean
		CustomerBean customerBean = new CustomerBean(callhomeCustomer.getCustomerId());
		SSMBeanUtils.populate(callhomeCustomer, customerBean);
		// Get contact person
        Map<String, Object> map = new HashMap<String, Object>();
		// The key must match the :customerId parameter in GET_CUSTOMER_HQL_BY_ID.
		map.put("customerId", callhomeCustomer.getCustomerId());
		    		
		List<Map<String, Object>> contactList = 
				getSsmDao().find(GET_CUSTOMER_HQL_BY_ID, map);
		contactList.stream().forEach(m->{
			// Only the contactObjectId alias of each row is used; the other aliased columns in the
			// map are ignored here.
			Integer contactObjectId = (Integer) m.get("contactObjectId");
			
			ContactBean contactBean = mContactDao.getContact(contactObjectId);
			customerBean.addContact(contactBean);
		});
		return customerBean;
	}

	/**
	 * Batch variant that runs a fixed number of queries for any list size: one IN query on link
	 * rows and one contact lookup, instead of per-customer queries. The output keeps the input
	 * order, which callers set by ordering on company.
	 */
	private List<CustomerBean> convertToCustomerBean(List<CallhomeCustomer> callhomeCustomerList) {
		// Returns early so no IN restriction is built from an empty ID list. The returned list is
		// immutable.
		if (callhomeCustomerList.isEmpty()) {
			return Collections.emptyList();
		}
		
		// Customers with no link rows are absent from this map, and the addContacts step below
		// leaves them without added contacts.
		Map<Integer, Set<Integer>> idMap = fetchCustomerToCustomerIdMap(callhomeCustomerList);
		// Flattens every customer's contact IDs and removes repeats, so a shared contact is
		// fetched once. For example, {1: {10, 11}, 2: {11}} gives [10, 11].
		List<Integer> contactIds = 
				idMap.values().stream().flatMap(set -> set.stream())
				.distinct()
				.collect(Collectors.toList());
		Map<Integer,ContactBean> contactMap = fetchContactsMap(contactIds);
		
		Function<CallhomeCustomer, CustomerBean> convert = (callhomeCustomer) -> {
			CustomerBean customerBean = new CustomerBean(callhomeCustomer.getCustomerId());
			SSMBeanUtils.populate(callhomeCustomer, customerBean);
			return customerBean;
		};
		
		// Mutates the bean passed in and returns the same instance, so it can be used as a map
		// step in the stream.
		UnaryOperator<CustomerBean> addContacts = (customerBean) -> {
			int customerId = customerBean.getCustomerId();
			if (idMap.containsKey(customerId)) {
				Set<Integer> oneContactIds = idMap.get(customerId);
				for (int contactId : oneContactIds) {
					ContactBean contact = contactMap.get(contactId);
					// Contact IDs that getContactsByObjId did not return are skipped rather than
					// added as null.
					if (contact != null) {
						customerBean.addContact(contact);
					}
				}
			}
			return customerBean;
		};
		
		return callhomeCustomerList.stream()
				.map(convert)
				.map(addContacts)
				.collect(Collectors.toList());
	}
	
	/**
	 * Runs one IN query over the link table for all the given customers and groups the results as
	 * customerId mapped to the set of its contact object IDs. For example, rows (1,10), (1,11),
	 * (2,10) give {1: {10, 11}, 2: {10}}.
	 */
	private Map<Integer, Set<Integer>> fetchCustomerToCustomerIdMap(List<CallhomeCustomer> callhomeCustomerList) {
		// Get the IDs
		List<Integer> ids = 
				callhomeCustomerList.stream().map(c -> c.getCustomerId())
				.collect(Collectors.toList());
		Criterion criterion = Restrictions.in(CUSTOMER_TR_ID, ids);
		// Filter
		List<CallhomeCustomerTrContact> list =
			getCustomerCriteria(CallhomeCustomerTrContact.class, criterion);
		// Parse to map<customerId, set<contactObjectId>>
		Map<Integer, Set<Integer>> map = new HashMap<>();
		for (CallhomeCustomerTrContact ctc : list) {
			int customerId = ctc.getId().getCustomerId();
			// Creates the set on the first row seen for a customer. The set drops a contact ID
			// that appears twice for the same customer.
			map.putIfAbsent(customerId, new HashSet<>());
			map.get(customerId).add(ctc.getId().getContactObjectId());
		}
		
		return map;
	}
	
	/**
	 * Unboxes the IDs into the int[] form that getContactsByObjId takes, then indexes the returned
	 * beans by contactObjectId. Collectors.toMap throws IllegalStateException if two returned
	 * beans share an ID.
	 */
	private Map<Integer,ContactBean> fetchContactsMap(List<Integer> aContacts) {
		int[] ids = aContacts.stream()
				.mapToInt(i -> i)
				.toArray();
		List<ContactBean> contacts = mContactDao.getContactsByObjId(ids);
		return contacts.stream()
				.collect(Collectors.toMap(c -> c.getContactObjectId(), c -> c));
	}
	
	/**
	 * Builds the link rows for every bean and writes them in a single saveAll. Beans whose contact
	 * list is null contribute nothing. The contact side of the key comes from getOid().
	 */
	private void saveAllCustomerTrContacts(Collection<CustomerBean> aCustomerBeanList) {
		List<CallhomeCustomerTrContact> callhomeCustomerTrContacts = new ArrayList<>();
		for (CustomerBean aCustomerBean : aCustomerBeanList) {
			if( aCustomerBean.getContactsList() != null ){
				aCustomerBean.getContactsList().stream().forEach(contact -> {
					CallhomeCustomerTrContact callhomeCustomerTrContact = new CallhomeCustomerTrContact();
					CallhomeCustomerTrContactId id = new CallhomeCustomerTrContactId();
					id.setCustomerId(aCustomerBean.getCustomerId());
					id.setContactObjectId(contact.getOid());
					callhomeCustomerTrContact.setId(id);
					
					callhomeCustomerTrContacts.add(callhomeCustomerTrContact);
				});
			}
		}
		getSsmDao().saveAll(callhomeCustomerTrContacts);
	}
	
	/**
	 * Runs a criteria query on clazz with every given restriction ANDed together. With no
	 * restrictions it returns all rows of clazz. The element type is chosen by the caller through
	 * an unchecked cast.
	 */
	@SuppressWarnings("unchecked")	
	private <T> List<T> getCustomerCriteria(Class<?> clazz, Criterion ... criterions) {
		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		Stream.of(criterions).forEach( criterion -> criteria.add(criterion));
		return (List<T>) getSsmDao().findByCriteria(criteria);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<CustomerBean> getCustomers() {
		DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeCustomer.class);
		criteria.addOrder(Order.asc(COMPANY));
		List<CallhomeCustomer> list = getSsmDao().findByCriteria(criteria);
        if (list.isEmpty()) {
           return new ArrayList<CustomerBean>();
        }

        return convertToCustomerBean(list);
	}
	
	@Override 
	@SuppressWarnings("unchecked")
	public List<CustomerBean> getCustomers(Collection<Integer> aCustomerIdList) {
		if (aCustomerIdList.isEmpty()) {
			return Collections.emptyList();
		}
		DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeCustomer.class);
		criteria.add(Restrictions.in("customerId", aCustomerIdList))
			.addOrder(Order.asc(COMPANY));
		List<CallhomeCustomer> list = getSsmDao().findByCriteria(criteria);
        if (list.isEmpty()) {
           return new ArrayList<CustomerBean>();
        }

        return convertToCustomerBean(list);
	}

	@Override
	@SuppressWarnings("unchecked")
	public CustomerBean getCustomer(int aCustomerId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeCustomer.class);
		criteria.add(Restrictions.eq(CUSTOMER_ID, aCustomerId));
		List<CallhomeCustomer> list = getSsmDao().findByCriteria(criteria);
		if (list.isEmpty()) {
			return null;
		}
		CallhomeCustomer callhomeCustomer = list.get(0);
		
		return convertToCustomerBean(callhomeCustomer);	    
	}

	@Override
	public int save(CustomerBean aCustomerBean) {
		//Check if the customer Id and company exists or not
		List<CallhomeCustomer> list = getCustomerCriteria(CallhomeCustomer.class,
				Restrictions.eq(CUSTOMER_ID, aCustomerBean.getCustomerId()));
		// The ID check runs first, so a bean clashing on both ID and company reports the ID clash.
		if (!list.isEmpty()) {
			throw new DuplicateCustomerIdException(DUPLICATED_CUSTOMER_ID);
		}
		list = getCustomerCriteria(CallhomeCustomer.class, Restrictions.eq(COMPANY, aCustomerBean.getCompany()));
		if (!list.isEmpty()) {
			throw new DuplicateCompanyNameException(DUPLICATED_COMPANY_NAME);
		}
		try {
			logger.info("Saving a customer(company: {}, contacts: {})", 
					aCustomerBean.getCompany(),
					aCustomerBean.getContactPersons());
			CallhomeCustomer callHomeCustomer = new CallhomeCustomer();
			//Update into Column
			SSMBeanUtils.populate(aCustomerBean, callHomeCustomer);
			// Overrides any lastUpdate value copied from the bean with the current time.
			callHomeCustomer.setLastUpdate(new Date());
			
			// Save the bean
			getSsmDao().save(callHomeCustomer);
			
			// Clean the bindings of contacts to customers.
			List<CallhomeCustomerTrContact> trList = getCustomerCriteria(CallhomeCustomerTrContact.class,
					Restrictions.eq(CUSTOMER_TR_ID, callHomeCustomer.getCustomerId()));
					
			// Clears leftover link rows for this ID before inserting new ones, so the stored links
			// end up matching exactly the bean's contact list.
			getSsmDao().deleteAll(trList);
			
			// Add the bindings
			if( aCustomerBean.getContactsList() != null ){
				aCustomerBean.getContactsList().stream().forEach(contact -> {
					CallhomeCustomerTrContact callhomeCustomerTrContact = new CallhomeCustomerTrContact();
					CallhomeCustomerTrContactId id = new CallhomeCustomerTrContactId();
					id.setCustomerId(callHomeCustomer.getCustomerId());
					id.setContactObjectId(contact.getOid());
					callhomeCustomerTrContact.setId(id);
					// Each link row is saved on its own, one save call per contact.
					getSsmDao().save(callhomeCustomerTrContact);
				});
			}
			// Runs inside the try, so an exception from notifyEvent is also reported as a failed
			// add.
			notifyEvent(aCustomerBean, IModelChangeListener.ChangeType.CREATE);
			
			return callHomeCustomer.getCustomerId();
        } catch (Exception e) {
		    logger.warn("Cannot add customer '" + aCustomerBean.getCompany() + "'.", e);
		    throw new DAOCheckException("Cannot add customer '" + aCustomerBean.getCompany() + "'. Please try again.");
		}
	}

	/**
	 * Rejects a null or empty collection with IllegalArgumentException. Clashes with stored rows
	 * are checked by two IN queries and reported as DAOCheckException rather than the typed
	 * duplicate exceptions. The returned IDs are taken from the beans, in the collection's
	 * iteration order.
	 */
	@Override
	public List<Integer> save(Collection<CustomerBean> aCustomerBeanList) {
		//Check if the customer Id and company exists or not
		if (aCustomerBeanList == null || aCustomerBeanList.isEmpty()) {
			throw new IllegalArgumentException("The CustomerBean list can't be empty while saving.");
		}
		
		List<Integer> ids = aCustomerBeanList.stream()
				.map(CustomerBean::getCustomerId).collect(Collectors.toList());
		List<String> companys =
				aCustomerBeanList.stream().map(ContactBaseBean::getCompany)
				.collect(Collectors.toList());
		
		List<CallhomeCustomer> list = getCustomerCriteria(CallhomeCustomer.class,
				Restrictions.in("customerId", ids));
		if (!list.isEmpty()) {
			throw new DAOCheckException(DUPLICATED_CUSTOMER_ID);
		}
		list = getCustomerCriteria(CallhomeCustomer.class, Restrictions.in("company", companys));
		if (!list.isEmpty()) {
			throw new DAOCheckException(DUPLICATED_COMPANY_NAME);
		}
		try {
			// peek logs each bean as the stream maps it to a new entity with a fresh lastUpdate.
			List<CallhomeCustomer> callhomeCustomers = aCustomerBeanList.stream()
					.peek(aCustomerBean -> logger.info("Saving a customer(company: {}, contacts: {})", 
							aCustomerBean.getCompany(),
							aCustomerBean.getContactPersons()))
					.map(this::setupCallhomeCustomer)
					.collect(Collectors.toList());
			
			// Save the bean
			getSsmDao().saveAll(callhomeCustomers);
			
			// Clean the bindings of contacts to customers.
			List<CallhomeCustomerTrContact> trList =
					getCustomerCriteria(CallhomeCustomerTrContact.class,
							Restrictions.in(CUSTOMER_TR_ID, ids));
			// Removes stale link rows for every requested ID in one batch before
			// saveAllCustomerTrContacts inserts the new ones.
			getSsmDao().deleteAll(trList);
			
			// Add the bindings
			saveAllCustomerTrContacts(aCustomerBeanList);
			
			// Notify the events
			aCustomerBeanList.stream()
				.forEach(dv -> notifyEvent(dv, IModelChangeListener.ChangeType.CREATE));
		
			return ids;
        } catch (Exception e) {
        	// Joins the company names with commas for the log and message, for example "A,B".
        	// Unlike the single save, this keeps the original exception as the cause.
        	String names = String.join(",", aCustomerBeanList.stream()
        			.map(CustomerBean::getCompany).toArray(String []::new));
		    logger.warn("Cannot add customer '" + names + "'.", e);
		    throw new DAOCheckException("Cannot add customer '" + names + "'. Please try again.", e);
		}
	}
	
	/**
	 * Builds a new entity from a bean and stamps lastUpdate with the current time. It is the
	 * per-bean mapping step of the batch save.
	 */
	private CallhomeCustomer setupCallhomeCustomer(CustomerBean customerBean) {
		CallhomeCustomer callhomeCustomer = new CallhomeCustomer();
		SSMBeanUtils.populate(customerBean, callhomeCustomer);
		callhomeCustomer.setLastUpdate(new Date());
		
		return callhomeCustomer;
	}

	@Override
	public void delete(int aCustomerId) {
        List<CallhomeCustomer> list = getCustomerCriteria(CallhomeCustomer.class,
        		Restrictions.eq(CUSTOMER_ID, aCustomerId));
        if (list.isEmpty()) {
           	throw new DAOCheckException(CANNOT_DELETE_CUSTOMER_MSG);
        }
        try {
            // Converted before anything is deleted, so the DELETE event carries the customer and
            // its active contacts as they stood before removal.
            CustomerBean customer = convertToCustomerBean(list.get(0));
    		logger.info("Deleting the customer(id: {}, company: {})", aCustomerId, customer.getCompany());
    		// Delete customer and its relations.
    		List<CallhomeCustomerTrContact> customerTrList = getCustomerCriteria(CallhomeCustomerTrContact.class,
    				Restrictions.eq(CUSTOMER_TR_ID, aCustomerId));
    		
    		getSsmDao().deleteAll(customerTrList);

            // Queries the customer rows again by ID and deletes every row returned.
            List<CallhomeCustomer> customerList 
            	= getCustomerCriteria(CallhomeCustomer.class, 
            			Restrictions.eq(CUSTOMER_ID, aCustomerId));
    		
    		getSsmDao().deleteAll(customerList);
    		// Notify delete event.
			notifyEvent(customer, IModelChangeListener.ChangeType.DELETE);
        } catch (Exception e) {
		    logger.warn(CANNOT_DELETE_CUSTOMER_MSG, e);
		    throw new DAOCheckException(CANNOT_DELETE_CUSTOMER_MSG);	            
		}
	}

	
	/**
	 * Removes every customer row and then every link row, in that order, and sends no change
	 * events. Any failure is rethrown as DAOCheckException with the delete message.
	 */
	public void deleteAll() {
        try {
    		logger.info("Deleting all customers");
        	DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeCustomer.class);
            List<CallhomeCustomer> customers = getPoObjects(criteria);
            getSsmDao().deleteAll(customers);
            
            DetachedCriteria criteria2 = DetachedCriteria.forClass(CallhomeCustomerTrContact.class);
            List<CallhomeCustomerTrContact> customers2 = getPoObjects(criteria2);
            getSsmDao().deleteAll(customers2);
        } catch (Exception e) {
		    logger.warn(CANNOT_DELETE_CUSTOMER_MSG, e);
		    throw new DAOCheckException(CANNOT_DELETE_CUSTOMER_MSG);	            
		}		
	}
	
	@Override
	public void update(CustomerBean aCustomerBean) {
		// Loads the stored entity first and refuses to continue if it is gone. It then checks
		// company clashes, copies the bean onto that entity, replaces all link rows and sends a
		// MODIFY event.
		DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeCustomer.class);
		criteria.add(Restrictions.eq(CUSTOMER_ID, aCustomerBean.getCustomerId()));
        CallhomeCustomer callHomeCustomer = (CallhomeCustomer) getPoObject(criteria);
        if (callHomeCustomer == null) {
        	throw new DAOCheckException("Cannot update customer. The customer might have been deleted. Please try again.");
        }
        
        List<CallhomeCustomer> list = getCustomerCriteria(CallhomeCustomer.class, 
				Restrictions.eq(COMPANY, aCustomerBean.getCompany()));
		// For example, bean ID 5 with company "Acme" and a single stored "Acme" row of ID 7
		// throws, while a single stored "Acme" row of ID 5 passes.
		if (list.size() == 1 && 
			list.get(0).getCustomerId() != aCustomerBean.getCustomerId()) {
    		throw new DuplicateCompanyNameException(DUPLICATED_COMPANY_NAME);
		}
		
		try {
			logger.info("Updating a customer(company: {}, contacts: {})", 
					aCustomerBean.getCompany(),
					aCustomerBean.getContactPersons());

			// Update the customer
            SSMBeanUtils.populate(aCustomerBean, callHomeCustomer);
			callHomeCustomer.setLastUpdate(new Date());
			getSsmDao().update(callHomeCustomer);
			
			// Clean the bindings of contacts to customers.
			List<CallhomeCustomerTrContact> trList = getCustomerCriteria(CallhomeCustomerTrContact.class,
					Restrictions.eq(CUSTOMER_TR_ID, callHomeCustomer.getCustomerId()));
			getSsmDao().deleteAll(trList);

			// Add the bindings
			if( aCustomerBean.getContactsList() != null ){
				aCustomerBean.getContactsList().stream().forEach(contact -> {
					CallhomeCustomerTrContact callhomeCustomerTrContact = new CallhomeCustomerTrContact();
					CallhomeCustomerTrContactId id = new CallhomeCustomerTrContactId();
					id.setCustomerId(callHomeCustomer.getCustomerId());
					id.setContactObjectId(contact.getOid());
					callhomeCustomerTrContact.setId(id);
					getSsmDao().save(callhomeCustomerTrContact);
				});
			}
			notifyEvent(aCustomerBean, IModelChangeListener.ChangeType.MODIFY);
		} catch (Exception e) {
		    logger.warn("Cannot update customer '" + aCustomerBean.getCompany() + "'.", e);
		    throw new DAOCheckException("Cannot update customer '" + aCustomerBean.getCompany() + "'. \nThe customer might have been changed. Please try again.");	            
		}		
	}

	@Override
	public void update(Collection<CustomerBean> aCustomerBeanList) {
		//Check if the customer Id and company exists or not
		if (aCustomerBeanList == null || aCustomerBeanList.isEmpty()) {
			throw new IllegalArgumentException("The CustomerBean list can't be empty while updating.");
		}
		
		List<Integer> ids = aCustomerBeanList.stream().map(rb -> rb.getCustomerId()).collect(Collectors.toList());
		List<String> companys = aCustomerBeanList.stream().map(rb -> rb.getCompany()).collect(Collectors.toList());
		List<String> uniqCompanys = aCustomerBeanList.stream().map(rb -> rb.getCompany()).distinct().collect(Collectors.toList());
		try{
			List<CallhomeCustomer> callhomeCustomerList = getCustomerCriteria(CallhomeCustomer.class, 
				Restrictions.in("customerId", ids));
			// Every requested ID must match a stored row. Repeated IDs also fail here, because IN
			// returns each row once: for IDs [1, 2, 2], two rows come back and 2 differs from 3.
			if(callhomeCustomerList.size() != aCustomerBeanList.size()) {
				throw new DAOCheckException("Cannot update customer. The customer might have been deleted. Please try again.");
			}
			
			// Company names within the request must be distinct. For example, ["A", "B", "A"]
			// gives 2 distinct names against 3, so it is rejected.
			if(uniqCompanys.size() != companys.size()) {
				throw new DAOCheckException("Duplicate customer name in requests.");
			}
			
			List<CallhomeCustomer> customerlistInDataBase = getCustomerCriteria(CallhomeCustomer.class, 
				Restrictions.in("company", companys));
			
			// Rejects a request company that a stored row with a different ID already holds. Two
			// customers swapping names in one request are rejected by this check.
			for(CallhomeCustomer callhomeCustomerInDataBase :customerlistInDataBase) {
				for(CustomerBean callhomeCustomerInRequest : aCustomerBeanList) {
					if(callhomeCustomerInRequest.getCompany().equals(callhomeCustomerInDataBase.getCompany()) &&
							callhomeCustomerInRequest.getCustomerId() != callhomeCustomerInDataBase.getCustomerId()) {
						throw new DAOCheckException("Duplicate recipient name in database.");
					}
				}
			}
			// Keyed by customer ID. Keys are unique because the count check above ensured one
			// stored row per requested ID.
			Map<Integer, CallhomeCustomer> customerInDaoMap = callhomeCustomerList.stream()
				    			.collect(Collectors.toMap( dv -> dv.getCustomerId(), dv -> dv));
			
			aCustomerBeanList.forEach(aCustomerBean -> {
				logger.info("Updating a customer(company: {}, contacts: {})", 
						aCustomerBean.getCompany(),
						aCustomerBean.getContactPersons());

				// Update the customer
				CallhomeCustomer callHomeCustomer = customerInDaoMap.get(aCustomerBean.getCustomerId());
				// Mutates the loaded entities in place, so the updateAll below writes the new
				// values.
				SSMBeanUtils.populate(aCustomerBean, callHomeCustomer);
				callHomeCustomer.setLastUpdate(new Date());
			});
			getSsmDao().updateAll(callhomeCustomerList);
			// Clean the bindings of contacts to customers.
			List<CallhomeCustomerTrContact> trList = getCustomerCriteria(CallhomeCustomerTrContact.class,
					Restrictions.in("id.customerId", ids));
			// The literal "id.customerId" is the same path as CUSTOMER_TR_ID.
			getSsmDao().deleteAll(trList);

			// Add the bindings
			saveAllCustomerTrContacts(aCustomerBeanList);
			
			// notify event
			aCustomerBeanList.stream()
				.forEach(dv -> notifyEvent(dv, IModelChangeListener.ChangeType.MODIFY));
			
		}catch(DAOCheckException e) {
			// Passes check failures through unchanged, so their specific messages are not replaced
			// by the generic one below.
			throw e;
		} catch (Exception e) {
        	String names = String.join(",", aCustomerBeanList.stream().map(rb -> rb.getCompany()).toArray(String []::new));
		    logger.warn("Cannot update customer '" + names + "'.", e);
		    throw new DAOCheckException("Cannot update customer '" + names + "'. \nThe customer might have been changed. Please try again.", e);
		}
	}

	@Override
	public void assignContact(final int aCustomerId, final ContactBean aContactBean) {
		try {
		    logger.info("Assigning a contact(name: {}) to customer(id: {})", aContactBean.getContactName(),
		    		aCustomerId);
			CustomerBean customer = getCustomer(aCustomerId);
			if (customer == null) {
				// Thrown inside the try, so the catch below replaces this message with the
				// contact-name message.
				throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_CUSTOMER_MSG);
			}			
			// Clean the bindings of contacts to customer.
			List<CallhomeCustomerTrContact> trList = getCustomerCriteria(CallhomeCustomerTrContact.class,
					Restrictions.eq(CUSTOMER_TR_ID, aCustomerId));
			getSsmDao().deleteAll(trList);
			// Add the binding
			CallhomeCustomerTrContact callhomeCustomerTrContact = new CallhomeCustomerTrContact();
			CallhomeCustomerTrContactId id = new CallhomeCustomerTrContactId();
			id.setCustomerId(aCustomerId);
			id.setContactObjectId(aContactBean.getContactObjectId());
			callhomeCustomerTrContact.setId(id);
			getSsmDao().save(callhomeCustomerTrContact);
			// Notify modify event
			notifyEvent(getCustomer(aCustomerId), IModelChangeListener.ChangeType.MODIFY);
		} catch (Exception e) {
		    logger.warn("Cannot assign contact '" + aContactBean.getContactName() + "' to customer.", e); 
		    throw new DAOCheckException("Cannot assign contact '" + aContactBean.getContactName() + "' to customer. \nThe customer might have been changed. Please try again.");	            
		}
	}

	@Override
	public void assignContacts(final int aCustomerId, final List<ContactBean> aContactsList) {
		try {
			CustomerBean customer = getCustomer(aCustomerId);
			if (customer == null) {
				// Caught by the catch below and rethrown with the same message.
				throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_CUSTOMER_MSG);
			}			
			// Clean the bindings of contacts to customer.
			List<CallhomeCustomerTrContact> trList = getCustomerCriteria(CallhomeCustomerTrContact.class,
					Restrictions.eq(CUSTOMER_TR_ID, aCustomerId));
			getSsmDao().deleteAll(trList);
			// Add all bindings
			aContactsList.stream().forEach(contact -> {
			    logger.info("Assigning a contact(name: {}) to customer(id: {})", contact.getContactName(), aCustomerId);

				CallhomeCustomerTrContact callhomeCustomerTrContact = new CallhomeCustomerTrContact();
				CallhomeCustomerTrContactId id = new CallhomeCustomerTrContactId();
				id.setCustomerId(aCustomerId);
				id.setContactObjectId(contact.getContactObjectId());
				callhomeCustomerTrContact.setId(id);
				getSsmDao().save(callhomeCustomerTrContact);
			});
	
			// Notify modify event
			notifyEvent(getCustomer(aCustomerId), IModelChangeListener.ChangeType.MODIFY);
		} catch (Exception e) {
		    logger.warn(CANNOT_ASSIGN_CONTACTS_TO_CUSTOMER_MSG, e); 
		    throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_CUSTOMER_MSG);	            
		}
	}

	@Override
	public void assignToSetup(CustomerBean aCustomerBean, int aSetupId) {
		try {
			logger.info("Assigning a customer(company: {}) to setup(id: {})", 
					aCustomerBean.getCompany(), aSetupId);
			DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeSetup.class);
			criteria.add(Restrictions.eq("setupId", aSetupId));
			CallhomeSetup setup = (CallhomeSetup) getPoObject(criteria);
			setup.setCustomerId(aCustomerBean.getCustomerId());
			getSsmDao().update(setup);
			
			// Notify modify event
			notifyEvent(aCustomerBean, IModelChangeListener.ChangeType.MODIFY);
		} catch (Exception e) {
		    logger.warn("Cannot assign customer '" + aCustomerBean.getCompany() + "' to setup. \nThe setup might have been changed. Please try again.", e);
		    throw new DAOCheckException("Cannot assign customer '" + aCustomerBean.getCompany() + "' to setup. \nThe setup might have been changed. Please try again.");	            
		}
	}

	@Override
	public void assignToSetups(CustomerBean aCustomerBean, Integer ... aSetupIds) {
		try {
			logger.info("Assigning a customer(company: {}) to setups(id: {})", 
					aCustomerBean.getCompany(), aSetupIds);
			DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeSetup.class);
			criteria.add(Restrictions.in("setupId", aSetupIds));
			List<CallhomeSetup> setups = getPoObjects(criteria);
			setups.stream()
				.forEach(s -> s.setCustomerId(aCustomerBean.getCustomerId()));
			getSsmDao().updateAll(setups);
			
			// Notify modify event
			notifyEvent(aCustomerBean, IModelChangeListener.ChangeType.MODIFY);
		} catch (Exception e) {
		    logger.warn("Cannot assign customer '" + aCustomerBean.getCompany() + "' to setups. \nThe setup might have been changed. Please try again.", e);
		    throw new DAOCheckException("Cannot assign customer '" + aCustomerBean.getCompany() + "' to setups. \nThe setup might have been changed. Please try again.");	            
		}
	}
	
	@Override
	public void removeContacts(final Collection<Integer> contactOIds) {
		DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeCustomerTrContact.class);
		criteria.add(Restrictions.in("id.contactObjectId", contactOIds));
		List<CallhomeCustomerTrContact> customerTrContacts = 
				getSsmDao().findByCriteria(criteria);
		if (customerTrContacts.size() == 0) {
			return;
		}
		
		getSsmDao().deleteAll(customerTrContacts);

		// Collects each affected customer once. For example, rows (1,10), (1,11), (2,10) give [1,
		// 2].
		List<Integer> customerIds =
			customerTrContacts.stream()
				.map(CallhomeCustomerTrContact::getId)
				.map(CallhomeCustomerTrContactId::getCustomerId)
				.distinct()
				.collect(Collectors.toList());
		// Customers are loaded after the delete, so each event bean already lacks the removed
		// contacts. The list is ordered by company.
		List<CustomerBean> customers = getCustomers(customerIds);
		
		customers.forEach(c -> notifyEvent(c, IModelChangeListener.ChangeType.MODIFY));
	}
}
