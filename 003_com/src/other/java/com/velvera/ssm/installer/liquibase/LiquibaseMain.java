/*
 * Runs the Liquibase command-line Main with the given arguments and exits with its result. A
 * LiquibaseException whose cause is a ValidationFailedException mentioning "preconditions failed"
 * exits with 0, and any other such exception exits with -1.
 */
package com.velvera.ssm.installer.liquibase;

import liquibase.exception.LiquibaseException;
import liquibase.exception.ValidationFailedException;
import liquibase.integration.commandline.Main;

public class LiquibaseMain {

	public static void main(String[] args) {

		int errorLevel = 0;
		try {
			errorLevel = Main.run(args);
		} catch (LiquibaseException e ) {

			// Returning a 0 exit code if a liquibase precondition failed.
			if (e.getCause() instanceof ValidationFailedException) {
				ValidationFailedException ex = (ValidationFailedException) e.getCause();
				if (ex.getMessage().contains("preconditions failed")) {
					System.exit(0);
				}
			}

			System.exit(-1);
		}

		System.exit(errorLevel);
	}
}
