/*
 * Diagnostic executor whose handler list is RedfishStorageDiagHandler followed by
 * RedfishEthernetDiagHandler, both run against the BMC config stored by preCheck.
 */
package com.velvera.ssm.web.commands.diagnostic;

import com.velvera.ssm.web.commands.diagnostic.handler.RedfishEthernetDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishStorageDiagHandler;

import java.util.Arrays;

public class IpmiDiagnosticExecutor extends AbstractBmcDiagnosticExecutor {

	private static final long serialVersionUID = 1L;

	public IpmiDiagnosticExecutor() {
		super(Arrays.asList(RedfishStorageDiagHandler.class, RedfishEthernetDiagHandler.class));
	}

}
