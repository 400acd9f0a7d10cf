/*
 * Holds the set of recorded power-supply faults and exposes it as a DataStore data source under
 * "powerSupply". Every put or remove raises a change flag, which resetChange clears. restore
 * merges states saved as JSON back into the set.
 */
package com.velvera.ssm.callhome.core.powersupplier;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.callhome.core.DataStore;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PowerSupplyStateManager implements DataStore.IDataSource {
	private static Logger logger =
			LoggerFactory.getLogger(PowerSupplyStateManager.class);
	public static final String KEY_POWER_SUPPLY = "powerSupply";
	private Set<PowerSupplyState> set;
	private AtomicBoolean isChange;

	public PowerSupplyStateManager() {
		// A concurrent set lets getData copy the contents while the handler adds or removes
		// entries.
		this.set = ConcurrentHashMap.newKeySet();
		this.isChange = new AtomicBoolean(false);
	}

	@Override
	public String getName() {
		return KEY_POWER_SUPPLY;
	}

	@Override
	public Object getData() {
		return new HashSet<PowerSupplyState>(this.set);
	}

	@Override
	public boolean isChanged() {
		return this.isChange.get();
	}

	public void putPowerSupplyState(int aHostOid, String aPSGroupId,
			int aLevel, String aSerNum) {
		PowerSupplyState state =
				new PowerSupplyState(aHostOid, aPSGroupId, aLevel, aSerNum);
		// The old entry is removed first because add keeps an existing equal element, and equality
		// ignores the serial; without this a new serial would not replace the old one.
		if (this.set.contains(state)) {
			this.set.remove(state);
		}
		this.set.add(state);
		this.isChange.set(true);
	}

	public boolean removePowerSupplyState(int aHostOid,
			String aPSGroupId) {
		// The flag is raised even when no entry matches.
		this.isChange.set(true);
		return this.set.removeIf(ps -> ps.getHostOid() == aHostOid &&
				ps.getPsGroupId().equals(aPSGroupId));
	}

	@Override
	public void resetChange() {
		this.isChange.set(false);
	}

	public Set<PowerSupplySerialNumber> getPowerSupplySerialNumbers() {
		// Entries with the same level and a non-null serial on different hosts collapse into one
		// key here.
		return this.set.stream()
				.map(ps -> new PowerSupplySerialNumber(ps.getLevel(),
						ps.getSerialNumber(), ps.getHostOid()))
				.collect(Collectors.toSet());
	}

	public Set<PowerSupplyState> getPowerSupplyState() {
		return new HashSet<PowerSupplyState>(this.set);
	}

	@Override
	public void restore(ObjectNode obj) {
		// Restored entries are added without raising the change flag, and an entry already present
		// with the same host, group and level keeps its current serial.
		if (obj.has(KEY_POWER_SUPPLY)) {
			Gson gson = new Gson();
			TypeToken<Set<PowerSupplyState>> token =
					new TypeToken<Set<PowerSupplyState>>() {};
			Set<PowerSupplyState> theSet =
					gson.fromJson(obj.get(KEY_POWER_SUPPLY).toString(), token.getType());

			this.set.addAll(theSet);
		}
	}
}
