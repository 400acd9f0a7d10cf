/*
 * Persists and reads monitoring contacts through Hibernate, keeping each contact spread across an
 * object row, a contact row, numbered address rows and link rows to hosts, services and contact
 * groups. Reads run HQL that projects active object and contact columns into maps; each map
 * becomes a ContactBean, which is then filled with its addresses from a criteria query and its
 * notification commands from the server model of its instance. Writes go through the shared SSM
 * DAO: saving creates the object row first so its generated id can key the contact row, and
 * deletion removes link and address rows before the contact and object rows. Host and service
 * lookups go to host and service DAOs, which are created on first use when none is injected.
 */
package com.velvera.ssm.dao.internal.contact;

import com.google.common.collect.Lists;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.internal.host.HostDaoImpForDB;
import com.velvera.ssm.dao.internal.service.ServiceDaoImpForDB;
import com.velvera.ssm.dao.persistent.po.SsmContactAddresses;
import com.velvera.ssm.dao.persistent.po.SsmContactgroupMembers;
import com.velvera.ssm.dao.persistent.po.SsmContacts;
import com.velvera.ssm.dao.persistent.po.SsmHostContacts;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmServiceContacts;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.StaleStateException;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate5.HibernateOptimisticLockingFailureException;

/**
 * Contact DAO backed by the database. It implements IContactDao on top of the SSMDaoSupport
 * persistence helper, so every read and write goes through getSsmDao().
 */
public class ContactDaoImpForDB extends SSMDaoSupport implements IContactDao {

	private static Logger logger = LoggerFactory.getLogger(ContactDaoImpForDB.class);
	/**
	 * Base projection shared by every contact query. Each row becomes a Map whose keys are the
	 * aliases, and convertToValueObjectList copies those keys into ContactBean properties, so an
	 * alias must match a bean property name. Only objects with isActive=1 are returned, and the
	 * join ties the object row to the contact row through contactObjectId.
	 */
	private final static String GET_CONTACT_HQL = 
	        			"select new Map(B.name1 as contactName, A.contactId as contactId,"
	        			 +"A.alias as  alias,A.configType as configType,A.emailAddress as emailAddress,"
	        			 +"A.pagerAddress as pagerAddress,A.hostTimeperiodObjectId as hostTimeperiodObjectId,"
	        			 +"A.hostNotificationsEnabled as hostNotificationsEnabled,A.notifyHostRecovery as notifyHostRecovery,"
	        			 +"A.notifyHostDown as notifyHostDown,A.notifyHostUnreachable as notifyHostUnreachable,"
	        			 +"A.notifyHostFlapping as notifyHostFlapping,A.notifyHostDowntime as notifyHostDowntime,"
	        			 +"A.serviceTimeperiodObjectId as serviceTimeperiodObjectId,A.serviceNotificationsEnabled as serviceNotificationsEnabled,"
	        			 +"A.notifyServiceRecovery as notifyServiceRecovery,A.notifyServiceWarning as notifyServiceWarning,"
	        			 +"A.notifyServiceCritical as notifyServiceCritical,A.notifyServiceUnknown as notifyServiceUnknown,"
	        			 +"A.notifyServiceFlapping as notifyServiceFlapping,A.notifyServiceDowntime as notifyServiceDowntime,"
	        			 +"A.instanceId as instanceId,A.contactObjectId as contactObjectId) "
	        			 +"from SsmContacts A ,SsmObjects B "
	        			 +"where B.isActive=1 and B.objectId=A.contactObjectId";
	/**
	 * Variants are built by appending to a base string. The name query extends the instance query,
	 * so a name lookup is always limited to one instance, while the id variants do not filter by
	 * instance.
	 */
	private final static String GET_CONTACT_HQL_BY_INSTANCE = GET_CONTACT_HQL+" and "
	        									+"A.instanceId=:instanceId";
	private final static String GET_CONTACT_HQL_BY_NAME = GET_CONTACT_HQL_BY_INSTANCE+" and "
                                                          +"B.name1=:contactName";
	private final static String GET_CONTACT_HQL_BY_ID = GET_CONTACT_HQL+" and "
	        									+"A.contactObjectId=:contactObjectId";
	private final static String GET_CONTACT_HQL_BY_IDS = GET_CONTACT_HQL+" and "
			                                        + "A.contactObjectId in (:contactObjectId) ";
	/**
	 * The single named parameter queryString is matched against the name, the alias and the email
	 * address, so a hit in any of the three returns the contact.
	 */
	private final static String GET_CONTACT_HQL_BY_FIND_STRING = GET_CONTACT_HQL_BY_INSTANCE +" "
			                                                     + "and (B.name1 like :queryString or A.alias like :queryString or A.emailAddress like :queryString)";
	private final static String GET_CONTACT_HQL_BY_HOST = GET_CONTACT_HQL +" and A.contactObjectId=:contactObjectId";
	/**
	 * Chunk size for the IN lists in getContactIdsByServices. It is mutable through setQueryLimit,
	 * and Guava's Lists.partition rejects a size below 1.
	 */
	private int QUERY_LIMIT = 20000;
	
