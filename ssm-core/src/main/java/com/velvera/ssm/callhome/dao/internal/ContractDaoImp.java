/*
 * Stores call-home contracts, which the messages call site locations, and links each one to
 * contacts through a separate table keyed by contract id and contact object id. Reads query
 * contract rows with Hibernate DetachedCriteria through getSsmDao. convertToContractBeans then
 * copies each row into a ContractBean and attaches the contacts found through the link table and
 * the injected contact DAO. Writes replace a contract's whole set of link rows by deleting the
 * existing ones and inserting new ones, then call notifyEvent with CREATE, MODIFY or DELETE.
 * Failures inside the write blocks are logged and rethrown as DAOCheckException with a message
 * meant for the user.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.DuplicateSiteLocationNameException;
import com.velvera.ssm.dao.persistent.po.CallhomeContract;
import com.velvera.ssm.dao.persistent.po.CallhomeContractTrContact;
import com.velvera.ssm.dao.persistent.po.CallhomeContractTrContactId;

import java.util.Arrays;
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

public class ContractDaoImp extends BaseDBDao implements IContractDao, IModelChangeSubject {
	/**
	 * Property paths used in criteria: "id.contractId" reaches into the composite id of a link
	 * row, while CONTRACT_ID is the plain property on a contract row.
	 */
	static final String CONTRACT_TR_ID = "id.contractId";
	static final String CONTRACT_ID = "contractId";
	/**
	 * Names the contact side of the link row's composite id.
	 */
	static final String CONTACT_TR_ID = "id.contactObjectId";

	private static final String CANNOT_ASSIGN_CONTACTS_TO_SITE_LOCATION_MSG =
			"Cannot assign contacts to site location. \nThe site location might have been changed. Please try again.";

	private static final String CANNOT_DELETE_SITE_LOCATION_MSG =
			"Cannot delete site location. The site location might have been deleted. Please try again.";

	private static Logger logger = LoggerFactory.getLogger(ContractDaoImp.class);

	/**
	 * The only shown use is fetchContactsMap, which loads contact beans by their object ids.
	 */
	@Resource(name = "contactDao")
	private IContactDao mContactDao;

	/**
	 * Works in batches: one query for all link rows and one contact lookup, however many contracts
	 * there are. Example: links (1,10), (1,11) and (2,10) give idMap {1:{10,11}, 2:{10}} and
	 * contactIds [10,11], so contact 10 is fetched once and attached to both contracts.
	 */
	private List<ContractBean> convertToContractBeans(final List<CallhomeContract> callhomeContracts) {
		// Nothing to convert if the list is empty.
		if (callhomeContracts.isEmpty()) {
			// Returns before any query is issued, so no link or contact lookup runs with an empty
			// id list.
			return Collections.emptyList();
		}

		// Find links of contract-contact
		final Map<Integer, Set<Integer>> idMap = fetchContactToContactIdMap(callhomeContracts);

		// Find contacts
		final List<Integer> contactIds =
		    idMap.values().stream().flatMap(set -> set.stream()).distinct().collect(Collectors.toList());

		// Keyed by contact object id, the same id stored in the link rows.
		final Map<Integer, ContactBean> contactMap = fetchContactsMap(contactIds);

		final Function<CallhomeContract, ContractBean> convert = callhomeContract -> {
			// The bean is built with the row's contract id, and populate then copies the matching
			// properties across.
			final ContractBean contractBean = new ContractBean(callhomeContract.getContractId().intValue());
			SSMBeanUtils.populate(callhomeContract, contractBean);
			return contractBean;
		};

		final UnaryOperator<ContractBean> addContacts = contractBean -> {
			final int contractId = contractBean.getContractId();

			// A contract with no link rows gets no contacts added.
			if (idMap.containsKey(contractId)) {
				final Set<Integer> oneContactIds = idMap.get(contractId);
				for (final Integer integer : oneContactIds) {
					final int contactId = integer;
					final ContactBean contact = contactMap.get(contactId);

					// A link that points at a contact the contact DAO did not return is skipped
					// instead of failing the whole conversion.
					if (contact != null) {
						contractBean.addContact(contact);
					}
				}
			}

			return contractBean;
		};

		// The output keeps the order of the input rows.
		return callhomeContracts.stream().map(convert).map(addContacts).collect(Collectors.toList());
	}

	/**
	 * Compute a mapping(key:contract id, value: contact id). Key can obtain the
	 * contractBean in the link table. Value can obtain the contactBean in the contact table.
	 *
	 * @param callhomeContracts
	 *            a list of contract
	 */
	private Map<Integer, Set<Integer>> fetchContactToContactIdMap(final List<CallhomeContract> callhomeContracts) {
		// The contract ids feed a single IN query on the link table.
		final List<Integer> ids =
		    callhomeContracts.stream().map(c -> c.getContractId()).collect(Collectors.toList());

		final Criterion criterion = Restrictions.in(CONTRACT_TR_ID, ids);
		final List<CallhomeContractTrContact> list = getContractCriteria(CallhomeContractTrContact.class, criterion);

		final Map<Integer, Set<Integer>> map = new HashMap<>();

		for (final CallhomeContractTrContact ctc : list) {
			final int contractId = ctc.getId().getContractId();
			// Groups contact ids per contract; the set drops repeated contact ids for the same
			// contract.
			map.putIfAbsent(contractId, new HashSet<>());
			map.get(contractId).add(ctc.getId().getContactObjectId());
		}

		return map;
	}

	private Map<Integer, ContactBean> fetchContactsMap(final List<Integer> aContacts) {
		// Unboxes the ids to the int[] the contact DAO takes; a null element would throw
		// NullPointerException here.
		final int[] ids = aContacts.stream().mapToInt(i -> i).toArray();
		final List<ContactBean> contacts = mContactDao.getContactsByObjId(ids);
		// Collectors.toMap throws IllegalStateException if the contact DAO returns two beans with
		// the same object id.
		return contacts.stream().collect(Collectors.toMap(c -> c.getContactObjectId(), c -> c));
	}

	/**
	 * The cast is unchecked, so the caller's T must match clazz. Each criterion is added to the
	 * same DetachedCriteria, so all of them must hold (AND).
	 */
	@SuppressWarnings("unchecked")
	private <T> List<T> getContractCriteria(final Class<?> clazz, final Criterion... criterions) {
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		Stream.of(criterions).forEach(criterion -> criteria.add(criterion));
		return (List<T>) getSsmDao().findByCriteria(criteria);
	}

	@Override
	public ContractBean getContract(final int aContractId) {

		final DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeContract.class);
		criteria.add(Restrictions.eq(CONTRACT_ID, aContractId));
		final List<CallhomeContract> list = getSsmDao().findByCriteria(criteria);

		// Returns null when no row has the id; otherwise returns the first converted bean.
		return list.isEmpty() ? null : convertToContractBeans(list).get(0);
	}

	@Override
	public List<ContractBean> getContracts(final Integer... aContractIds) {
		// An empty argument list returns without a query. Repeated ids still match each row only
		// once through the IN restriction.
		if (aContractIds.length == 0) {
			return Collections.emptyList();
		}
		final List<Integer> contractIds = Arrays.asList(aContractIds);

		final DetachedCriteria criteria =
		    DetachedCriteria.forClass(CallhomeContract.class).add(Restrictions.in(CONTRACT_ID, contractIds));
		final List<CallhomeContract> list = getSsmDao().findByCriteria(criteria);
		return convertToContractBeans(list);
	}

	@Override
	public List<ContractBean> getContracts() {
		// With no restriction, this loads every contract row.
		final DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeContract.class);
		final List<CallhomeContract> list = getSsmDao().findByCriteria(criteria);
		return convertToContractBeans(list);
	}

	@Override
	public int save(final ContractBean aContractBean) {
		// Both duplicate checks run outside the try block, so their exceptions reach the caller
		// with their own types instead of being wrapped.
		List<CallhomeContract> list =
		    getContractCriteria(CallhomeContract.class, Restrictions.eq(CONTRACT_ID, aContractBean.getContractId()));

		if (list.size() > 0) {
			throw new DAOCheckException("Duplicate site location id.");
		}

		// Company is the name checked for uniqueness; an exact match on any existing row rejects
		// the save.
		list = getContractCriteria(CallhomeContract.class, Restrictions.eq("company",
				aContractBean.getCompany()));

		if (list.size() > 0) {
			throw new DuplicateSiteLocationNameException("Duplicate site location name.");
		}

		try {
			logger.info("Saving a site locatoin(company: {}, contacts: {})",
					aContractBean.getCompany(), aContractBean.getContactPersons());

			// we need to save the perfect callhomeContract firstly. We will
			// throw the generated contractId to outside.
			final CallhomeContract callHomeContract = new CallhomeContract();
			// Bean properties are copied onto a new persistent object. The contract id returned
			// below is read back from this object after save.
			SSMBeanUtils.populate(aContractBean, callHomeContract);
			callHomeContract.setLastUpdate(new Date());
			getSsmDao().save(callHomeContract);

			// Removes any link rows already carrying the new id, so only the bean's contacts end
			// up linked.
			List<CallhomeContractTrContact> trList = getContractCriteria(CallhomeContractTrContact.class,
					Restrictions.eq(CONTRACT_TR_ID, callHomeContract.getContractId()));

			getSsmDao().deleteAll(trList);

			if (aContractBean.getContactsList() != null) {
				aContractBean.getContactsList().stream().forEach(contact -> {
					final CallhomeContractTrContact callhomeContractTrContact = new CallhomeContractTrContact();
					final CallhomeContractTrContactId id = new CallhomeContractTrContactId();
					id.setContractId(callHomeContract.getContractId());
					// Link rows here take the contact's getOid(), while the assign methods use
					// getContactObjectId().
					id.setContactObjectId(contact.getOid());
					callhomeContractTrContact.setId(id);
					getSsmDao().save(callhomeContractTrContact);
				});
			}

			// Notify model changed
			notifyEvent(aContractBean, IModelChangeListener.ChangeType.CREATE);
			// The id is taken from the persistent object after save, not from the incoming bean.
			return callHomeContract.getContractId();
		} catch (Exception e) {
			logger.warn("Cannot add site location '" + aContractBean.getCompany() + "'.", e);
			throw new DAOCheckException("Cannot add site location '" + aContractBean.getCompany() + "'. Please try again.");
		}
	}

	@Override
	public void delete(final int aContractId) {
		// check if the contractID already exists
		List<CallhomeContract> list =
		    getContractCriteria(CallhomeContract.class, Restrictions.eq(CONTRACT_ID, aContractId));

		// An unknown id throws before the try block, so that exception is not wrapped again.
		if (list.isEmpty()) {
			throw new DAOCheckException(CANNOT_DELETE_SITE_LOCATION_MSG);
		}

		try {
			// Builds the bean, with its contacts, before anything is deleted, so the DELETE event
			// carries the contract as it was.
			final ContractBean contract = convertToContractBeans(list).get(0);

			logger.info("Deleting the site location(id: {}, company: {})", aContractId, contract.getCompany());

			// Link rows are deleted before the contract row they refer to.
			List<CallhomeContractTrContact> contractTrList =
			    getContractCriteria(CallhomeContractTrContact.class, Restrictions.eq(CONTRACT_TR_ID, aContractId));
			getSsmDao().deleteAll(contractTrList);

			List<CallhomeContract> contractList =
			    getContractCriteria(CallhomeContract.class, Restrictions.eq(CONTRACT_ID, aContractId));
			getSsmDao().deleteAll(contractList);

			// Notify model changed
			notifyEvent(contract, IModelChangeListener.ChangeType.DELETE);
		} catch (Exception e) {
			logger.warn(CANNOT_DELETE_SITE_LOCATION_MSG, e);
			throw new DAOCheckException(CANNOT_DELETE_SITE_LOCATION_MSG);
		}
	}

	@Override
	public void update(final ContractBean aContractBean) {
		// check if the callhomeContract already exists
		final DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeContract.class);
		criteria.add(Restrictions.eq(CONTRACT_ID, aContractBean.getContractId()));

		// Loads the persistent object itself, so populate below overwrites its fields in place.
		final CallhomeContract callhomeContract = (CallhomeContract) getPoObject(criteria);

		if (callhomeContract == null) {
			throw new DAOCheckException("Cannot update site location. The site location might have been deleted. Please try again.");
		}

		// Check if the name is already used.
		final List<CallhomeContract> list = getContractCriteria(CallhomeContract.class,
				Restrictions.eq("company", aContractBean.getCompany()));

		// Rejects the update only when exactly one row holds the name and it belongs to another
		// contract. Example: renaming contract 5 to a name held by contract 7 gives list [7], and
		// 7 != 5 throws. Keeping its own name gives [5], which passes.
		if (list.size() == 1 && list.get(0).getContractId().intValue() != aContractBean.getContractId()) {
			throw new DuplicateSiteLocationNameException("Duplicate site location name.");
		}

		// start to update
		try {
			logger.info("Updating a site location(company: {}, contacts: {})", aContractBean.getCompany(),
					aContractBean.getContactPersons());

			SSMBeanUtils.populate(aContractBean, callhomeContract);
			callhomeContract.setLastUpdate(new Date());
			// The update is saved before the links are replaced, so both changes come from the
			// same bean.
			getSsmDao().update(callhomeContract);

			// Replaces every link row of this contract with the bean's current contact list; a
			// null list leaves the contract with no contacts.
			final List<CallhomeContractTrContact> trList = getContractCriteria(CallhomeContractTrContact.class,
					Restrictions.eq(CONTRACT_TR_ID, callhomeContract.getContractId()));

			getSsmDao().deleteAll(trList);

			if (aContractBean.getContactsList() != null) {
				aContractBean.getContactsList().stream().forEach(contact -> {
					final CallhomeContractTrContact callhomeContractTrContact = new CallhomeContractTrContact();
					final CallhomeContractTrContactId id = new CallhomeContractTrContactId();
					id.setContractId(callhomeContract.getContractId());
					id.setContactObjectId(contact.getOid());
					callhomeContractTrContact.setId(id);
					getSsmDao().save(callhomeContractTrContact);
				});
			}

			// Notify model changed
			notifyEvent(aContractBean, IModelChangeListener.ChangeType.MODIFY);
		} catch (Exception e) {
			logger.warn("Cannot update site location '" + aContractBean.getCompany() + "'.", e);
			throw new DAOCheckException("Cannot update site location '" + aContractBean.getCompany() + "'. \nThe site location might have been changed. Please try again.");
		}
	}

	@Override
	public void assignContact(final int aContractId, final ContactBean aContactBean) {
		// before assigning, we need to make sure that the aContractId is valid
		// (i.e. alive) again.
		// Otherwise, throwing an exception

		try {
			logger.info("Assigning a contact(name: {}) to site location(id: {})", aContactBean.getContactName(),
					aContractId);

			// This lookup sits inside the try block, so its DAOCheckException is caught and
			// rethrown with the contact-specific message.
			final ContractBean contract = getContract(aContractId);

			if (contract == null) {
				throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_SITE_LOCATION_MSG);
			}

			// fetch contract tr by aContractId. Deleting all of contract tr.
			final List<CallhomeContractTrContact> trList = getContractCriteria(CallhomeContractTrContact.class,
					Restrictions.eq(CONTRACT_TR_ID, aContractId));
			// All existing links are deleted first, so afterwards the contract is linked to this
			// one contact only.
			getSsmDao().deleteAll(trList);

			// start to save one
			final CallhomeContractTrContact callhomeContractTrContact = new CallhomeContractTrContact();
			final CallhomeContractTrContactId id = new CallhomeContractTrContactId();
			id.setContractId(aContractId);
			id.setContactObjectId(aContactBean.getContactObjectId());
			callhomeContractTrContact.setId(id);
			getSsmDao().save(callhomeContractTrContact);

			// Notify model changed
			notifyEvent(contract, IModelChangeListener.ChangeType.MODIFY);
		} catch (Exception e) {
			logger.warn("Cannot assign contact '" + aContactBean.getContactName() + "' to site location.", e);
			throw new DAOCheckException("Cannot assign contact '" + aContactBean.getContactName() + "' to site location. \nThe site location might have been changed. Please try again.");
		}
	}

	@Override
	public void assignContacts(final int aContractId, final List<ContactBean> aContactsList) {
		try {
			final ContractBean contract = getContract(aContractId);

			// The exception thrown here is caught below and rethrown with the same message.
			if (contract == null) {
				throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_SITE_LOCATION_MSG);
			}

			// delete all of tr
			final List<CallhomeContractTrContact> trList = getContractCriteria(CallhomeContractTrContact.class,
					Restrictions.eq(CONTRACT_TR_ID, aContractId));
			getSsmDao().deleteAll(trList);

			// start to create new one
			aContactsList.stream().forEach(contact -> {
				logger.info("Assigning a contact(name: {}) to site location(id: {})", contact.getContactName(),
						aContractId);
				final CallhomeContractTrContact callhomeContractTrContact = new CallhomeContractTrContact();
				final CallhomeContractTrContactId id = new CallhomeContractTrContactId();
				id.setContractId(aContractId);
				id.setContactObjectId(contact.getContactObjectId());
				callhomeContractTrContact.setId(id);
				getSsmDao().save(callhomeContractTrContact);
			});

			// Notify model changed
			notifyEvent(contract, IModelChangeListener.ChangeType.MODIFY);
		} catch (final Exception e) {
			logger.warn(CANNOT_ASSIGN_CONTACTS_TO_SITE_LOCATION_MSG, e);
			throw new DAOCheckException(CANNOT_ASSIGN_CONTACTS_TO_SITE_LOCATION_MSG);
		}
	}

	@Override
	public void assignContactGroup(final int aContractId, final ContactGroupBean aContactGroup) {
	}

	@Override
	public void assignContactGroups(final int aContractId, final List<ContactGroupBean> aContactGroupsList) {
	}

	@Override
	public void assignContactGroups(final int aContractId, final String... aContactGroupName) {
	}

	@Override
	public void removeContact(final int aContractId, final ContactBean aContactBean) {
	}

	@Override
	public void removeContacts(final int aContractId, final List<ContactBean> aContactsList) {
	}

	@Override
	public void removeContacts(final int aContractId, final String... aContactName) {
	}

	@Override
	public void removeContactGroup(final int aContractId, final ContactGroupBean aContactGroup) {
	}

	@Override
	public void removeContactGroups(final int aContractId, final List<ContactGroupBean> aContactGroupsList) {
	}

	@Override
	public void removeContactGroups(final int aContractId, final String... aContactGroupName) {
	}

	@Override
	public void removeContacts(final Collection<Integer> contactOIds) {

		// Filter records
		final DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeContractTrContact.class);
		// Matches link rows for any of the given contacts across all contracts.
		criteria.add(Restrictions.in("id.contactObjectId", contactOIds));
		final List<CallhomeContractTrContact> contractTrContacts =
		    getSsmDao().findByCriteria(criteria);

		// Nothing to remove if there is no reference
		if (contractTrContacts.isEmpty()) {
			return;
		}

		getSsmDao().deleteAll(contractTrContacts);

		// Notify model changed.
		// These listeners need to know what contracts are changed.
		final List<Integer> contractIds =
		    contractTrContacts.stream().map(CallhomeContractTrContact::getId)
		            .map(CallhomeContractTrContactId::getContractId).distinct()
		            .collect(Collectors.toList());
		final Integer[] ids = contractIds.toArray(new Integer[0]);
		// Contracts are reloaded after the deletion, so each bean passed to listeners already
		// lacks the removed contacts.
		final List<ContractBean> contracts = getContracts(ids);

		contracts.forEach(r -> notifyEvent(r, IModelChangeListener.ChangeType.MODIFY));
	}
}
