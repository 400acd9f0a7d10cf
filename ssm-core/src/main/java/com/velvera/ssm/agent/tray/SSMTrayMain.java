/*
 * Runs the tray agent as a single instance. Building it adds a tray icon with an Exit menu and
 * prepares a hidden TrayFrame. listen then starts a TrayThread on a port, writes that port to a
 * properties file, and blocks while polling a static queue that accept fills. Each message is
 * added to a list, the list is shown in TrayFrame, and the icon switches to the critical image. A
 * shutdown hook shuts down the executor and then interrupts and closes the tray thread.
 */
package com.velvera.ssm.agent.tray;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.exception.DefaultErrorHandler;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the tray component
 *
 */
public class SSMTrayMain 
{
	private static Logger logger = LoggerFactory.getLogger(SSMTrayMain.class);
	
	private TrayFrame mMainFrame;
	/**
	 * Static and shared by every thread: accept adds to this queue and the listen loop drains it
	 * through pool.
	 */
	private static BlockingQueue<String> mMsgQueue = new LinkedBlockingQueue<String>();
	private static volatile SSMTrayMain mInstance = null;
	/**
	 * Poll timeout in seconds, so an idle listen loop wakes every 5 seconds.
	 */
	private final int mBlockingQueuePoolInterval = 5;
	private static int mPort;
	
	private List<String> mMsgList = new LinkedList<String>();
	private TrayIcon mTrayIcon = null;
	private Pair<Integer, Integer> mPoint = null;
	private ExecutorService mExecutor = null;
	private TrayThread mTrayThread = null;
	
	private SSMTrayMain() throws TrayException {
		initComponents();
	}
	
	/**
	 * If the constructor throws because the tray is unsupported or the icon cannot be added,
	 * mInstance stays null and the next call tries again.
	 */
	public static SSMTrayMain getInstance() throws TrayException {
		if (null == mInstance) {
			mInstance = new SSMTrayMain();
		}
		return mInstance;
	}
		
