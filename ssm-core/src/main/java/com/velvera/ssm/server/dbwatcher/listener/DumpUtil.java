/*
 * Static formatters that render each server model object as one log-ready string. Every method
 * first checks getConfig and, when it is non-null, returns only that config's toFileString text.
 * Only when the config is null does it build a "Label = value, " list from the object's getters.
 * Related objects are shown by key, name or id rather than dumped recursively, so output stays one
 * level deep. DumpModelContextListener calls these for both the single changed object and the
 * full-model dump.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostNotificationOption;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceNotificationOption;
import com.velvera.ssm.model.server.IServiceObject;

public class DumpUtil {
	/**
	 * Fields run in a fixed order, and the last one, UseImpliedContactgroup, has no trailing
	 * separator.
	 */
	public static String dumpInstanceObject(IInstanceObject aInstanceObj) {
		if (null != aInstanceObj.getConfig()) {
			return aInstanceObj.getConfig().toFileString();
		} 
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("Dumping instance = ").append(aInstanceObj.getKey()).append(", ");
		sb.append("OID = ").append(aInstanceObj.getId()).append(", ");
		sb.append("InstanceName = ").append(aInstanceObj.getInstanceName()).append(", ");
	    sb.append("AdminEmail = ").append(aInstanceObj.getAdminEmail()).append(", ");
	    // The maintenance command line is written only when a command is set; otherwise the label
	    // is left out entirely rather than printed as null.
	    if (null != aInstanceObj.getDbMaintenanceCommand()) {
	    	sb.append("DbMaintenanceCommand Line = ").append(aInstanceObj.getDbMaintenanceCommand().getCommandLine()).append(", ");
	    }
	    sb.append("Description = ").append(aInstanceObj.getDescription()).append(", ");
	    sb.append("HeartbeatInterval = ").append(aInstanceObj.getHeartbeatInterval()).append(", ");
	    sb.append("HostCheckTimeout = ").append(aInstanceObj.getHostCheckTimeout()).append(", ");
	    sb.append("ServiceCheckTimeout = ").append(aInstanceObj.getServiceCheckTimeout()).append(", ");
	    sb.append("MaxThreadCount = ").append(aInstanceObj.getMaxThreadCount()).append(", ");
	    sb.append("NotificationTimeout = ").append(aInstanceObj.getNotificationTimeout()).append(", ");
	    sb.append("ReviewPtpolicyInterval = ").append(aInstanceObj.getCheckScheduledPtpolicyInterval()).append(", ");
	    sb.append("SyncWatcherInterval = ").append(aInstanceObj.getSyncWatcherInterval()).append(", ");
	    sb.append("UseImpliedContact = ").append(aInstanceObj.getUseImpliedContact()).append(", ");
	    sb.append("UseImpliedContactgroup = ").append(aInstanceObj.getUseImpliedContactgroup());
	    
		
		return sb.toString();
	}

	/**
	 * Plain getter values such as Alias or Address1 go straight to StringBuilder.append, which
	 * prints "null" for a null object reference.
	 */
	public static String dumpContactObject(IContactObject aContactObj) {
		if (null != aContactObj.getConfig()) {
			return aContactObj.getConfig().toFileString();
		} 

		StringBuilder sb = new StringBuilder();
		sb.append("Dumping contact = ").append(aContactObj.getKey()).append(", ");
		sb.append("OID = ").append(aContactObj.getId()).append(", ");
		// The instance appears only as its id, and only when the contact belongs to one; the same
		// pattern repeats in each formatter below.
		if (null != aContactObj.getInstance()) {
			sb.append("InstanceId = ").append(aContactObj.getInstance().getId()).append(", ");
		}
		sb.append("ContactName = ").append(aContactObj.getContactName()).append(", ");
		sb.append("Alias = ").append(aContactObj.getAlias()).append(", ");
		sb.append("EmailAddress = ").append(aContactObj.getEmail()).append(", ");
		sb.append("PagerAddress = ").append(aContactObj.getPager()).append(", ");
		sb.append("Address1 = ").append(aContactObj.getAddress1()).append(", ");
		sb.append("Address2 = ").append(aContactObj.getAddress2()).append(", ");
		sb.append("Address3 = ").append(aContactObj.getAddress3()).append(", ");
		sb.append("Address4 = ").append(aContactObj.getAddress4()).append(", ");
		sb.append("Address5 = ").append(aContactObj.getAddress5()).append(", ");
		sb.append("Address6 = ").append(aContactObj.getAddress6()).append(", ");
		sb.append("HostNotificationsEnabled = ").append(aContactObj.getHostNotificationsEnabled()).append(", ");
		sb.append("ServiceNotificationsEnabled = ").append(aContactObj.getServiceNotificationsEnabled()).append(", ");
		
		// Both notification option objects must be non-null, because getStringValue is called on
		// each without a check.
		IHostNotificationOption hostNotificationOption = aContactObj.getHostNotificationOptions();
		IServiceNotificationOption serviceNotificationOption = aContactObj.getServiceNotificationOptions();
		sb.append("HostNotificationOption = ").append(hostNotificationOption.getStringValue()).append(", ");
		sb.append("ServiceNotificationOption = ").append(serviceNotificationOption.getStringValue()).append(", ");
		
		return sb.toString();
	}

	public static String dumpContactgroupObject(IContactgroupObject aContactgroupObj) {
		if (null != aContactgroupObj.getConfig()) {
			return aContactgroupObj.getConfig().toFileString();
		} 
		
		StringBuilder sb = new StringBuilder();
		sb.append("Dumping contactgroup = ").append(aContactgroupObj.getKey()).append(", ");
		sb.append("OID = ").append(aContactgroupObj.getId()).append(", ");
		if (null != aContactgroupObj.getInstance()) {
			sb.append("InstanceId = ").append(aContactgroupObj.getInstance().getId()).append(", ");
		}
		sb.append("ContactGroupName = ").append(aContactgroupObj.getContactgroupName()).append(", ");
		sb.append("Alias = ").append(aContactgroupObj.getAlias()).append(", ");
		// The member count comes first, then each member's key followed by a space. With zero
		// members the output ends at "Member size = 0, ".
		sb.append("Member size = ").append(aContactgroupObj.getMembers().size()).append(", ");
		for (IContactObject contactObj: aContactgroupObj.getMembers()) {
			sb.append("Member = ").append(contactObj.getKey()).append(" ");
		}
		return sb.toString();
	}

	public static String dumpHostgroupObject(IHostgroupObject aHostgroupObj) {
		if (null != aHostgroupObj.getConfig()) {
			return aHostgroupObj.getConfig().toFileString();
		} 
		
		StringBuilder sb = new StringBuilder();
		sb.append("Dumping hostgroup = ").append(aHostgroupObj.getKey()).append(", ");
		sb.append("OID = ").append(aHostgroupObj.getId()).append(", ");
		if (null != aHostgroupObj.getInstance()) {
			sb.append("InstanceId = ").append(aHostgroupObj.getInstance().getId()).append(", ");
		}
		sb.append("HostgroupName = ").append(aHostgroupObj.getHostgroupName()).append(", ");
		sb.append("Alias = ").append(aHostgroupObj.getAlias()).append(", ");
		// Both counts are written before either list. Two hosts a and b plus one nested group g
		// give "Member size = 2, HostgroupMember size = 1, Member = a Member = b HostgroupMember =
		// g ".
		sb.append("Member size = ").append(aHostgroupObj.getMembers().size()).append(", ");
		sb.append("HostgroupMember size = ").append(aHostgroupObj.getHostgroupMembers().size()).append(", ");
		for (IHostObject hostObj: aHostgroupObj.getMembers()) {
			sb.append("Member = ").append(hostObj.getKey()).append(" ");
		}
		for (IHostgroupObject hostgroupObj: aHostgroupObj.getHostgroupMembers()) {
			sb.append("HostgroupMember = ").append(hostgroupObj.getKey()).append(" ");
		}
		return sb.toString();
	
	}

	/**
	 * This follows the same layout as the other formatters, but contacts and contactgroups are
	 * listed by name, not by key.
	 */
	public static String dumpHostObject(IHostObject aHostObject) {
		if (null != aHostObject.getConfig()) {
			return aHostObject.getConfig().toFileString();
		} 
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("Dumping host = ").append(aHostObject.getKey()).append(", ");
		sb.append("OID = ").append(aHostObject.getId()).append(", ");
		if (null != aHostObject.getInstance()) {
			sb.append("InstanceId = ").append(aHostObject.getInstance().getId()).append(", ");
		}
		sb.append("HostName = ").append(aHostObject.getHostName()).append(", ");
		sb.append("WolMacAddress = ").append(aHostObject.getWolMacAddress()).append(", ");
		sb.append("Alias = ").append(aHostObject.getAlias()).append(", ");
		sb.append("DisplayName = ").append(aHostObject.getDisplayName()).append(", ");
		sb.append("Address = ").append(aHostObject.getAddress()).append(", ");
		sb.append("IpmiId = ").append(aHostObject.getIpmiId()).append(", ");
		// the dump ends up in the log, so the password itself is masked
		sb.append("IpmiPassword = ").append(null != aHostObject.getIpmiPassword() ? "******" : null).append(", ");
		sb.append("IpmiAddress = ").append(aHostObject.getIpmiAddress()).append(", ");
		sb.append("CheckInterval = ").append(aHostObject.getCheckInterval()).append(", ");
		sb.append("MaxCheckAttempts = ").append(aHostObject.getMaxCheckAttempts()).append(", ");
		sb.append("NotificationsEnabled = ").append(aHostObject.getNotificationsEnabled()).append(", ");
		// getNotificationOptions and getInitialState are dereferenced without null checks, so both
		// must be set on the host.
		sb.append("NotifyOptions = ").append(aHostObject.getNotificationOptions().getStringValue()).append(", ");
		sb.append("NotificationInterval = ").append(aHostObject.getNotificationInterval()).append(", ");
		sb.append("RetryInterval = ").append(aHostObject.getRetryInterval()).append(", ");
		sb.append("ProcessPerfData = ").append(aHostObject.getProcessPerfData()).append(", ");
		sb.append("ContainPerfData = ").append(aHostObject.getContainPerfData()).append(", ");
		// The CurrentState label is filled from getInitialState's value.
		sb.append("CurrentState = ").append(aHostObject.getInitialState().getValue()).append(", ");
		sb.append("Contact.size = ").append(aHostObject.getContacts().size()).append(", ");
		// Names are joined with "/" and followed directly by the next label. Contacts a and b give
		// "Contact.size = 2, a/b/Contactgroup.size = ...".
		for (IContactObject contact :aHostObject.getContacts()) {
			sb.append(contact.getContactName()).append("/");
		}
		sb.append("Contactgroup.size = ").append(aHostObject.getContactGroups().size()).append(", ");
		for (IContactgroupObject contactgroup :aHostObject.getContactGroups()) {
			sb.append(contactgroup.getContactgroupName()).append("/");
		}
		
		return sb.toString();
	}

	/**
	 * Service dumps mirror host dumps, minus the addressing and IPMI fields.
	 */
	public static String dumpServiceObject(IServiceObject aServiceObj) {
		if (null != aServiceObj.getConfig()) {
			return aServiceObj.getConfig().toFileString();
		} 
		
		StringBuilder sb = new StringBuilder();
		sb.append("Dumping service = ").append(aServiceObj.getKey()).append(", ");
		sb.append("OID = ").append(aServiceObj.getId()).append(", ");
		if (null != aServiceObj.getInstance()) {
			sb.append("InstanceId = ").append(aServiceObj.getInstance().getId()).append(", ");
		}
		sb.append("DisplayName = ").append(aServiceObj.getDisplayName()).append(", ");
		sb.append("ServiceDescription = ").append(aServiceObj.getServiceDescription()).append(", ");
		// The check command line is written only when a check command is set.
		if (null != aServiceObj.getCheckCommand()) {
			sb.append("CheckCommandLine = ").append(aServiceObj.getCheckCommand().getCommandLine()).append(", ");
		}
		sb.append("MaxCheckAttempts = ").append(aServiceObj.getMaxCheckAttempts()).append(", ");
		sb.append("CheckInterval = ").append(aServiceObj.getCheckInterval()).append(", ");
		sb.append("RetryInterval = ").append(aServiceObj.getRetryInterval()).append(", ");
		sb.append("NotificationsEnabled = ").append(aServiceObj.getNotificationsEnabled()).append(", ");
		// Notification options and initial state are dereferenced without null checks, as in the
		// host formatter.
		sb.append("NotifyOptions = ").append(aServiceObj.getNotificationOptions().getStringValue()).append(", ");
		sb.append("NotificationInterval = ").append(aServiceObj.getNotificationInterval()).append(", ");
		sb.append("CurrentState = ").append(aServiceObj.getInitialState().getValue()).append(", ");
		// The contact count is written before the two perf-data fields, but the names come after
		// them. Two contacts a and b read "Contact.size = 2, ProcessPerfData = ...,
		// ContainPerfData = ..., a/b/Contactgroup.size = ...".
		sb.append("Contact.size = ").append(aServiceObj.getContacts().size()).append(", ");
		sb.append("ProcessPerfData = ").append(aServiceObj.getProcessPerfData()).append(", ");
		sb.append("ContainPerfData = ").append(aServiceObj.getContainPerfData()).append(", ");
		
		for (IContactObject contact :aServiceObj.getContacts()) {
			sb.append(contact.getContactName()).append("/");
		}
		sb.append("Contactgroup.size = ").append(aServiceObj.getContactGroups().size()).append(", ");
		for (IContactgroupObject contactgroup :aServiceObj.getContactGroups()) {
			sb.append(contactgroup.getContactgroupName()).append("/");
		}
		
		return sb.toString();
	}

	/**
	 * Description, NMPolicyId and SchedulePeriod are left out entirely when null, while the other
	 * fields are always written.
	 */
	public static String dumpPTPolicyObject(IPTPolicyObject aPTPolicyObj) {
		if (null != aPTPolicyObj.getConfig()) {
			return aPTPolicyObj.getConfig().toFileString();
		} 
		
		StringBuilder sb = new StringBuilder();
		sb.append("Dumping ptpolicy = ").append(aPTPolicyObj.getKey()).append(", ");
		sb.append("OID = ").append(aPTPolicyObj.getId()).append(", ");
		if (null != aPTPolicyObj.getInstance()) {
			sb.append("InstanceId = ").append(aPTPolicyObj.getInstance().getId()).append(", ");
		}
		sb.append("PTPolicyName = ").append(aPTPolicyObj.getPtpolicyName()).append(", ");
		
		if (null != aPTPolicyObj.getDescription()) {
			sb.append("Description = ").append(aPTPolicyObj.getDescription()).append(", ");
		}
		if (null != aPTPolicyObj.getNmpolicyId()) {
			sb.append("NMPolicyId = ").append(aPTPolicyObj.getNmpolicyId()).append(", ");
		}
		sb.append("PolicyType = ").append(aPTPolicyObj.getPolicyType()).append(", ");
		sb.append("CorrectionTime = ").append(aPTPolicyObj.getCorrectionTime()).append(", ");
		sb.append("ReportPeriod = ").append(aPTPolicyObj.getReportPeriod()).append(", ");
		sb.append("ExceptionAction = ").append(aPTPolicyObj.getExceptionAction()).append(", ");
		sb.append("Enabled = ").append(aPTPolicyObj.getEnabled()).append(", ");
		sb.append("Permanent = ").append(aPTPolicyObj.getPermanent()).append(", ");
		sb.append("Threshold = ").append(aPTPolicyObj.getThreshold()).append(", ");
		if (null != aPTPolicyObj.getSchedulePeriod()) {
			// The schedule period is shown only by its key, not expanded.
			sb.append("SchedulePeriod = ").append(aPTPolicyObj.getSchedulePeriod().getKey()).append(", ");
		}
		return sb.toString();
	}
}
