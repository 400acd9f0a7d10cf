/*
 * Loads the properties file named by $BACKUP_READ_PROPERTIES_PATH$ and turns each key into the
 * installer variable $key$. Keys in the comma-separated list
 * $BACKUP_READ_PROPERTIES_IGNORE_VARIABLE$ are skipped and only recorded in
 * $BACKUP_READ_PROPERTIES_IGNORE_OUTPUT$. Values are expanded first: each $name$ inside them is
 * replaced by that property's value or, failing that, by a non-empty installer variable of that
 * name. Both result variables are cleared before reading, and any failure ends up as a stack trace
 * in $BACKUP_READ_PROPERTIES_ERROR$.
 */
package com.velvera.ssm.installer.upgrade;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ReadVariableProperties extends CustomCodeAction {

    private static final String actionDescription = "Pack something file";
    /**
     * Keeps appending across readProperties calls on the same instance.
     */
    private StringBuilder ignoreBuild = new StringBuilder();

    public void readProperties(String path, String ignoreVariables, InstallerProxy ip, List<String> ignoreItem) throws IOException {
        Properties properties = new Properties();
        var inStream = new FileInputStream(Paths.get(path).toFile());
        properties.load(inStream);
        inStream.close();

        // Properties is hash-based, so keys come in no defined order. This doesn't change
        // expansion, which reads from the loaded properties before the installer variables.
        for (Object key : properties.keySet()) {
            String keyStr = key.toString();

            // Matching is exact: entries from split(",") are not trimmed, so "a, b" ignores "a"
            // and " b".
            if (ignoreItem.contains(keyStr)) {
                ignoreBuild.append(keyStr + ",");
                continue;
            }
            String valueString = properties.getProperty(keyStr);
            valueString = replaceMarco(valueString, properties, ip);
            CustomCodeUtil.setVariable(ip, "$" + keyStr + "$", valueString);
        }
        CustomCodeUtil.setVariable(ip, "$BACKUP_READ_PROPERTIES_IGNORE_OUTPUT$", "Ignore cases : " + ignoreBuild.toString());
    }

    /**
     * Expands the first $...$ pair, then recurses on the result until the '$' count is no longer
     * even and at least 2, or until a name can't be resolved. With home=/opt and dir=$home$/data,
     * dir becomes "/opt/data". String.replace swaps every occurrence of that macro at once. An
     * unresolved first macro returns the value unchanged, leaving later macros unexpanded.
     */
    public String replaceMarco(String value, Properties props, InstallerProxy ip) {
        if (checkMarco(value)) {
            List<Integer> indexList = getIndexs(value);
            String variableName = getVariableName(value, indexList);
            String variableValue = props.getProperty(variableName);
            String marcoName = "$" + variableName + "$";
            String buildInVariable = CustomCodeUtil.getVariable(ip, marcoName);
            if (variableValue == null && buildInVariable.isEmpty()) {
                return value;
            }

            if (variableValue != null) {
                value = value.replace(marcoName, variableValue);
            } else {
                value = value.replace(marcoName, buildInVariable);
            }
            return replaceMarco(value, props, ip);
        } else {
            return value;
        }
    }

    String getVariableName(String value, List<Integer> indexList) {
        int first = indexList.get(0);
        int end = indexList.get(1);
        return value.substring(first + 1, end);
    }

    List<Integer> getIndexs(String value) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            if (list.size() == 2) {
                return list;
            }

            if (value.charAt(i) == '$') {
                list.add(i);
            }
        }
        return list;
    }

    // A macro is only assumed when the '$' delimiters come in pairs
    boolean checkMarco(String value) {
        long count = value.chars().filter(ch -> ch == '$').count();
        if (count < 2) {
            return false;
        }
        if (count % 2 == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException {
        init(ip);
        String path = CustomCodeUtil.getVariable(ip, "$BACKUP_READ_PROPERTIES_PATH$");
        String ignoreVariables = CustomCodeUtil.getVariable(ip, "$BACKUP_READ_PROPERTIES_IGNORE_VARIABLE$");
        // An empty list variable splits to one empty entry, so no real key is ignored.
        List<String> ignoreItem = Arrays.asList(ignoreVariables.split(","));
        try {
            readProperties(path, ignoreVariables, ip, ignoreItem);
        } catch (Throwable e) {
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$BACKUP_READ_PROPERTIES_ERROR$", e);
        }
    }

    @Override
    public String getInstallStatusMessage() {
        return ReadVariableProperties.actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return ReadVariableProperties.actionDescription;
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    private void init(InstallerProxy ip) {
        CustomCodeUtil.setVariable(ip, "$BACKUP_READ_PROPERTIES_IGNORE_OUTPUT$", "");
        CustomCodeUtil.setVariable(ip, "$BACKUP_READ_PROPERTIES_ERROR$", "");
    }
}
