/*
 * Converts an alert policy between two forms: eight comma-separated member strings (host and host
 * group for each of the low, medium, high and critical priorities) and a flat list of
 * PolicyPriorityBean entries carrying type, name and priority. getPolicyPrioritys builds the list
 * from the strings, and setPolicyPrioritys rebuilds all eight strings from a list, writing them
 * back through BeanUtils by property name. Both directions go through the policyPrioritys field:
 * the getter fills it through createPolicyPriorityBean, and the setter stores the given list there
 * last.
 */
package com.velvera.ssm.dao.policy.vo;

import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.persistent.po.SsmPolicy;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alert policy data transfer object, with the host and host group members bound to it grouped by priority.
 */
public class PolicyBean extends SsmPolicy implements Serializable {

	/**
	 * Fixed serialization version, so this class keeps one serialized form identity.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances; only used to report failures of reflective property writes in
	 * setPolicyPrioritys.
	 */
	private static Logger logger = LoggerFactory.getLogger(PolicyBean.class);

	/**
	 * Alert collection that is bound to objects
	 */
	private List<PolicyPriorityBean> policyPrioritys = null;

	/**
	 * All attribute name of PolicyPrioritys.
	 */
	String[] AlsMembers = new String[] { "mediumHostMembers", "mediumHostgroupMembers", "lowHostMembers",
			"lowHostgroupMembers", "highHostMembers", "highHostgroupMembers", "criticalHostMembers",
			"criticalHostgroupMembers" };

	/**
	 * Plain holder exposed through getRelatedObjectId/setRelatedObjectId; nothing else here reads
	 * it.
	 */
	private int relatedObject;

	/**
	 * Get the object id of related.
	 */
	public int getRelatedObjectId() {
		return relatedObject;
	}

	/**
	 * Set the object id of related.
	 * 
	 * @param relatedObjectId
	 */
	public void setRelatedObjectId(int relatedObjectId) {
		this.relatedObject = relatedObjectId;
	}

	/**
	 * Get {@link PolicyPriorityBean} list.
	 * 
	 * @return PolicyPriorityBean list.
	 */
	public List<PolicyPriorityBean> getPolicyPrioritys() {

		// A fresh list is built on every call, so a list stored by setPolicyPrioritys is replaced
		// by one derived from the current member strings. The order is low, medium, high,
		// critical, with host groups before hosts within each priority.
		policyPrioritys = new ArrayList<PolicyPriorityBean>();

		// low
		String[] lowgroupmembers = getMemberList(getLowHostgroupMembers());
		String[] lowmembers = getMemberList(getLowHostMembers());
		createPolicyPriorityBean(ObjectTypeEnum.hostgroup.getValue(), lowgroupmembers,
				PriorityEnum.LOW.getIndex());
		createPolicyPriorityBean(ObjectTypeEnum.host.getValue(), lowmembers, PriorityEnum.LOW.getIndex());

		// medium
		String[] mediumGroupmembers = getMemberList(getMediumHostgroupMembers());
		String[] mediumMembers = getMemberList(getMediumHostMembers());
		createPolicyPriorityBean(ObjectTypeEnum.hostgroup.getValue(), mediumGroupmembers,
				PriorityEnum.MEDIUM.getIndex());
		createPolicyPriorityBean(ObjectTypeEnum.host.getValue(), mediumMembers, PriorityEnum.MEDIUM.getIndex());

		// high
		String[] highGroupmembers = getMemberList(getHighHostgroupMembers());
		String[] hignMembers = getMemberList(getHighHostMembers());
		createPolicyPriorityBean(ObjectTypeEnum.hostgroup.getValue(), highGroupmembers, PriorityEnum.HIGH.getIndex());
		createPolicyPriorityBean(ObjectTypeEnum.host.getValue(), hignMembers, PriorityEnum.HIGH.getIndex());

		// critical
		String[] CriticalGroupmembers = getMemberList(getCriticalHostgroupMembers());
		String[] CriticalMembers = getMemberList(getCriticalHostMembers());
		createPolicyPriorityBean(ObjectTypeEnum.hostgroup.getValue(), CriticalGroupmembers,
				PriorityEnum.CRITICAL.getIndex());
		createPolicyPriorityBean(ObjectTypeEnum.host.getValue(), CriticalMembers, PriorityEnum.CRITICAL.getIndex());

		return policyPrioritys;
	}

	/**
	 * Create {@link PolicyPriorityBean} object.
	 * 
	 * @param aType
	 *            type
	 * @param aNames
	 *            name
	 * @param aPriority
	 *            priority
	 */
	private void createPolicyPriorityBean(int aType, String[] aNames, int aPriority) {

		// getMemberList returns null for an empty string, so a priority with no members adds no
		// entries.
		if (null != aNames && aNames.length > 0) {
			for (String name : aNames) {
				policyPrioritys.add(new PolicyPriorityBean(aType, name, aPriority));
			}
		}
	}

