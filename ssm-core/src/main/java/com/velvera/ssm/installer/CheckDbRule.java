package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Returns true when the database check fails (bad name, missing driver, connect or close error)
 * and false when a connection opens. CHECK_DB_STATUS mirrors this as "1" or "0".
 */
public class CheckDbRule extends CustomCodeRule {

    private static String DEFAULT_MYSQL_DRIVER_CLASSNAME = "com.mysql.jdbc.Driver";
    
    public CheckDbRule() {
       
    }

    /**
     * Main logic is written here. Users also can set specific error message to
     * be displayed for the user, as well as define content of the variables if
     * needed.
     * 
     * Step 1, connect to the "mysql" database instead of the configured db name
     * Step 2, the connect timeout is 0.5s for the connection
     */
    @Override
    public boolean evaluateRule() {
        System.out.println("check db");
        String mUrl = ruleProxy.substitute("$DB_URL$");
        String mPort = ruleProxy.substitute("$DB_PORT$");
        String mDBName = ruleProxy.substitute("$DB_NAME$");
        String mUser = ruleProxy.substitute("$DB_USERNAME$");
        String mPassword = ruleProxy.substitute("$DB_PASSWORD$");

        ruleProxy.setVariable("$CHECK_DB_INFO$", new StringBuilder(String.valueOf(mUrl)).append(":").append(mPort).append("/").append(mDBName).toString());
        // Any of : $ % ^ & ; = + ! - in the name fails the check; the trailing "-" is literal.
        // Example: "ssm-db" fails with "DB name fail.".
        Pattern p = Pattern.compile("[:$%^&;=+!-]+");
        Matcher m = p.matcher(mDBName);

        if (m.find()) {
            ruleProxy.setVariable("$CHECK_DB_ERROR$", "DB name fail.");
            ruleProxy.setVariable("$CHECK_DB_STATUS$", "1");
            return true;
        }

        try {
            Class.forName(DEFAULT_MYSQL_DRIVER_CLASSNAME);
        } catch (ClassNotFoundException cnfe) {
            ruleProxy.setVariable("$CHECK_DB_ERROR$", cnfe.getMessage());
            ruleProxy.setVariable("$CHECK_DB_STATUS$", "1");
            System.out.println("Class not found:" + cnfe.getMessage());
            return true;
        }

        Connection conn = null;
        try {
            // Timeout is 0.5s for the connection
            conn = DriverManager.getConnection(new StringBuilder(String.valueOf(mUrl)).append(":").append(mPort).append("/mysql?connectTimeout=500").toString(),
                    mUser, mPassword);
            ruleProxy.setVariable("$CHECK_DB_STATUS$", "0");
            // The finally block still runs before this value is returned.
            return false;
        } catch (Exception e) {
            ruleProxy.setVariable("$CHECK_DB_ERROR$", e.getMessage());
            ruleProxy.setVariable("$CHECK_DB_STATUS$", "1");
            System.out.println("connect fail=" + e.getMessage());
            return true;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                ruleProxy.setVariable("$CHECK_DB_ERROR$", e.getMessage());
                ruleProxy.setVariable("$CHECK_DB_STATUS$", "1");
                System.out.println("Close DB fail:" + e.getMessage());
                // A return in finally overrides the earlier return false, so a close failure turns
                // a successful connect into true.
                return true;
            }
        }
    }

    
}
