/*
 * Base for database setup helpers. It holds connection settings taken from a DbType and from the
 * setters, locates and loads the JDBC driver, writes a datasource properties file and runs SQL
 * scripts through a JdbcTemplate. setSsmHomePath must run before copyDriver and before scripts are
 * resolved against the home path, because it fills mSsmHome and libFolders. copyDriver copies a
 * driver jar into every library folder and then calls checkDriver. checkDriver builds a fresh
 * class loader over BASE + "libs/", and that loader is what getClassLoader then returns.
 */
package com.velvera.ssm.dao.dbcreator;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.DBEncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.PrivilegedAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;

public abstract class AbstractDBCreator implements IDbCreator {
	private static Logger logger = LoggerFactory.getLogger(AbstractDBCreator.class);

	protected String mIp;

	protected String mDbName;

	protected String mPassword;

	protected String mPort;

	protected String mUsername;

	protected String mSsmHome;
	
	protected String mIsDefaultDB;

	/**
	 * Starts as the context loader of the thread that built this object. checkDriver replaces it;
	 * a loader set through setClassLoader is replaced too, but checkDriver does not close it.
	 */
	protected ClassLoader mClassLoader = Thread.currentThread().getContextClassLoader();

	/** Loader built by the last checkDriver call, closed when the next call replaces it. */
	private URLClassLoader mCreatedLoader;

	protected DbType mDbType;

	/**
	 * Install base directory, shared by all instances; checkDriver appends "libs/" to it.
	 */
	private static String BASE = null;
	
	/**Directories for kernel libraries*/
    String[] libFolders;

