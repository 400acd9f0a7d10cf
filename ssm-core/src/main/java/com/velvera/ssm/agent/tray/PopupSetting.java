/*
 * Shared constants for the tray window, tray icon and port settings window. Titles and status
 * texts are built from the common short name, and icon paths sit in the images folder under the
 * common home path. Both tray images are loaded through the default Toolkit when this class is
 * first initialized.
 */
package com.velvera.ssm.agent.tray;

import com.velvera.ssm.common.Consts;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

public class PopupSetting {
	public static final String TRAY_TITLE = Consts.SD5_SHORTNAME + " Tray";
	public static final boolean shouldFill = true;
	public static final boolean shouldWeightX = true;
	public static final boolean RIGHT_TO_LEFT = false;
	
	public static final String NORMAL_TRAY_ICON = Consts.SD5_HOME + "images" + File.separatorChar + "normal_ico.gif";
	public static final String CRITICAL_TRAY_ICON = Consts.SD5_HOME + "images" + File.separatorChar + "critical_ico.gif";
	
	// Frame Size
	public static final int WINDOW_WIDTH = 300;
	/**
	 * TrayFrame derives its inner sizes from these. For example, the text area is 300-19 by
	 * 310-110, which is 281 by 200.
	 */
	public static final int WINDOW_HEIGHT = 310;
	public static final int BUTTON_HEIGHT = 90;
	public static final int LABEL_HEIGHT = 20;

	public static final String NO_MESSAGE = "This system has the health information:\n No more message.\n\n\n\n\n\n";
	/**
	 * Counter text for an empty list, in the same "index/total" form that TrayFrame.updatePanel
	 * writes.
	 */
	public static final String NO_MESSAGE_CNT = "0/0";
	
	/**
	 * SSMTrayMain and TrayFrame swap between these two shared Image objects to flag pending
	 * messages.
	 */
	public static final Image NORMAL_IMG = Toolkit.getDefaultToolkit().getImage(NORMAL_TRAY_ICON);
	public static final Image CRITICAL_IMG = Toolkit.getDefaultToolkit().getImage(CRITICAL_TRAY_ICON);
	
	public static final Color BORDER_COLOR = new Color(98,109,158);
	
	public static final String SETTING_FILE = "tray.properties";
	public static final int LISTEN_PORT = 13000;
	
	public static final String SETTING_TITLE = Consts.SD5_SHORTNAME + " Tray Settings";
	/**
	 * ConfigPortFrame.updateStatus replaces "#" with the port number. For example, port 13000
	 * gives "(13000)".
	 */
	public static final String PORT_ERR_MSG = "Error binding to port (#), it may already be in use.";
	public static final String PORT_OK_MSG = Consts.SD5_SHORTNAME + " Tray is listening on port (#).";
	
	public static final int PORT_WINDOW_WIDTH = 325;
	public static final int PORT_WINDOW_HEIGHT = 200;
}
