package com.velvera.ssm.agent.tray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Small window for choosing the tray's listening port. The frame, status label and last applied
 * port are static, so every instance shares them.
 */
public class ConfigPortFrame {
	private static JFrame mFrame = new JFrame(PopupSetting.SETTING_TITLE);
	private static JLabel mStatusLabel = new JLabel("");
	final JTextField mPortField = new JTextField(10);
	/**
	 * -1 means no port has been applied yet. doApply does nothing when the entered port equals
	 * this value.
	 */
	private static int mPort = -1;
	
	private void addComponentsToPane(final Container pane) {
		JPanel root = new JPanel();
		root.setLayout(new BorderLayout());
		
		JPanel fieldPart = new JPanel();
		
		Label portLabel = new Label("Port:");
		mPortField.setEditable(true);
		fieldPart.add(portLabel);
		fieldPart.add(mPortField);
		
		JButton okBtn = new JButton("OK");
		JButton cancelBtn = new JButton("Cancel");		
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doApply();
			}
		});
		
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mFrame.setVisible(false);
			}
		});
		
		JPanel buttonsPart = new JPanel();
		buttonsPart.add(okBtn);
		buttonsPart.add(cancelBtn);
		
		root.add(fieldPart, BorderLayout.CENTER);
		root.add(buttonsPart, BorderLayout.SOUTH);
				
		JPanel bottomPanel = new JPanel();
		bottomPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// The status strip is fixed at 16 pixels high.
		bottomPanel.setPreferredSize(new Dimension(pane.getWidth(), 16));
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		mStatusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		mStatusLabel.setForeground(Color.red);
		bottomPanel.add(mStatusLabel);
		
		pane.setLayout(new BorderLayout());
		pane.add(root, BorderLayout.CENTER);
		pane.add(bottomPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Parses the field, skips a port that is already applied, and probes the port before asking
	 * the tray to listen on it. mPort is recorded once the listener thread has started.
	 */
	private void doApply()
	{
		int port = -1;
		
		try {
			port = validatePort(mPortField.getText());

			// Re-entering the current port does nothing: no probe and no status change.
			if (mPort == port)
				return;
			
			// A busy port is reported in the status label, and listen is never called for it.
			if (testPortIsAlreadyBound(port)) {
				updateStatus(PopupSetting.PORT_ERR_MSG, port);
			} else {
				
			startListening(SSMTrayMain.getInstance(), port);
				
				mPort = port;
				updateStatus(PopupSetting.PORT_OK_MSG, port);
			}
		} catch (NumberFormatException ex) {
			// Bad text shows a dialog and leaves the status label and mPort unchanged.
			JOptionPane.showMessageDialog(null, "Invalid port format : " + mPortField.getText());
		} catch (TrayException ex) {
			// port already holds the parsed value here, because TrayException can only come after
			// parsing succeeded.
			updateStatus(PopupSetting.PORT_ERR_MSG, port);
		}		
	}
	
	/**
	 * listen blocks in its message loop until interrupted, so it runs on its own thread rather than
	 * on the event thread that pressed OK. A bind failure there shows in the status label.
	 */
	private void startListening(final SSMTrayMain tray, final int port) {
		Thread listener = new Thread(() -> {
			try {
				tray.listen(port);
			} catch (TrayException ex) {
				SwingUtilities.invokeLater(() -> {
					if (mPort == port)
						mPort = -1;
					updateStatus(PopupSetting.PORT_ERR_MSG, port);
				});
			}
		}, "TrayListener-" + port);
		listener.start();
	}
	
	/**
	 * This only parses the text. An empty field or surrounding spaces throw NumberFormatException.
	 */
	private int validatePort(String portStr) throws NumberFormatException {
		return Integer.parseInt(portStr);
	}
	
	public void createGUI() {
		//Create and set up the window.
		mFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		//Set up the content pane.
		addComponentsToPane(mFrame.getContentPane());
		
		//Size the window.
		mFrame.setSize(PopupSetting.PORT_WINDOW_WIDTH, PopupSetting.PORT_WINDOW_HEIGHT);
		// showGUI later sets an explicit location, which replaces the centering done here.
		mFrame.setUndecorated(false);
		mFrame.setLocationByPlatform(true);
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

    public static void main(String[] args)
    {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	ConfigPortFrame frame = new ConfigPortFrame();
                frame.createAndShowGUI();
            }
        });
    }
    
	/**
	 * Also sets mPort, so pressing OK with this same value does nothing. Non-numeric text throws
	 * after the field has already been updated.
	 */
	public void updatePortField(String port) {
		mPortField.setText(port);
		mPort = Integer.parseInt(port);
	}
	
	/**
	 * Replaces every "#" with the port. With 13000, PORT_ERR_MSG becomes "Error binding to port
	 * (13000), it may already be in use."
	 */
	public void updateStatus(String message, int port) {
		mStatusLabel.setText(message.replace("#", String.valueOf(port)));
	}

	/**
	 * Any failure to open the probe counts as bound, including an out-of-range port. Port 0 opens
	 * an ephemeral port, so it reports false.
	 */
	private boolean testPortIsAlreadyBound(int port) {
		// The probe socket is closed again so the port stays free for the listener.
		try (ServerSocket probe = ServerSocketFactory.getDefault().createServerSocket(port, 0)) {
			return false;
		} catch (Exception e) {
			return true;
		}
		
	}
}
