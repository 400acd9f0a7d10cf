/*
 * Runs a configuration import against a database as an ordered chain of builders, with the server
 * and web services stopped before it and started again after it. execute first asks on the
 * supplied input stream whether to stop the services. It then runs these builders in order: init
 * data (which must yield an instance id), config definitions, every service-located builder,
 * instance name and, for migrations, a bean taken from the application context. The stop and start
 * helpers issue Linux or Windows service commands through PluginInvocater, and both do nothing
 * when the restart prompt is disabled.
 */
package com.velvera.ssm.tool.innoutconfig.interactor;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.UnClosableDecorator;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.tool.innoutconfig.IInNOutConfigBuilder;
import com.velvera.ssm.tool.innoutconfig.IInNOutConfigBuilderProvider;
import com.velvera.ssm.tool.innoutconfig.InNOutContext;
import com.velvera.ssm.tool.innoutconfig.InnoutConfigExecutionException;
import com.velvera.ssm.tool.innoutconfig.impl.ImportCfgDefBuilder;
import com.velvera.ssm.tool.innoutconfig.impl.ImportInitDataBuilder;
import com.velvera.ssm.tool.innoutconfig.impl.InstanceNameBuilder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportConfigInteractor
{
	private static final Logger logger = LoggerFactory.getLogger(ImportConfigInteractor.class);
	private static final Logger logger_perf = LoggerFactory.getLogger("Performance");

	private IInNOutConfigBuilderProvider innOutConfigBuilderProvider;

	/**
	 * Source of the Y/n answer; stopServerAndWeb wraps it in UnClosableDecorator before giving it
	 * to a Scanner that try-with-resources closes.
	 */
	private InputStream systemInputStream;

	public ImportConfigInteractor(IInNOutConfigBuilderProvider innOutConfigBuilderProvider, InputStream inputStream)
	{
		this.innOutConfigBuilderProvider = innOutConfigBuilderProvider;
		this.systemInputStream = inputStream;
	}

	public int execute(InNOutContext inNOutContext) throws InnoutConfigExecutionException
	{
		// Becomes true only once stopServerAndWeb returns true, so the finally block starts
		// services only then; the -1 return on a cancel starts nothing.
		boolean stopServerAndWeb = false;

		try
		{
			long init = System.currentTimeMillis();

			logger.info("Trying to import main configuration file[{}] into database[{}]...", inNOutContext.getMainCfgFile(), inNOutContext.getDBConnUrl());

			// A false result is either the user answering n or a failed stop, after which the
			// services were already started again; no restart follows here.
			if(false == stopServerAndWeb(inNOutContext.isDisableRestartPrompt()))
			{
				logger.debug("User canceled the operation.");
				return -1;
			}

			stopServerAndWeb = true;

			// Build core: importInitData
			IInNOutConfigBuilder importInitDataBuilder = this.innOutConfigBuilderProvider.provide(ImportInitDataBuilder.class);
			importInitDataBuilder.build(inNOutContext);

			long builderInit = System.currentTimeMillis();

			// ImportInitDataBuilder is expected to set the instance id on the context; -1 means
			// the name was not found and is returned unchanged, while the finally block still
			// restarts the services.
			int instanceId = inNOutContext.getInstanceId();

			if (-1 == instanceId)
			{
				logger.error("Cannot find instance name: {} in database.", inNOutContext.getInstanceName());
				return instanceId;
			}

			// Build core: ImportCfgDefBuilder
			IInNOutConfigBuilder importCfgDefBuilder = this.innOutConfigBuilderProvider.provide(ImportCfgDefBuilder.class);
			importCfgDefBuilder.build(inNOutContext);

			// Build other builder: importCfg
			for (IInNOutConfigBuilder builder : innOutConfigBuilderProvider.loadFromServiceLocator())
			{
				inNOutContext.getApplicationContext().getAutowireCapableBeanFactory().autowireBean(builder);
				builder.importCfg(inNOutContext);
			}

			// Build core: InstanceNameBuilder
			IInNOutConfigBuilder instanceNameBuilder = this.innOutConfigBuilderProvider.provide(InstanceNameBuilder.class);
			instanceNameBuilder.build(inNOutContext);

			logger.info("Import main configuration file[{}] into database[{}] is completed.", inNOutContext.getMainCfgFile(), inNOutContext.getDBConnUrl());

			// Migration runs also execute the bean named removeSDRMigrationBuilder, and only after
			// the instance name has been written.
			if(inNOutContext.isSsmMigration())
			{
				IInNOutConfigBuilder removeSDRBuilder = inNOutContext.getApplicationContext()
						.getBean("removeSDRMigrationBuilder", IInNOutConfigBuilder.class);
				removeSDRBuilder.build(inNOutContext);
			}

			// Reached only on success; after an exception the context is left uncleared.
			inNOutContext.clear();

			long fin = System.currentTimeMillis();

			// Example: with init at 0, builderInit at 2000 and fin at 5000 ms, this logs 5000,
			// 2000 and 3000; the last figure covers every step after the init data.
			logger_perf.trace("toatal time:{}, buildInit:{}, importCfg:{}", fin - init, builderInit - init, fin - builderInit);

			return instanceId;
		}
		catch (Exception e)
		{
			// Every failure is wrapped, and the finally block restarts the services before the
			// exception leaves this method.
			throw new InnoutConfigExecutionException(e);
		}
		finally
		{
			if(stopServerAndWeb)
				startServerAndWeb(inNOutContext.isDisableRestartPrompt());
		}
	}

	private void startServerAndWeb(boolean disablePrompt) throws PluginExecutionException
	{
		// With the prompt disabled nothing was stopped, so nothing is started here.
		if (disablePrompt) return;

		// Errors are only logged, so a failed start cannot replace an exception already leaving
		// execute through its finally block.
		try
		{
			logger.info("Starting SSM Server and SSM Web...");
			if (PlatformUtil.isLinux())
			{
				PluginInvocater.execute("service ssmserver start");
				PluginInvocater.execute("service ssmweb start");
			}
			else
			{
				PluginInvocater.execute("sc start ssmserver");
				PluginInvocater.execute("sc start ssmweb");
			}
			logger.info("Restart SSM Server and SSM Web completely.");
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
	}

	private boolean stopServerAndWeb(boolean disablePrompt) throws PluginExecutionException
	{
		if (disablePrompt) return true;

		// Records that a stop was attempted, so the catch block knows whether the services need
		// starting again.
		boolean stopping = false;

		try(Scanner scanner = new Scanner(new UnClosableDecorator(this.systemInputStream), StandardCharsets.UTF_8.name()))
		{
			String input = null;
			// Repeats the question until the reply is y, which stops the services and returns
			// true, or n, which returns false; replies are trimmed and compared
			// case-insensitively, and any other text asks again.
			while (true)
			{
				System.out.print("You should stop SSM Server and SSM Web to continue the importing. Stop now? [Y/n] :");
				input = scanner.nextLine();
				// An empty line counts as the default Y shown in the prompt.
				if (StringUtil.isEmpty(input) || input.trim().equalsIgnoreCase("y"))
				{
					logger.info("Stopping SSM Server and SSM Web...");
					stopping = true;

					if (PlatformUtil.isLinux())
					{
						PluginInvocater.execute("service ssmserver stop");
						PluginInvocater.execute("service ssmweb stop");
					}
					else
					{
						PluginInvocater.execute("net stop ssmserver");
						PluginInvocater.execute("net stop ssmweb");
					}
					return true;
				}
				else if (input.trim().equalsIgnoreCase("n"))
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			// At end of input or on a stop failure this logs and reports a cancel; after a stop
			// failure the services are started again.
			logger.error(e.getMessage(),e);
			if (stopping)
				startServerAndWeb(disablePrompt);
		}

		return false;
	}
}
