/*
 * Builds the trap OID table through the shared SsmTrapOidProvider instance during server build;
 * the server context passed in is not used.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.tool.sendtrap.ITrapOidProvider;
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;

import java.io.IOException;

public class TrapBuilder implements ISSMServerBuilder {
	@Override
	public void build(ServerExecutionContext aSSMServerContext) throws IOException {
		ITrapOidProvider oidProvider = SsmTrapOidProvider.getInstance();		
		oidProvider.buildTable();		
	}
}
