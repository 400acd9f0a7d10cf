/*
 * Keeps call-home notifications for power-supply status sensors (names "PS1 Status" to "PS4
 * Status") from repeating, using the shared state manager to track which supplies are currently
 * reported faulty. handle splits the result's items into PS and non-PS items, then for each
 * trigger result prunes PS problem items and records new faults in one locked pass, and prunes PS
 * recover items and clears recorded faults in a second locked pass. Serial numbers are looked up
 * through ISystemInfo by host oid and the group digit from the sensor name. The call reports true
 * (notify) when there is no systemInfo, no PS item, any non-PS item, or any state was added or
 * removed.
 */
package com.velvera.ssm.callhome.core.powersupplier;

import com.velvera.ssm.callhome.core.CallhomeRequest;
import com.velvera.ssm.callhome.core.CallhomeResult;
import com.velvera.ssm.callhome.core.CompositeSelRecord;
import com.velvera.ssm.callhome.core.DeviceStatus.Item;
import com.velvera.ssm.callhome.core.DeviceStatus.SelRecord;
import com.velvera.ssm.callhome.core.DeviceStatus.Sensor;
import com.velvera.ssm.callhome.core.ICallHomeHandler;
import com.velvera.ssm.callhome.core.TriggerResult;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.PowerSupplyBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Autowired;

public class PowerSupplyHandler implements ICallHomeHandler {
	private PowerSupplyStateManager stateManager = new PowerSupplyStateManager();
	/**
	 * Group 1 captures the supply digit; with matches() the whole name must be exactly "PSn
	 * Status", so "PS2 Status" gives "2" and "PS5 Status" does not match.
	 */
	private Pattern ptnPSMatch = Pattern.compile("PS([1-4]) Status$");
	// Matches any name that is not a power supply status sensor
	private Pattern ptnPSNotMatch = Pattern.compile("^((?!PS([1-4]) Status$).)*$");
	
	@Inject
	@Autowired(required = false)
	private ISystemInfo systemInfo;
	
	@Override
	public boolean handle(CallhomeRequest request, CallhomeResult result) {
		// Without systemInfo no serial number can be looked up, so every item passes through as
		// notifiable.
		if (systemInfo == null) {
			return true;
		}
		
		List<Item> problemItems = result.getProblemItems();
		List<Item> recoverItems = result.getRecoverItems();
		List<Item> notPSProblemItems = filterNotPSItems(problemItems);
		List<Item> notPSRecoverItems = filterNotPSItems(recoverItems);
		List<Item> psProblemSensors = filterPSItems(problemItems);
		List<Item> psRecoverSensors = filterPSItems(recoverItems);
		if (psProblemSensors.isEmpty() && psRecoverSensors.isEmpty()) {
			return true;
		}
		
		// An AtomicBoolean lets the forEach lambdas set the flag, since a local boolean must be
		// effectively final.
		AtomicBoolean canNotify = new AtomicBoolean(false);
		// The serial set is a snapshot taken once, so states recorded by processPSProblems for one
		// trigger result are not in the set checked for later trigger results in this call.
		synchronized (stateManager) {
			Set<PowerSupplySerialNumber> serNumSet =
					stateManager.getPowerSupplySerialNumbers();
			result.getTriggerResults().forEach(tr -> {
				removeTriggerResultProblemItems(tr, serNumSet);
				if (processPSProblems(tr, serNumSet)) {
					canNotify.set(true);
				}
			});
		}

		// A fresh state snapshot is taken so the recover pass sees faults recorded by the problem
		// pass just above.
		synchronized (stateManager) {
			Set<PowerSupplyState> stateSet = stateManager.getPowerSupplyState();
			result.getTriggerResults().forEach(tr -> {
				removeTriggerResultRecoverItems(tr, stateSet);
				if (processPSRecovers(tr, stateSet)) {
					canNotify.set(true);
				}
			});
		}
		
		// Non-PS items always warrant a notification, whatever happened to the PS items.
		if (!notPSProblemItems.isEmpty() ||
				!notPSRecoverItems.isEmpty()) {
			return true;
		}

		return canNotify.get();
	}

	public PowerSupplyStateManager getStateManager() {
		return this.stateManager;
	}
	
	private void removeTriggerResultProblemItems(TriggerResult aTriggerResult,
			Set<PowerSupplySerialNumber> aManagerSerNumSet) {
		int level = aTriggerResult.getLevel();
		Set<PowerSupplySerialNumber> managerLevelSet = aManagerSerNumSet.stream()
				.filter(sn -> sn.getLevel() == level)
				.collect(Collectors.toSet());
		Map<Item, PowerSupplySerialNumber> checkSerNumMap =
				fetchSerialNumberMap(aTriggerResult);
		// An item is dropped when its level and serial are already recorded and any recorded entry
		// at that level has a different host oid; this runs before processPSProblems, which then
		// sees only the remaining items.
		checkSerNumMap.forEach((item, serNum) -> {
			if (managerLevelSet.contains(serNum)) {
				int oid = serNum.getHostOid();
				for (PowerSupplySerialNumber sn : managerLevelSet) {
					if (sn.getHostOid() != oid) {
						aTriggerResult.removeProblemItem(item);
					}
				}
			}
		});
	}

