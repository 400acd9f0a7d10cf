/*
 * Lists services by taking field 4 of "service --status-all", the name after "[ + ]". For each one
 * it prints the start, path, status and end block that LinuxServiceInfo.execute parses. The status
 * map is always empty, so states come only from keyword matching.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.element.service.IServiceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.Map;

public class UbuntuServiceImpl implements IServiceConsole{

	public UbuntuServiceImpl() {

	}

	@Override
	public String getAllServices() {
		return CommandShell.execute(new String[] {"/bin/sh", "-c",
				"for sname in $(service --status-all 2>&1 | awk '{print $4}'); do echo 'start:' $sname; if [ -f /etc/init.d/$sname ] ; then ls /etc/init.d/$sname; else ls /etc/rc.d/$sname ; fi && LANG=C service $sname status ; echo 'end' ;done"});
	}
	
	@Override
	public Map<String, Boolean> createStatusMap(String aCmdOutput) {
		return new HashMap<String, Boolean>();
	}

	@Override
	public String getServiceStatus() {
		return null;
	}

}
