package com.acme;

import com.zerog.ia.api.pub.CustomCodeRule;

public class CustomCodeRuleTemplate extends CustomCodeRule {
	
	/**
	 * The main routine that evaluates the rule.
	 * @return <CODE>true</CODE> if the rule evaluates to <CODE>true</CODE>, otherwise <CODE>false</CODE>.
	 */
	public boolean evaluateRule ()
	{
		// As written, the rule always evaluates to false.
		return false;
	}
}
