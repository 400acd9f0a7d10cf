/*
 * Hibernate criteria property paths shared by the report DAOs. The "id." entries go through the
 * report program entity's identifier component.
 */
package com.velvera.ssm.dao.report;

public interface IAvailabilityDefinition {

	// report_program
	public static final String PROGRAM_INSTANCE_ID = "id.instanceId";
	public static final String PROGRAM_START_DATE = "id.programStartTime";
	public static final String PROGRAM_END_DATE = "id.programEndTime";

	// ssm_statehistory
	public static final String INSTANCE_ID = "instanceId";
	/**
	 * State history paths, used by HostAvailabilityImp to filter by instance, object and state
	 * type and to order rows.
	 */
	public static final String OBJECT_ID = "objectId";
	public static final String STATE_TIME = "stateTime";
	public static final String HOST_OBJECT_ID = "hostObjectId";
	public static final String SERVICE_OBJECT_ID = "serviceObjectId";
	public static final String STATE_HISTORY_ID = "statehistoryId";
	public static final String STATE_TYPE = "stateType";
	
}
