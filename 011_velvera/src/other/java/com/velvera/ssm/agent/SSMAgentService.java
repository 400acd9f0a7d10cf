package com.velvera.ssm.agent;

import com.velvera.boot.BootWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class SSMAgentService implements WrapperListener {
	/**
	 * Static, so every instance shares one BootWrapper and stop() acts on the same object that
	 * start() started.
	 */
	private static BootWrapper bootWrapper = new BootWrapper();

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
			// Arrays.asList is fixed-size, so copying into an ArrayList is what lets add() insert
			// without UnsupportedOperationException.
			List<String>  list = new ArrayList<String>(Arrays.asList(args));
			// Inserting at index 0 shifts the caller's arguments right: ["-x"] becomes
			// ["com.velvera.ssm.agent.Bootstrap", "-x"].
			list.add(0, "com.velvera.ssm.agent.Bootstrap");
			bootWrapper.start(list.toArray(new String[0]));
		} catch (Throwable ex) {
			ex.printStackTrace();
			// Any Throwable, Errors included, becomes exit code 2 instead of escaping into the
			// Wrapper.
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
			// The proposed code is returned even when stopping fails; the failure only appears as
			// a printed trace.
			return exitCode;
		}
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
		}else {
			WrapperManager.stop(0);
		}
	}

	/**
	 * Main function to start WrapperManager's listener loop.
	 *  
	 * @param args Command-line arguments.
	 */
	public static void main(String[] args) {
		System.out.println("SSMServer Initializing...");
		WrapperManager.start(new SSMAgentService(), args);
	}
}
