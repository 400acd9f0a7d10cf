package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.element.service.IServiceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RhelServiceImpl implements IServiceConsole {

	private static Logger logger = LoggerFactory
			.getLogger(RhelServiceImpl.class);

	@Override
	public String getAllServices() {
		long start = System.currentTimeMillis();
		// to ensure the run level
		String cmdout = CommandShell.execute(new String[] { "/bin/sh", "-c",
				"runlevel" });
		// runlevel prints the previous and current level, for example "N 5"; the second token is
		// taken.
		StringTokenizer st = new StringTokenizer(cmdout);
		String runlevel = cmdout;
		if (st.hasMoreTokens()) {
			st.nextToken();
			runlevel = st.hasMoreTokens() ? st.nextToken() : "";
		}

		// Empty output leaves runlevel as "", so it falls back to "3".
		if(null == runlevel || "".equals(runlevel)) {
			// if runlevel is not found, ignore it and make the default runlevel is 3
			runlevel = "3";
		}
		
		// Every branch prints one "start:"/path/status/"end" block per service, which is the
		// format LinuxServiceInfo.execute parses. Under systemctl, units also listed by chkconfig
		// use the init script and `service status`. Other units print their unit file path and the
		// fourth list-units column. chkconfig services with no unit are printed after the loop.
		// LANG=C keeps status messages in English for keyword matching.
		String cmd = new StringBuilder()
				// if hash systemctl can be executed, use it, or it use chkconfig
				.append("if hash systemctl 2>/dev/null;")
				.append("then ")
				// record for old services
				.append("oldservices=$(chkconfig --list | grep '").append(runlevel).append(":'")
				.append(" | awk '{print $1}');")
				// record for new services
				.append("newservices=$(")
				.append("systemctl list-units --type service ")
				// get the first col, the fourth col and the rest cols as one line
				.append("| awk '{printf($1\" \"$4\" \");for(i=5;i<=NF;i++)printf $i\" \";print \"\"}'")
				.append(" | egrep \".*.service.*\"")
				.append(");")
				// iterate new services
				.append("while read line;do ")
				// the first col is service name
				.append("sname=$(echo $line | awk '{print $1}');")
				// the second col is started status
				.append("started=$(echo $line | awk '{print $2}');")
				// description get the 3rd col to the last col
				.append("desc=$(echo $line | awk '{for(i=3;i<=NF;i++)printf $i\" \";}');")
				// cut ".service" for match old services
				.append("oldsname=$(echo $sname|awk -F \".\" '{print $1}');")
				// echo start
				.append("echo 'start:' $sname';'$desc;")
				// if old service do old step, or execute new step
				.append("\t  if [[ \"${oldservices}\" =~ \"${oldsname}\" ]];then ")
				// delete old services for getting the rest old services at last
				.append("oldservices=$(echo \"${oldservices}\" | sed '/'\"${oldsname}\"'/d');")
				// execute for old step
				.append("if [ -f /etc/init.d/$oldsname ] ; then ls /etc/init.d/$oldsname;")
				.append("else ls /etc/rc.d/$oldsname ;fi && LANG=C service $oldsname status ;else systemctl status $sname | grep -oP 'loaded \\(\\K[^*;]+';")
				// the new step only gets the path and the status
				.append("echo $started;")
				.append("\t  fi;")
				.append("\techo 'end';")
				.append("\tdone <<< \"$newservices\";")
				// start to get left old services
				.append("for sname in $oldservices; do echo 'start:' $sname; if [ -f /etc/init.d/$sname ] ;")
				.append("then ls /etc/init.d/$sname; else ls /etc/rc.d/$sname ; fi && LANG=C service $sname status ; echo 'end' ;done;")
				.append("else ")
				// run old step in default
				.append("for sname in $(")
				.append("chkconfig --list | grep ")
				// if the different runlevel, it should be add ''
				.append("'").append(runlevel).append(":'")
				.append(" | awk '{print $1}'); do echo 'start:' $sname; if [ -f /etc/init.d/$sname ] ;")
				.append(" then ls /etc/init.d/$sname; else ls /etc/rc.d/$sname ; fi && LANG=C service $sname status ; echo 'end' ;")
				.append("\tdone;")
				.append("\tfi;")
				.toString();
		logger.debug("service command : {}", cmd);
		cmdout = CommandShell.execute(new String[] { "/bin/sh", "-c",
				cmd});
		long endTime = System.currentTimeMillis();
		logger.debug("service command result: {}", cmdout);
		logger.debug("service command execute time : {} ms",
				(endTime - start));
		// Drops any text before the first "start" and after the last "end" (+3 is the length of
		// "end"). The output must contain both words.
		if (cmdout.indexOf("start") != 0) {
			cmdout = cmdout.substring(cmdout.indexOf("start"));
		}
		return cmdout.substring(0, cmdout.lastIndexOf("end") + 3);

	}

	@Override
	public Map<String, Boolean> createStatusMap(String aCmdOutput) {
		Map<String, Boolean> mContentProvider = new HashMap<String, Boolean>();
		StringTokenizer st = new StringTokenizer(aCmdOutput, "\n");
		String tmpService = null;
		Boolean serviceStatus = Boolean.FALSE;
		String rawline = null;
		int tmpIdxR, tmpIdxS, tmpIdxNU = -1;
		while (st.hasMoreTokens()) {
			rawline = st.nextToken();
			tmpIdxR = rawline.indexOf("is running");
			tmpIdxS = rawline.indexOf("is stopped");

			if (-1 == tmpIdxR && -1 == tmpIdxS
					|| -1 != rawline.indexOf("Usage")) {
				continue;
			}

			if (-1 != tmpIdxR && -1 != rawline.indexOf("(pid")) {
				tmpService = rawline.substring(0, rawline.indexOf("(pid"))
						.trim();
				serviceStatus = Boolean.TRUE;
			} else if (-1 != tmpIdxS) {
				tmpService = rawline.substring(0, tmpIdxS).trim();
				serviceStatus = Boolean.FALSE;
			}

			// put service name and status into map
			mContentProvider.put(tmpService, serviceStatus);
		}

		return mContentProvider;
	}

	@Override
	public String getServiceStatus() {
		return CommandShell.execute(new String[] { "/bin/sh", "-c",
				"service --status-all" });
	}

}
