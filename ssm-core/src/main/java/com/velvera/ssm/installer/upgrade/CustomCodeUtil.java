/*
 * Wraps InstallerProxy variable access and records outcomes in variables: stack-trace text for a
 * failure and an ExitCodeEnum value, as a decimal string, for an exit code. untar unpacks through
 * JarUtil and reports through both.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CustomCodeUtil {
	
	public static String getVariable(InstallerProxy ip, String variableName){
		return ip.substitute(variableName);
	}
	
	public static void setVariable(InstallerProxy ip, String variableName, String value){
		ip.setVariable(variableName, value);
	}
	
	/**
	 * The Throwable overload below stores the same text. An Exception argument selects this
	 * overload at compile time.
	 */
	public static void storeErrorMsgToVariable(InstallerProxy ip,String variableName,Exception e){
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		setVariable(ip, variableName, errors.toString());
	}
	
	public static void storeErrorMsgToVariable(InstallerProxy ip,String variableName,Throwable e){
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		setVariable(ip, variableName, errors.toString());
	}
	
	/**
	 * Only IOException is caught. Any other exception escapes and leaves the exit-code variable
	 * unwritten.
	 */
	public static void untar(InstallerProxy ip, String src, String dest, String exitCode, String error) {
		try{
			JarUtil.untar(src, dest);
			setVariable(ip, exitCode, Integer.toString(ExitCodeEnum.OK.getValue()));
		}catch(IOException e){
			/* an unpack failure is reported as a warning */
			storeErrorMsgToVariable(ip, error, e);
			setVariable(ip, exitCode, Integer.toString(ExitCodeEnum.WARNING.getValue()));
		}
	}
}
