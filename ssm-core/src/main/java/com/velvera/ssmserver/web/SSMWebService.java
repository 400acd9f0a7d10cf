package com.velvera.ssmserver.web;

import com.velvera.boot.BootWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class SSMWebService implements WrapperListener {
	/**
	 * Static, so one BootWrapper serves every instance and stop() reaches the object start() used.
	 */
	private static BootWrapper bootWrapper = new BootWrapper();

	/**
	 * Main function to start WrapperManager's listener loop.
	 *  
	 * @param args Command-line arguments.
	 */
	public static void main(String[] args) throws Exception {
		
		WrapperManager.start(new SSMWebService(), args);
	}

	/**
	 * A controlEvent is received when certain events occur elsewhere in the 
	 * system.
	 * 
	 * If the event is a CTRL_LOGOFF_EVENT and the Wrapper is running as a service, 
	 * then the logoff event is ignored and a message is logged. Any other event 
	 * stops the JVM.
	 */
	public void controlEvent(int event) {
		System.out.println("controlEvent(" + event + ")");
		if ((event == WrapperManager.WRAPPER_CTRL_LOGOFF_EVENT)
				&& (WrapperManager.isLaunchedAsService())) {
			// Ignore
			System.out.println("  Ignoring logoff event");
		}
		else
		{
			// Any event that is not ignored stops the JVM with exit code 0.
			WrapperManager.stop(0);
		}
	}

	/**
	 * Start method is where user will plug-in his/her own code for initialization
	 * It must not block and complete within a reasonable amount of time
	 * A null can be returned if the initialization was successful, 
	 *     otherwise a Integer code should be returned to.
	 *    
	 *  @param args Array of arguments passed to the JVM
	 *  @return {@link Integer} representing the exit code if the initialization fails, null otherwise
	 */
	public Integer start(String[] args) {
		System.out.println("......................>>>>");
		
		try {
			// A growable copy is required because the list returned by Arrays.asList rejects
			// add().
			List<String>  list = new ArrayList<String>(Arrays.asList(args));
			// The whole comma-joined string is inserted as a single first argument, not split into
			// two.
			list.add(0, WEB_SERVICE_CLASSNAME);
			
			bootWrapper.start(list.toArray(new String[0]));
		} catch (Throwable ex) {
			ex.printStackTrace();
			// Errors as well as exceptions end up here and become exit code 2.
			return 2;
		}
		return null;
	}

	/**
	 * A compile-time constant, so start() can use it even though it is declared further down.
	 */
	private static final String WEB_SERVICE_CLASSNAME = "com.velvera.ssm.web.SSMWebStart, com.velvera.ssmserver.web.SSMWebStart";
	
	/**
	 * Stop will be called either due to a application initiating a stop command
	 * or a system shutdown.
	 * 
	 * Like the start() method, this method must not block and should complete 
	 * within a reasonable amount of time.
	 * 
	 * @param exitCode The proposed exit code that will occur if there are no errors in your stop method.
	 * 
	 * @return The exit code to actually use. A value of zero or greater should be 
	 *         returned for normal return.
	 */
	
	public int stop(int exitCode) {
		
		System.out.println("<<<<......................");
		try {
			bootWrapper.stop(exitCode);
			return exitCode;
		} catch (Throwable e) {
			e.printStackTrace();
			// Both paths return the proposed code, so a failed stop does not change the exit
			// status.
			return exitCode;
		}
	}
}
