/*
 * Probes the classpath for a fixed list of JDBC driver classes and reports those that load, as a
 * map from a display name to the driver class name. Class.forName loads and initializes each
 * class, so its static initializer runs during detection. hasMySQLDriver and hasHSQLDBDriver rerun
 * the whole detection on every call and test for a map key, while the two getters return fixed
 * class names matching the ones probed.
 */
package com.velvera.ssm.common.database;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java DB access driver for SQL database.
 * 
 */
public class DBDriver {
    private static Logger logger = LoggerFactory.getLogger(DBDriver.class);

    /**
     * Detect exist database driver in class path.
     * 
     * @return <driver name, driver class name> List of existed driver.
     */
    public static Map<String, String> detect() {
        logger.debug("detect database drivers....");

        // Stays empty when no driver class is found. Each probe has its own try block, so a
        // missing driver does not stop the later ones.
        Map<String, String> mapDrivers = new HashMap<String, String>();
        try {
            // Only ClassNotFoundException is caught; other errors from loading or initializing a
            // driver class propagate out of detect.
            Class.forName("com.mysql.jdbc.Driver");
            mapDrivers.put("MySQL", "com.mysql.jdbc.Driver");
            logger.debug("find MySQL driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no MySQL driver");
        }

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            mapDrivers.put("SQL Server(jTDS)", "net.sourceforge.jtds.jdbc.Driver");
            logger.debug("find SQL Server(jTDS) driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no SQL Server(jTDS) driver");
        }

        // This and the next probe look for two different Microsoft class names, so both entries
        // can appear in the map at once.
        try {
            Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
            mapDrivers.put("SQL Server(Microsoft JDBC Driver)", "com.microsoft.jdbc.sqlserver.SQLServerDriver");
            logger.debug("find SQL Server(Microsoft JDBC Driver) driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no SQL Server(Microsoft JDBC Driver) driver");
        }

        try {
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            mapDrivers.put("SQL Server 2005(Microsoft JDBC Driver)", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
            logger.debug("find SQL Server 2005(Microsoft JDBC Driver) driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no SQL Server 2005(Microsoft JDBC Driver) driver");
        }

        try {
            Class.forName("org.postgresql.Driver");
            mapDrivers.put("PostgreSQL", "org.postgresql.Driver");
            logger.debug("find PostgreSQL driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no PostgreSQL driver");
        }

        try {
            Class.forName("oracle.jdbc.OracleDriver");
            mapDrivers.put("Oracle Thin", "oracle.jdbc.OracleDriver");
            logger.debug("find Oracle Thin driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no Oracle Thin driver");
        }

        try {
            Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
            mapDrivers.put("Sybase ASE(JConnect)", "com.sybase.jdbc3.jdbc.SybDriver");
            logger.debug("find Sybase driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no Sybase driver");
        }

        try {
            Class.forName("com.ibm.db2.jcc.DB2Driver");
            mapDrivers.put("DB2", "com.ibm.db2.jcc.DB2Driver");
            logger.debug("find DB2 driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no DB2 driver");
        }

        try {
            Class.forName("org.hsqldb.jdbcDriver");
            mapDrivers.put("HSQLDB", "org.hsqldb.jdbcDriver");
            logger.debug("find HSQLDB driver");
        } catch (ClassNotFoundException fnf) {
            logger.debug("no HSQLDB driver");
        }
        
        // A HashMap, so the iteration order of the returned entries does not follow the probe
        // order.
        return mapDrivers;
    }

    /**
     * Runs detection and logs, at debug level only, when no driver is found.
     */
    public static void main(String[] args) {
        Map<String, String> dbDrivers = null;
        dbDrivers = detect();
        if (dbDrivers.size() == 0) {
            logger.debug("Can not detect any database driver");
        }
    }

    /**
     * Has MySQL driver or not.
     * 
     * @return TRUE: exist database driver. FALSE: Not exist database driver.
     */
    public static boolean hasMySQLDriver() {
        boolean isExist = false;

        // The key "MySQL" must match the display name used in detect exactly, or this always
        // returns false.
        Map<String, String> mapDrivers = DBDriver.detect();
        if (mapDrivers.containsKey("MySQL") == true) {
            isExist = true;
        }

        return isExist;
    }
    
    /**
     * Has HSQLDB driver or not.
     * 
     * @return TRUE: exist database driver. FALSE: Not exist database driver.
     */
    public static boolean hasHSQLDBDriver() {
        boolean isExist = false;

        // The key "HSQLDB" must match the display name used in detect exactly.
        Map<String, String> mapDrivers = DBDriver.detect();
        if (mapDrivers.containsKey("HSQLDB") == true) {
            isExist = true;
        }

        return isExist;
    }

    /**
     * Get MySQL class name of driver.
     * 
     * @return MySQL driver class name. e.g. com.mysql.jdbc.Driver
     */    
    public static String getMySQLDriverClassName() {
        // Returned whether or not the driver is present; use hasMySQLDriver to check.
        return "com.mysql.jdbc.Driver";
    }

    /**
     * Get HSQLDB class name of driver.
     * 
     * @return HSQLDB driver class name. e.g. org.hsqldb.jdbcDriver
     */    
    public static String getHSQLDBDriverClassName() {
        // Returned whether or not the driver is present; use hasHSQLDBDriver to check.
        return "org.hsqldb.jdbcDriver";
    }    
}
