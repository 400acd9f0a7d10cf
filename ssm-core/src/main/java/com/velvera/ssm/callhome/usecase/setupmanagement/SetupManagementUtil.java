/*
 * Static helpers that check a setup against the server model and resolve its host ids.
 * retrieveAdapter picks an instance from the setup's first host group, or else its first host, and
 * returns that instance's ServerModelContextAdapter. The same adapter must then be passed to
 * validateHostgroups, validateHosts and getAllCombinedHostIdsFromSetup, which look up objects by
 * oid through getObjectKey. Each check throws ConflictSetupManagementException naming the first
 * offending id it finds. getOid and getOidsSet parse raw id strings and throw
 * InvalidSetupInputException, and resolveAllHostObjectIds resolves hosts for a SetupBean the same
 * way.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupManagementUtil {
	
	private static Logger logger = LoggerFactory.getLogger(SetupManagementUtil.class);

	/**
	 * Host groups take precedence: if both sets are non-empty, only the host-group path runs. Only
	 * the first element of the chosen set decides the instance. Returns null when the setup has
	 * neither hosts nor host groups, so callers must handle a null adapter.
	 */
	public static ServerModelContextAdapter retrieveAdapter(Setup setup, SSMInstanceProvider instanceProvider,
			IServerModelContextAdapterProvider serverModelContextAdapterProvider)
					throws ConflictSetupManagementException {
					
		if (!setup.getHostGroupIds().isEmpty()) {
			return retrieveAdapterByHostGroupOid(setup.getHostGroupIds(), instanceProvider,
					serverModelContextAdapterProvider);
		} else if (!setup.getHostIds().isEmpty()) {
			return retrieveAdapterByHostOid(setup.getHostIds(), instanceProvider, serverModelContextAdapterProvider);
		} else {
			return null;
		}
		
	}
	
	private static ServerModelContextAdapter retrieveAdapterByHostOid(Set<Integer> hostOids,
			SSMInstanceProvider instanceProvider,
			IServerModelContextAdapterProvider serverModelContextAdapterProvider)
					throws ConflictSetupManagementException {
		// Requires a non-empty set, which retrieveAdapter guarantees; on an empty set next() would
		// throw NoSuchElementException. The set's iteration order decides which oid is used.
		final int hostOid = hostOids.iterator().next();
		final Integer instanceId = instanceProvider.getInstanceByHostOid(hostOid);
		// A null instance means the provider does not know this oid, and this is reported as a
		// conflict rather than returned as null.
		if (instanceId == null) {
			final String errorMsg = StringUtil.apendStrings("Host OID [", hostOid, "] does not exist.");
			throw new ConflictSetupManagementException(errorMsg);
		}
		return serverModelContextAdapterProvider.provide(instanceId);
	}
	
	private static ServerModelContextAdapter retrieveAdapterByHostGroupOid(Set<Integer> hostGroupOids,
			SSMInstanceProvider instanceProvider,
			IServerModelContextAdapterProvider serverModelContextAdapterProvider)
					throws ConflictSetupManagementException {
		// Same precondition and unknown-oid handling as retrieveAdapterByHostOid, but it uses the
		// host-group lookup.
		final int hostGroupOid = hostGroupOids.iterator().next();
		final Integer instanceId = instanceProvider.getInstanceByHostGroupOid(hostGroupOid);
		if (instanceId == null) {
			final String errorMsg = StringUtil.apendStrings("HostGroup OID [", hostGroupOid, "] does not exist.");
			throw new ConflictSetupManagementException(errorMsg);
		}
		return serverModelContextAdapterProvider.provide(instanceId);
	}

	/**
	 * Host groups that cannot be resolved or are not physical are skipped without error. Direct
	 * host ids come before group-derived ones, and distinct keeps the first occurrence. For
	 * example, hosts {5} plus a physical group resolving to [7, 5] give [5, 7].
	 */
	public static List<Integer> getAllCombinedHostIdsFromSetup(Setup setup, ServerModelContextAdapter adapter) {
		final Stream<Integer> hostIdsFromHostgroup = setup
		.getHostGroupIds()
		.stream()
		.map(hoid -> getHostGroupObject(hoid, adapter))
		.filter(hg -> isPhysicalGroup(hg))
		.flatMap(hg -> hg.getResolvedHosts().stream())
		.map(host -> host.getId());

		return Stream.concat(setup.getHostIds().stream(), hostIdsFromHostgroup)
				.distinct()
				.collect(Collectors.toList());
	}
	
	/**
	 * checkIsHostGroupExist must run first. A missing group maps to null in
	 * checkIsPhysicalHostGroup, passes that filter as non-physical, and findFirst would then throw
	 * NullPointerException on it.
	 */
	public static void validateHostgroups(Setup setup, ServerModelContextAdapter adapter, ISetupDao setupDao)
			throws ConflictSetupManagementException {
		checkIsHostGroupExist(setup.getHostGroupIds(), adapter);
		checkIsPhysicalHostGroup(setup.getHostGroupIds(), adapter);
		checkIsHostGroupUsedByOtherSetup(setup, setupDao);
	}

	/**
	 * Reports the first oid, in set iteration order, that getHostGroupObject cannot resolve,
	 * whether the object key or the group itself is missing.
	 */
	private static void checkIsHostGroupExist(Set<Integer> hostGroupOids, ServerModelContextAdapter adapter)
			throws ConflictSetupManagementException {
		final Optional<Integer> missingHostGroupOid = hostGroupOids
				.stream()
				.filter(id -> getHostGroupObject(id, adapter) == null)
				.findFirst();
		if (missingHostGroupOid.isPresent()) {
			final String errorMsg = StringUtil.apendStrings("HostGroup OID [", missingHostGroupOid.get(), "] does not exist.");
			throw new ConflictSetupManagementException(errorMsg);
		}
	}
	
	private static void checkIsPhysicalHostGroup(Set<Integer> hostGroupOids, ServerModelContextAdapter adapter)
			throws ConflictSetupManagementException {
		final Optional<IHostgroupObject> notPhysicalHostGroup = hostGroupOids
				.stream()
				.map(oid -> getHostGroupObject(oid, adapter))
				.filter(hg -> isPhysicalGroup(hg) == false)
				.findFirst();
		
		if (notPhysicalHostGroup.isPresent()) {
			final String errorMsg = StringUtil.apendStrings("HostGroup OID [", notPhysicalHostGroup.get().getId(), "] is not a physical group.");
			throw new ConflictSetupManagementException(errorMsg);
		}
	}
	
	private static void checkIsHostGroupUsedByOtherSetup(Setup thisSetup, ISetupDao setupDao)
			throws ConflictSetupManagementException {
		// The map only serves as a membership lookup; it cannot hit duplicate keys because it is
		// built from a Set.
		Map<Integer, Integer> hostGroupIdsMap = thisSetup.getHostGroupIds().stream().collect(Collectors.toMap(id -> id, id -> id));
		// The DAO is queried with this setup's id, and the first returned id that is also in this
		// setup is reported as the conflict.
		Optional<Integer> hostGroupIdUsedByOtherSetup = setupDao.getOtherUsedHostsGroupId(thisSetup.getSetupId())
				.stream()
				.filter(id -> hostGroupIdsMap.get(id) != null)
				.findFirst();
		
		if (hostGroupIdUsedByOtherSetup.isPresent()) {
			final String errorMsg = StringUtil.apendStrings("HostGroup OID [", hostGroupIdUsedByOtherSetup.get(), "] is used by another setup.");
			throw new ConflictSetupManagementException(errorMsg);
		}
	}
	
	/**
	 * Unlike validateHostgroups, conflicts are checked against the caller-supplied list of setups
	 * rather than the DAO.
	 */
	public static void validateHosts(Setup newSetup, List<Setup> allSetups, ServerModelContextAdapter adapter)
			throws ConflictSetupManagementException {
		checkIsHostExist(newSetup.getHostIds(), adapter);
		checkIsHostBelongToPhysicalGroup(newSetup.getHostIds(), adapter);
		checkIsHostUsedByOtherSetup(newSetup.getHostIds(), newSetup.getSetupId(), allSetups);
	}

	private static void checkIsHostExist(Set<Integer> hostOids, ServerModelContextAdapter adapter)
			throws ConflictSetupManagementException {
		final Optional<Integer> missingHostOid = hostOids
		.stream()
		.filter(id -> getHostObject(id, adapter) == null)
		.findFirst();

		if (missingHostOid.isPresent()) {
			final String errorMsg = StringUtil.apendStrings("Host OID [", missingHostOid.get(), "] does not exist.");
			throw new ConflictSetupManagementException(errorMsg);
		}
	}

	/**
	 * Rejects a direct host that is already a member of any physical host group. It returns early
	 * when there are no hosts or no physical members.
	 */
	private static void checkIsHostBelongToPhysicalGroup(Set<Integer> hostOids, ServerModelContextAdapter adapter)
			throws ConflictSetupManagementException {
		if (hostOids.isEmpty()) {
			return;
		}
		
		// Collectors.toMap throws IllegalStateException if the same host id is a member of two
		// physical groups.
		final Map<Integer, IHostObject> allPhyHostsMap = adapter.getPhysicalHostgroup()
				.stream()
				.flatMap(hg -> hg.getMembers().stream())
				.collect(Collectors.toMap(IRootObject::getId, Function.identity()));
		
		if (allPhyHostsMap.isEmpty()) {
			return;
		}
		
		// findAny, so when several hosts match, which one the message names is not fixed.
		final Optional<Integer> hostBelongToPhyGroup = hostOids
				.stream()
				.filter(hoid -> allPhyHostsMap.get(hoid) != null)
				.findAny();
		
		if (hostBelongToPhyGroup.isPresent()) {
			final String errorMsg = StringUtil.apendStrings("Host OID [", hostBelongToPhyGroup.get(), "] belongs to a physical setup.");
			throw new ConflictSetupManagementException(errorMsg);
		}
	}
	
	private static void checkIsHostUsedByOtherSetup(Set<Integer> hostOids, int setupId, List<Setup> allSetups)
			throws ConflictSetupManagementException {
		// Setups with the same id as setupId are skipped, so a setup's own stored hosts never
		// conflict with it. For example, with setupId 3 and host 10, the check passes if only
		// setup 3 holds host 10 and fails if setup 4 holds it.
		Map<Integer, Integer> hostIdsMap = hostOids.stream().collect(Collectors.toMap(id -> id, id -> id));
		Optional<Integer> hostIdUsedByOtherSetup = allSetups.stream()
				.filter(s -> s.getSetupId() != setupId)
				.flatMap(s -> s.getHostIds().stream())
				.filter(id -> hostIdsMap.get(id) != null)
				.findFirst();
		
		if (hostIdUsedByOtherSetup.isPresent()) {
			final String errorMsg = StringUtil.apendStrings("Host OID [", hostIdUsedByOtherSetup.get(), "] is used by another setup.");
			throw new ConflictSetupManagementException(errorMsg);
		}
	}

	public static void checkIsCustomerExist(int customerId, ICustomerDao customerDao) throws ConflictSetupManagementException {
		// A null from getCustomer is the only not-found signal this check looks at.
		final boolean isNotExist = customerDao.getCustomer(customerId) == null;
		if (isNotExist) {
			final String errorMsg = StringUtil.apendStrings("CustomerID [", customerId, "] does not exist.");
			throw new ConflictSetupManagementException(errorMsg);
		}
	}

	public static void checkIsRecipientExist(Set<Integer> recipientIds, IRecipientDao recipientDao)
			throws ConflictSetupManagementException {
				
		// Loads every recipient once and indexes them by id; toMap throws IllegalStateException if
		// two recipients share an id.
		Map<Integer, RecipientBean> recipientMap = recipientDao.getRecipients()
				.stream()
				.collect(Collectors.toMap(RecipientBean::getRecipientId, Function.identity()));
				
		// Reports the first requested id that is absent from the map; an empty recipientIds set
		// passes.
		final Optional<Integer> missingRecipientId = recipientIds
		.stream()
		.filter(id -> recipientMap.get(id) == null)
		.findFirst();
		
		if (missingRecipientId.isPresent()) {
			final String errorMsg = StringUtil.apendStrings("RecipientID [", missingRecipientId.get(), "] does not exist.");
			throw new ConflictSetupManagementException(errorMsg);
		}
	}
	
	/**
	 * Two-step lookup: oid to object key, then key to host. A null at either step is logged as a
	 * warning and returned, and callers treat it as a missing host.
	 */
	private static IHostObject getHostObject(int oid, ServerModelContextAdapter adapter) {
		final String key = adapter.getObjectKey(oid);
		if (key == null) {
			logger.warn("Failed to get object key [{}]", oid);
			return null;
		}
	
		final IHostObject hostObj = adapter.getHost(key);
		if (hostObj == null) {
			logger.warn("Failed to get host object [{}]", oid);
		}
		return hostObj;
	}
	
	/**
	 * The same two-step lookup as getHostObject, for host groups; null means missing, and nothing
	 * is thrown here.
	 */
	private static IHostgroupObject getHostGroupObject(int oid, ServerModelContextAdapter adapter) {
		final String key = adapter.getObjectKey(oid);
		if (key == null) {
			logger.warn("Failed to get object key [{}]", oid);
			return null;
		}

		final IHostgroupObject hostGroupObj = adapter.getHostgroup(key);
		if (hostGroupObj == null) {
			logger.warn("Failed to get host group object [{}]", oid);
		}
		return hostGroupObj;
	}
	
	/**
	 * A null group counts as not physical, which is what lets getAllCombinedHostIdsFromSetup skip
	 * unresolved groups.
	 */
	private static boolean isPhysicalGroup(IHostgroupObject hostgroup) {
		if (hostgroup == null) {
			return false;
		}
		return hostgroup.getHostgroupType().intValue() == IHostgroupObject.GroupType.PHYSICAL.getIndex();
	}
	
	/**
	 * Parses every string and stops at the first invalid one with InvalidSetupInputException.
	 * Duplicates collapse, so ["5", "5", "7"] gives {5, 7}.
	 */
	public static Set<Integer> getOidsSet(List<String> oids, String idTypePrefix) throws InvalidSetupInputException {
		final Set<Integer> set = new HashSet<>();
		for (String id : oids) {
			Integer parsedId = getOid(id, idTypePrefix);
			set.add(parsedId);
		}
		return set;
	}
	
	public static Integer getOid(String id, String idTypePrefix)
			throws InvalidSetupInputException {
		
		// Ints.tryParse returns null instead of throwing for text like "12a" or "3000000000",
		// which exceeds the int range. That null becomes an exception such as "Host OID [12a] is
		// invalid."
		final Integer convertId = Ints.tryParse(id);
		if (convertId == null) {
			throw new InvalidSetupInputException(StringUtil.apendStrings(idTypePrefix, " [",
					id, "] is invalid."));
		}
		return convertId;
	}
	
	/**
	 * resolve all host object ids from an object of <code>SetupBean</code>
	 * @param aSetupBean
	 * @param ssmInstanceProvider
	 * @param serverModelContextAdapterProvider
	 * @return a list of hostObjectIds
	 */
	public static List<Integer> resolveAllHostObjectIds(SetupBean aSetupBean,
			SSMInstanceProvider ssmInstanceProvider,
			IServerModelContextAdapterProvider serverModelContextAdapterProvider) {
		
		// The instance comes from the first host group, or else the first host, via
		// CallHomeSetupUtil. If the bean has neither, or the provider does not know the oid, the
		// result is an empty list.
		Integer instanceId = CallHomeSetupUtil.getInstanceId(aSetupBean, ssmInstanceProvider);
		if (instanceId == null) {
			return Collections.emptyList();
		}
		
		ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
		// Runs on a parallel stream. Host groups that are unresolved or not physical are dropped,
		// as in getAllCombinedHostIdsFromSetup.
		Stream<Integer> hostsOfGroups = aSetupBean.getHostGroups()
		.parallelStream()
		.mapToInt(g -> g.getOid())
		.mapToObj(oid -> getHostGroupObject(aSetupBean, adapter, oid))
		.filter(Objects::nonNull)
		.filter(g -> g.getHostgroupType().intValue() == IHostgroupObject.GroupType.PHYSICAL.getIndex())
		.flatMap(g -> g.getResolvedHosts().stream())
		.map(IRootObject::getId);
		
		// Group-derived ids come first here, the reverse of getAllCombinedHostIdsFromSetup.
		// distinct removes hosts that are listed both directly and through a group.
		List<Integer> hostOids = Stream.concat(hostsOfGroups, aSetupBean.getHosts().stream().map(SetupBean.HostRef::getOid))
		.distinct()
		.collect(Collectors.toList());
		logger.debug("resolve all hostObjectIds from host and host group={}", hostOids);
		return hostOids;
		
	}
	
	/**
	 * Unlike the other getHostGroupObject, a null object key is passed straight to getHostgroup
	 * without its own warning; the warning here includes the setup name.
	 */
	private static IHostgroupObject getHostGroupObject(SetupBean setup, ServerModelContextAdapter adapter, int oid) {
				
		final String key = adapter.getObjectKey(oid);
		final IHostgroupObject hostGroupObj = adapter.getHostgroup(key);
		if (hostGroupObj == null) {
			logger.warn("Failed to get host group object[{}] of setup[{}]", oid, setup.getSetupName());
		}

		return hostGroupObj;
	}

}
