/*
 * Reports agent identity as three SNMP lines in 'oid,type,value' form: an integer index, the
 * version read from a properties file, and a fixed MIB version string. dumpSNMPMessage builds the
 * lines and calls getVersion, which reads the file given to setVersionFile or, when none was set,
 * the default under Consts.SD5_PATH.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class AgentImp implements ISNMPPlugin {

    /**
     * Shared OID prefix; each line appends a column number and the row index, so '100.1.1.1.' +
     * '2' + '.' + 1 gives '100.1.1.1.2.1'.
     */
    protected static final String AgentVersion = "100.1.1.1."; 
    private static final String ssmAgentIdx = "1";
    private static final String ssmAgentVersion = "2";
    private static final String ssmAgentMIBVersion = "3";
    private static final String VERSION_FILE = Consts.SD5_PATH + "/version.properties";
    private String mVersionFile = null;

    @Override
    public String dumpSNMPMessage() {
        StringBuffer message = new StringBuffer();
        String ssmAgentVer = getVersion();
        int agentIdx = 1;
        message.append(AgentVersion + ssmAgentIdx + "." + agentIdx + ",integer,1\n");
        message.append(AgentVersion + ssmAgentVersion + "." + agentIdx + ",string," + ssmAgentVer + "\n");
        message.append(AgentVersion + ssmAgentMIBVersion + "." + agentIdx + ",string,1.1c" + "\n");

        return message.toString();
    }

    /**
     * Get version from version file
     * @return version string 
     */
    private String getVersion() {
        Properties version = new Properties();
        String versionNA = "NA";
        FileInputStream inputStream = null;
        try {
            // A missing file or a read failure yields 'NA'; if the file loads but has no 'version'
            // key, getProperty returns null.
            inputStream = new FileInputStream((mVersionFile == null) ? VERSION_FILE : mVersionFile);
            version.load(inputStream);
            return version.getProperty("version");
        } catch (FileNotFoundException e) {
            return versionNA;
        } catch (IOException e1) {
            return versionNA;
        } finally {
            Cleaner.close(inputStream);
        }

    }

    protected void setVersionFile(String path) {
        mVersionFile = path;
    }

}