	/**
	 * The serial may be null when the lookup finds no supply; such a key never equals a recorded
	 * one, so that item is never pruned.
	 */
	private Map<Item, PowerSupplySerialNumber> fetchSerialNumberMap(
			TriggerResult aTriggerResult) {
		List<Item> problemItems = aTriggerResult.getProblemItems();
		int hostOid = aTriggerResult.getHostOid();
		int level = aTriggerResult.getLevel();
		Map<Item, PowerSupplySerialNumber> map = new HashMap<>();
		filterPSItems(problemItems).forEach(item -> {
			String serNum = fetchSerialNum(hostOid, item);
			map.put(item, new PowerSupplySerialNumber(level, serNum, hostOid));
		});
		return map;
	}
	
	private void removeTriggerResultRecoverItems(TriggerResult aTriggerResult,
			Set<PowerSupplyState> aManagerStateSet) {
		List<Item> recoverItems = aTriggerResult.getRecoverItems();
		int hostOid = aTriggerResult.getHostOid();
		int level = aTriggerResult.getLevel();
		// PowerSupplyState equality ignores the serial, so a probe with a null serial matches on
		// host, group and level; a recovery is kept only when a fault for that supply was
		// recorded.
		filterPSItems(recoverItems).forEach(item -> {
			String psGroupId = fetchPSGroupId(item);
			PowerSupplyState state = 
					new PowerSupplyState(hostOid, psGroupId, level, null);
			if (!aManagerStateSet.contains(state)) {
				aTriggerResult.removeRecoverItem(item);
			}
		});
	}

	private boolean processPSProblems(TriggerResult aTriggerResult,
			Set<PowerSupplySerialNumber> aManagerSerNumSet) {
		List<Item> psProblems = filterPSItems(aTriggerResult.getProblemItems());
		if (psProblems.isEmpty()) {
			return false;
		}
		
		int hostOid = aTriggerResult.getHostOid();
		int level = aTriggerResult.getLevel();
		boolean isHit = false;
		
		// A null or "To Be Filled By O.E.M." serial never matches the set, so such a fault is
		// recorded and reported every time.
		for (Item item: psProblems) {
			String serNumStr = fetchSerialNum(hostOid, item);
			PowerSupplySerialNumber serNum =
					new PowerSupplySerialNumber(level, serNumStr, hostOid);
			if (!aManagerSerNumSet.contains(serNum)) {
				String psGroupId = fetchPSGroupId(item);
				// Recording by host and group replaces an earlier state for the same host, group
				// and level with the new serial.
				stateManager.putPowerSupplyState(hostOid, psGroupId, level, serNumStr);
				isHit = true;
			}
		}

		return isHit;
	}
	
	private boolean processPSRecovers(TriggerResult aTriggerResult,
			Set<PowerSupplyState> aStateSet) {
		List<Item> psRecovers = filterPSItems(aTriggerResult.getRecoverItems());
		if (psRecovers.isEmpty()) {
			return false;
		}
		
		int hostOid = aTriggerResult.getHostOid();
		int level = aTriggerResult.getLevel();
		boolean isHit = false;
		for (Item item: psRecovers) {
			String psGroupId = fetchPSGroupId(item);
			PowerSupplyState state =
					new PowerSupplyState(hostOid, psGroupId, level, null);
			if (aStateSet.contains(state)) {
				// Removal is by host and group only, so recorded faults for that supply at every
				// level are cleared.
				stateManager.removePowerSupplyState(hostOid, psGroupId);
				isHit = true;
			}
		}
		return isHit;
	}
	
	private String fetchSerialNum(int aHostOid, Item item) {
		String name = extractSensorName(item);
		Matcher m = ptnPSMatch.matcher(name);
		if (m.matches()) {
			String groupId = m.group(1);
			return fetchSerialNum(aHostOid, groupId);
		}
		return null;
	}

	private String fetchPSGroupId(Item item) {
		String name = extractSensorName(item);
		Matcher m = ptnPSMatch.matcher(name);
		if (m.matches()) {
			return m.group(1);
		}
		return null;
	}

	private List<Item> filterPSItems(List<Item> aItems) {
		return aItems.stream()
				.filter(this::isPSStatus)
				.collect(Collectors.toList());
	}
	
	private List<Item> filterNotPSItems(List<Item> aItems) {
		return aItems.stream()
				.filter(this::isNotPSStatus)
				.collect(Collectors.toList());
	}
	
	/**
	 * Returns null when systemInfo has no supply for that host and group.
	 */
	private String fetchSerialNum(int aHostOid, String aGroupId) {
		PowerSupplyBean ps = systemInfo.getPowerSupply(aHostOid, aGroupId);
		if (ps != null) {
			return ps.getSerialNumber();
		}
		return null;
	}

	private boolean isPSStatus(Item aItem) {
		String name = extractSensorName(aItem);
		return ptnPSMatch.matcher(name).matches();
	}
	
	private boolean isNotPSStatus(Item aItem) {
		String name = extractSensorName(aItem);
		return ptnPSNotMatch.matcher(name).matches();
	}
	
	/**
	 * Items that are neither a Sensor nor a CompositeSelRecord get an empty name, which fails the
	 * PS pattern and matches the non-PS pattern, so they count as non-PS items.
	 */
	private String extractSensorName(Item item) {
		String name = "";
		if (item instanceof Sensor) {
			Sensor sensor = (Sensor) item;
			name = sensor.getName();
		} else if (item instanceof CompositeSelRecord) {
			SelRecord selRecord = (SelRecord) item;
			name = selRecord.getSensorName();
		}
		return name;
	}
}
