/*
 * Marker implementation of IPlugin with no members of its own.
 */
package com.velvera.ssm.agent.jbod;

import com.velvera.ssm.model.plugin.IPlugin;

public class JBODPlugin implements IPlugin {
}
