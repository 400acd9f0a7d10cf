/*
 * Models a selectable alert trigger: a sensor reading, an event log entry, or a device default.
 * Each option keeps, per level 1 or 2, a SeveritySetting with two sets: severities offered for
 * display and severities actually chosen. The static factories build an option from a stored
 * trigger bean; the createSupportedTrigger variants fill the display set, while the
 * createSettingTrigger variants fill the chosen set. createTriggers turns the chosen severities
 * back into beans, one per level that has any choice. copyTrigger gives an option whose severity
 * settings are new objects, so edits to the copy leave the source unchanged.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.callhome.dao.vo.DefaultDeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.SELTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public abstract class TriggerOption implements Serializable, Comparable<TriggerOption> {

        private static final long serialVersionUID = 1L;

        public abstract TriggerOptionType getType();

        public abstract String getName();

        public abstract String getKey();

        /**
         * Does nothing by default; only SELOption overrides it, so extra keys given to SDR or
         * device options are dropped.
         */
        public void addSELKey(String key) {
        };

        /**
         * Subclasses build one bean per level 1 and 2 whose chosen set is not empty; a level with
         * nothing chosen gives no bean.
         */
        public abstract List<ITrigger> createTriggers();

        /**
         * Keyed by SeveritySetting level. Entries appear through addSeveritySetting or, lazily,
         * through getSeverity.
         */
        private Map<Integer, SeveritySetting> severitySettingMap = new HashMap<Integer, SeveritySetting>();

        /**
         * Returns the live map, so changes made by callers change this option.
         */
        public Map<Integer, SeveritySetting> getSeveritySettings() {
                return this.severitySettingMap;
        }

        /**
         * Whichever branch runs, the map ends up holding the given setting under its level,
         * replacing any earlier one. The level is not checked here, so a bean level such as 3 is
         * stored but never read by createTriggers.
         */
        public void addSeveritySetting(SeveritySetting severitySetting) {
                if (!severitySettingMap.containsKey(severitySetting.getLevel()) || severitySetting.getShowSeverities().isEmpty()) {
                        severitySettingMap.put(severitySetting.getLevel(), severitySetting);
                } else {
                        severitySettingMap.replace(severitySetting.getLevel(), severitySetting);
                }
        }

        /**
         * Only levels 1 and 2 are accepted. A missing level gets an empty setting, which is stored
         * before it is returned, so later calls and createTriggers see the same object.
         */
        public SeveritySetting getSeverity(int aLevel) {
                if (aLevel < 1 || aLevel > 2) {
                        throw new UnsupportedOperationException("Level must be 1 or 2.");
                }
                if (!this.severitySettingMap.containsKey(aLevel)) {
                        SeveritySetting severitiesSetting = new SeveritySetting(aLevel);
                        severitiesSetting.setLevel(aLevel);
                        this.severitySettingMap.put(aLevel, severitiesSetting);
                }

                return this.severitySettingMap.get(aLevel);
        }

        /**
         * Each subclass copies its own fields and rebuilds every severity setting through
         * addSeveritySetting.
         */
        public abstract TriggerOption copyTrigger();

        /**
         * Holds one level's severities: showSeveritys for which choices are offered, severitys for
         * which are chosen. The two sets are independent, so a severity can be chosen without
         * being visible.
         */
        public static class SeveritySetting implements Serializable {

                private static final long serialVersionUID = 1L;

                /**
                 * Setters add or remove only WARNING, CRITICAL and ERROR. ALL can enter only
                 * through the set returned by getShowSeverities.
                 */
                private Set<SeverityEnum> showSeveritys = new HashSet<>();

                /**
                 * Read directly by the createTriggers filters; an empty set means the level yields
                 * no trigger.
                 */
                protected Set<SeverityEnum> severitys = new HashSet<>();

                private int level;

                public SeveritySetting(int level) {
                        this.level = level;
                }

                public int getLevel() {
                        return level;
                }

                public void setLevel(int level) {
                        this.level = level;
                }

                public boolean isWarning() {
                        return severitys.contains(SeverityEnum.WARNING);
                }

                public void setWarning(boolean aIsWarning) {
                        if (aIsWarning) {
                                this.severitys.add(SeverityEnum.WARNING);
                        } else {
                                this.severitys.remove(SeverityEnum.WARNING);
                        }
                }

                public boolean isCritical() {
                        return severitys.contains(SeverityEnum.CRITICAL);
                }

                public void setCritical(boolean aIsCritical) {
                        if (aIsCritical) {
                                this.severitys.add(SeverityEnum.CRITICAL);
                        } else {
                                this.severitys.remove(SeverityEnum.CRITICAL);
                        }
                }

                public boolean isError() {
                        return severitys.contains(SeverityEnum.ERROR);
                }

                public void setError(boolean aIsError) {
                        if (aIsError) {
                                this.severitys.add(SeverityEnum.ERROR);
                        } else {
                                this.severitys.remove(SeverityEnum.ERROR);
                        }
                }

                /**
                 * ALL counts as every severity being visible. The same test appears in
                 * isCriticalVisible and isErrorVisible.
                 */
                public boolean isWarningVisible() {
                        return showSeveritys.contains(SeverityEnum.WARNING) || showSeveritys.contains(SeverityEnum.ALL);
                }

                public void setWarningVisible(boolean warningVisible) {
                        if (warningVisible) {
                                this.showSeveritys.add(SeverityEnum.WARNING);
                        } else {
                                this.showSeveritys.remove(SeverityEnum.WARNING);
                        }
                }

                public boolean isCriticalVisible() {
                        return showSeveritys.contains(SeverityEnum.CRITICAL) || showSeveritys.contains(SeverityEnum.ALL);
                }

                public void setCriticalVisible(boolean criticalVisible) {
                        if (criticalVisible) {
                                this.showSeveritys.add(SeverityEnum.CRITICAL);
                        } else {
                                this.showSeveritys.remove(SeverityEnum.CRITICAL);
                        }
                }

                public boolean isErrorVisible() {
                        return showSeveritys.contains(SeverityEnum.ERROR) || showSeveritys.contains(SeverityEnum.ALL);
                }

                public void setErrorVisible(boolean errorVisible) {
                        if (errorVisible) {
                                this.showSeveritys.add(SeverityEnum.ERROR);
                        } else {
                                this.showSeveritys.remove(SeverityEnum.ERROR);
                        }
                }

                /**
                 * Both getters return the live sets rather than copies.
                 */
                public Set<SeverityEnum> getShowSeverities() {
                        return this.showSeveritys;
                }

                public Set<SeverityEnum> getSeverities() {
                        return this.severitys;
                }

                /**
                 * Prints the two sets on separate lines, with the display set first.
                 */
                @Override
                public String toString() {
                        StringBuilder sb = new StringBuilder();
                        sb.append("showSeveritys: ").append(this.showSeveritys.toString()).append(System.lineSeparator())
                                        .append("severitys: ").append(this.severitys.toString());
                        return sb.toString();
                }
        }

        /**
         * An option for one sensor, named by sensorName and keyed by sensorIndex.
         */
        public static class SDROption extends TriggerOption {

                private static final long serialVersionUID = 1L;

                private String sensorName;
                private Integer sensorIndex;

                @Override
                public String getName() {
                        return this.sensorName;
                }

                @Override
                public String getKey() {
                        // A null sensorIndex gives the text "null", because String.valueOf
                        // receives an Integer object.
                        return String.valueOf(sensorIndex);
                }

                /**
                 * Copies the three chosen flags and the level into a new sensor bean; visibility
                 * flags are not carried over.
                 */
                private SensorTriggerBean createTrigger(SeveritySetting aSeveritySetting) {
                        SensorTriggerBean trigger = new SensorTriggerBean();

                        trigger.setSensorName(this.sensorName);
                        trigger.setSensorIndex(this.sensorIndex);
                        trigger.setWarning(aSeveritySetting.isWarning());
                        trigger.setCritical(aSeveritySetting.isCritical());
                        trigger.setError(aSeveritySetting.isError());
                        trigger.setLevel(aSeveritySetting.getLevel());

                        return trigger;
                }

                @Override
                public List<ITrigger> createTriggers() {
                        // Goes through levels 1 and 2 via getSeverity, which also adds empty
                        // entries for missing levels. For example, if level 1 has only WARNING
                        // chosen and level 2 has nothing, the result is one bean with level 1,
                        // warning true, critical false and error false.
                        return IntStream.of(1, 2)
                                        .mapToObj(this::getSeverity)
                                        .filter(s -> !s.severitys.isEmpty())
                                        .map(this::createTrigger)
                                        .collect(Collectors.toList());
                }

                /**
                 * Orders by display name only, and the name is taken through the other option's
                 * getName, so mixed subtypes sort together.
                 */
                @Override
                public int compareTo(TriggerOption o) {
                        return this.getName().compareTo(o.getName());
                }

                /**
                 * Delegates to Object, so two options are equal only when they are the same
                 * instance; the hashCode override below matches this.
                 */
                @Override
                public boolean equals(Object obj) {

                        return super.equals(obj);
                }

                @Override
                public int hashCode() {
                        return super.hashCode();
                }

                @Override
                public TriggerOptionType getType() {
                        return TriggerOptionType.SDR;
                }

                /**
                 * Sensor name and index are assigned directly; the severity map is rebuilt entry
                 * by entry.
                 */
                @Override
                public TriggerOption copyTrigger() {
                        SDROption newOption = new SDROption();
                        newOption.sensorName = this.sensorName;
                        newOption.sensorIndex = this.sensorIndex;
                        // Each entry's key becomes the new setting's level. Only WARNING, CRITICAL
                        // and ERROR are copied, so ALL in a source display set turns into all
                        // three visible in the copy.
                        for (Map.Entry<Integer, SeveritySetting> entry : this.getSeveritySettings().entrySet()) {
                                SeveritySetting severitySetting = new SeveritySetting(entry.getKey());
                                severitySetting.setWarningVisible(entry.getValue().isWarningVisible());
                                severitySetting.setCriticalVisible(entry.getValue().isCriticalVisible());
                                severitySetting.setErrorVisible(entry.getValue().isErrorVisible());
                                severitySetting.setWarning(entry.getValue().isWarning());
                                severitySetting.setCritical(entry.getValue().isCritical());
                                severitySetting.setError(entry.getValue().isError());
                                newOption.addSeveritySetting(severitySetting);
                        }
                        return newOption;
                }
        }

        /**
         * An option for one kind of event log entry. It may gather several sensor type keys that
         * share the same type text and message.
         */
        public static class SELOption extends TriggerOption {

                private static final long serialVersionUID = 1L;

                private String sensorTypeKey;
                private String sensorTypeStr;
                private String message;
                /**
                 * Starts with the primary key from the factories, and addSELKey adds more. A
                 * HashSet drops duplicates and keeps no order.
                 */
                private Set<String> sensorTypeKeySet = new HashSet<>();

                @Override
                public String getName() {
                        // Uses StringUtil.apendStrings on the type text, " - " and the message;
                        // compareTo sorts by this name.
                        return StringUtil.apendStrings(new Object[]{this.sensorTypeStr, " - ", this.message});
                }

                @Override
                public String getKey() {
                        return this.sensorTypeKey;
                }

                @Override
                public void addSELKey(String key) {
                        this.sensorTypeKeySet.add(key);
                }

                /**
                 * Makes one event bean per collected key, each with the same type text, message,
                 * chosen flags and level. Bean order follows HashSet iteration, so it is not
                 * fixed.
                 */
                private List<SELTriggerBean> createTrigger(SeveritySetting aSeveritySetting) {
                        return this.sensorTypeKeySet.stream()
                                        .map(key -> {
                                                SELTriggerBean trigger = new SELTriggerBean();
                                                trigger.setSensorTypeStr(SELOption.this.sensorTypeStr);
                                                trigger.setSensorTypeKey(key);
                                                trigger.setMessage(SELOption.this.message);
                                                trigger.setWarning(aSeveritySetting.isWarning());
                                                trigger.setCritical(aSeveritySetting.isCritical());
                                                trigger.setError(aSeveritySetting.isError());
                                                trigger.setLevel(aSeveritySetting.getLevel());
                                                return trigger;
                                        }).collect(Collectors.toList());
                }

                @Override
                public List<ITrigger> createTriggers() {
                        // Each level gives a list, and flatMap joins them. For example, two keys
                        // with both levels chosen give four beans; with only level 2 chosen they
                        // give two.
                        return IntStream.of(1, 2)
                                        .mapToObj(this::getSeverity)
                                        .filter(s -> !s.severitys.isEmpty())
                                        .map(this::createTrigger)
                                        .flatMap(Collection::stream)
                                        .collect(Collectors.toList());
                }

                @Override
                public boolean equals(Object obj) {

                        return super.equals(obj);
                }

                @Override
                public int hashCode() {
                        return super.hashCode();
                }

                @Override
                public int compareTo(TriggerOption o) {
                        return this.getName().compareTo(o.getName());
                }

                @Override
                public TriggerOptionType getType() {
                        return TriggerOptionType.SEL;
                }

                @Override
                public TriggerOption copyTrigger() {
                        SELOption newOption = new SELOption();
                        newOption.sensorTypeKey = this.sensorTypeKey;
                        newOption.sensorTypeStr = this.sensorTypeStr;
                        newOption.message = this.message;
                        // A fresh set, so adding keys to the copy leaves the source's set
                        // unchanged.
                        newOption.sensorTypeKeySet = new HashSet<>(this.sensorTypeKeySet);

                        for (Map.Entry<Integer, SeveritySetting> entry : this.getSeveritySettings().entrySet()) {
                                SeveritySetting severitySetting = new SeveritySetting(entry.getKey());
                                severitySetting.setWarningVisible(entry.getValue().isWarningVisible());
                                severitySetting.setCriticalVisible(entry.getValue().isCriticalVisible());
                                severitySetting.setErrorVisible(entry.getValue().isErrorVisible());
                                severitySetting.setWarning(entry.getValue().isWarning());
                                severitySetting.setCritical(entry.getValue().isCritical());
                                severitySetting.setError(entry.getValue().isError());
                                newOption.addSeveritySetting(severitySetting);
                        }
                        return newOption;
                }
        }

        /**
         * A device option with a plain name and key, reported as type OTHER.
         */
        public static class DefaultDeviceOption extends TriggerOption {

                private static final long serialVersionUID = 1L;

                private String name;
                private String key;

                @Override
                public String getName() {
                        return name;
                }

                @Override
                public String getKey() {
                        return this.key;
                }

                /**
                 * Copies only the error flag and the level; warning and critical choices are not
                 * carried into the bean.
                 */
                private DefaultDeviceTriggerBean createTrigger(SeveritySetting aSeveritySetting) {
                        DefaultDeviceTriggerBean trigger = new DefaultDeviceTriggerBean();

                        trigger.setName(this.name);
                        trigger.setKey(this.key);
                        trigger.setError(aSeveritySetting.isError());
                        trigger.setLevel(aSeveritySetting.getLevel());

                        return trigger;
                }

                @Override
                public List<ITrigger> createTriggers() {
                        // The filter tests the whole chosen set, so a level with only WARNING or
                        // CRITICAL chosen still yields a bean, with error false.
                        return IntStream.of(1, 2)
                                        .mapToObj(this::getSeverity)
                                        .filter(s -> !s.severitys.isEmpty())
                                        .map(this::createTrigger)
                                        .collect(Collectors.toList());
                }

                @Override
                public int compareTo(TriggerOption o) {
                        return this.getName().compareTo(o.getName());
                }

                @Override
                public boolean equals(Object obj) {

                        return super.equals(obj);
                }

                @Override
                public int hashCode() {
                        return super.hashCode();
                }

                @Override
                public TriggerOptionType getType() {
                        return TriggerOptionType.OTHER;
                }

                @Override
                public TriggerOption copyTrigger() {
                        DefaultDeviceOption newOption = new DefaultDeviceOption();
                        newOption.key = this.key;
                        newOption.name = this.name;
                        for (Map.Entry<Integer, SeveritySetting> entry : this.getSeveritySettings().entrySet()) {
                                SeveritySetting severitySetting = new SeveritySetting(entry.getKey());
                                severitySetting.setWarningVisible(entry.getValue().isWarningVisible());
                                severitySetting.setCriticalVisible(entry.getValue().isCriticalVisible());
                                severitySetting.setErrorVisible(entry.getValue().isErrorVisible());
                                severitySetting.setWarning(entry.getValue().isWarning());
                                severitySetting.setCritical(entry.getValue().isCritical());
                                severitySetting.setError(entry.getValue().isError());
                                newOption.addSeveritySetting(severitySetting);
                        }
                        return newOption;
                }
        }

        /**
         * Builds an event option from a log record. Its one key becomes both sensorTypeKey and the
         * only entry in the key set.
         */
        @Deprecated
        public static TriggerOption create(SELRecordBean aSelRecordBean) {
                SELOption option = new SELOption();

                option.sensorTypeStr = aSelRecordBean.getSensorStr();
                option.message = aSelRecordBean.getMessage();
                option.sensorTypeKey = aSelRecordBean.getSensorTypeKey();
                option.sensorTypeKeySet.add(aSelRecordBean.getSensorTypeKey());
                // A null severity string throws NullPointerException here. Any text other than the
                // three cases leaves the severity map empty.
                switch (aSelRecordBean.getSeverity()) {
                        case "WARNING":
                                // The false call on level 2 changes no flag, but getSeverity still
                                // creates an empty level 2 entry, so both levels exist afterwards.
                                option.getSeverity(1).setWarningVisible(true);
                                option.getSeverity(2).setWarningVisible(false);

                                break;
                        case "CRITICAL":
                                option.getSeverity(1).setCriticalVisible(true);
                                option.getSeverity(2).setCriticalVisible(false);

                                break;
                        case "ERROR":
                                // ERROR is the only case that makes the severity visible at both
                                // levels.
                                option.getSeverity(1).setErrorVisible(true);
                                option.getSeverity(2).setErrorVisible(true);

                                break;
                }

                return option;
        }

        /**
         * Copies the bean's three flags into the display set only, so the returned option's
         * createTriggers yields nothing until choices are made.
         */
        public static TriggerOption createSupportedTrigger(SELTriggerBean selTriggerBean) {
                SELOption option = new SELOption();

                option.sensorTypeStr = selTriggerBean.getSensorTypeStr();
                option.message = selTriggerBean.getMessage();
                option.sensorTypeKey = selTriggerBean.getSensorTypeKey();
                option.sensorTypeKeySet.add(selTriggerBean.getSensorTypeKey());

                // The level is taken as given. Only 1 or 2 will be used later by getSeverity and
                // createTriggers.
                int level = selTriggerBean.getLevel();
                SeveritySetting severitySetting = new SeveritySetting(level);
                severitySetting.setWarningVisible(selTriggerBean.isWarning());
                severitySetting.setCriticalVisible(selTriggerBean.isCritical());
                severitySetting.setErrorVisible(selTriggerBean.isError());
                option.addSeveritySetting(severitySetting);

                return option;
        }

        /**
         * Mirrors createSupportedTrigger but puts the flags in the chosen set, so createTriggers
         * can rebuild an equivalent bean at that level.
         */
        public static TriggerOption createSettingTrigger(SELTriggerBean selTriggerBean) {
                SELOption option = new SELOption();

                option.sensorTypeStr = selTriggerBean.getSensorTypeStr();
                option.message = selTriggerBean.getMessage();
                option.sensorTypeKey = selTriggerBean.getSensorTypeKey();
                option.sensorTypeKeySet.add(selTriggerBean.getSensorTypeKey());

                int level = selTriggerBean.getLevel();
                SeveritySetting severitySetting = new SeveritySetting(level);
                severitySetting.setWarning(selTriggerBean.isWarning());
                severitySetting.setCritical(selTriggerBean.isCritical());
                severitySetting.setError(selTriggerBean.isError());
                option.addSeveritySetting(severitySetting);

                return option;
        }

        /**
         * Sensor form of the display-only factory; name and index come from the bean, with one
         * setting at the bean's level.
         */
        public static TriggerOption createSupportedTrigger(SensorTriggerBean sensorTriggerBean) {
                SDROption option = new SDROption();

                option.sensorName = sensorTriggerBean.getName();
                option.sensorIndex = sensorTriggerBean.getSensorIndex();

                int level = sensorTriggerBean.getLevel();
                SeveritySetting severitySetting = new SeveritySetting(level);
                severitySetting.setWarningVisible(sensorTriggerBean.isWarning());
                severitySetting.setCriticalVisible(sensorTriggerBean.isCritical());
                severitySetting.setErrorVisible(sensorTriggerBean.isError());
                option.addSeveritySetting(severitySetting);

                return option;
        }

        /**
         * Sensor form of the choice factory. A level 1 bean with only critical set gives a level 1
         * setting whose chosen set holds CRITICAL.
         */
        public static TriggerOption createSettingTrigger(SensorTriggerBean sensorTriggerBean) {
                SDROption option = new SDROption();

                option.sensorName = sensorTriggerBean.getName();
                option.sensorIndex = sensorTriggerBean.getSensorIndex();

                int level = sensorTriggerBean.getLevel();
                SeveritySetting severitySetting = new SeveritySetting(level);
                severitySetting.setWarning(sensorTriggerBean.isWarning());
                severitySetting.setCritical(sensorTriggerBean.isCritical());
                severitySetting.setError(sensorTriggerBean.isError());
                option.addSeveritySetting(severitySetting);

                return option;
        }

        /**
         * Only the error flag is read, because device beans carry no warning or critical flags
         * here.
         */
        public static TriggerOption createSupportedTrigger(DefaultDeviceTriggerBean deviceTriggerBean) {
                DefaultDeviceOption option = new DefaultDeviceOption();

                option.name = deviceTriggerBean.getName();
                option.key = deviceTriggerBean.getKey();

                int level = deviceTriggerBean.getLevel();
                SeveritySetting severitySetting = new SeveritySetting(level);
                severitySetting.setErrorVisible(deviceTriggerBean.isError());
                option.addSeveritySetting(severitySetting);

                return option;
        }

        /**
         * Stores only error as a choice, matching what DefaultDeviceOption.createTrigger writes
         * back.
         */
        public static TriggerOption createSettingTrigger(DefaultDeviceTriggerBean deviceTriggerBean) {
                DefaultDeviceOption option = new DefaultDeviceOption();

                option.name = deviceTriggerBean.getName();
                option.key = deviceTriggerBean.getKey();

                int level = deviceTriggerBean.getLevel();
                SeveritySetting severitySetting = new SeveritySetting(level);
                severitySetting.setError(deviceTriggerBean.isError());
                option.addSeveritySetting(severitySetting);

                return option;
        }
}
