/*
 * Decides whether an upgrade applies by parsing $BASE_PRODUCT_VERSION$ and
 * $PRODUCT_VERSION_NUMBER$ as four dot-separated numbers. It returns true only when the
 * installer's version is strictly higher. A missing or empty base version gives false. A version
 * that fails to parse also gives false and leaves its message in the matching exception variable.
 */
package com.velvera.ssm.installer.upgrade;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HasPreviousVersionRule extends CustomCodeRule {

    @Override
    public boolean evaluateRule() {
        // Both exception variables are cleared first so a message from an earlier evaluation
        // doesn't linger.
        initVaribles(ruleProxy);
        String base_version = (String) ruleProxy.getVariable("$BASE_PRODUCT_VERSION$");
        if (base_version == null || base_version.isEmpty()) {
            return false;
        }

        String installer_version = (String) ruleProxy.getVariable("$PRODUCT_VERSION_NUMBER$");

        int[] version = null;
        int[] newVersion = null;

        try {
            version = getVersion(base_version);
        } catch (IllegalArgumentException ex) {
            ruleProxy.setVariable("$BASE_PRODUCT_VERSION_EXCEPTION$", ex.getMessage());
            return false;
        }

        try {
            newVersion = getVersion(installer_version);
        } catch (IllegalArgumentException ex) {
            ruleProxy.setVariable("$PRODUCT_VERSION_NUMBER_EXCEPTION$", ex.getMessage());
            return false;
        }

        // The first differing component decides; equal versions yield false
        for (int i = 0; i < newVersion.length; i++) {
            if (newVersion[i] == version[i]) {
                continue;
            }

            if (newVersion[i] < version[i]) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    private int[] getVersion(String version) {

        Pattern p = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)");

        Matcher m = p.matcher(version);

        if (!m.matches()) {
            throw new IllegalArgumentException("Version " + version + " pattern is not match.");
        }

        // A component beyond int range makes parseInt throw NumberFormatException, a subclass of
        // IllegalArgumentException, so the callers' handlers catch it too.
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
            Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))};
    }

    private void initVaribles(CustomCodeRuleProxy ruleProxy) {
        ruleProxy.setVariable("$BASE_PRODUCT_VERSION_EXCEPTION$", "");
        ruleProxy.setVariable("$PRODUCT_VERSION_NUMBER_EXCEPTION$", "");
    }
}
