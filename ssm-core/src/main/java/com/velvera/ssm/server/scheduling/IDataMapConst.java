package com.velvera.ssm.server.scheduling;

/**
 * These keys link the code that builds a job's data map with the job that reads it, so both sides
 * must use the same constant. For Quartz trigger priority, a higher number fires first when fire
 * times tie.
 */
public interface IDataMapConst {
	/** Used to specify instance name of instance object. */
	public static final String KEY_INSTANCE_NAME = "instance_name";

	/** Used to specify the check interval of the job. */
	public static final String KEY_CHECK_INTERVAL = "check_interval";

	/** Used to specify the retry interval of the job. */
	public static final String KEY_RETRY_INTERVAL = "retry_interval";

	/** Used to specify the rescheduling threshold of the job */
	public static final String KEY_RESCHEDULING_THRESHOLD = "rescheduling_threshold";

    /** To specify the job priority. */
	public static final String KEY_JOB_PRIORITY = "job_priority";

	/** To specify the job's init schedule time */
	public static final String KEY_JOB_INIT_SCHEDULED_TIME = "KEY_JOB_INIT_SCHEDULED_TIME";

	/** To specify the db maintenance job command timeout */
	public static final String KEY_DB_MAINTENANCE_CMD_TIMEOUT = "KEY_DB_MAINTENANCE_CMD_TIMEOUT";

	/** Key of trigger name */
	public static final String KEY_TRIGGER_NAME = "KEY_TRIGGER_NAME";

	/** Prefix of host trigger name */
	public static final String HOST_TRIGGER_PREFIX = "trigger_for_host_";

	/** Prefix of service trigger name */
	public static final String SERVICE_TRIGGER_PREFIX = "trigger_for_service_";

	/** Prefix of trigger name */
	public static final String TRIGGER_PREFIX = "trigger_for_";

	/** Prefix of job detail name */
	public static final String JOBDETAIL_PREFIX = "ssmserver_";

	/** default job priority */
	public static final int VALUE_DEFAULT_JOB_PRIORITY = 5;

    /** max job priority */
    public static final int VALUE_MAX_JOB_PRIORITY = 11;

    /** monitoring job priority */
    public static final int VALUE_MONITORING_JOB_PRIORITY = 20;

    /** Monitored item scheduler name */
    public static final String KEY_MONITERED_ITEM_SCHEDULER = "monitored_item_scheduler";

    /** Core jobs scheduler name */
    public static final String KEY_CORE_JOBS_SCHEDULER = "core_jobs_scheduler";
}
