package com.velvera.ssm.server;

import com.velvera.boot.BootWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class SSMCoreService implements WrapperListener {
	/**
	 * Shared by all instances, so the stop() call reaches the same BootWrapper that start() used.
	 */
	private static BootWrapper bootWrapper = new BootWrapper();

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
		}else {
			// Every event not ignored above stops with exit code 0, regardless of which event it
			// was.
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
			// The copy is needed because the list from Arrays.asList cannot grow, and add() on it
			// would throw.
			List<String>  list = new ArrayList<String>(Arrays.asList(args));
			// The class name goes first and the JVM arguments follow in their original order, e.g.
			// ["a"] becomes ["com.velvera.ssm.server.SSMServer", "a"].
			list.add(0, "com.velvera.ssm.server.SSMServer");
			bootWrapper.start(list.toArray(new String[0]));
		} catch (Throwable ex) {
			ex.printStackTrace();
			// Catching Throwable reports every startup failure, Errors too, as exit code 2.
			return 2;
		}
		return null;
	}
	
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
			// Returns the same code as the success path, so a failed shutdown is only visible in
			// the printed trace.
			return exitCode;
		}
		
	}

	
	/**
	 * Main function to start WrapperManager's listener loop.
	 *  
	 * @param args Command-line arguments.
	 */
	public static void main(String[] args) {
		System.out.println("SSMServer Initializing...");
		WrapperManager.start(new SSMCoreService(), args);
	}
}
