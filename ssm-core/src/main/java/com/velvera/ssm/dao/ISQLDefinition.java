/*
 * Defines named string identifiers for host, service, summary and history lookups, each value
 * equal to its constant's name. The 42 constants split into 17 HOST, 14 SERVICE, 10 SUMMARY and
 * one HISTORY entry. IMonitorSetDefinition repeats 23 of them with a _New suffix.
 */
package com.velvera.ssm.dao;

public interface ISQLDefinition {

	/**
	 * Host names: Hosts filtered by status, by group (GroupId or UnDefined, with a capital D), or
	 * by both gives six names. The others are detail, find, instance-id and service-status
	 * variants.
	 */
	public final static String HOST_HostDetail = "HOST_HostDetail";
	public final static String HOST_HostDetailWithIds = "HOST_HostDetailWithIds";
	public final static String HOST_HostsWithoutInstnaceId = "HOST_HostsWithoutInstnaceId";
	public final static String HOST_HostsByStatusWithoutInstanceId = "HOST_HostsByStatusWithoutInstanceId";
	public final static String HOST_HostsByUnDefined = "HOST_HostsByUnDefined";
	public final static String HOST_HostsByStatusAndUnDefined = "HOST_HostsByStatusAndUnDefined";
	public final static String HOST_HostsByStatusAndGroupId = "HOST_HostsByStatusAndGroupId";
	public final static String HOST_Hosts = "HOST_Hosts";
	public final static String HOST_HostsByFind = "HOST_HostsByFind";
	public final static String HOST_HostsByStatus = "HOST_HostsByStatus";
	public final static String HOST_HostsByGroupId = "HOST_HostsByGroupId";
	/**
	 * Service-status host names: host-and-service status, or service status alone, each plain, by
	 * GroupId or by Undefined, making six. None of them has a _New counterpart.
	 */
	public final static String HOST_HostsByHostAndServiceStatus = "HOST_HostsByHostAndServiceStatus";
	public final static String HOST_HostsByHostAndServiceStatusAndGroupId = "HOST_HostsByHostAndServiceStatusAndGroupId";
	public final static String HOST_HostsByHostAndServiceStatusAndUndefined = "HOST_HostsByHostAndServiceStatusAndUndefined";
	public final static String HOST_HostsByServiceStatus = "HOST_HostsByServiceStatus";
	public final static String HOST_HostsByServiceStatusAndGroupId = "HOST_HostsByServiceStatusAndGroupId";
	public final static String HOST_HostsByServiceStatusAndUndefined = "HOST_HostsByServiceStatusAndUndefined";

	/**
	 * Service names combine three group choices (none, GroupId, Undefined) with optional status
	 * and optional host name. That gives 3 x 2 x 2 = 12 names, plus detail and instance-id, for
	 * 14.
	 */
	public final static String SERVICE_ServiceDetail = "SERVICE_ServiceDetail";
	public final static String SERVICE_ServicesWithoutInstanceId = "SERVICE_ServicesWithoutInstanceId";
	public final static String SERVICE_ServicesByHostName = "SERVICE_ServicesByHostName";
	public final static String SERVICE_ServicesByStatus = "SERVICE_ServicesByStatus";
	public final static String SERVICE_ServicesByStatusAndHostName = "SERVICE_ServicesByStatusAndHostName";
	public final static String SERVICE_ServicesByGroupId = "SERVICE_ServicesByGroupId";
	public final static String SERVICE_ServicesByGroupIdAndHostName = "SERVICE_ServicesByGroupIdAndHostName";
	public final static String SERVICE_ServicesByGroupIdAndStatus = "SERVICE_ServicesByGroupIdAndStatus";
	public final static String SERVICE_ServicesByGroupIdAndHostNameAndStatus = "SERVICE_ServicesByGroupIdAndHostNameAndStatus";
	public final static String SERVICE_ServicesByUndefined = "SERVICE_ServicesByUndefined";
	public final static String SERVICE_ServicesByUndefinedAndHostName = "SERVICE_ServicesByUndefinedAndHostName";
	public final static String SERVICE_ServicesByUndefinedAndStatus = "SERVICE_ServicesByUndefinedAndStatus";
	public final static String SERVICE_ServicesByUndefinedAndHostNameAndStatus = "SERVICE_ServicesByUndefinedAndHostNameAndStatus";
	public final static String SERVICE_Services = "SERVICE_Services";

	/**
	 * Summary names use upper snake case, unlike the mixed-case HOST and SERVICE names. Host and
	 * service summaries each come plain, by host group and by undefined group.
	 */
	public final static String SUMMARY_OS = "SUMMARY_OS";
    public final static String SUMMARY_MOTHERBOARD = "SUMMARY_MOTHERBOARD";
    public final static String SUMMARY_HOST = "SUMMARY_HOST";
    public final static String SUMMARY_HOST_BY_HOSTGROUP = "SUMMARY_HOST_BY_HOSTGROUP";
    public final static String SUMMARY_HOST_BY_UNDEFINED_GROUP = "SUMMARY_HOST_BY_UNDEFINED_GROUP";
	public final static String SUMMARY_SERVICE = "SUMMARY_SERVICE";
	public final static String SUMMARY_SERVICE_BY_HOSTGROUP = "SUMMARY_SERVICE_BY_HOSTGROUP";
	public final static String SUMMARY_SERVICE_BY_UNDEFINED_GROUP = "SUMMARY_SERVICE_BY_UNDEFINED_GROUP";
	public final static String SUMMARY_HARDDRIVE = "SUMMARY_HARDDRIVE";
	public final static String SUMMARY_SYSTEM_MODEL = "SUMMARY_SYSTEM_MODEL";
   
	/**
	 * The only history entry, with no _New counterpart.
	 */
	public final static String HISTORY_PK = "HISTORY_PK";
}