	/**
	 * Split string to String array.
	 * 
	 * @param aMembers
	 *            members
	 */
	private String[] getMemberList(String aMembers) {

		// Null and "" both give null. split keeps empty inner tokens, so "a,,b" yields three
		// names, the middle one empty, while trailing empty tokens are dropped.
		if (StringUtils.isNotEmpty(aMembers)) {
			return aMembers.split(",");
		}
		return null;
	}

	/**
	 * Set {@link PolicyPriorityBean} list.
	 * 
	 * @param aPolicyPrioritys
	 *            data PolicyPriorityBean list
	 */
	public void setPolicyPrioritys(List<PolicyPriorityBean> aPolicyPrioritys) {
		// A null list leaves all eight member strings and the stored list unchanged.
		if (aPolicyPrioritys == null) {
			return;
		}

		// Every property starts as "", so properties with no matching entry are reset to empty,
		// and cookData never concatenates onto null.
		Map<String, String> priorityMap = new HashMap<String, String>();
		for (String AlsMember : AlsMembers) {
			priorityMap.put(AlsMember, "");
		}

		// Each entry is tested against both the host and host group property of its priority, and
		// cookData keeps only the one whose type matches. Entries with a priority outside 1 to 4
		// or another type are skipped.
		for (PolicyPriorityBean policyPriorityBean : aPolicyPrioritys) {
			if (policyPriorityBean.getPriority() == PriorityEnum.LOW.getIndex()) {
				cookData(priorityMap, policyPriorityBean, ObjectTypeEnum.host.getValue(),
						"lowHostMembers");
				cookData(priorityMap, policyPriorityBean, ObjectTypeEnum.hostgroup.getValue(),
						"lowHostgroupMembers");
			}
			if (policyPriorityBean.getPriority() == PriorityEnum.MEDIUM.getIndex()) {
				cookData(priorityMap, policyPriorityBean, ObjectTypeEnum.host.getValue(),
						"mediumHostMembers");
				cookData(priorityMap, policyPriorityBean, ObjectTypeEnum.hostgroup.getValue(),
						"mediumHostgroupMembers");
			}
			if (policyPriorityBean.getPriority() == PriorityEnum.HIGH.getIndex()) {
				cookData(priorityMap, policyPriorityBean, ObjectTypeEnum.host.getValue(),
						"highHostMembers");
				cookData(priorityMap, policyPriorityBean, ObjectTypeEnum.hostgroup.getValue(),
						"highHostgroupMembers");
			}
			if (policyPriorityBean.getPriority() == PriorityEnum.CRITICAL.getIndex()) {
				cookData(priorityMap, policyPriorityBean, ObjectTypeEnum.host.getValue(),
						"criticalHostMembers");
				cookData(priorityMap, policyPriorityBean, ObjectTypeEnum.hostgroup.getValue(),
						"criticalHostgroupMembers");
			}
		}
		
		// The order of AlsMembers only fixes the order of writes; each property is handled
		// independently.
		for (String AlsMember : AlsMembers) {
			validData(priorityMap, AlsMember);
			try {
				// A failing write is logged and the loop moves on, so the other properties are
				// still set.
				BeanUtils.setProperty(this, AlsMember, priorityMap.get(AlsMember));
			} catch (IllegalAccessException e) {
				logger.warn(e.getMessage());
			} catch (InvocationTargetException e) {
				logger.warn(e.getMessage());
			}
		}

		// Stored as given, but the next getPolicyPrioritys call rebuilds it from the member
		// strings.
		this.policyPrioritys = aPolicyPrioritys;
	}

	/**
	 * Strip the leading separator from the collected member names.
	 * 
	 * @param priorityMap
	 *            priorityMap
	 * @param AlsMemberName
	 *            AlsMemberName
	 */
	private void validData(Map<String, String> priorityMap, String AlsMemberName) {

		String temp = priorityMap.get(AlsMemberName);
		// Any non-empty value starts with the comma that cookData puts before each name, so
		// dropping the first character leaves the plain list: ",a,b" becomes "a,b".
		if (temp.length() > 0) {
			priorityMap.put(AlsMemberName, temp.substring(1));
		}
	}

	/**
	 * Append the member name to the given attribute when its type matches.
	 * 
	 * @param priorityMap
	 *            priorityMap
	 * @param policyPriorityBean
	 *            policyPriorityBean
	 * @param typeEnumValue
	 *            typeEnumValue
	 * @param AlsMemberName
	 *            AlsMemberName
	 */
	private void cookData(Map<String, String> priorityMap, PolicyPriorityBean policyPriorityBean, int typeEnumValue,
			String AlsMemberName) {

		if (policyPriorityBean.getType() == typeEnumValue) {
			// For host entries "a" then "b" at low priority, "lowHostMembers" goes "" to ",a" to
			// ",a,b", and validData later trims the leading comma.
			priorityMap.put(AlsMemberName, priorityMap.get(AlsMemberName) + "," + policyPriorityBean.getName());
		}
	}
}
