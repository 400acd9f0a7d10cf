/*
 * Base for factories that turn a BmcInterfaceConfig into ready-to-use BMC command objects.
 * Subclasses implement createCommand, and can use createCmdInstance to build one command
 * reflectively or arrangeErrorCollector to turn collected failures into an UnhandledException.
 * getAllCommands discovers implementations through ServiceLoader, binds each to the config and
 * keeps those whose canExecute returns true.
 */
package com.velvera.ssm.bmc;

import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

abstract class BMCmdCreator {
	public abstract <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcInterface, Class<T> interfaceType);

	protected <T extends BMCCommand> T createCmdInstance(BmcInterfaceConfig bmcInterface, Class<? extends BMCCommand> cmdClz,
			Class<T> interfaceType) {
		try {
			// newInstance needs an accessible no-arg constructor; any failure here or in the cast
			// below is rethrown through Errors.asRuntime.
			BMCCommand bmcCmdInstance = cmdClz.newInstance();
			bmcCmdInstance.setBMCInterfaceConfig(bmcInterface);
			// Throws ClassCastException if cmdClz does not implement interfaceType.
			return interfaceType.cast(bmcCmdInstance);
		} catch (Exception e) {
			throw Errors.asRuntime(e);
		}
	}

	public <T extends BMCCommand> List<T> getAllCommands(BmcInterfaceConfig bmcInterface, Class<T> cmdType) {
		List<T> commands = new ArrayList<>();
		// One collector is passed to every candidate's canExecute check.
		ErrorCollector errCollector = new ErrorCollector();
		for (T sc : ServiceLoader.load(cmdType)) {
			sc.setBMCInterfaceConfig(bmcInterface);
			if (sc.canExecute(errCollector)) {
				commands.add(sc);
			}
		}
		return commands;
	}

	protected <T extends BMCCommand> UnhandledException arrangeErrorCollector(BmcInterfaceConfig bmcInterface,
																			  Class<T> interfaceType, ErrorCollector errCollector) {
		String errMsg = BmcExceptionCoverter.convertBmcExceptionsToMsg(errCollector.getExceptions(), bmcInterface);
		// With no collected exceptions, the message gets ": " and the interface class name
		// appended.
		if (errCollector.getExceptions().isEmpty()) {
			return new UnhandledException(StringUtil.apendStrings(errMsg, ": ", interfaceType.getName()));
		}
		return new UnhandledException(errMsg);
	}

}
