/*
 * Merges every TriggerOption that shares one name into a single table row, keeping one severity
 * setting per level in severitySettingMap. Each added option replaces that map, so the option
 * added last decides it. Edits made through getSeverity go into that map, and getTriggerOptions
 * hands its settings to every option before returning them.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class TriggerViewModel implements Serializable {

	private static final long serialVersionUID = 6787697534427912307L;
	private String name;
	private List<TriggerOption> triggerOptions = new ArrayList<>();
    private Map<Integer, TriggerOption.SeveritySetting> severitySettingMap;

	public void addTriggerOption(TriggerOption option) {
		triggerOptions.add(option);
		severitySettingMap = option.getSeveritySettings();
	}

	public List<TriggerOption> getTriggerOptions() {
		/*
		 * derive exact TriggerOption for its model converter
		 */
		Collection<TriggerOption.SeveritySetting> settings = severitySettingMap.values();

		// Every call passes each setting in the map to each option through addSeveritySetting.
		triggerOptions.forEach(triggerOption -> {
			settings.forEach(setting -> {
				triggerOption.addSeveritySetting(setting);
			});
		});
		return triggerOptions;
	}

	public Map<Integer, TriggerOption.SeveritySetting> getSeveritySettingMap() {
		return severitySettingMap;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public TriggerOption.SeveritySetting getSeverity(int aLevel) {
		// A missing level gets a new setting that is stored, so callers never get null; for
		// example, getSeverity(2) on a map with only level 1 adds a level-2 entry. An option must
		// be added first, because the map starts null.
		if(!severitySettingMap.containsKey(aLevel)) {
            TriggerOption.SeveritySetting severitiesSetting = new TriggerOption.SeveritySetting(aLevel);
            severitiesSetting.setLevel(aLevel);
			severitySettingMap.put(aLevel,severitiesSetting);
		}
		return severitySettingMap.get(aLevel);
	}

	public TriggerOption.SeveritySetting getSeverity() {
		return getSeverity(1);
	}

}