	private IHostDao mHostDao;
	private IServiceDao mServiceDao;
	private IChangeLogDao mChangeLogDao;
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
	
	public IDaoFactory getDaoFactory() {
		return daoFactory;
	}
	public void setDaoFactory(IDaoFactory aDaoFactory) {
		this.daoFactory = aDaoFactory;
	}
	private IDaoFactory daoFactory;
	
	
	public IChangeLogDao getChangeLogDao() {
		return mChangeLogDao;
	}
	public void setChangeLogDao(IChangeLogDao aChangeLogDao) {
		this.mChangeLogDao = aChangeLogDao;
	}
	public IServerModelContextAdapterProvider getServerModelContextAdapterProvider() {
		return serverModelContextAdapterProvider;
	}
	public void setServerModelContextAdapterProvider(IServerModelContextAdapterProvider aConfigDao) {
		this.serverModelContextAdapterProvider = aConfigDao;
	}
	
	public void setHostDao(IHostDao aHostDao) {
		this.mHostDao = aHostDao;
	}
	/**
	 * When no host DAO was injected, a HostDaoImpForDB is built on the same SSM DAO and kept for
	 * later calls, so host reads share this DAO's persistence layer.
	 */
	public IHostDao getHostDao() {
		if (mHostDao == null) {
			HostDaoImpForDB hostDao = new HostDaoImpForDB();
			hostDao.setSsmDao(getSsmDao());
			mHostDao = hostDao;
		}
		return mHostDao;
	}
	/**
	 * Same lazy construction as getHostDao, for the service DAO. setServiceDao further down
	 * replaces whatever is cached here.
	 */
	public IServiceDao getServiceDao() {
		if (mServiceDao == null) {
			ServiceDaoImpForDB serviceDao = new ServiceDaoImpForDB();
			serviceDao.setSsmDao(getSsmDao());
			mServiceDao = serviceDao;
		}
		return mServiceDao;
	}
	
	// ========================================
	// IContactDao APIs
	// ========================================

	@Override
    public int save(ContactBean aContactBean) {
		// A null bean is rejected before any query. The duplicate check that follows sits outside
		// the try block, so its "Duplicate contact name." message reaches the caller unwrapped.
		if (aContactBean == null) {
			throw new DAOCheckException ( "The contact does not exist." );
		}
		// Check duplicate contact
		ContactBean cb = getContact(aContactBean.getInstanceId(), aContactBean.getContactName());
		if (cb != null) {
			throw new DAOCheckException ( "Duplicate contact name." );
		}
		
			// Any failure inside this block is logged and turned into a DAOCheckException carrying
			// the contact name, and the original exception is not passed on to the caller.
			try {
				SsmObjects obj = new SsmObjects();
				obj.setName1(aContactBean.getContactName());
				// The object row carries a fixed object type and is marked active, which is what
				// lets GET_CONTACT_HQL find the contact later.
				obj.setObjecttypeId(10);
				obj.setIsActive(1);
				obj.setInstanceId(aContactBean.getInstanceId());
				getSsmDao().save(obj);
				// The object row must be saved first so its generated id can be written into the
				// bean; populate then copies it into the contact row as contactObjectId.
				aContactBean.setContactObjectId(obj.getObjectId());
				
				SsmContacts ssmContacts=new SsmContacts();
				SSMBeanUtils.populate(aContactBean,ssmContacts);
				getSsmDao().save(ssmContacts);
				// The generated contactId is needed by addAddress, which keys each address row on
				// it. Empty addresses are skipped, so a map of {1: "a@x", 2: ""} stores only
				// number 1.
				aContactBean.setContactId(ssmContacts.getContactId());
				
				for (int num : aContactBean.getAddresses().keySet()) {
					addAddress(aContactBean, num, aContactBean.getAddress(num));
				}
				
				
			} 
			catch (Exception e) {
				logger.warn("Cannot add contact '" + aContactBean.getContactName() + "'.", e);
				throw new DAOCheckException(
						"Cannot add contact '" + aContactBean.getContactName() 
						+ "'. \nThe contact might have been changed. Please try again.");
			}
		// The result is the object id, not the contact id.
		return aContactBean.getContactObjectId();
	}


	@Override
    public int delete(int aInstanceId, String aContactName) {
		// Unknown names are not an error: the method returns 0, and otherwise returns the deleted
		// object id.
		ContactBean cb = getContact(aInstanceId, aContactName);
		if (cb == null) {
			return 0;
		}
		return deleteContact(cb);
	}
	
	@Override
    public  int deleteContact(int aContactObjId) {
		ContactBean cb = getContact(aContactObjId);
		if (cb == null) {
			return 0;
		}
		return deleteContact(cb);
	}
	
