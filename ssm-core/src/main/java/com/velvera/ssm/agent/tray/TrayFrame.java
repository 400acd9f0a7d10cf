/*
 * Builds and drives the undecorated popup that shows tray messages one at a time. The frame, text
 * area, counter label, icon, index and list are static, so every TrayFrame shares them.
 * updatePanel adopts the caller's list, keeps mCurrentIdx in range and shows the message at that
 * index through TrayMessage.parseText, with an "n/total" counter. Acknowledge removes the current
 * message, Dismiss hides the window, and the arrow buttons move the index. createGUI must run
 * before showGUI or popup so the window has content and is still undecorated.
 */
package com.velvera.ssm.agent.tray;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrayFrame {
	private static Logger logger = LoggerFactory.getLogger(TrayFrame.class);
	
	private static JFrame mFrame = new JFrame(PopupSetting.TRAY_TITLE);
	/**
	 * Zero-based position of the shown message. The arrow buttons can push it out of range;
	 * updatePanel pulls it back.
	 */
	private static int mCurrentIdx = 0;
	private static JTextArea mTextArea = new JTextArea();
	private static Label mCntLabel = new Label("", Label.RIGHT);
	private static TrayIcon mTrayIcon = null;
	
	private static List<String> mMsgList = new LinkedList<String>();

	
	private void addComponentsToPane(final Container pane) {
	    pane.setLayout(new GridBagLayout()); 
	    // One constraints object is reused for every cell, so each add first sets again the fields
	    // that matter to it.
	    GridBagConstraints c = new GridBagConstraints();
	    if (PopupSetting.shouldFill) {
	        //natural height, maximum width
	        c.fill = GridBagConstraints.HORIZONTAL;
	    }
	    
    	c.fill = GridBagConstraints.HORIZONTAL;
    	c.ipadx = 30;
        c.ipady = 40;
        
	    c.weightx = 0.0;
	    c.weighty = 0.0;
        // Row 0 spans four columns with the display panel. Row 1 holds Acknowledge in column 0,
        // Dismiss in column 1 and the arrows in column 2.
        c.gridwidth = 4;
	    c.gridx = 0;
	    c.gridy = 0;
	    pane.add(getDisplayPanel(), c);
	    
	    JButton btn7 = new JButton("Acknowledge");
	    c.weightx = 0.5;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.ipady = 10;
	    c.gridwidth = 1; 
	    c.gridx = 0;
	    c.gridy = 1;
	    pane.add(btn7, c);	    
	    btn7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	if (0 == mMsgList.size()) {
            		mFrame.setVisible(false);
            	} else if (1 == mMsgList.size()) { 
            		mMsgList.remove(mCurrentIdx);
            		mCurrentIdx--;
            		mFrame.setVisible(false);
            	} else if (mCurrentIdx + 1 == mMsgList.size()) {
            		mMsgList.remove(mCurrentIdx);
            		mCurrentIdx--;
            		updatePanel(mMsgList);
            	} else {
            		// Removing a middle message keeps the index, so the next message slides into
            		// view. For example, with size 3 and index 1, the size becomes 2 and index 1
            		// shows the former third message.
            		mMsgList.remove(mCurrentIdx);
	        		updatePanel(mMsgList);
            	}
            	
            	// An empty list means nothing is pending, so the tray icon goes back to the normal
            	// image.
            	if (0 == mMsgList.size()) {
            		mCurrentIdx = 0;
            		if (null != mTrayIcon) {
            			mTrayIcon.setImage(PopupSetting.NORMAL_IMG);
            		}            		
            	}
            }
        }); 
	    
	    JButton btn8 = new JButton("Dismiss");
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.weightx = 0.5;
	    c.ipady = 10;
	    c.gridwidth = 1; 
	    c.gridx = 1;
	    c.gridy = 1;
	    pane.add(btn8, c);	    
	    btn8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	mFrame.setVisible(false);
            }
        }); 
	    
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    c.ipady = 28;
	    c.gridwidth = 1; 
	    c.gridx = 2;
	    c.gridy = 1;
	    pane.add(getArrowPanel(), c);
	}
		
	private static JPanel getDisplayPanel() {
		JPanel msgPanel = new JPanel();	
		msgPanel.setLayout(new GridBagLayout()); 
	    GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.HORIZONTAL;
	    
	    mTextArea.setEditable(false);
	    mTextArea.setLineWrap(true);
	    mTextArea.setWrapStyleWord(true);
	    mTextArea.setOpaque(false);
	    mTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));
	    mTextArea.setAutoscrolls(true);
	    // 281 by 200 with the default window size, used as the fixed size of both the text area
	    // and its scroll pane.
	    Dimension dim = new Dimension(PopupSetting.WINDOW_WIDTH-19, PopupSetting.WINDOW_HEIGHT-110);
	    mTextArea.setMaximumSize(dim);
	    mTextArea.setMinimumSize(dim);
	    
	    JScrollPane scroll = new JScrollPane(mTextArea);
	    scroll.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 10));
	    // The vertical scrollbar always shows, so the width does not jump between short and long
	    // messages.
	    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);	    	    	
	    scroll.setMinimumSize(dim);
	    scroll.setPreferredSize(dim);
	    
	    c.ipadx = 5;
	    c.ipady = 20;
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    c.anchor = GridBagConstraints.PAGE_START; 
	    c.gridwidth = 3;
	    c.gridx = 0;
	    c.gridy = 0;
	    msgPanel.add(scroll, c);
	    
	    c.ipadx = 0;
	    c.ipady = 0;	    
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    c.anchor = GridBagConstraints.LAST_LINE_END;
	    c.gridwidth = 1;
	    c.insets = new Insets(0, 0, 0, 10);
	    c.gridx = 2;
	    c.gridy = 1;
        msgPanel.add(mCntLabel, c);
		
	    msgPanel.setBorder(BorderFactory.createLineBorder(PopupSetting.BORDER_COLOR, 1));
	    
	    // 300 by 220, the fixed size of the bordered message panel.
	    Dimension dims = new Dimension(PopupSetting.WINDOW_WIDTH, PopupSetting.WINDOW_HEIGHT-90);
	    msgPanel.setMaximumSize(dims);
	    msgPanel.setMinimumSize(dims);
	    msgPanel.setPreferredSize(dims);
		return msgPanel;
	}
	
	private JPanel getArrowPanel() {
		JPanel arrowPanel = new JPanel();
		// Zero rows and one column stack the up arrow above the down arrow.
		arrowPanel.setLayout(new GridLayout(0, 1));
		BasicArrowButton btnUp = new BasicArrowButton(BasicArrowButton.NORTH);
	    BasicArrowButton btnDown = new BasicArrowButton(BasicArrowButton.SOUTH);
	    
	    arrowPanel.add(btnUp);
	    arrowPanel.add(btnDown);
	    
	    btnUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// No bounds check here. For example, index 0 becomes -1, and updatePanel resets it
            	// to 0 without changing the text.
            	mCurrentIdx--;
        		updatePanel(mMsgList);
            }
        });
	    
	    btnDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	mCurrentIdx++;
        		updatePanel(mMsgList);
            }
        }); 
	    
	    return arrowPanel;
	}
	
	public void createGUI() {
		//Create and set up the window.
		mFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		//Set up the content pane.
		addComponentsToPane(mFrame.getContentPane());
		
		//Size the window.
		mFrame.setSize(PopupSetting.WINDOW_WIDTH, PopupSetting.WINDOW_HEIGHT);
		// This must happen before the frame first becomes displayable, which is why createGUI has
		// to come before showGUI.
		mFrame.setUndecorated(true);
		mFrame.setLocationByPlatform(true);
		// The 6-pixel colored border stands in for window decorations.
		mFrame.getRootPane().setBorder(BorderFactory.createLineBorder(PopupSetting.BORDER_COLOR, 6));
		mFrame.setLocationRelativeTo(null);
	}
	
	public void showGUI(Integer x, Integer y) {
		mFrame.setLocation(x, y);
		mFrame.setVisible(true);
	}
	
	//Create a method representing the tasks we want to perform:
    //creating the UI and showing it
    public void createAndShowGUI()
    {
        //Create and set up the window.
    	createGUI();
        
		//Locate the frame.
    	showGUI(100, 100);
    }

    /**
     * Standalone entry point. Here the static list is empty, so the NO_MESSAGE text is shown.
     */
    public static void main(String[] args)
    {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	TrayFrame frame = new TrayFrame();
                frame.createAndShowGUI();
                frame.updatePanel(mMsgList);
            }
        });
    }
    
	public void updatePanel(List<String> snmpMsg) {
		// Keeps the caller's list itself, not a copy, so later Acknowledge removals change that
		// list.
		mMsgList = snmpMsg;
		
		if (0 == snmpMsg.size()) {
			mTextArea.setText(PopupSetting.NO_MESSAGE);
			mCntLabel.setText(PopupSetting.NO_MESSAGE_CNT);
		} else if (mCurrentIdx >= snmpMsg.size()) {
			mCurrentIdx = snmpMsg.size() - 1;
			logger.debug("Out of index. mCurrentIdx = {}", mCurrentIdx);
		} else if (mCurrentIdx < 0) {
			mCurrentIdx = 0;
			logger.debug("Out of index. mCurrentIdx = {}", mCurrentIdx);
		} else {
			String formatMsg = TrayMessage.parseText(snmpMsg.get(mCurrentIdx));
			mTextArea.setText(formatMsg);
			mCntLabel.setText((mCurrentIdx + 1) + "/" + snmpMsg.size());
		}
	}
	
	/**
	 * Shows the frame wherever it was last placed, without moving it.
	 */
	public void popup() {
		mFrame.setVisible(true);
	}

	/**
	 * The icon is stored in a static field, so setting it through any instance affects them all.
	 */
	public void setTrayIcon(TrayIcon trayIcon) {
		mTrayIcon = trayIcon;
	}
}
