/*
 * Writes one entry to the local Windows event log through the JNA Advapi32 binding. log maps the
 * numeric severity to a SeverityLevel constant and registers the caller's source name. It then
 * reports a single message string with that constant's type and category and the caller's event
 * id, and deregisters the source. The outcome comes back as a plugin state rather than as a thrown
 * exception.
 */
package com.velvera.ssm.tool.logger;

import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

public class EventLogger implements ILogger {

    //Windows Event Log Type
    enum SeverityLevel {
    	//Log as an informational event.
        INFO(WinNT.EVENTLOG_INFORMATION_TYPE, 3),
        
        //Log as an error event.
        CRIT(WinNT.EVENTLOG_ERROR_TYPE, 6);
        
        private int mLogType; 
        private int mLogCategory;
        
        SeverityLevel(int logType, int logCategory) {
        	this.mLogType = logType;
        	this.mLogCategory = logCategory;
        }

		public int getLogType() {
			return mLogType;
		}

		/**
		 * These setters change the shared enum constant, so the new value applies to every later
		 * log call.
		 */
		public void setLogType(int mLogType) {
			this.mLogType = mLogType;
		}

		public int getLogCategory() {
			return mLogCategory;
		}

		public void setLogCategory(int mLogCategory) {
			this.mLogCategory = mLogCategory;
		}

		/**
		 * Finds a level by its declaration position: 0 gives INFO, 1 gives CRIT, and any other
		 * value gives null.
		 */
		public static SeverityLevel valueOf(int severity) {
			SeverityLevel[] levels = SeverityLevel.values();
			for (SeverityLevel level : levels) {
				if (level.ordinal() == severity) {
					return level;
				}
			}
			return null;
		}
    }

    @Override
    public IPluginState log(int id, String message, String source, int severityLevel) {
    	try{
			SeverityLevel severity = SeverityLevel.valueOf(severityLevel);
			if(severity==null){
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid severity value.");
			}
			
			WinNT.HANDLE handle = Advapi32.INSTANCE.RegisterEventSource(null, source);  
	        // Each literal backslash-n pair in the message becomes a real newline before it is
	        // written.
	        String[] messages = new String[] {message.replace("\\n", "\n")};
	        boolean isWriteLogSucess = Advapi32.INSTANCE.ReportEvent(
				handle,
				severity.getLogType(),
				severity.getLogCategory(),
				id,
				null, // userSid
				messages.length,
				0,
				messages,
				null); // if it were a C program, this should be a PVOID
			
	        // don't need to free a SID

	        Advapi32.INSTANCE.DeregisterEventSource(handle);
	        
		    if(isWriteLogSucess){
		    	return new PluginStateImpl(ExitCodeEnum.OK, "");
		    }else{
		    	return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Create Log failed.");
		    }
			
		}
		catch (Exception e) {
			// Exceptions from the native calls, or a null message failing at replace, end here as
			// CRITICAL with the exception's message.
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
		}
    }

}
