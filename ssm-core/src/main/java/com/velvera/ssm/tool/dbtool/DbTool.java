/*
 * Creates a database schema, writes a datasource properties file, or both. It works either from
 * command-line options (batch mode) or by prompting on standard input (interactive mode). execute
 * parses the options into the shared static mLine. It prints help and exits on -h or when no
 * option is recognised, runs interactiveModel and exits on -i, and otherwise runs batchMode. Both
 * modes pick a DbType, take its IDbCreator and load it with home path, host, port, database name
 * and credentials, then call createDB with SQL script paths and/or saveToProperty. checkSchemaPath
 * resolves script names by searching several base folders in turn.
 */
package com.velvera.ssm.tool.dbtool;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.dao.dbcreator.CreateDBException;
import com.velvera.ssm.dao.dbcreator.DbType;
import com.velvera.ssm.dao.dbcreator.IDbCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.lang3.StringUtils;

public class DbTool {
	/**
	 * Base folder for the second lookup in checkSchemaPath. It comes from the BASE environment
	 * variable, else BASEPATH, else the canonical working directory. Only that last case adds a
	 * trailing separator; environment values are used as given.
	 */
	private static String BASE = null;
	static {
		//init BASE 
	    if ( System.getenv().containsKey("BASE") ) {
	        BASE = System.getenv("BASE");
	    } else if ( System.getenv().containsKey("BASEPATH") ) {
	        BASE = System.getenv("BASEPATH");
	    } else {
	        try {
                BASE = new File(".").getCanonicalPath();
                if(!BASE.endsWith(File.separator)) {
                    BASE += File.separator;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
	    }
	}
    /**
     * Appended to the SSM home path to give the default saveToProperty folder, e.g. "/opt/ssm/"
     * becomes "/opt/ssm/shared/config/".
     */
    public static String DATASOURCE_PATH = "shared/config/";
	/**
	 * One UTF-8 reader on System.in shared by every prompt; a null from readLine means end of
	 * input, and the prompts then return early.
	 */
	BufferedReader cin;
	/**
	 * Set by execute and read by batchMode, so execute must parse before batchMode runs.
	 */
	private static CommandLine mLine;

	public static void main(String[] args) throws IOException,
			InstantiationException, IllegalAccessException,
			ClassNotFoundException, CreateDBException {
		DbTool dbtool = new DbTool();
		dbtool.execute(args);
	}

	public DbTool() throws IOException {
		cin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
	}

	public void execute(String[] args) throws CreateDBException {

		CommandLineParser parser = new PosixParser();
		Options options = new Options();

		options.addOption("i", "interactive", false, "Interactive Mode");
		options.addOption("t", "type", true, "DB Type");
		options.addOption("h", "help", false, "Help");
		options.addOption("c", "create", false, "Create DB");
		options.addOption("ip", "ip", true, "IP Address");
		options.addOption("n", "dbname", true, "DB name");
		options.addOption("u", "username", true, "User Name");
		options.addOption("pass", "password", true, "Password");
		options.addOption("p", "port", true, "Port");
		options.addOption("home", "home", true, "SSM Home");
		options.addOption("d", "datasource", false,
				"Write datasource properties");
		options.addOption("dp", "datasourcePath", true,
				"Datasource properties path");
		options.addOption("ddl", "ddl", true, "set template ddl path.");
		// A parse error prints the parser's message and ends the JVM with status 0.
		try {
			mLine = parser.parse(options, args);
		} catch (Exception ex) {
		    System.out.println(ex.getMessage());
			System.exit(0);
		}
		// An empty argument array, or one with no recognised option, also shows the help.
		if (mLine.hasOption("h") || mLine.getOptions().length == 0) {
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("DB Tool", options);
			System.exit(0);
		}
		// -i takes precedence over every batch option, and the JVM exits afterwards so batchMode
		// never runs.
		if (mLine.hasOption("i")) {
			interactiveModel();
			System.exit(0);
		}
		 batchMode();
	}

	/**
	 * Runs only when verifyFormat accepts mLine; otherwise it returns after verifyFormat has
	 * printed the reason.
	 */
	private void batchMode() throws CreateDBException {
		if (verifyFormat(mLine)) {
			String ssmHome = SsmHomeUtil.getSsmHomePath();
			String type = "";
			String ip = "";
			String port = "";
			String username = "";
			String password = "";
			String dbname = "";
			type = mLine.getOptionValue("t");
			ip = mLine.getOptionValue("ip");
			port = mLine.getOptionValue("p");
			username = mLine.getOptionValue("u");
			dbname = mLine.getOptionValue("n");
			// An unknown type name makes valueOfString return null, which ends the JVM with status
			// 2.
			DbType dbType = DbType.valueOfString(type);
			if (dbType == null) {
			    System.err.println("Invalid option : DB Type is not support.");
				System.exit(2);
			}
			IDbCreator creator = dbType.getDBCreator();
			if (mLine.hasOption("home")) {
				ssmHome = mLine.getOptionValue("home");
			}

			// Without -pass, the DbType's own default password is used.
			if (mLine.hasOption("pass")) {
				password = mLine.getOptionValue("pass");
			} else {
				password = dbType.getPasssword();
			}

			// Computed after -home is applied, so -home moves the default target too; -dp replaces
			// it whole (verifyFormat allows -dp only together with -d).
			String datasourcePath = ssmHome + DATASOURCE_PATH;
			if (mLine.hasOption("dp")) {
				datasourcePath = mLine.getOptionValue("dp");
			}

			creator.setSsmHomePath(ssmHome);
			creator.setIp(ip);
			creator.setDbName(dbname);
			creator.setUsername(username);
			creator.setPort(port);
			creator.setPassword(password);

			// With -ddl, exactly one script is run and it must resolve, or requireNonNull throws
			// with the given message. Without -ddl, up to four default scripts are run in the
			// order schema, function, view, data, and any that do not resolve are left out.
			if (mLine.hasOption("c")) {
			    if (mLine.hasOption("ddl")) {
			        File ddl = checkSchemaPath(mLine.getOptionValue("ddl"));
			        Objects.requireNonNull(ddl, "Fail to get template ddl path.");
			        creator.createDB(new String[] {ddl.getAbsolutePath()});
			    } else {
			        File f1 = checkSchemaPath(dbType.getSchemaPath());
	                File f2 = checkSchemaPath(dbType.getFunctionSchemaPath());
	                File f3 = checkSchemaPath(dbType.getViewSchemaPath());
	                File f4 = checkSchemaPath(dbType.getDataSchemaPath());
			        List<String> sqls = new ArrayList<>();
			        if (null != f1) {
			            sqls.add(f1.getAbsolutePath());
			        }
			        if (null != f2) {
                        sqls.add(f2.getAbsolutePath());
                    }
			        if (null != f3) {
                        sqls.add(f3.getAbsolutePath());
                    }
			        if (null != f4) {
                        sqls.add(f4.getAbsolutePath());
                    }
			        creator.createDB(sqls.toArray(new String[sqls.size()]));
			    }
			}
			// Saving happens after creation, so -c -d creates the database first and then writes
			// the properties.
			if (mLine.hasOption("d")) {
				creator.saveToProperty(datasourcePath);
			}
		}
	}

	/**
	 * Checks run in order and the first failure prints its reason and returns false. E.g. "-t x -n
	 * db -ip h -p 54a -u u -c" passes the presence check but fails because "54a" is not all
	 * digits.
	 */
	public boolean verifyFormat(CommandLine line) {
		if (!line.hasOption("t") || !line.hasOption("n") || !line.hasOption("ip")
				|| !line.hasOption("p") || !line.hasOption("u")) {
		    System.err.println("Invalid options : The -t, -ip, -n, -p, -u options must be provided.");
			return false;
        }
		if (!StringUtils.isNumeric(line.getOptionValue("p"))) {
		    System.err.println("Invalid option : The option -p should be numeric.");
			return false;
		}
		if (line.hasOption("dp") && !line.hasOption("d")) {
		    System.err.println("Invalid options : The -d option must be provide.");
			return false;
		}
		if (!line.hasOption("c") && !line.hasOption("d")) {
		    System.err.println("Invalid options : One of the -c and -d options must be provide.");
			return false;
		}
		return true;
	}

	/**
	 * Walks the user through a fixed order of prompts: home path, DB type, JDBC driver, optional
	 * built-in flag, name, IP, port, user, password, script path, then optional import and
	 * optional save. End of input at a readLine prompt returns at once.
	 */
	public void interactiveModel() {

		String ssmHome = SsmHomeUtil.getSsmHomePath();

		System.out.print("\n");
		System.out.println("SSM_HOME WAS FOUND AT \"" + ssmHome + "\"");
		System.out.print("\n");

		try {
			// quest yields "y", "n", or "" on end of input; only "n" asks for a new path, so
			// anything else keeps the detected home.
			String anws = quest("DO YOU ACCEPT THE SSM_HOME PATH? (Y/N): ");
			if (anws.equals("n")) {
				System.out.print("\n");
				System.out.println("ENTER SSM_HOME PATH (AN ABSOLUTE PATH)");
				System.out.print(" :");
				String line = cin.readLine();
				if (line == null) {
					return;
				}
				// Strips surrounding quotes, e.g. "\"C:\\my dir\"" becomes C:\my dir.
				if (line.startsWith("\"") && line.endsWith("\"")) { // If path
																	// has
																	// space
					line = line.substring(1, line.length());
					line = line.substring(0, line.length() - 1);
				}
				// A second-character colon is taken as a drive letter and gets a trailing
				// backslash, e.g. C:\ssm becomes C:\ssm\. Other paths get "/" unless they already
				// end in a slash or backslash, e.g. /opt/ssm becomes /opt/ssm/.
				if (!line.endsWith("\\") && line.indexOf(":") > -1
						&& line.indexOf(":") == 1) { // windows
					ssmHome = line + "\\";
				} else if (!line.endsWith("\\") && !line.endsWith("/")) {
					ssmHome = line + "/";
				} else {
					ssmHome = line;
				}
			}

			System.out.print("\n");
			System.out.println("DATABASE MENU, PLEASE CHOOSE ONE");
			System.out.println("=================================");
			// Lists only visible types. The first entry is prefixed " *" and later entries start
			// on new lines; each is padded to 30 characters and closed with "|", e.g. " 1. X" (5
			// chars) gets 25 spaces.
			StringBuffer sb = new StringBuffer();
			DbType[] dbTypes = DbType.values();
			for (DbType dbType : dbTypes) {
				if (dbType.visible()) {
					if (sb.length() == 0) {
						sb.append(" *");
					} else {
						sb.append("\n  ");
					}
					String str = " " + dbType.getIndex() + ". " + dbType.toString();
					sb.append(str);
					for (int i = 0; i < 30 - str.length(); i++) {
						sb.append(" ");
					}
					sb.append("|");
				}
			}
			System.out.println(sb.toString());
			System.out.println("=================================");
			String dbTypeInt;
			DbType dbType = null;
			// Blank input picks index 1; non-numeric input or an unknown index re-prompts.
			while (true) {
				System.out.print("default [1]:");
				dbTypeInt = cin.readLine();
				if (dbTypeInt == null) {
					return;
				}
				if (StringUtils.isEmpty(dbTypeInt)) {
					dbType = DbType.valueOfInt(1);
					break;
				} else {
					try {
						dbType = DbType.valueOfInt(Integer.parseInt(dbTypeInt));
					} catch (NumberFormatException e) {
						dbType = null;
					}
					if (dbType != null) {
						break;
					} else {
						System.out
								.println("THE NUMBER YOU SELECTED DOES NOT EXIST, PLEASE TRY AGAIN");
					}
				}
			}

			
			Objects.requireNonNull(dbType);    
			IDbCreator creator = dbType.getDBCreator();
			Objects.requireNonNull(creator);
			creator.setSsmHomePath(ssmHome);

			System.out.println("DETECT DATABASE JDBC DRIVER....");

			// Repeats until the user answers "n" after a successful copy. The download hint is
			// shown only until the first copy succeeds (tmp).
			if (!creator.checkDriver()) {
				boolean tmp = false;
				while (true) {
					if (!tmp) {
						System.out.println(" NO SUITABLE DRIVER WAS FOUND FOR "
								+ dbType.toString()
								+ ". YOU CAN DOWNLOAD THE DRIVER FROM");
						System.out.println(" " + dbType.getDriverUrl());
						System.out.print("\n");
					}
					System.out.println("ENTER " + dbType.toString()
							+ " JDBC DRIVER (AN ABSOLUTE PATH) ");
					System.out.print(" :");
					String filePath = cin.readLine();
					if (filePath == null) {
						return;
					}
					if (creator.copyDriver(filePath)) {
						System.out.print("\n");
						anws = quest("UPLOAD MORE FILES? (Y/N): ");
						if (anws.toLowerCase(Locale.ENGLISH).equals("n")) {
							break;
						}
						tmp = true;
					}
				}
			}

			System.out.print("FIND DRIVER...");

			// Only PostgreSQL asks this. "y", or any answer containing "yes", becomes "Yes";
			// everything else becomes "No".
			String isDefaultDB = "No";
			if (dbType == DbType.PostgreSQL) {
				System.out.println("\n");
				System.out
						.println("IS BUILT-IN DATABASE OF SSM ? (Y/N)");
				System.out.print("default [N]");
				isDefaultDB = cin.readLine();
				Objects.requireNonNull(isDefaultDB);
				isDefaultDB = isDefaultDB.toLowerCase(Locale.ENGLISH).equals("y")
						|| isDefaultDB.toLowerCase(Locale.ENGLISH).contains("yes") ? "Yes"
						: "No";
			}
			creator.setIsDefaultDB(isDefaultDB);

			// For name, IP, port and user, blank or whitespace input keeps the creator's current
			// value; other input is stored untrimmed.
			System.out.println("\n");
			System.out.println("ENTER DB NAME, OR PRESS <ENTER> TO ACCEPT THE DEFAULT");
			System.out.print("default [" + dbType.getDBName() + "]:");
			String dbname = cin.readLine();
			if (dbname == null) {
				return;
			}
			if (StringUtils.isNotEmpty(dbname.trim())) {
				creator.setDbName(dbname);
			}

			System.out.print("\n");
			System.out.println("ENTER IP, OR PRESS <ENTER> TO ACCEPT THE DEFAULT");
			System.out.print("default [" + dbType.getIp() + "]:");
			String ip = cin.readLine();
			if (ip == null) {
				return;
			}
			if (StringUtils.isNotEmpty(ip.trim())) {
				creator.setIp(ip);
			}

			System.out.print("\n");
			System.out.println("ENTER PORT, OR PRESS <ENTER> TO ACCEPT THE DEFAULT");
			// For the built-in database, port 9002 is set before reading, so a blank answer keeps
			// 9002.
			if (isDefaultDB.equals("Yes")) {
				System.out.print("default [9002]:");
				creator.setPort("9002");
			} else {
				System.out.print("default [" + dbType.getPort() + "]:");
			}

			String port = cin.readLine();
			if (port == null) {
				return;
			}
			if (StringUtils.isNotEmpty(port.trim())) {
				creator.setPort(port);
			}
			System.out.print("\n");
			System.out.println("ENTER USER NAME, OR PRESS <ENTER> TO ACCEPT THE DEFAULT");
			System.out.print("default [" + dbType.getUsername() + "]:");
			String username = cin.readLine();
			if (username == null) {
				return;
			}
			if (StringUtils.isNotEmpty(username.trim())) {
				creator.setUsername(username);
			}

			System.out.print("\n");
			System.out.println("ENTER PASSWORD, OR PRESS <ENTER> TO ACCEPT THE DEFAULT");
			System.out.print("default [" + dbType.getPasssword() + "]:");
			String password = cin.readLine();
			if (password == null) {
				return;
			}
			if (StringUtils.isNotEmpty(password.trim())) {
				creator.setPassword(password);
			} else {
				// Unlike the other fields, a blank password explicitly sets the DbType default.
				creator.setPassword(dbType.getPasssword());
			}
			File sqlFile;
			// Re-prompts until checkSchemaPath finds the file; blank input means the DbType's
			// schema path.
			do {
				System.out.print("\n");
				System.out
						.println("ENTER SQL SCRIPT FILE PATH (AN ABSOLUTE PATH), OR PRESS <ENTER> TO ACCEPT THE DEFAULT");
				System.out.print("default [" + dbType.getSchemaPath() + "]:");
				String schemaPath = cin.readLine();
				if (schemaPath == null) {
					return;
				}
				if (StringUtils.isEmpty(schemaPath.trim())) {
					schemaPath = dbType.getSchemaPath();
				}
				sqlFile = checkSchemaPath(schemaPath);
			} while (sqlFile == null);

			System.out.print("\n");
			System.out.println("FIND SQL SCRIPT:" + sqlFile);
			anws = quest("START TO IMPORT DATABASE SCHEMA? (Y/N): ");
			System.out.print("\n");
			// Import runs only on "y". doCreateDB reports failure as false instead of throwing.
			if (anws.toLowerCase(Locale.ENGLISH).equals("y")) {
				boolean result = doCreateDB(dbType, creator, sqlFile);
				if (result) {
					System.out.println("\nIMPORT DATABASE SCHEMA SUCCESSFULLY!!");
				} else {
					System.out.println("\nFAIL TO IMPORT DATABASE SCHEMA!!");
				}
			}
			System.out.print("\n");

			anws = quest("SAVE AS \"datasource.properties\" ? (Y/N): ");
			if (anws.toLowerCase(Locale.ENGLISH).equals("y")) {
				// Interactive mode has no -dp, so it always saves under the chosen home plus
				// DATASOURCE_PATH.
				creator.saveToProperty(ssmHome + DATASOURCE_PATH);
				System.out.println("\nSAVE DATASOURCE PROPERTIES SUCCESSFULLY!!");
			}

			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

    /**
     * Runs the chosen script, then the function, view and data scripts, in that order. A missing
     * companion script throws NullPointerException from requireNonNull, which is not caught here;
     * only CreateDBException turns into false.
     */
    private boolean doCreateDB(DbType dbType, IDbCreator creator, File sqlFile) {
        boolean isDBcreated = false;
        try {
            File f1 = checkSchemaPath(dbType.getFunctionSchemaPath());
            File f2 = checkSchemaPath(dbType.getViewSchemaPath());
            File f3 = checkSchemaPath(dbType.getDataSchemaPath());
            Objects.requireNonNull(f1, "FunctionSchema file can not be found!");
            Objects.requireNonNull(f2, "ViewSchema file can not be found!");
            Objects.requireNonNull(f3, "DataSchema file can not be found!");
            creator.createDB(new String[] {sqlFile.getPath(), f1.getPath(), f2.getPath(), f3.getPath()});
            isDBcreated = true;
        } catch (CreateDBException e) {
            isDBcreated = false;
        }
        return isDBcreated;
    }
	
	/**
	 * Tries, in order: sqlScript/ under the working directory, BASE + sqlScript/,
	 * shared/tools/sqlScript/ through SsmHomeUtil, then the path as given. Returns the first that
	 * exists, or null. E.g. "a.sql" is first looked for as sqlScript/a.sql.
	 */
	private File checkSchemaPath(String aSchemaPath) {
        File f = new File("sqlScript" + File.separatorChar + aSchemaPath);
	    if (f.exists()) {
	        return f;
	    }
	    
	    //check path if start from BASE/sqlScript
	    f = new File(BASE + "sqlScript" + File.separatorChar + aSchemaPath);
	    if (f.exists()) {
            return f;
        }
        
		f = new File(SsmHomeUtil.getPath("shared/tools/sqlScript/" + aSchemaPath));
		if (f.exists()) {
			return f;
		}
	    
		f = new File(aSchemaPath);
		if (f.exists()) {
			return f;
		}
		return null;
	}
	
	
	/**
	 * Repeats until the trimmed answer is y or n in any case, and returns it in lower case. End of
	 * input returns "", which callers treat as neither answer.
	 */
	private String quest(String q) throws IOException {
		String s;
		while (true) {
			System.out.print(q);
			s = cin.readLine();
			if (s == null) {
				return "";
			} else if (s.trim().toLowerCase(Locale.ENGLISH).equals("n")) {
				return "n";
			} else if (s.trim().toLowerCase(Locale.ENGLISH).equals("y")) {
				return "y";
			}
		}
	}

}
