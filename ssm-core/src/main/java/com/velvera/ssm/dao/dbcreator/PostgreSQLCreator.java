/*
 * Drops and recreates the PostgreSQL database named by mDbName, then loads SQL scripts into it.
 * createDB sets up the driver class loader if needed. It then connects to the server's postgres
 * database to end other sessions on the target, drop it and create it with UTF8 encoding. Next it
 * opens a second data source on the new database and runs the scripts through executeSQL. A
 * Progress thread prints marks while the volatile execComplete flag is true, and createDB clears
 * that flag in finally. Failures surface as CreateDBException.
 */
package com.velvera.ssm.dao.dbcreator;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.exception.DefaultErrorHandler;

import java.sql.Driver;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;

public class PostgreSQLCreator extends AbstractDBCreator {

    static Logger logger = LoggerFactory.getLogger(PostgreSQLCreator.class);
    private volatile boolean execComplete = true;

    public PostgreSQLCreator() {
        super(DbType.PostgreSQL);
    }

    @Override
    public void createDB(String[] sqlPaths) throws CreateDBException {
        if (mClassLoader == null) {
            // The loader is built lazily from the lib path so the driver class can be loaded from
            // there. A loader that is already set is reused.
            mClassLoader = getClassLoader(new String[]{getLibPath()});
        }

        try {
            System.out.println("Create new DB...");
            Thread t = new Thread(new Progress());
            t.setUncaughtExceptionHandler(DefaultErrorHandler.get());
            t.start();
            // A database cannot be dropped from a session connected to it, so this first data
            // source uses the postgres database.
            SimpleDriverDataSource dataSource = getDataSource("postgres");
            createNewDB(dataSource);
            SimpleDriverDataSource dataSource2 = getDataSource(mDbName);
            createData(sqlPaths, dataSource2);
            dataSource.getConnection().close();
            dataSource2.getConnection().close();
        } catch (ClassNotFoundException e1) {
            logger.warn("Load driver error:{}", e1);
            throw new CreateDBException(e1);
        } catch (Exception e2) {
            logger.warn("{}", e2);
            throw new CreateDBException(e2);
        }finally{
            // Runs on success and failure alike, which stops the Progress loop.
            execComplete = false;
        }
    }

    private String refineIPWithProtocol(){
        // A value starting with jdbc is used as the whole prefix, and getDataSource still appends
        // the port and database name.
        if(mIp.startsWith("jdbc")){
            return mIp;
        }
        
        boolean isIpv6 = NetUtils.isIpv6WithRegex(mIp);
        if(isIpv6){
            return StringUtil.apendStrings(DbType.PostgreSQL.getUrlPrefix(), "[", mIp, "]");
        }
        
        return DbType.PostgreSQL.getUrlPrefix() + mIp;
    }
    
    private SimpleDriverDataSource getDataSource(String dbName)
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        String url = refineIPWithProtocol();
        Class<?> c = Class.forName(DbType.PostgreSQL.getDriverClassName(),
                true, mClassLoader);
        Driver driver = (Driver) c.newInstance();

        SimpleDriverDataSource dataSource = new SimpleDriverDataSource();
        dataSource.setDriver(driver);
        dataSource.setUsername(mUsername);
        dataSource.setPassword(mPassword);
        dataSource.setUrl(url + ":" + mPort + "/" + dbName);

        return dataSource;
    }

    private void createNewDB(SimpleDriverDataSource dataSource)
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, SQLException {
        JdbcTemplate temp = new JdbcTemplate(dataSource);

        try {
            System.out.println("Test Database connection...");
            // Other sessions are ended first because PostgreSQL refuses to drop a database that is
            // in use. Single quotes are doubled for the string literal, so O'Neil becomes
            // 'O''Neil'.
            temp.execute("SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE pid <> pg_backend_pid() and datname ='"+ mDbName.replace("'", "''") +"';");
            System.out.println("Drop " + mDbName + "...");
            temp.execute("DROP DATABASE " + quoteIdentifier(mDbName));
        } catch (Exception ex) {
            // A failed drop, such as for a database that does not exist yet, is only logged, so
            // creation still goes ahead.
            logger.info("Can't drop database {} ", mDbName, ex);
        }

        // Not caught here, so a failure reaches createDB and becomes a CreateDBException.
        temp.execute("CREATE DATABASE " + quoteIdentifier(mDbName) + " ENCODING='UTF8' CONNECTION LIMIT=-1");
    }

    // Quotes a database name so it is used as a single SQL identifier.
    private static String quoteIdentifier(String name) {
        // A name my"db becomes "my""db". Quoting also keeps mixed case, which PostgreSQL would
        // otherwise fold to lower case.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private void createData(String[] sqlPaths, SimpleDriverDataSource dataSource)
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        // The proxy lets the template join any Spring-managed transaction on this data source.
        TransactionAwareDataSourceProxy transactionAwareDataSourceProxy = new TransactionAwareDataSourceProxy(dataSource);
        JdbcTemplate simpleJdbcTemplate = new JdbcTemplate(transactionAwareDataSourceProxy);
        executeSQL(sqlPaths, simpleJdbcTemplate);
    }

    private class Progress implements Runnable {
        @Override
        public void run() {
            // Prints a mark every 500 ms until createDB clears the flag; the flag is volatile, so
            // that write is seen by this thread.
            while(execComplete){
                System.out.print("#");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
