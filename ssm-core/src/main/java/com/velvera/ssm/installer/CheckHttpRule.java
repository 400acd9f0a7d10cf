package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.CustomCodeRule;

public class CheckHttpRule extends CustomCodeRule {

    public CheckHttpRule() {
    }

    /**
     * Main logic is written here. Users also can set specific error message to
     * be displayed for the user, as well as define content of the variables if
     * needed.
     */
    @Override
    public boolean evaluateRule() {
    	// True when either port is empty or only whitespace; the values are not checked as
    	// numbers.
    	String http = ruleProxy.substitute("$WEB_SERVER_PORTS_1$");
    	String https = ruleProxy.substitute("$WEB_SERVER_PORTS_2$");
    	if (http.trim().equals("")||https.trim().equals("")) {
    		return true;
    	}else {
    		return false;
    	}
    }
}
