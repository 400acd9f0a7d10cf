/*
 * Tells whether an argument names a defined option, which it does only when it equals "--" plus a
 * long name or "-" plus a short name, so "-q5" or "--pdq=3" do not match.
 */
package com.velvera.ssm.agent.plugin.util;

import java.util.Collection;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class OptionUtil {
	
	public static boolean isOptions(Options options, String arg){
		boolean found = false;
		Option opt_ = null;
		for(Object o: (Collection) options.getOptions()){
			Option op = (Option)o;
			if(arg.startsWith("--") && (arg.equals("--"+op.getLongOpt()))){
				found = true;
				break;
			}
			if(arg.startsWith("-") && (arg.equals("-"+op.getOpt()))){
				found = true;
				break;
			}
		}
		return found;
	}

}
