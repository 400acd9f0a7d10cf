/*
 * Turns a set of chosen severity levels and selected event records into a "keys!levels" argument
 * string, produced by toString. Selected records arrive as tuples holding SEL record JSON.
 * expandSelList turns them into sensor-type keys, and parseSelList then rewrites those keys
 * through a fixed chain of category, OEM, power and CPU steps. setOldArg loads a previously stored
 * string, and unless override is set, toString merges the old keys and levels with the new ones.
 * setOldArg and setDuplicateMessageMap must be called before toString for their data to count.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.google.gson.Gson;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.util.io.IClusterable;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeverityLevelObj implements IClusterable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(SeverityLevelObj.class);
	private boolean error = false;
	private boolean critical = false;
	private boolean warning = false;
	private boolean info = false;
	/**
	 * When true, toString writes only the current selection and ignores oriList and oriLevelStr.
	 */
	private boolean override = false;

	private List<Tuple> tupleList = new ArrayList<>();
	/**
	 * Keys from setOldArg, held in '_' form so they pass through parseSelList like new keys.
	 */
	private List<String> oriList = new ArrayList<>();
	private String oriLevelStr;
	private Map<String, List<SELRecordBean>> duplicateMessageMap;

	public SeverityLevelObj() {

	}

	/**
	 * Sets only the flag matching sev to isExclude; any other value changes nothing.
	 */
	public void setSeverity(SeverityEnum sev, boolean isExclude) {
		if (sev == SeverityEnum.ERROR) {
			setError(isExclude);
		}
		if (sev == SeverityEnum.CRITICAL) {
			setCritical(isExclude);
		}
		if (sev == SeverityEnum.WARNING) {
			setWarning(isExclude);
		}
		if (sev == SeverityEnum.INFO) {
			setInfo(isExclude);
		}
	}

	public List<Tuple> getTupleList() {
		return tupleList;
	}

	public void setTupleList(List<Tuple> aList) {
		tupleList = aList;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	/**
	 * Levels are always written in the order ERROR, CRITICAL, WARNING, INFO. Without override, the
	 * keys are the union with oriList, and a level is kept if its flag is set or its name occurs
	 * in oriLevelStr.
	 */
	@Override
	public String toString() {
		logger.debug("override={}", override);
		logger.debug("tupleList={}", tupleList);
		logger.debug("error={}", error);
		logger.debug("critical={}", critical);
		logger.debug("warning={}", warning);
		logger.debug("info={}", info);
		logger.debug("oriList.size()={}", oriList.size());
		logger.debug("oriLevelStr={}", oriLevelStr);
		StringBuffer sb = new StringBuffer();
		List<String> selLists = expandSelList();
		if (override) {
			List<String> keyList = parseSelList(selLists);
			sb.append(StringUtil.arrayToDelimitedString(keyList.toArray(new String[0]), ","));
			sb.append("!");
			List<String> levelList = new ArrayList<>();
			if (error) {
				levelList.add(SeverityEnum.ERROR.getName());
			}

			if (critical) {
				levelList.add(SeverityEnum.CRITICAL.getName());
			}

			if (warning) {
				levelList.add(SeverityEnum.WARNING.getName());
			}

			if (info) {
				levelList.add(SeverityEnum.INFO.getName());
			}
			if (levelList.size() > 0) {
				sb.append(StringUtil.arrayToDelimitedString(levelList.toArray(new String[0]), ","));
			} else {
				// A blank level part keeps a second '!' field present, which setOldArg reads back
				// as index 1.
				sb.append(" ");
			}
			logger.debug("override to db={}", sb.toString());
			return sb.toString();
		}

		// Comma-joined entries from expandSelList are split back into single keys and the stored
		// keys are appended; parseSelList then drops repeats.
		List<String> keyList = parseSelList(Stream.concat(selLists.stream().flatMap(s -> Stream.of(s.split(","))), oriList.stream()).collect(Collectors.toList()));
		sb.append(StringUtil.arrayToDelimitedString(keyList.toArray(new String[0]), ","));
		sb.append("!");
		List<String> levelList = new ArrayList<>();
		// oriLevelStr is matched by substring, so any stored text containing the name counts.
		if (error || (oriLevelStr != null && oriLevelStr.contains(SeverityEnum.ERROR.getName()))) {
			levelList.add(SeverityEnum.ERROR.getName());
		}

		if (critical || (oriLevelStr != null && oriLevelStr.contains(SeverityEnum.CRITICAL.getName()))) {
			levelList.add(SeverityEnum.CRITICAL.getName());
		}

		if (warning || (oriLevelStr != null && oriLevelStr.contains(SeverityEnum.WARNING.getName()))) {
			levelList.add(SeverityEnum.WARNING.getName());
		}

		if (info || (oriLevelStr != null && oriLevelStr.contains(SeverityEnum.INFO.getName()))) {
			levelList.add(SeverityEnum.INFO.getName());
		}
		if (levelList.size() > 0) {
			sb.append(StringUtil.arrayToDelimitedString(levelList.toArray(new String[0]), ","));
		} else {
			sb.append(" ");
		}

		logger.debug("append to db={}", sb.toString());
		return sb.toString();
	}

	/**
	 * Tuples whose first element is empty are skipped. When duplicateMessageMap holds more than
	 * one record for this sensor string and message, and one of them shares this record's key, all
	 * their keys are returned as one comma-joined entry, for example "A,B".
	 */
	List<String> expandSelList() {
		return tupleList.stream().filter(t -> !Strings.isEmpty((CharSequence) t.get(0))).map(t -> {
			String json = (String) t.get(0);
			SELRecordBean bean = new Gson().fromJson(json, SELRecordBean.class);
			String duplicateKey = bean.getSensorStr() + "." + bean.getMessage();
			if (duplicateMessageMap != null) {
				List<SELRecordBean> list = duplicateMessageMap.get(duplicateKey);
				if (list != null && list.size() > 1 && list.stream().anyMatch(sel -> sel.getSensorTypeKey().equals(bean.getSensorTypeKey()))) {
					List<String> kList = list.stream().map(s -> s.getSensorTypeKey()).collect(Collectors.toList());
					return StringUtil.arrayToDelimitedString(kList.toArray(new String[0]), ",");
				} else {
					return bean.getSensorTypeKey();
				}
			} else {
				return bean.getSensorTypeKey();
			}
		}).collect(Collectors.toList());
	}

	/**
	 * Order matters: the first step collapses keys and turns '_' into ':', and the later steps
	 * match only ':' forms and bare categories.
	 */
	List<String> parseSelList(List<String> aList) {
		logger.debug("aList={}", aList);
		List<String> keyList = dealWithCPLDAndGigabit(aList);
		keyList = dealWithOEM(keyList);
		keyList = dealWithPower(keyList);
		keyList = dealWithCPU(keyList);
		return keyList;
	}

	/**
	 * A two-character key stands for a whole category and absorbs every key with the same first
	 * two characters. An exact C2_A0 or C3_C0 absorbs keys that begin with it, and these prefixes
	 * are checked first, so they never fall into plain C2 or C3. Example: [C4, C4_01, C2_A0,
	 * C2_A0_1, C5_02] gives [C4, C2:A0, C5:02]. Keys shorter than two characters make substring
	 * throw.
	 */
	private List<String> dealWithCPLDAndGigabit(List<String> list) {
		Set<String> ignoreSet = list.stream().filter(key -> key.length() == 2).collect(Collectors.toSet());
		boolean isCPLDAllEventsExist = list.stream().anyMatch(key -> key.equals("C2_A0"));
		boolean isGigabitAllEventsExist = list.stream().anyMatch(key -> key.equals("C3_C0"));

		List<String> keyList = list.stream().map(key -> {
			if (key.startsWith("C2_A0")) {
				if (isCPLDAllEventsExist) {
					return "C2_A0";
				}
				return key;
			}

			if (key.startsWith("C3_C0")) {
				if (isGigabitAllEventsExist) {
					return "C3_C0";
				}
				return key;
			}

			String category = key.substring(0, 2);
			if (ignoreSet.contains(category)) {
				return category;
			}
			return key;
		}).distinct().map(key -> key = key.replaceAll("_", ":")).collect(Collectors.toList());
		logger.debug("keyList={}", keyList);
		return keyList;
	}

	/**
	 * An exact "C7" absorbs every C7-prefixed key and adds the fixed C0 pair as two keys. The
	 * second distinct drops either key if it was already present.
	 */
	private List<String> dealWithOEM(List<String> keyList) {
		List<String> oemSpecialList = null;
		if (keyList.contains("C7")) {
			oemSpecialList = keyList.stream().map(key -> {
				if (key.startsWith("C7")) {
					return "C7";
				} else {
					return key;
				}}).distinct().collect(Collectors.toList());
			// The fixed pair is added as two separate keys.
			oemSpecialList.add("C0:02:FF:FF");
			oemSpecialList.add("C0:04:FF:FF");
			oemSpecialList = oemSpecialList.stream().distinct().collect(Collectors.toList());
			logger.debug("oemSpecialList={}", oemSpecialList);
		}
		// Without an exact C7, the input list itself is returned.
		return oemSpecialList == null ? keyList : oemSpecialList;
	}

	private List<String> dealWithPower(List<String> keyList) {
		List<String> powerSpecialList = null;
		if (keyList.contains("C2")) {
			int index = keyList.indexOf("C2");
			// Each insert at the same index pushes the earlier ones right, so the final order is
			// the reverse of the calls.
			keyList.add(index, "C2:C0");
			keyList.add(index, "@6F:08");
			keyList.add(index, "@0B:08");
			keyList.remove("C2");
			powerSpecialList = keyList.stream().map(key -> {
				if (key.startsWith("C2:C0")) {
					return "C2:C0";
				} else if (key.startsWith("@6F:08")) {
					return "@6F:08";
				} else if (key.startsWith("@0B:08")) {
					return "@0B:08";
				} else {
					return key;
				}}).distinct().collect(Collectors.toList());
			logger.debug("powerSpecialList={}", powerSpecialList);
		}
		return powerSpecialList == null ? keyList : powerSpecialList;
	}

	/**
	 * An exact C3 is replaced in place by C3:00 through C3:03 in ascending order, with no
	 * collapsing or distinct pass afterwards. Example: [C3, C5:02] becomes [C3:00, C3:01, C3:02,
	 * C3:03, C5:02].
	 */
	private List<String> dealWithCPU(List<String> keyList) {
		if (keyList.contains("C3")) {
			int index = keyList.indexOf("C3");
			keyList.add(index, "C3:03");
			keyList.add(index, "C3:02");
			keyList.add(index, "C3:01");
			keyList.add(index, "C3:00");
			keyList.remove("C3");
			logger.debug("cpuSpecialList={}", keyList);
		}
		return keyList;
	}

	/**
	 * Expects the "keys!levels" form that toString writes. Null or empty input clears both prior
	 * parts. Otherwise the text needs a '!' followed by more text, or the [1] lookup throws.
	 */
	public void setOldArg(String oldCmdArgs) {
		logger.debug("oldCmdArgs={}", oldCmdArgs);
		if (Strings.isEmpty(oldCmdArgs)) {
			oriLevelStr = "";
			oriList = Collections.emptyList();
			return;
		}
		String exItemStr = oldCmdArgs.split("!")[0];
		oriLevelStr = oldCmdArgs.split("!")[1];

		if (Strings.isEmpty(exItemStr)) {
			oriList = Collections.emptyList();
		} else {
			// Trims each key and turns ':' back into '_', the form dealWithCPLDAndGigabit reads.
			oriList = Stream.of(exItemStr.split(",")).map(rec -> rec.trim()).map(rec -> rec.replaceAll(":", "_")).collect(Collectors.toList());
		}
	}

	/**
	 * Keyed by sensor string, '.', then message, as built in expandSelList. A null map turns off
	 * the joining of sibling keys.
	 */
	public void setDuplicateMessageMap(Map<String, List<SELRecordBean>> duplicateMessageMap) {
		this.duplicateMessageMap = duplicateMessageMap;
	}
}
