package com.velvera.ssm.dao.dbcreator;

/**
 * Base interface of all Database Creator
 */
public interface IDbCreator {

    /**
     * PostgreSQLCreator.createDB reads these connection values, so set them before calling it.
     */
    void setIp(String ip);

    void setDbName(String dbName);

    void setPort(String port);

    void setUsername(String username);

    void setPassword(String password);

    void setSsmHomePath(String ssmHomePath);

    /**
     * The flag is passed as a string, not a boolean.
     */
    void setIsDefaultDB(String isDefaultDB);

    /**
     * Create a DB on the database server. If already have same name,
     * remove it first.
     */
    void createDB(String[] sqlPaths) throws CreateDBException;

    /**
     * Check if the JDBC driver not exist.
     *
     * @return true if exist
     */
    boolean checkDriver();

    /**
     * @return true if success, otherwise false.
     */
    boolean copyDriver(String time);

    /**
     * Save the properties to the given configuration file
     */
    void saveToProperty(String cfgFile);

    /**
     * get classLoader
     */
    ClassLoader getClassLoader();

    /**
     * set classLoader
     */
    void setClassLoader(ClassLoader classLoader);
}
