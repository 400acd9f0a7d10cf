package com.velvera.ssm.config.agent;

import com.velvera.ssm.IConfigPlatform;
import com.velvera.ssm.model.AgentModelContextAdapter;

/**
 * SD5 config platform interface declaration
 */
public interface ISD5ConfigPlatform extends IConfigPlatform {
    /**
     * Access internal agent model context adapter
     *
     * @return agent model context adapter
     */
    AgentModelContextAdapter getAgentModelContextAdapter();
}
