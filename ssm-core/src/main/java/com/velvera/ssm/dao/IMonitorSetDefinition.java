/*
 * Names string identifiers for host and service lookups, each value equal to its constant's name.
 * Every one is an ISQLDefinition name with _New appended. They cover 9 of its 17 HOST names and
 * all 14 SERVICE names. None exists for its service-status host names or for its SUMMARY and
 * HISTORY names.
 */
package com.velvera.ssm.dao;

public interface IMonitorSetDefinition {
	/**
	 * Host names: the status and group-id filter combinations plus detail and instance-id
	 * variants. Spellings such as UnDefined and Instnace match ISQLDefinition exactly. Each value
	 * repeats its name, so both must change together.
	 */
	public final static String HOST_HostDetail_New = "HOST_HostDetail_New";
	public final static String HOST_Hosts_New = "HOST_Hosts_New";
	public final static String HOST_HostsByGroupId_New = "HOST_HostsByGroupId_New";
	public final static String HOST_HostsByStatus_New = "HOST_HostsByStatus_New";
	public final static String HOST_HostsByStatusAndGroupId_New = "HOST_HostsByStatusAndGroupId_New";
	public final static String HOST_HostsByStatusAndUnDefined_New = "HOST_HostsByStatusAndUnDefined_New";
	public final static String HOST_HostsByStatusWithoutInstanceId_New = "HOST_HostsByStatusWithoutInstanceId_New";
	public final static String HOST_HostsByUnDefined_New = "HOST_HostsByUnDefined_New";
	public final static String HOST_HostsWithoutInstnaceId_New = "HOST_HostsWithoutInstnaceId_New";
	/**
	 * Service names mirror all 14 ISQLDefinition service names, including the variants spelled
	 * Undefined with a lower-case d.
	 */
	public final static String SERVICE_ServiceDetail_New = "SERVICE_ServiceDetail_New";
	public final static String SERVICE_Services_New = "SERVICE_Services_New";
	public final static String SERVICE_ServicesByGroupId_New = "SERVICE_ServicesByGroupId_New";
	public final static String SERVICE_ServicesByGroupIdAndHostName_New = "SERVICE_ServicesByGroupIdAndHostName_New";
	public final static String SERVICE_ServicesByGroupIdAndHostNameAndStatus_New = "SERVICE_ServicesByGroupIdAndHostNameAndStatus_New";
	public final static String SERVICE_ServicesByGroupIdAndStatus_New = "SERVICE_ServicesByGroupIdAndStatus_New";
	public final static String SERVICE_ServicesByHostName_New = "SERVICE_ServicesByHostName_New";
	public final static String SERVICE_ServicesByStatus_New = "SERVICE_ServicesByStatus_New";
	public final static String SERVICE_ServicesByStatusAndHostName_New = "SERVICE_ServicesByStatusAndHostName_New";
	public final static String SERVICE_ServicesByUndefined_New = "SERVICE_ServicesByUndefined_New";
	public final static String SERVICE_ServicesByUndefinedAndHostName_New = "SERVICE_ServicesByUndefinedAndHostName_New";
	public final static String SERVICE_ServicesByUndefinedAndHostNameAndStatus_New = "SERVICE_ServicesByUndefinedAndHostNameAndStatus_New";
	public final static String SERVICE_ServicesByUndefinedAndStatus_New = "SERVICE_ServicesByUndefinedAndStatus_New";
	public final static String SERVICE_ServicesWithoutInstanceId_New = "SERVICE_ServicesWithoutInstanceId_New";
}