	private void initComponents() throws TrayException {
		if (!SystemTray.isSupported()) {
			throw new TrayException(PopupSetting.TRAY_TITLE + " is not supported in this system.");
		}

		SystemTray tray= SystemTray.getSystemTray();
		logger.debug("PopupSetting tray image path={}", PopupSetting.NORMAL_TRAY_ICON);
		mTrayIcon = new TrayIcon(PopupSetting.NORMAL_IMG, PopupSetting.TRAY_TITLE, createMenu());
		mTrayIcon.setImageAutoSize(true);

		try {
			tray.add(mTrayIcon);
		} catch (AWTException e1) {
			throw new TrayException("Fails to add tray icon. Exception: "+e1.getMessage());
		}
		
		mMainFrame = new TrayFrame();
		mMainFrame.setTrayIcon(mTrayIcon);
		mMainFrame.createGUI();
		
		mTrayIcon.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
		        if (SwingUtilities.isLeftMouseButton(e)) {
		        	// Setting mPoint on the first left click is what later lets listen pop the
		        	// frame up on its own when a new message arrives.
		        	mPoint = WindowLocator.getLocation(e, PopupSetting.WINDOW_WIDTH, PopupSetting.WINDOW_HEIGHT);
		        	mMainFrame.showGUI(mPoint.getFirst(), mPoint.getSecond());
		        	// Passes the same list object that listen appends to, so TrayFrame works on
		        	// the live message list.
		        	mMainFrame.updatePanel(mMsgList);
		        }
		    }
		});		
	}
	
	/**
	 * When optPort is null, the TrayThread constructor without a port is used. The method returns
	 * only after the thread running it is interrupted.
	 */
	public void listen(Integer optPort) throws TrayException {
		if (TrayInstance.exists()) {
			throw new TrayException("Only one " + PopupSetting.TRAY_TITLE + " is allowed.");
		}
		
		// This pool of five threads is handed to TrayThread; closeThread shuts it down.
		mExecutor = Executors.newFixedThreadPool(5);
		
		try {
			mTrayThread = createTrayThread(optPort);
			// The port is read back from the thread so the file and error text show the port
			// actually used, even when optPort is null.
			mPort = mTrayThread.getPort();
			
			this.setPortToDefaultFile(mPort);
			
			mTrayThread.start();
		} catch (Exception ex) {
			String msg = "Error Binding To Address  - " + mPort + ", exception = " + ex.getMessage();
			logger.error(msg, ex);
			throw new TrayException(msg);
		}
		
		boolean running = true;
		while (running) {
			try {
				String msg = pool(mBlockingQueuePoolInterval, TimeUnit.SECONDS);
				// A null message means the poll timed out with nothing queued.
				if (null == msg) {
					continue;
				}
				// TrayFrame keeps a reference to this list, so its Acknowledge button removes
				// entries from it.
				mMsgList.add(msg);
				mMainFrame.updatePanel(mMsgList);
				mTrayIcon.setImage(PopupSetting.CRITICAL_IMG);
				if (null != mPoint) {
					mMainFrame.popup();
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop and listen returns normally.
				running = false;
			}
		}
	}
	
	private TrayThread createTrayThread(Integer port) throws IOException {
		TrayThread thread = null;
		if (port != null) {
			thread = new TrayThread(mExecutor, (int) port);
		}
		else {
			thread = new TrayThread(mExecutor);
		}
		thread.setUncaughtExceptionHandler(DefaultErrorHandler.get());
		
		return thread;
	}
	
	/**
	 * Entry point of the tray application.
	 * 
	 * @param args
	 * @throws IOException
	 */
	public static void main( String[] args ) throws IOException
    {    	    	
    	// Registered before listen blocks, so both System.exit from the Exit menu and normal JVM
    	// exit run closeThread.
    	Runtime.getRuntime().addShutdownHook(new ShutdownHook());

    	try {
    		SSMTrayMain.getInstance().listen(null);
    	} catch (TrayException ex) {
    		JOptionPane.showMessageDialog(null, ex.getMessage());
    		System.exit(0);
    	} catch (Exception ex) {
    		JOptionPane.showMessageDialog(null, ex.getMessage());
    		System.exit(0);
    	}	
    }
		
	public synchronized void accept(String msg) {		
		mMsgQueue.add(msg);
	}
	
	/**
	 * Returns null after the timeout if nothing arrived.
	 */
	public String pool(long timeout, TimeUnit unit) throws InterruptedException {
		String msg = null;
		msg = mMsgQueue.poll(timeout, unit);
		return msg;
	}

	/**
	 * The executor is shut down first, then the tray thread is interrupted and closed.
	 */
	private void closeThread() {
		shutdownThreadPool();
		stopThread();
	}
	
	private void shutdownThreadPool() {
		logger.info("Trying to shutdown threadpool...");
		if (null == mExecutor) {
			return;
		}
			
		if (mExecutor.isShutdown()) {
			return;
		}
		
		mExecutor.shutdown();

        try {
            // Waits up to 2 seconds for an orderly stop, then forces it and waits up to 5 seconds
            // more.
            if (!mExecutor.awaitTermination(2, TimeUnit.SECONDS)) {
            	mExecutor.shutdownNow();
                if (!mExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                    System.err.println("Threadpool did not terminate!");
                }
            }
        } catch (InterruptedException ie) {
        	mExecutor.shutdownNow();
        }
	}
	
	private void stopThread() 
	{
		logger.info("Trying to close threads...");
		try {
			if (null != mTrayThread) {
				mTrayThread.interrupt();
				mTrayThread.close();
			}
		} catch (Exception e) {
			// never mind
		}
	}
	
	private void setPortToDefaultFile(int port) {
		String path = Consts.SD5_TRAY_PATH + File.separator + PopupSetting.SETTING_FILE;
		setPortToFile(path, port);
	}
	
	/**
	 * Writes a properties file whose only key is "port". An IOException is dropped silently, and
	 * the stream is closed in finally either way.
	 */
	private void setPortToFile(String fileName, int port)
	{		
		FileOutputStream os = null;
		try {
			Properties prop = new Properties();
			prop.setProperty("port", ((Integer) port).toString());
			os = new FileOutputStream(fileName);
			prop.store(os, null);
		} catch (IOException e) {
			return;
		} finally {
			Cleaner.close(os);
		}
	}
	
	public void showGUI() {
		if (null != mMainFrame) {
			mMainFrame.showGUI(100, 100);
		}		
	}
	
	public PopupMenu createMenu()
    {
        PopupMenu menu = new PopupMenu();

        MenuItem exitMenuItem = new MenuItem("Exit");
        menu.add(exitMenuItem);

        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	System.exit(0);
            }
        });

        return menu;
    }
		
	static class ShutdownHook extends Thread {
		public void run() {
			try {
				logger.info("Trying to start shutdown hook..");
				// If no instance exists yet, getInstance tries to build one here; any exception is
				// swallowed.
				SSMTrayMain.getInstance().closeThread();
			} catch (Exception e) {
				
			}
		}
	}
}
