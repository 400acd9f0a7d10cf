/*
 * Checks that the database named by the installer variables can be reached: it loads the MySQL
 * JDBC driver, opens a connection to url:port/name with the given user and password, and closes it
 * again. The outcome goes to CHECK_DB_STATUS ("0" or "1"), with any error text in CHECK_DB_ERROR.
 * Each failure also throws a NonfatalInstallException.
 */
package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.sql.Connection;
import java.sql.DriverManager;

public class CheckDBAction extends CustomCodeAction {

    /**
     * These fields are filled from installer variables on each install call and are overwritten
     * every time.
     */
    private String mUrl = null;
    private String mIp = null;
    private String mPort = null;
    private String mDBName = null;
    private String mUser = null;
    private String mPassword = null;

    private static String DEFAULT_MYSQL_DRIVER_CLASSNAME = "com.mysql.jdbc.Driver";

    public CheckDBAction() {
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException {

        // Get user parameters
        mUrl = ip.substitute("$DB_URL$");
        mPort = ip.substitute("$DB_PORT$");
        mDBName = ip.substitute("$DB_NAME$");
        mUser = ip.substitute("$DB_USERNAME$");
        mPassword = ip.substitute("$DB_PASSWORD$");

        // Check DB Info
        ip.setVariable("$CHECK_DB_INFO$", new StringBuilder(String.valueOf(mUrl)).append(":").append(mPort).append("/").append(mDBName).toString());
        
        try {
            // Loading the driver class by name makes it available to DriverManager before
            // getConnection is called.
            Class.forName(DEFAULT_MYSQL_DRIVER_CLASSNAME);
        } catch (ClassNotFoundException cnfe) {
            ip.setVariable("$CHECK_DB_ERROR$", cnfe.getMessage());
            ip.setVariable("$CHECK_DB_STATUS$", "1");
            throw new NonfatalInstallException(cnfe.getMessage());
        }
        
        Connection conn = null;
        try {
            // The connection is only opened to prove the server and credentials work; no statement
            // is run on it.
            conn = DriverManager.getConnection(new StringBuilder(String.valueOf(mUrl)).append(":").append(mPort).append("/").append(mDBName).toString(), mUser, mPassword);
        } catch (Exception e) {
            ip.setVariable("$CHECK_DB_ERROR$", e.getMessage());
            ip.setVariable("$CHECK_DB_STATUS$", "1");
            throw new NonfatalInstallException(e.getMessage());
        } finally {
            // This runs after both success and failure; when the connect failed, conn is still
            // null and the close is skipped.
            try {
                if ( conn != null ) {
                    conn.close();
                }
            } catch (Exception e) {
                ip.setVariable("$CHECK_DB_ERROR$", e.getMessage());
                ip.setVariable("$CHECK_DB_STATUS$", "1");        
                throw new NonfatalInstallException(e.getMessage());
            }
        }
        // Reached only when both the connect and the close succeeded.
        ip.setVariable("$CHECK_DB_STATUS$", "0");
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return "Check DB Action";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "Check DB Action";
    }
}
