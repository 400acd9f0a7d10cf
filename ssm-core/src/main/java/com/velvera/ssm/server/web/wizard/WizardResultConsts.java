/*
 * String keys for wizard result values: discovery JSON, error hosts, node and host counts, a
 * result list and a result collector.
 */
package com.velvera.ssm.server.web.wizard;

public interface WizardResultConsts {
    String DISC_JSON_ARRAY = "DiscJSONArray";
    String ERROR_HOSTS = "ErrorHosts";
    String NODES_COUNT = "NodesCount";
    String RESULT_LIST = "ResultList";
    String ACTIVATED_HOST_NUM = "ActivatedHostNum";
    String NON_ACTIVATED_HOST_NUM = "NonActivatedHostNum";
    String EXEC_RESULT_COLLECTOR = "ExecResultCollector";
}
