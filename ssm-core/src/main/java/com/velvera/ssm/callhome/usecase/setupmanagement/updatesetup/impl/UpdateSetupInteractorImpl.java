/*
 * Applies an update to a stored setup and keeps its devices in step with the change. The setup is
 * loaded by ID, copied, and the copy is altered under an OVERRIDE, APPEND or REMOVE policy. The
 * copy is then checked for name clashes and, when asked, for valid host groups, hosts, customer
 * and recipients. The host object IDs of the old and new setups are compared: IDs only in the new
 * one get devices created, and devices for IDs only in the old one are disabled. After that the
 * setup is saved and listeners receive a MODIFY event.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.impl;

import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreator;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorException;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.ConflictSetupManagementException;
import com.velvera.ssm.callhome.usecase.setupmanagement.InvalidSetupInputException;
import com.velvera.ssm.callhome.usecase.setupmanagement.SetupManagementUtil;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.ConflictUpdateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.InvalidUpdateSetupInputException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.SetupIdNotExistException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class UpdateSetupInteractorImpl extends BaseModelChangeSubject implements UpdateSetupInteractor {
	private static final Logger logger = LoggerFactory.getLogger(UpdateSetupInteractorImpl.class);
	/**
	 * Injected collaborators, set once in the constructor; the DAOs read and write setups and
	 * devices, and the two providers are passed to SetupManagementUtil to find the server model
	 * adapter.
	 */
	private final ISetupDao setupDao;
	private final IDeviceDao deviceDao;
	private final ICustomerDao customerDao;
	private final IRecipientDao recipientDao;
	private final DeviceCreator deviceCreator;
	private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
	private final SSMInstanceProvider instanceProvider;

	public UpdateSetupInteractorImpl(ISetupDao setupDao, IDeviceDao deviceDao, ICustomerDao customerDao, IRecipientDao recipientDao,
			DeviceCreator deviceCreator, IServerModelContextAdapterProvider serverModelContextAdapterProvider,
			SSMInstanceProvider instanceProvider) {
		this.setupDao = setupDao;
		this.deviceDao = deviceDao;
		this.customerDao = customerDao;
		this.recipientDao = recipientDao;
		this.deviceCreator = deviceCreator;
		this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
		this.instanceProvider = instanceProvider;
	}

	/**
	 * Under Spring transaction handling, rollbackFor Throwable rolls back device creation, device
	 * disabling and the setup update together if any later step throws, checked exceptions
	 * included.
	 */
	@Override
	@Transactional(rollbackFor = Throwable.class)
	public void execute(UpdateSetupInput input, UpdateSetupOutput output) throws UpdateSetupException {
		if (input.getSetupId() == null) 
			throw new InvalidUpdateSetupInputException("No setup ID was found.");

		// Ints.tryParse yields null for non-numeric text and for values outside int range, so
		// "12a" and "99999999999" are both reported as invalid here.
		Integer setupId = Ints.tryParse(input.getSetupId());
		if (setupId == null) 
			throw new InvalidUpdateSetupInputException(
					"SetupID ["+input.getSetupId()+"] is invalid.");
		
		try {
			
			Setup oldSetup = setupDao.getSetup(setupId);
			if (oldSetup == null) {
				throw new SetupIdNotExistException("Cannot update the setup. "
						+ "The setup might have been deleted. "
						+ "Please try again.");
			}

			// The old setup must stay untouched, because its host IDs are resolved again below to
			// find devices that need creating or disabling.
			Setup newSetup = configureNewSetup(input, oldSetup);
			// The adapter is resolved once and shared by validation and by both host ID
			// resolutions, so old and new IDs are flattened against the same model.
			ServerModelContextAdapter adapter = retrieveAdapterByOID(newSetup, oldSetup);
			List<Setup> allSetups = setupDao.getSetups();
			
			checkIsDuplicateSetupName(newSetup, allSetups);
			runValidations(input, newSetup, allSetups, adapter);
			
			List<Integer> idList = SetupManagementUtil.getAllCombinedHostIdsFromSetup(newSetup, adapter);
			// The maps serve only as lookup sets, with each ID mapped to itself; Collectors.toMap
			// throws IllegalStateException on a repeated key, and that exception is wrapped as an
			// UpdateSetupException below.
			Map<Integer, Integer> idsMap =  idList.stream()
					.collect(Collectors.toMap(id->id, id->id));
			
			List<Integer> oldIdList = resolveOldAllHostObjectIds(oldSetup, adapter);
			Map<Integer, Integer> oldIdsMap =  oldIdList.stream()
					.collect(Collectors.toMap(id->id, id->id));
			
			// Worked example: old IDs [1,2,3] and new IDs [2,3,4] lead to a device created for 4
			// and the device for 1 disabled, while 2 and 3 are left alone.
			createDevices(idList, oldIdsMap);
			disableDevices(idsMap, oldIdList);
			setupDao.update(newSetup);
			notifyEvent(newSetup, IModelChangeListener.ChangeType.MODIFY);
			
		} catch (UpdateSetupException e) {
			throw e;
		} catch (Exception e) {
			throw new UpdateSetupException(e.getMessage(), e);
		}
	}

	/**
	 * Validation runs only when the input asks for it and the policy is not REMOVE, and each check
	 * covers only a field the caller supplied, so fields left out are not re-validated.
	 */
	private void runValidations(UpdateSetupInput input, Setup newSetup, List<Setup> allSetups,
			ServerModelContextAdapter adapter) throws ConflictUpdateSetupException {
		
		if (!input.isRunValidation()) {
			return;
		}
		
		if (input.getUpdatePolicy() == UpdateSetupInput.UpdatePolicy.REMOVE) {
			return;
		}
		
		try {
			if (input.getHostGroupOids().isPresent()) {
				SetupManagementUtil.validateHostgroups(newSetup, adapter, setupDao);
			}

			if (input.getHostOids().isPresent()) {
				SetupManagementUtil.validateHosts(newSetup, allSetups, adapter);
			}

			if (input.getCustomerId().isPresent()) {
				SetupManagementUtil.checkIsCustomerExist(newSetup.getCustomerId(), customerDao);
			}

			if (input.getRecipientIds().isPresent()) {
				SetupManagementUtil.checkIsRecipientExist(newSetup.getRecipientIds(), recipientDao);
			}
		} catch (ConflictSetupManagementException e) {
			throw new ConflictUpdateSetupException(e.getMessage());
		}
	}

	/**
	 * Creates devices only for IDs that are in the new list but not among the old IDs, and skips
	 * the creator entirely when there are none.
	 */
	private void createDevices(List<Integer> idList, Map<Integer, Integer> oldIdsMap) throws DeviceCreatorException {
		List<Integer> idsToCreate =  idList.stream()
				.filter(id -> oldIdsMap.get(id) == null)
				.collect(Collectors.toList());

		if (idsToCreate.isEmpty()) {
			return;
		}

		DeviceCreatorInput deviceCreatorInput = new DeviceCreatorInput(idsToCreate);
		DeviceCreatorOutput deviceCreatorOutput = new DeviceCreatorOutput();
		deviceCreator.execute(deviceCreatorInput, deviceCreatorOutput);
	}

	/**
	 * Disables devices whose IDs were in the old setup but are absent from the new one by clearing
	 * the enable flag and the contract and stamping the update time.
	 */
	private void disableDevices(Map<Integer, Integer> idsMap, List<Integer> oldIdList) {
		List<Integer> idsToDisable = oldIdList.stream()
				.filter(oldId -> idsMap.get(oldId) == null)
				.collect(Collectors.toList());

		List<Device> disableDeviceList = deviceDao.getDevicesByOid(idsToDisable);
		// Each lambda sets fields on its own device only, and the batch update below runs after
		// the parallel stream has finished.
		disableDeviceList.parallelStream()
				.forEach(device -> { 
					device.setIsEnable(0);
					device.setContractId(null);
					device.setLastUpdate(new Date());
				});
		// Only a non-empty list is written back.
		if (!disableDeviceList.isEmpty()) {
			deviceDao.update(disableDeviceList);
		}
	}

	/**
	 * 
	 * @param oldSetup
	 * @return a list of host object ids flattened from HostGroups and Hosts
	 */
	private List<Integer> resolveOldAllHostObjectIds(Setup oldSetup, ServerModelContextAdapter adapter) {
		// Uses the same flattening as the new setup, so the two ID lists can be compared directly.
		List<Integer> hostOids = SetupManagementUtil.getAllCombinedHostIdsFromSetup(oldSetup, adapter);
		logger.trace("resolve old all hostObjectIds from host and host group={}", hostOids);
		return hostOids;
	}

	/**
	 * The adapter is looked up from the new setup first and from the old one only when that gives
	 * null; the result can still be null if neither setup yields one.
	 */
	private ServerModelContextAdapter retrieveAdapterByOID(Setup newSetup, Setup oldSetup)
			throws ConflictUpdateSetupException {

		ServerModelContextAdapter adapter = null;
		try {
			adapter = SetupManagementUtil.retrieveAdapter(newSetup, instanceProvider, serverModelContextAdapterProvider);
			if (adapter != null) {
				return adapter;
			}

			adapter = SetupManagementUtil.retrieveAdapter(oldSetup, instanceProvider, serverModelContextAdapterProvider);
			return adapter;
			
		} catch (ConflictSetupManagementException e) {
			throw new ConflictUpdateSetupException(e.getMessage());
		}
	}

	private void checkIsDuplicateSetupName(Setup thisSetup, List<Setup> allSetups) 
			throws ConflictUpdateSetupException {
		
		// Setups whose ID differs from this setup's are compared by exact, case-sensitive name
		// equality; one match is enough to raise a conflict.
		boolean isDuplicateSetupName = allSetups.stream()
				.filter(s->s.getSetupId()!=thisSetup.getSetupId())
				.anyMatch(s-> s.getSetupName()
				.equals(thisSetup.getSetupName()));
		if (isDuplicateSetupName) {
			throw new ConflictUpdateSetupException("A setup name is duplicated.");
		}
	}

	/**
	 * At most one policy branch applies; for any other policy value, the copy is returned with the
	 * old values unchanged.
	 */
	private Setup configureNewSetup(UpdateSetupInput input, Setup oldSetup) throws UpdateSetupException {
		Setup newSetup = getNewSetup(oldSetup);
		UpdateSetupInput.UpdatePolicy policy = input.getUpdatePolicy();

		if (policy == UpdateSetupInput.UpdatePolicy.OVERRIDE) {
			overrideAllItemsForSetup(input, newSetup);
		}

		if (policy == UpdateSetupInput.UpdatePolicy.APPEND) {
			appendPluralItemsForSetup(input, newSetup);
		}

		if (policy == UpdateSetupInput.UpdatePolicy.REMOVE) {
			removePluralItemsForSetup(input, newSetup);
		}

		return newSetup;
	}

	/**
	 * Remove the required plural(recipient,hostgroup,host) items.
	 * If an item cannot be found in the setup, we ignore it.
	 * @param input
	 * @param newSetup
	 * @throws UpdateSetupException
	 */
	private void removePluralItemsForSetup(UpdateSetupInput input, Setup newSetup) 
			throws UpdateSetupException {
		
		// IDs listed for removal but absent from the setup are ignored by removeAll, and host
		// groups and hosts may become empty; only recipients are guarded.
		try {
			if (input.getRecipientIds().isPresent()) {
				Set<Integer> removeRecipients = 
						SetupManagementUtil.getOidsSet(input.getRecipientIds().get(), "RecipientID");

				Set<Integer> recipients = newSetup.getRecipientIds();
				// The check must run before removeAll, since it compares against the recipients as
				// they are now.
				checkAtLeastOneRecipient(removeRecipients, recipients, input.isRunValidation());
				recipients.removeAll(removeRecipients);
				newSetup.setRecipientIds(recipients);
			}

			if (input.getHostGroupOids().isPresent()) {
				Set<Integer> removeHostgroups = 
						SetupManagementUtil.getOidsSet(input.getHostGroupOids().get(), "HostGroup OID");

				Set<Integer> hostgroups = newSetup.getHostGroupIds();
				hostgroups.removeAll(removeHostgroups);
				newSetup.setHostGroupIds(hostgroups);
			}

			if (input.getHostOids().isPresent()) {
				Set<Integer> removehosts = 
						SetupManagementUtil.getOidsSet(input.getHostOids().get(), "Host OID");

				Set<Integer> hosts = newSetup.getHostIds();
				hosts.removeAll(removehosts);
				newSetup.setHostIds(hosts);
			}
		} catch (InvalidSetupInputException e) {
			throw new InvalidUpdateSetupInputException(e.getMessage());
		}
	}

	private void checkAtLeastOneRecipient(Set<Integer> removeRecipients, Set<Integer> recipients, boolean isRunValidation) 
			throws ConflictUpdateSetupException {
		
		if (!isRunValidation) {
			return;
		}
		
		// Sets.intersection returns a live view, so its size is read here before the caller
		// changes the recipients set. Example: recipients {5,6} and removal {5,6,9} give an
		// intersection {5,6} of size 2, equal to 2, so this is a conflict; removal {5} gives 1
		// against 2, so it passes.
		Set<Integer> intersecRecipients = Sets.intersection(recipients, removeRecipients);
		// An already empty recipient set also counts as fully removed, since 0 equals 0.
		boolean allExistedRecipientsRemoved = intersecRecipients.size() == recipients.size();
		
		if(allExistedRecipientsRemoved) {
			throw new ConflictUpdateSetupException("At least one recipient is required.");
		}
	}

	/**
	 * Parse for the required plural items (recipients, hostgroups, hosts), 
	 * and add those items to the new setup. The operation overrides those 
	 * already existing items with same parameters, and adds the non-existing items.
	 * @param input
	 * @param newSetup
	 * @throws InvalidUpdateSetupInputException
	 */
	private void appendPluralItemsForSetup(UpdateSetupInput input, Setup newSetup) 
			throws InvalidUpdateSetupInputException {
		
		// Added IDs are merged into the existing sets, so an ID already present stays once;
		// nothing is removed, and the name and customer are left unchanged.
		try {
			if (input.getRecipientIds().isPresent()) {
				Set<Integer> appendRecipients = 
						SetupManagementUtil.getOidsSet(input.getRecipientIds().get(), "RecipientID");

				Set<Integer> recipients = newSetup.getRecipientIds();
				recipients.addAll(appendRecipients);
				newSetup.setRecipientIds(recipients);
			}

			if (input.getHostGroupOids().isPresent()) {
				Set<Integer> appendHostgroups = 
						SetupManagementUtil.getOidsSet(input.getHostGroupOids().get(), "HostGroup OID");

				Set<Integer> hostgroups = newSetup.getHostGroupIds();
				hostgroups.addAll(appendHostgroups);
				newSetup.setHostGroupIds(hostgroups);
			}

			if (input.getHostOids().isPresent()) {
				Set<Integer> appendhosts = 
						SetupManagementUtil.getOidsSet(input.getHostOids().get(), "Host OID");
				
				Set<Integer> hosts = newSetup.getHostIds();
				hosts.addAll(appendhosts);
				newSetup.setHostIds(hosts);
			}
			
		} catch (InvalidSetupInputException e) {
			throw new InvalidUpdateSetupInputException(e.getMessage());
		}
	}

	/**
	 * Replaces each field the caller supplied and keeps the copied old value for each one left
	 * out. A null Optional for name or customer is rejected, while an empty Optional means that
	 * field is kept.
	 */
	private void overrideAllItemsForSetup(UpdateSetupInput input, Setup newSetup) 
			throws InvalidUpdateSetupInputException, ConflictUpdateSetupException {
		
		if(input.getSetupName() == null) {
			throw new InvalidUpdateSetupInputException("Setup name is invalid.");
		}
		
		if (input.getSetupName().isPresent()) {
			String setupName = input.getSetupName().get();
			// A name of only whitespace is rejected, but a name that passes is stored as given,
			// untrimmed.
			if (StringUtils.isEmpty(setupName.trim())) {
				throw new InvalidUpdateSetupInputException("Setup name is invalid.");
			}
			newSetup.setSetupName(input.getSetupName().get());
		}

		if(input.getCustomerId() == null) {
			throw new InvalidUpdateSetupInputException("CustomerID is invalid.");
		}
		
		if(input.getCustomerId().isPresent()) {
			Integer customerId = Ints.tryParse(input.getCustomerId().get());
			if (customerId == null) {
				throw new InvalidUpdateSetupInputException(
						StringUtil.apendStrings("CustomerID [", input.getCustomerId().get(), "] is invalid."));	
			}
			newSetup.setCustomerId(customerId);
		}

		try {
			if (input.getRecipientIds().isPresent()) {
				Set<Integer> recipientSet = 
						SetupManagementUtil.getOidsSet(input.getRecipientIds().get(), "RecipientID");

				// An explicitly empty recipient list is refused only when validation is on; with
				// validation off, the setup may end up with no recipients.
				if (input.isRunValidation() && recipientSet.isEmpty()) {
					throw new ConflictUpdateSetupException("At least one recipient is required.");
				}

				newSetup.setRecipientIds(recipientSet);
			}

			if (input.getHostGroupOids().isPresent()) {
				Set<Integer> hostgroupSet = 
						SetupManagementUtil.getOidsSet(input.getHostGroupOids().get(), "HostGroup OID");

				// Host group and host sets are replaced whole and may be empty.
				newSetup.setHostGroupIds(hostgroupSet);
			}

			if (input.getHostOids().isPresent()) {
				Set<Integer> hostSet = 
						SetupManagementUtil.getOidsSet(input.getHostOids().get(), "Host OID");

				newSetup.setHostIds(hostSet);
			}
		} catch (InvalidSetupInputException e) {
			throw new InvalidUpdateSetupInputException(e.getMessage());
		}

	}

	/**
	 * Builds a detached copy whose three ID sets are fresh HashSets, so the policy methods can
	 * change them in place without altering the old setup's sets.
	 */
	private Setup getNewSetup(Setup oldSetup) {
		Setup newSetup = new Setup();
		newSetup.setSetupId(oldSetup.getSetupId());
		newSetup.setSetupName(oldSetup.getSetupName()); 
		newSetup.setCustomerId(oldSetup.getCustomerId());
		newSetup.setRecipientIds(new HashSet<>(oldSetup.getRecipientIds()));
		newSetup.setHostGroupIds(new HashSet<>(oldSetup.getHostGroupIds()));
		newSetup.setHostIds(new HashSet<>(oldSetup.getHostIds()));
		return newSetup;
	}

}