	static {
		// Resolution order is the BASE environment variable, then BASEPATH, then the canonical
		// working directory. Only the last gets a trailing separator added; environment values are
		// used exactly as given.
		if (System.getenv().containsKey("BASE"))
			BASE = System.getenv("BASE");
		else if (System.getenv().containsKey("BASEPATH"))
			BASE = System.getenv("BASEPATH");
		else {
			try {
				BASE = new File(".").getCanonicalPath();
				if (!BASE.endsWith(File.separator))
					BASE += File.separator;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public AbstractDBCreator(DbType aDbType) {
		mDbType = aDbType;

		// The password is not taken from the DbType and stays null until setPassword is called.
		mIp = aDbType.getIp();

		mUsername = aDbType.getUsername();

		mPort = aDbType.getPort();

		mDbName = aDbType.getDBName();
	}

	@Override
	public void setDbName(String aDbName) {
		this.mDbName = aDbName;
	}

	@Override
	public void setPassword(String aPassword) {
		this.mPassword = aPassword;
	}

	@Override
	public void setPort(String aPort) {
		this.mPort = aPort;
	}

	@Override
	public void setUsername(String aUsername) {
		this.mUsername = aUsername;
	}

	@Override
	public void setSsmHomePath(String aSsmHome) {
		// Adds a trailing separator so the folder names below can be appended directly; for
		// example "/opt/ssm" becomes "/opt/ssm/" where the separator is '/'.
		if (!aSsmHome.endsWith(File.separator))
			aSsmHome += File.separatorChar;
		// Each folder in libFolders receives a copy of the driver in copyDriver, and loses it
		// again if the driver then fails to load.
		mSsmHome = aSsmHome;
		
		
		// Construct the library folder
        libFolders = new String[] {
                mSsmHome + "shared/tools/libs/",
                mSsmHome + "shared/jcheck_nrpe/libs/",
                mSsmHome + "shared/builtin/libs/",
                mSsmHome + "shared/License/libs/",
                mSsmHome + "shared/sum/libs/",
                mSsmHome + "SSMServer/libs/",
                mSsmHome + "SSMWeb/libs/"
        };
	}

	@Override
	public void setIp(String aIp) {
		this.mIp = aIp;
	}
	
    @Override
    public void setIsDefaultDB(String isDefaultDB) {
        this.mIsDefaultDB = isDefaultDB;
    }

	/**
	 * Falls back in three steps: the tools libs folder under the home path, then ./libs relative
	 * to the working directory, then "./". An IOException while making a path canonical also gives
	 * "./".
	 */
	protected String getLibPath() {
		try {
			File f = new File(mSsmHome + "shared/tools/libs");
			if (f.exists()) {
				return f.getCanonicalPath();
			}

			f = new File("./libs");
			if (!f.exists()) {
				return "./";
			}

			return f.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();

			return "./";
		}

	}

	/**
	 * Builds a URLClassLoader over every .jar lying directly inside the given paths, not in
	 * subdirectories; a path that is missing or is not a directory lists as null and adds nothing.
	 * The loader has the default parent, which is asked first, so classes the parent can already
	 * load come from there.
	 */
	protected ClassLoader getClassLoader(String[] classPaths) {
		List<URL> urls = new ArrayList<>();

		for (String classPath : classPaths) {
			classPath = computeForURLClassLoader(classPath);

			/* List all the JAR files in the path */
			File dir = new File(classPath);
			String[] files = dir.list();

			if (files != null) {
				for (String file : files) {
					if (file.endsWith(".jar")) {
						URL url;
						try {
							// File names are appended straight to the path, which is why
							// computeForURLClassLoader must first add the trailing slash; a
							// malformed URL only skips that one jar.
							url = new URL("file:///".concat(classPath).concat(file));
							urls.add(url);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}

		/* Create the class loader */
		ClassLoader cl = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
			public URLClassLoader run() {
				return new URLClassLoader(urls.toArray(new URL[0]));
			}
		});

		return cl;
	}

	/**
	 * Adds '/' only when the path names an existing directory; a missing path comes back
	 * unchanged.
	 */
	protected static String computeForURLClassLoader(String classpath) {
		if (!classpath.endsWith("/")) {
			File file = new File(classpath);
			if (file.exists() && file.isDirectory()) {
				classpath = classpath.concat("/");
			}
		}

		return classpath;
	}

	@Override
	public boolean copyDriver(String aFilePath) {
		File f = new File(aFilePath);
		
		// The two checks tell a missing path apart from one that exists but is not a regular file;
		// both return false before anything is copied.
		if (!f.exists()) {
			System.out.println(" File Not Found, Please Check \"" + f.getAbsolutePath() + "\"");
			return false;
		}

		if (!f.isFile()) {
			System.out.println(" Could Not Load File, Please Check \"" + f.getAbsolutePath() + "\"");
			return false;
		}
		
        try {
            // libFolders is only built by setSsmHomePath, so that call must come first. The jar
            // keeps its own file name in every folder.
            for (String path : libFolders) {
                FileUtil.copy(aFilePath, path + f.getName());
            }            
            
            // checkDriver searches the jars in BASE + "libs/"; if the driver class cannot be
            // loaded, each copy made above is deleted again.
            if (checkDriver()) {
                return true;
            } else {
                System.out.print("\n");
                System.out.println(" Could Not Load JDBC driver");
                for (String path : libFolders) {
                    FileUtil.delete(path + f.getName());
                }
                return false;
            }
            
        } catch (IOException e) {

            // Any IOException from copying or deleting is printed and reported as false.
            System.out.print("\n");

            System.out.println(" An Unexpected Error Occurred Trying To See The Log File");

            e.printStackTrace();

            return false;
        }
	}
	
	@Override
	public boolean checkDriver() {
		try {
			// Replaced on every call, even when the class is not found. A loader built by an
			// earlier call and still current is closed first.
			if (mCreatedLoader != null && mClassLoader == mCreatedLoader) {
				try {
					mCreatedLoader.close();
				} catch (IOException e) {
					logger.warn("Close class loader fail:", e);
				}
			}
			mClassLoader = getClassLoader(new String[] { BASE + "libs/" });
			// getClassLoader always returns a URLClassLoader here, so this records the new loader
			// for closing on the next call.
			mCreatedLoader = mClassLoader instanceof URLClassLoader ? (URLClassLoader) mClassLoader : null;

			// Loading by name is the whole check: loadClass does not initialize the class, and no
			// connection is tried.
			mClassLoader.loadClass(mDbType.getDriverClassName());

			return true;
		} catch (ClassNotFoundException e) {
			
			return false;
		}
	}

	@Override
	public String toString() {
		// Lists the connection settings and home path; the password is left out.
		StringBuilder sb = new StringBuilder();

		sb.append("[");

		sb.append("Db Type=");
		sb.append(mDbType.toString());
		sb.append("; ");

		sb.append("IP=");
		sb.append(mIp);
		sb.append("; ");

		sb.append("Db name=");
		sb.append(mDbName);
		sb.append("; ");

		sb.append("port=");
		sb.append(mPort);
		sb.append("; ");

		sb.append("username=");
		sb.append(mUsername);
		sb.append("; ");

		sb.append("ssm home=");
		sb.append(mSsmHome);
		sb.append("; ");

		sb.append("]");

		return sb.toString();
	}

	@Override
	public void saveToProperty(String aPath) {
		File dir = new File(aPath);
		OutputStreamWriter bw = null;
		try {
			// Creates the folder when the path is missing or is not a directory.
			// datasource.properties is then written inside it, replacing any file already there.
			if (!dir.exists() || !dir.isDirectory())
				FileUtil.createFolder(aPath);

			File file = new File(aPath + File.separatorChar + "datasource.properties");
			System.out.println("Save file:" + file);

			// The file is opened before its content is built, so a failure while encrypting the
			// password leaves it empty.
			bw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);

			StringBuilder sb = new StringBuilder();

			sb.append("driverClassName=");
			sb.append(this.mDbType.getDriverClassName());
			sb.append("\r\n");

			sb.append("url=");
			// The url holds only the DbType prefix and the IP; port and database name are written
			// as separate keys.
			sb.append(this.mDbType.getUrlPrefix());
			sb.append(this.mIp);
			sb.append("\r\n");

			sb.append("dialect=");
			sb.append(this.mDbType.getDialect());
			sb.append("\r\n");

			sb.append("port=");
			sb.append(this.mPort);
			sb.append("\r\n");

			sb.append("dbname=");
			sb.append(this.mDbName);
			sb.append("\r\n");

			sb.append("username=");
			sb.append(this.mUsername);
			sb.append("\r\n");

			sb.append("password=");
			// The password is written AES-encrypted and Base64-encoded through DBEncryptorUtil
			// rather than as entered.
			sb.append(DBEncryptorUtil.encryptByAESAndBase64(this.mPassword));
			sb.append("\r\n");

			// The pool size here and the delete limit further down are fixed values, not taken
			// from the DbType.
			sb.append("maxDBConnectionPool=20\r\n");
			sb.append("\r\n");
			sb.append("validationQuery=");
			sb.append(this.mDbType.getValidationQuery());
			sb.append("\r\n");

			sb.append("testOnBorrow=");
			sb.append(this.mDbType.getTestOnBorrow());
			sb.append("\r\n");

			sb.append("testOnReturn=");
			sb.append(this.mDbType.getTestOnReturn());
			sb.append("\r\n");

			sb.append("timeBetweenEvictionRunsMillis=");
			sb.append(this.mDbType.getTimeBetweenEvictionRunsMillis());
			sb.append("\r\n");

			sb.append("testWhileIdle=");
			sb.append(this.mDbType.getTestWhileIdle());
			sb.append("\r\n");

			sb.append("validationQueryTimeout=");
			sb.append(this.mDbType.getValidationQueryTimeout());
			sb.append("\r\n");

			sb.append("numTestsPerEvictionRun=");
			sb.append(this.mDbType.getNumTestsPerEvictionRun());
			sb.append("\r\n");

			sb.append("dbMaintainDeleteLimit=20000\r\n");
			sb.append("\r\n");
			
			sb.append("DEFAULT_DB=");
			// A null mIsDefaultDB is appended as the text "null".
			sb.append(this.mIsDefaultDB);
			sb.append("\r\n");
			
			
			bw.write(sb.toString());
		} catch (IOException ex) {
			// Errors are logged rather than thrown, so the void return says nothing about success;
			// the writer is closed in finally on every path.
			logger.error("Write datasource properties file fail:{}", ex);
		} catch (GeneralSecurityException e) {
			logger.error("Failed to encode database password due to the error: {}", e);
		} finally {
			Cleaner.close(bw);
		}

	}

	/**
	 * Runs each script in the given order. A path that resolves to nothing is skipped. A failing
	 * script is logged, and the next path still runs.
	 */
	protected void executeSQL(String[] aSqlPaths, JdbcTemplate simpleJdbcTemplate) {
		for (String path : aSqlPaths) {

			File f = getSqlResource(path);

			if (f != null) {
			    System.out.println("");
			    System.out.println("Execute sql: " + f);
			    
                // A file whose name contains ssm-funcs-oracle first gets the collection type and
                // then the function that takes it as a parameter, so the type must come first.
                // Each is sent whole through update, which keeps the semicolons inside the PL/SQL
                // body from being split the way the script runner below splits statements.
                if (f.getName().contains("ssm-funcs-oracle")) {
                    simpleJdbcTemplate.update(getOracleType());
                    simpleJdbcTemplate.update(getOracleFunction());
                }
			    
			    // Each script gets its own connection, closed after the script by
			    // try-with-resources.
			    try (Connection conn = simpleJdbcTemplate.getDataSource().getConnection()) {
			        // With continueOnError true, a failing statement is skipped and the rest of
			        // the script still runs; ignoreFailedDrops is false. Statements end at ';',
			        // and both "--" and block comments are stripped.
			        ScriptUtils.executeSqlScript(conn, new EncodedResource(new FileSystemResource(f)), true, false, "--", ";", "/*", "*/");
                } catch (SQLException e) {
                    logger.error("Execute SQL error:", e);
                }
			}

		}
	}
	
    /**
     * Tries the path as given, then relative to mSsmHome; a directory at either step ends the
     * search with a warning and null. Example: "sql/a.sql" that is missing in the working
     * directory is next looked up as mSsmHome + "sql/a.sql".
     */
    private File getSqlResource(String aPath) {
        File f = new File(aPath);
        if (f.isDirectory()) {
            logger.warn("\"{}\" Can't be a directory", f.getAbsolutePath());
            return null;
        }

        if (f.exists()) {
            return f;
        }

        f = new File(mSsmHome + aPath);
        if (f.isDirectory()) {
            logger.warn("\"{}\" Can't be a directory", f.getAbsolutePath());
            return null;
        }
        if (f.exists()) {
            return f;
        }

        return null;
    }

	@Override
	public ClassLoader getClassLoader() {
		// Returns the current loader, which after checkDriver is the one built by its latest call.
		return mClassLoader;
	}

	@Override
	public void setClassLoader(ClassLoader aClassLoader) {
		mClassLoader = aClassLoader;
	}
	
	private String getOracleType() {
	    String sql = "CREATE OR REPLACE TYPE t_varchar2_tab AS TABLE OF VARCHAR2(4000);";
	    return sql;
	}
	
	private String getOracleFunction() {
	    // Joins the collection's elements into one string, separated by the delimiter, which
	    // defaults to ','.
	    String sql = "CREATE OR REPLACE FUNCTION tab_to_string (p_varchar2_tab  IN  t_varchar2_tab, p_delimiter     IN  VARCHAR2 DEFAULT ',')  RETURN VARCHAR2 IS  l_string     VARCHAR2(32767);   BEGIN  FOR i IN p_varchar2_tab.FIRST .. p_varchar2_tab.LAST LOOP  IF i != p_varchar2_tab.FIRST THEN  l_string := l_string || p_delimiter;  END IF;  l_string := l_string || p_varchar2_tab(i);  END LOOP;  RETURN l_string;  END tab_to_string; ";
	    return sql;
	}

}
