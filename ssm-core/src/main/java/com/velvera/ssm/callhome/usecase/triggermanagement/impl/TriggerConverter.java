package com.velvera.ssm.callhome.usecase.triggermanagement.impl;

import com.velvera.ssm.callhome.dao.vo.DefaultDeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.SELTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;

import java.util.Map;

/**
 * Turns trigger beans into trigger options and merges options of the same key. "Supported"
 * conversion turns the bean flags into the severities offered; "setting" conversion turns them
 * into the severities chosen.
 */
public final class TriggerConverter {

    private TriggerConverter() {
    }

    /**
     * A trigger of a kind with no option (none of the three bean types) gives
     * IllegalArgumentException.
     */
    public static TriggerOption convertToSupportedTriggerOption(ITrigger trigger) {
        if (trigger instanceof SELTriggerBean) {
            return TriggerOption.createSupportedTrigger((SELTriggerBean) trigger);
        } else if (trigger instanceof SensorTriggerBean) {
            return TriggerOption.createSupportedTrigger((SensorTriggerBean) trigger);
        } else if (trigger instanceof DefaultDeviceTriggerBean) {
            return TriggerOption.createSupportedTrigger((DefaultDeviceTriggerBean) trigger);
        }
        throw new IllegalArgumentException("Unsupported trigger type: " + (trigger == null ? null : trigger.getClass().getName()));
    }

    public static TriggerOption convertToSettingTriggerOption(ITrigger trigger) {
        if (trigger instanceof SELTriggerBean) {
            return TriggerOption.createSettingTrigger((SELTriggerBean) trigger);
        } else if (trigger instanceof SensorTriggerBean) {
            return TriggerOption.createSettingTrigger((SensorTriggerBean) trigger);
        } else if (trigger instanceof DefaultDeviceTriggerBean) {
            return TriggerOption.createSettingTrigger((DefaultDeviceTriggerBean) trigger);
        }
        throw new IllegalArgumentException("Unsupported trigger type: " + (trigger == null ? null : trigger.getClass().getName()));
    }

    /**
     * Returns a copy of the first option with the severity settings of the second laid over it,
     * level by level; neither argument is changed. A level the second option does not carry keeps
     * the first option's setting.
     */
    public static TriggerOption mergeTriggerOption(TriggerOption base, TriggerOption other) {
        TriggerOption merged = base.copyTrigger();
        for (Map.Entry<Integer, TriggerOption.SeveritySetting> entry : other.getSeveritySettings().entrySet()) {
            TriggerOption.SeveritySetting source = entry.getValue();
            TriggerOption.SeveritySetting copy = new TriggerOption.SeveritySetting(entry.getKey());
            copy.setWarningVisible(source.isWarningVisible());
            copy.setCriticalVisible(source.isCriticalVisible());
            copy.setErrorVisible(source.isErrorVisible());
            copy.setWarning(source.isWarning());
            copy.setCritical(source.isCritical());
            copy.setError(source.isError());
            merged.addSeveritySetting(copy);
        }
        return merged;
    }
}
