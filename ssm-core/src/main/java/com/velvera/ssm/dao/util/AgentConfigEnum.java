/*
 * Names the agent configuration files that AgentConfigUtil locates and deletes.
 */
package com.velvera.ssm.dao.util;

public enum AgentConfigEnum {
    STORAGE,
    LSIRAID,
    MEMORY
}