	/**
	 * Both entities are loaded before any delete. Link rows (group members, host links, service
	 * links) and address rows are removed first, then the contact row and finally the object row
	 * they reference. The returned value is the object id read from the loaded object row.
	 */
	int deleteContact(ContactBean cb) {
		SsmObjects ssmObj= getSsmDao().get(SsmObjects.class, cb.getContactObjectId());
       
		SsmContacts ssmContacts=getSsmDao().get(SsmContacts.class, cb.getContactId());
		
		clearContactGroupMembers(cb);
		clearHostContacts(cb);
		clearServiceContacts(cb);
		clearAddress(cb);
		getSsmDao().delete(ssmContacts);
		getSsmDao().delete(ssmObj);
		return ssmObj.getObjectId();
		
	}
	/**
	 * Removes every contact-group membership of this contact, in all groups, one delete call per
	 * row.
	 */
	private void clearContactGroupMembers(ContactBean cb){
		DetachedCriteria criteria=DetachedCriteria.forClass(SsmContactgroupMembers.class);
		criteria.add(Restrictions.eq("contactObjectId", cb.getContactObjectId()));
		List<SsmContactgroupMembers> memebers=getSsmDao().findByCriteria(criteria);
		for(SsmContactgroupMembers ssmContactgroupMembers: memebers){
			getSsmDao().delete(ssmContactgroupMembers);
		}
	}
	/**
	 * The lookup runs outside the try block. Only failures during deletion are converted, and all
	 * three catch branches log and throw the same DAOCheckException.
	 */
	private void clearHostContacts(ContactBean cb){
		DetachedCriteria criteria=DetachedCriteria.forClass(SsmHostContacts.class);
		criteria.add(Restrictions.eq("contactObjectId", cb.getContactObjectId()));
		
		List<SsmHostContacts> list= getSsmDao().findByCriteria(criteria);
		try {
			for (SsmHostContacts ssmHostContacts : list) {
				getSsmDao().delete(ssmHostContacts);
                
			}
		} 
		catch (HibernateOptimisticLockingFailureException e) {
			logger.warn("Cannot delete contact '" + cb.getContactName() + "'."
					+ " The contact might have been deleted. Please try again.", e);
			throw new DAOCheckException("Cannot delete contact '" + cb.getContactName() 
					+ "'. \nThe contact might have been changed. Please try again.");
		
		}
		catch (StaleStateException e) {
	     logger.warn("Cannot delete contact '" + cb.getContactName() + "'."
	                 + " The contact might have been deleted. Please try again.", e);
	     throw new DAOCheckException("Cannot delete contact '" + cb.getContactName() 
	                                 + "'. \nThe contact might have been changed. Please try again.");
	     }
		 catch (Exception e) {
		logger.warn("Cannot delete contact '" + cb.getContactName() + "'."
		              + " The contact might have been deleted. Please try again.", e);
		throw new DAOCheckException("Cannot delete contact '" + cb.getContactName() 
		                     + "'. \nThe contact might have been changed. Please try again.");
		         }
    }
	
	/**
	 * Mirrors clearHostContacts for service links: query outside the try block, and any failure
	 * during deletion becomes the same DAOCheckException.
	 */
	private void clearServiceContacts(ContactBean cb){
	   DetachedCriteria criteria=DetachedCriteria.forClass(SsmServiceContacts.class);
	   criteria.add(Restrictions.eq("contactObjectId", cb.getContactObjectId()));
		
		List<SsmServiceContacts> list= getSsmDao().findByCriteria(criteria);
		try {
			for (SsmServiceContacts ssmServiceContacts : list) {
				getSsmDao().delete(ssmServiceContacts);
                
			}
		} 
		
		catch (HibernateOptimisticLockingFailureException e) {
			logger.warn("Cannot delete contact '" + cb.getContactName() + "'."
					+ " The contact might have been deleted. Please try again.", e);
			throw new DAOCheckException("Cannot delete contact '" + cb.getContactName() 
					+ "'. \nThe contact might have been changed. Please try again.");
     
 }
 catch (StaleStateException e) {
	logger.warn("Cannot delete contact '" + cb.getContactName() + "'."
	              + " The contact might have been deleted. Please try again.", e);
	throw new DAOCheckException("Cannot delete contact '" + cb.getContactName() 
	                            + "'. \nThe contact might have been changed. Please try again.");
	        }
 catch (Exception e) {
	logger.warn("Cannot delete contact '" + cb.getContactName() + "'."
	              + " The contact might have been deleted. Please try again.", e);
	throw new DAOCheckException("Cannot delete contact '" + cb.getContactName() 
	                           + "'. \nThe contact might have been changed. Please try again.");
	         }

		
	}

