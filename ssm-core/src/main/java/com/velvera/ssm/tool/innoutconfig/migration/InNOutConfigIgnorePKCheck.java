/*
 * Command-line entry point that runs InNOutConfig on standard input with the migration flag set
 * and maps the outcome to an exit code: 0 on success, 1 on an argument parse error or any other
 * Throwable.
 */
package com.velvera.ssm.tool.innoutconfig.migration;

import com.velvera.ssm.tool.innoutconfig.InNOutConfig;

import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InNOutConfigIgnorePKCheck
{
	private static final Logger logger = LoggerFactory.getLogger(InNOutConfigIgnorePKCheck.class);
	private static final Logger logger_logfile = LoggerFactory.getLogger("LOGFILE");

	public static void main(String[] args)
	{
		InNOutConfig inNOutConfig = new InNOutConfig(System.in);
		inNOutConfig.setSsmMigration(true);
		try
		{
			inNOutConfig.start(args);
			System.exit(0);
		}
		catch (ParseException e)
		{
			// The console logger gets only the message; the full stack trace goes to the LOGFILE
			// logger.
			logger.error("Fails to parse the input arguments.\n{}", e.getMessage());
			logger_logfile.error("",e);
			System.exit(1);
		}
		catch (Throwable t)
		{
			logger.error("Fails to run the import/export program.\n{}", t.getMessage());
			logger_logfile.error("",t);
			System.exit(1);
		}
	}
}