	@Override
	public ContactBean getContact(int aInstanceId, String aContactName) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("instanceId", aInstanceId);
		map.put("contactName", aContactName);
		List<Map<String,Object>> list=getSsmDao().find(GET_CONTACT_HQL_BY_NAME, map);
		if (list.size()==0) {
			return null;
		}
		return convertToValueObjectList(list).get(0); 
		
	}

	@Override
	public ContactBean getContact(int aContactObjId) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("contactObjectId", aContactObjId);
		List<Map<String,Object>> list=getSsmDao().find(GET_CONTACT_HQL_BY_ID, map);
		if (list.size()==0) {
			return null;
		}
		return convertToValueObjectList(list).get(0); 
	}

	@Override
	public List<ContactBean> getContacts() {
		List<Map<String,Object>> list=getSsmDao().find(GET_CONTACT_HQL);
		return convertToValueObjectList(list); 
		
	}

	@Override
	public List<ContactBean> getContacts(int aInstanceId) {
		 Map<String,Object> map=new HashMap<String,Object>();
		 map.put("instanceId", aInstanceId);
		 List<Map<String,Object>> list=getSsmDao().find(GET_CONTACT_HQL_BY_INSTANCE+" order by B.name1",map);
		 return convertToValueObjectList(list);
    }

	@Override
	public List<ContactBean> getContactsByObjId(int... aContactObjctIds) {
		// An empty argument returns an immutable empty list without running a query. Otherwise the
		// ints are boxed into a List bound to the IN parameter, and the result is sorted by name.
		if (aContactObjctIds.length == 0) {
			return Collections.emptyList();
		}
		Map<String,Object> map=new HashMap<String,Object>();
		List<Integer> ids = IntStream.of(aContactObjctIds).boxed().collect(Collectors.toList());
		map.put("contactObjectId", ids);
		List<Map<String,Object>> list=getSsmDao().find(GET_CONTACT_HQL_BY_IDS+" order by B.name1",map);
		
		return convertToValueObjectList(list);
	}
	
	@Override
	public boolean isNameExit(int aInstanceId, String aContactName) {
		return null != getContact(aInstanceId, aContactName);
	}

	@Override
    public int update(ContactBean aContact) {
		// Another contact already using the name in the same instance blocks the update. The check
		// is skipped when the bean has no object id, and it passes when the match is the bean
		// itself, so saving a contact under its current name is allowed.
		ContactBean cb = getContact(aContact.getInstanceId(), aContact.getContactName());
		if(cb != null && aContact.getContactObjectId() != null
				&& cb.getContactObjectId().intValue() != aContact.getContactObjectId().intValue()) {
			throw new DAOCheckException ( "Duplicate contact name." );
		}
		
		// With both ids set, the bean is written directly and can carry a new name. Otherwise the
		// name is used as the lookup key: a bean with contactId 0, name "ops" and instance 1
		// updates the stored contact "ops" of instance 1.
		if(aContact.getContactId() != 0 && aContact.getContactObjectId() != null) {
			return updateContactInternal(aContact);
		}
		if (aContact.getContactName() != null && aContact.getInstanceId() != null) {
			return update(aContact.getInstanceId(), aContact.getContactName(), aContact);
		}

		throw new DAOCheckException ( "ContactBean must set value to contactId and contactObjectId." );
		
	}
	

	@Override
    public int update(int aInstanceId, String aOldContactName, ContactBean aContact) {
		ContactBean cb = getContact(aInstanceId, aOldContactName);
		if (cb == null) {
			throw new DAOCheckException ( "The contact does not exist." );
		} 
	
			int oldId = cb.getContactId();
			int oldObjId = cb.getContactObjectId();
			int instanceId = cb.getInstanceId();
			SSMBeanUtils.populate(aContact, cb);
			cb.setContactId(oldId);
			cb.setContactObjectId(oldObjId);
			cb.setInstanceId(instanceId);
			return updateContactInternal(cb);
		
	}

	/**
	 * To update contact to data table
	 * @param aContact
	 * @return The ObjectId of updated contact.
	 */
	private int updateContactInternal(ContactBean aContact) {
		
		 // Both rows are fetched by the bean's ids and must exist. The name lives on the object
		 // row as name1, so it is set there apart from the populate into the contact row.
		 SsmContacts ssmContact= getSsmDao().get(SsmContacts.class, aContact.getContactId());
		 SsmObjects ssmObj= getSsmDao().get(SsmObjects.class, aContact.getContactObjectId());
		 if (ssmContact == null ||ssmObj==null) {
				throw new DAOCheckException ( "The contact does not exist." );
			}
		 
		 try {
			 SSMBeanUtils.populate(aContact,ssmContact);
			 ssmObj.setName1(aContact.getContactName());
			 getSsmDao().update(ssmContact);
			 getSsmDao().update(ssmObj);
			 
			 // Remove the old addresses, then add the current ones.
			 clearAddress(aContact);
			 for (int num : aContact.getAddresses().keySet()) {
				 addAddress(aContact, num, aContact.getAddress(num));
			 } 
			 
		        }
		 catch (Exception e) {
	            logger.warn("Cannot update contact to data table.", e);
	            throw new DAOCheckException("Cannot update contact to data table."
	                                   +" The contact might have been changed. Please try again.");
		          }
	
		// Returns the object id held by the contact row after populate, the same value the bean
		// carried in.
		return ssmContact.getContactObjectId();
	}

	/**
	 * Each projected map becomes a bean. Each bean then costs one address query and one
	 * server-model lookup, so converting N rows makes N additional address queries.
	 */
	private List<ContactBean> convertToValueObjectList(
			List<Map<String, Object>> list) {
		List<ContactBean> returnList=new ArrayList<ContactBean>();
		for(Map<String,Object> map:list){
	  	        ContactBean cb=new ContactBean();
	  	        SSMBeanUtils.setSSMBeanProperty(cb, map);
	  	        setupAddress(cb);
	  	        setupNotifyCommands(cb);
	  
	  	        returnList.add(cb);
	          }
		return returnList;
	}
	
	// ==========================================
	// Contacts for Host
	// ==========================================
	@Override
    public void assignToHost(int aInstanceId, String aContactName, String aHostName) {
		// An unknown host fails here. A missing contact leaves cb null and is rejected in the bean
		// overload.
		HostBean hb = getHostDao().getHost(aInstanceId, aHostName);
		if (hb == null) {
			throw new DAOCheckException ( "The host '" + aHostName + "' does not exist." );
		}
		ContactBean cb = getContact(aInstanceId, aContactName);
		assignToHost(cb, hb);
	}

	@Override
	public void assignToHost(ContactBean aContactBean, HostBean aHostBean) {
       // The host is checked before the contact, so when both are missing the error names the
       // host.
       if (aHostBean== null) 
		throw new DAOCheckException ( "The host does not exist." );
		if (aContactBean== null) 
		throw new DAOCheckException ( "The contact does not exist." );
		this.assignToHosts(aHostBean.getInstanceId(), aContactBean, aHostBean.getHostId());
	}
	@Override
    public void assignToHosts(int aInstanceId, ContactBean aContactBean, int ...aHostIds) {
	  // Builds one link row per host id, all under the given instance and this contact's object
	  // id, and stores them with a single saveAll. An empty id list still reaches saveAll with an
	  // empty list.
	  List<SsmHostContacts> list = new ArrayList<SsmHostContacts>();
        
	  for (int hostId: aHostIds) {
	    SsmHostContacts ssmHostContact = new SsmHostContacts();
	    ssmHostContact.setInstanceId(aInstanceId);
	    ssmHostContact.setContactObjectId(aContactBean.getContactObjectId());
	        ssmHostContact.setHostId(hostId);
	        list.add(ssmHostContact);
	  }
	    getSsmDao().saveAll(list);
		
	}



	// ==========================================
	// Contacts for Service
	// ==========================================
	@Override
    public void assignToService(int aInstanceId, String aContactName, String aHostName, String aServiceDesc) {
		// An unknown service fails here with the host and description in the message. A missing
		// contact is rejected in the bean overload.
		ServiceBean sb = getServiceDao().getService(aInstanceId, aHostName, aServiceDesc);
		if (sb == null) {
			throw new DAOCheckException ( "The service '" + aServiceDesc + "' of host '" + aHostName + "' does not exist." );
		}
		ContactBean cb = getContact(aInstanceId, aContactName);
		assignToService(cb, sb);
		
	}

	@Override
    public void assignToService(ContactBean aContactBean, ServiceBean aServiceBean) {

		if (aServiceBean== null ) 
		throw new DAOCheckException ( "The service does not exist." );
		if (aContactBean== null) 
		throw new DAOCheckException ( "The contact does not exist." );
		
		this.assignToServices(aServiceBean.getInstanceId(), aContactBean, aServiceBean.getServiceId());
	}

	@Override
    public void assignToServices(int aInstanceId, ContactBean aContactBean, int ...aServiceIds) {
	  // Same pattern as assignToHosts: one link row per service id, saved together in a single
	  // saveAll call.
	  List<SsmServiceContacts> list = new ArrayList<SsmServiceContacts>();
        
	  for (int serviceId: aServiceIds) {
	    SsmServiceContacts ssmServieContact = new SsmServiceContacts();
	    ssmServieContact.setInstanceId(aInstanceId);
	    ssmServieContact.setContactObjectId(aContactBean.getContactObjectId());
	        ssmServieContact.setServiceId(serviceId);
	        list.add(ssmServieContact);
	  }
	    getSsmDao().saveAll(list);
	    
	        
	}



	// ==========================================
	// Address for Contact
	// ==========================================
	/**
	 * Add an address to contact by address number.
	 * Nothing is added for an empty address.
	 * 
	 * @param aContact
	 * @param aNum
	 * @param aAddress
	 * @return the saved address, or null if the address is empty
	 */
	private SsmContactAddresses addAddress(ContactBean aContact, int aNum, String aAddress)  {
		// StringUtils.isEmpty treats both null and "" as empty, and returns null without writing a
		// row.
		if (StringUtils.isEmpty(aAddress)) {
			return null;
		}
		SsmContactAddresses ca=new SsmContactAddresses();
		ca.setContactId(aContact.getContactId());
		ca.setAddress(aAddress);
		ca.setAddressNumber(aNum);
		ca.setInstanceId(aContact.getInstanceId());
		getSsmDao().save(ca);
	
		return ca;
		
	}

	/**
	 * Clear all addresses for the contact 
	 * @param aContact
	 */
	private void clearAddress(ContactBean aContact)  {
		// Deletes every address row keyed on the bean's contactId. It needs the contact id, not
		// the object id, because address rows store contactId.
		if (aContact == null) {
			throw new DAOCheckException ( "The contact does not exist." );
		}
		DetachedCriteria criteria=DetachedCriteria.forClass(SsmContactAddresses.class);
		criteria.add(Restrictions.eq("contactId", aContact.getContactId()));
		List<SsmContactAddresses> list= getSsmDao().findByCriteria(criteria);
		for(SsmContactAddresses ssmContactAddresses :list){
			getSsmDao().delete(ssmContactAddresses);
		}
		
	}
	/**
	 * Reads the address rows sorted by address number, so the bean receives them in ascending
	 * order, for example 1 before 2.
	 */
	private void setupAddress(ContactBean aCb)  {
	 // setup by query address table
		DetachedCriteria criteria=DetachedCriteria.forClass(SsmContactAddresses.class);
		criteria.add(Restrictions.eq("contactId", aCb.getContactId()));
		criteria.addOrder(Order.asc("addressNumber"));
		List<SsmContactAddresses> addrs= getSsmDao().findByCriteria(criteria);
			for (SsmContactAddresses ca : addrs) {
				aCb.addAddress(ca.getAddressNumber(), ca.getAddress());
			}
	}
	
	/**
	 * Commands come from the in-memory server model of the contact's instance, not from the
	 * database. When the model has no contact by this name, both command lists stay empty. The
	 * provider must be injected before any contact is read, since every conversion calls it.
	 */
	private void setupNotifyCommands(ContactBean aCb) {
		ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(aCb.getInstanceId());
		IContactObject co = adapter.getContact(aCb.getContactName());
		if (co != null) {
			for (ICommandObject cmo : co.getHostNotificationCommands()) {
				aCb.addHostNotifyCommand(cmo.getCommandName());
			}
			for (ICommandObject cmo : co.getServiceNotificationCommands()) {
				aCb.addServiceNotifyCommand(cmo.getCommandName());
			}
		}
	}

	// ==========================================
	// RemoveFrom APIs
	// ==========================================
	@Override
    public void removeFromHost(ContactBean aContactBean, HostBean aHostBean) {
		// The contact is checked before the host, the reverse of assignToHost.
		if (aContactBean == null) {
			throw new DAOCheckException ( "The contact does not exist." );
		}
		if (aHostBean == null) {
			throw new DAOCheckException ( "The host does not exist." );
		}
		removeFromHosts(aHostBean.getInstanceId(), aContactBean, aHostBean.getHostId());
	}
	
	@Override
    public void removeFromHost(int aInstanceId, String aContactName, String aHostName) {
		// Neither lookup is checked here. A null host or contact is rejected by the bean overload,
		// and a missing contact is reported first.
		HostBean hb = getHostDao().getHost(aInstanceId, aHostName);
		ContactBean cb = getContact(aInstanceId, aContactName);
		removeFromHost(cb, hb);
	}
	
	@Override
    public void removeFromHosts(int aInstanceId, ContactBean aContactBean, Integer... aHostIds) {
        // Deletes only links that match this contact, the given instance and one of the listed
        // host ids. Other links of the contact are left in place.
        DetachedCriteria criteria=DetachedCriteria.forClass(SsmHostContacts.class);
        criteria.add(Restrictions.eq("contactObjectId", aContactBean.getContactObjectId()));
        criteria.add(Restrictions.in("hostId", aHostIds));
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        List<SsmHostContacts> list= getSsmDao().findByCriteria(criteria);

        getSsmDao().deleteAll(list);
    }

	@Override
    public void removeFromService(int aInstanceId, String aContactName, String aHostName, String aServiceDesc) {
		// As in removeFromHost, null results are reported by the bean overload.
		ServiceBean sb = getServiceDao().getService(aInstanceId, aHostName, aServiceDesc);
		ContactBean cb = getContact(aInstanceId, aContactName);
		removeFromService(cb, sb);
	}

	@Override
    public void removeFromService(ContactBean aContactBean, ServiceBean aServiceBean) {
		if (aContactBean == null) {
			throw new DAOCheckException ( "The contact does not exist." );
		}
		if (aServiceBean == null) {
			throw new DAOCheckException ( "The service does not exist." );
		}
	    removeFromServices(aServiceBean.getInstanceId(), aContactBean, aServiceBean.getServiceId());
	}
	
	@Override
    public void removeFromServices(int aInstanceId, ContactBean aContactBean, Integer... aServiceIds) {
        // Deletes only service links for this contact and instance whose service id is in the
        // list.
        DetachedCriteria criteria=DetachedCriteria.forClass(SsmServiceContacts.class);
        criteria.add(Restrictions.eq("contactObjectId", aContactBean.getContactObjectId()));
        criteria.add(Restrictions.in("serviceId", aServiceIds));
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        List<SsmHostContacts> list= getSsmDao().findByCriteria(criteria);
        getSsmDao().deleteAll(list);
        
    }


	// ==========================================
	// Get APIs
	// ==========================================

	@Override
	public List<ContactBean> getContactsByHost(HostBean aHost) {
		// A null host throws. Through the name overload below, an unknown host name therefore ends
		// in "The host does not exist.".
		if (aHost == null) {
			throw new DAOCheckException ( "The host does not exist." );
		}
		return getContactsByHost(aHost.getInstanceId().intValue(), aHost.getHostId());
	}


	@Override
	public List<ContactBean> getContactsByHost(int aInstanceId, String aHostName) {
	       HostBean hb = getHostDao().getHost(aInstanceId, aHostName);
	       return getContactsByHost(hb);
	}

    @Override
    public List<ContactBean> getContactsByHost(int aInstanceId, int aHostId) {
      // The link rows are selected by host id alone. Each link's contact is then loaded with its
      // own getContact call, so a contact whose object is inactive appears as a null entry.
      DetachedCriteria criteria1=DetachedCriteria.forClass(SsmHostContacts.class);
      criteria1.add(Restrictions.eq("hostId", aHostId));
      List<SsmHostContacts> list= getSsmDao().findByCriteria(criteria1);
      List<ContactBean> returnList=new ArrayList<ContactBean>();
      for(SsmHostContacts ssmHostContacts : list){
          returnList.add(getContact(ssmHostContacts.getContactObjectId().intValue()));
        }
      return returnList;
    }
	@Override
    public Map<Integer, List<ContactBean>> getContactIdsByHosts(int aInstanceId, int ...aHostIds) {
	    // Groups contacts by host id. Hosts without links get no key, so the map holds only hosts
	    // that have at least one contact.
	    Map<Integer, List<ContactBean>> resultMap = new HashMap<>();
	    // Caches contacts by object id so each contact is queried once, even across hosts. If
	    // hosts 5 and 7 both link contact 42, the contact is loaded once and both lists share the
	    // same bean instance. A null result is cached too, since containsKey is then true.
	    Map<Integer, ContactBean> cache = new HashMap<>();
	    DetachedCriteria criteria1 = DetachedCriteria.forClass(SsmHostContacts.class);
	    criteria1.add(Restrictions.in("hostId", ArrayUtils.toObject(aHostIds)));
	    List<SsmHostContacts> list= getSsmDao().findByCriteria(criteria1);
	    for(SsmHostContacts ssmHostContacts : list){
	        int hId = ssmHostContacts.getHostId();
	        if (!resultMap.containsKey(hId)) {
	            resultMap.put(hId, new ArrayList<>());
	        }
	        List<ContactBean> cList = resultMap.get(hId);
	        int cOid = ssmHostContacts.getContactObjectId();
	        if (!cache.containsKey(cOid)) {
	            cache.put(cOid, getContact(cOid));
	        }
	        cList.add(cache.get(cOid));
	    }
	    return resultMap;
	}
    
	@Override
    public Map<Integer, List<ContactBean>> getContactIdsByServices(int aInstanceId, int ...aServiceIds) {
	    Map<Integer, List<ContactBean>> resultMap = new HashMap<>();
        Map<Integer, ContactBean> cache = new HashMap<>();
        // Splits the service ids into chunks of getQueryLimit() so each IN list stays bounded.
        // With 45000 ids and the limit at 20000, three queries run with 20000, 20000 and 5000 ids.
        // An empty argument produces no chunks, no queries and an empty map.
        List<List<Integer>> serviceIds = Lists.partition(Arrays.stream(aServiceIds).boxed().collect(Collectors.toList()), getQueryLimit());
        List<SsmServiceContacts> list = serviceIds.stream()
            .map(ids -> {
                DetachedCriteria c = DetachedCriteria.forClass(SsmServiceContacts.class);
                c.add(Restrictions.in("serviceId", ids));
                return c;
            })
            .map(criteria -> {
                List<SsmServiceContacts> beanList = getSsmDao().findByCriteria(criteria);
                return beanList;
            }) 
            .flatMap(beanList -> beanList.stream())
            .collect(Collectors.toList());

        // Groups the matching link rows by service id with the same per-object-id contact cache as
        // getContactIdsByHosts. The local name hId holds a service id here.
        for(SsmServiceContacts ssmServiceContacts : list){
            int hId = ssmServiceContacts.getServiceId();
            if (!resultMap.containsKey(hId)) {
                resultMap.put(hId, new ArrayList<>());
            }
            List<ContactBean> cList = resultMap.get(hId);
            int cOid = ssmServiceContacts.getContactObjectId();
            if (!cache.containsKey(cOid)) {
                cache.put(cOid, getContact(cOid));
            }
            cList.add(cache.get(cOid));
        }
        return resultMap;
    }

    @Override
	public List<HostBean> getHostsByContact(ContactBean aContact) {
		if (aContact == null) {
			throw new DAOCheckException ( "The contact does not exist." );
		}

		DetachedCriteria criteria1=DetachedCriteria.forClass(SsmHostContacts.class);
	      criteria1.add(Restrictions.eq("contactObjectId", aContact.getContactObjectId()));
	      List<SsmHostContacts> list= getSsmDao().findByCriteria(criteria1);
	      List<HostBean> returnList=new ArrayList<HostBean>();
	      for(SsmHostContacts ssmHostContacts : list){
		          returnList.add(getHostDao().getHostByHostId(ssmHostContacts.getHostId()));
		        }
		      return returnList;

	}
	@Override
	public List<HostBean> getHostsByContact(int aInstanceId, String aContactName) {
		// A missing contact yields null here, which the bean overload rejects.
		ContactBean cb = getContact(aInstanceId, aContactName);
		return getHostsByContact(cb);
	}

	@Override
	public List<ContactBean> getContactsByService(ServiceBean aService) {
		// A null service throws. An unknown host name or description in the three-argument
		// overload ends here too.
		if (aService== null ) 
		{
			throw new DAOCheckException ( "The service does not exist." );
		}
		return getContactsByService(aService.getInstanceId().intValue(),aService.getServiceId());
	}


	@Override
	public List<ContactBean> getContactsByService(int aInstanceId, String aHostName, String aServiceDesc) {
		ServiceBean sb = getServiceDao().getService(aInstanceId, aHostName, aServiceDesc);
		return getContactsByService(sb);
	}


	@Override
	public List<ContactBean> getContactsByService(int aInstanceId, int aServiceId) {
		 // Unlike getContactsByHost, this restricts the link rows by both service id and instance
		 // id.
		 DetachedCriteria criteria1=DetachedCriteria.forClass(SsmServiceContacts.class);
	      criteria1.add(Restrictions.eq("serviceId", aServiceId));
	      criteria1.add(Restrictions.eq("instanceId", aInstanceId));
	      List<SsmServiceContacts> list= getSsmDao().findByCriteria(criteria1);
	      List<ContactBean> returnList=new ArrayList<ContactBean>();
	      for(SsmServiceContacts ssmServiceContacts: list){
		          returnList.add(getContact(ssmServiceContacts.getContactObjectId().intValue()));
		        }
		      return returnList;
	}
	@Override
	public List<ServiceBean> getServicesByContact(ContactBean aContact) {
		if (aContact == null) {
			throw new DAOCheckException ( "The contact does not exist." );
		}

		DetachedCriteria criteria1=DetachedCriteria.forClass(SsmServiceContacts.class);
	      criteria1.add(Restrictions.eq("contactObjectId", aContact.getContactObjectId()));
	      List<SsmServiceContacts> list= getSsmDao().findByCriteria(criteria1);
	      List<ServiceBean> returnList=new ArrayList<ServiceBean>();
	      for(SsmServiceContacts ssmServiceContacts : list){
	        // Service links store the service id, while getService takes an object id, so each
	        // link costs two lookups: service id to object id, then object id to bean.
	        int serviceObjcetId = getServiceDao().getServiceObjectId(ssmServiceContacts.getServiceId());
	              returnList.add(getServiceDao().getService(serviceObjcetId));
	            }
	          return returnList;
	      
	}


	@Override
	public List<ServiceBean> getServicesByContact(int aInstanceId, String aContactName) {
		// A missing contact yields null, which getServicesByContact(ContactBean) rejects with a
		// DAOCheckException.
		ContactBean cb = getContact(aInstanceId, aContactName);
		
		return getServicesByContact(cb);
	}


	public void setServiceDao(IServiceDao aServiceDao) {
		this.mServiceDao = aServiceDao;
	}

	@Override
	public void deleteAll(int aInstanceId) {
		
		// Delete contact by contact so that the related rows are removed as well.
		DetachedCriteria criteria=DetachedCriteria.forClass(SsmContacts.class);
		// Rows are mapped to beans through getVoObjects and removed one by one through
		// deleteContact, so each contact's links and addresses are cleared before its own rows.
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		List<ContactBean> list=getVoObjects(criteria, ContactBean.class, SsmContacts.class);
		for(ContactBean contactBean :list){
			deleteContact(contactBean);
		}
		
	
	}	
	@Override
    public void deleteAll() {
     // Same per-contact deletion as the instance overload, but across every instance.
     DetachedCriteria criteria=DetachedCriteria.forClass(SsmContacts.class);
            List<ContactBean> list=getVoObjects(criteria, ContactBean.class, SsmContacts.class);
            for(ContactBean contactBean :list){
                deleteContact(contactBean);
            }
    }
	

	@Override
	public List<ContactBean> find(int aInstanceId, String aQueryString) {
      Map<String,Object> map=new HashMap<String,Object>();
      map.put("instanceId", aInstanceId);
      // Wraps the input in % on both sides for substring matching, so "ops" matches "devops-team".
      // Any % or _ inside the input keeps its LIKE meaning.
      map.put("queryString", "%"+aQueryString+"%");
      List<Map<String,Object>> list=getSsmDao().find(GET_CONTACT_HQL_BY_FIND_STRING, map);
        return convertToValueObjectList(list); 
	}


	public int getQueryLimit() {
        return QUERY_LIMIT;
    }
    /**
     * Changes the chunk size for every later getContactIdsByServices call on this instance. The
     * value must be at least 1, or Lists.partition throws.
     */
    public void setQueryLimit(int queryLimit) {
        QUERY_LIMIT = queryLimit;
    }
}
