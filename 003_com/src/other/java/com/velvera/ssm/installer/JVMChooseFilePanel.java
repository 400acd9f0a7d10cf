/*
 * Lets the user pick a Java VM path in an installer panel, by typing it or by browsing with a file
 * dialog, and passes that path to the installer as $INSTALLED_JVM_PATH$. The constructor builds
 * the widgets and wires the button to the file chooser, and setupUI later lays out those same
 * widgets under a wrapped description. The constructor must therefore run before setupUI.
 * okToContinue copies whatever text the field holds into the variable and always lets the user go
 * on.
 */
package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JVMChooseFilePanel extends CustomCodePanel {

	private static final long serialVersionUID = 1L;

	JTextArea summary = null;
	JTextArea textArea = null;
	private Font plainFont;
	JFileChooser fileChooser = null;
	public JTextField tf = null;
	JButton button = null;
	JPanel jdataEntryPanel = null;
	File file = null;
	/**
	 * Three BorderLayout wrappers, created in the constructor loop: index 0 holds the label, 1 the
	 * text field and 2 the button.
	 */
	private JPanel[] jpanel = new JPanel[3];
	Label label = null;

	public JVMChooseFilePanel() {
		jdataEntryPanel = new JPanel();
		tf = new JTextField();
		try {
			fileChooser = new JFileChooser();
		} catch (Exception ex) {
			// If building the chooser throws under the current look and feel, it switches to Metal
			// and retries once; a second failure is swallowed.
			try {
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				fileChooser = new JFileChooser();
			} catch (Exception ex2) {
			}
		}
		button = new JButton();
		// Alignment 0 is Label.LEFT.
		label = new Label("JVM Path :", 0);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fileChooser.setDialogTitle("Choose a File:");
				// Only an approved selection overwrites the field, so cancelling keeps the earlier
				// typed or chosen path.
				int retval = fileChooser.showOpenDialog(JVMChooseFilePanel.this);
				if (retval == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					tf.setText(file.getAbsolutePath());
				}
			}
		});
		for (int i = 0; i < this.jpanel.length; i++) {
			jpanel[i] = new JPanel(new BorderLayout(3, 1));
		}

	}

	@Override
	public boolean setupUI(CustomCodePanelProxy ccpp) {

		String fontName = "Dialog";
		int fontSize = 12;
		// Style 0 is Font.PLAIN.
		plainFont = new Font(fontName, 0, fontSize);
		setLayout(new BorderLayout(20, 1));

		textArea = new JTextArea(
				"You can use a different version of Java VM. Note that a Java VM must be installed first.");
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setRows(5);
		textArea.setEditable(false);
		textArea.setFont(this.plainFont);
		textArea.setMargin(new Insets(2, 0, 0, 0));

		// The anonymous subclass pads the text inside the gray border by 1 at the top, 2 on the
		// left and 10 on the bottom and right.
		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public Insets getInsets() {
				return new Insets(1, 2, 10, 10);
			}
		};

		panel.setLayout(new BorderLayout());
		panel.add(textArea, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		panel.setBackground(Color.WHITE);
		add(panel, "North");

		add(jdataEntryPanel, "Center");
		jdataEntryPanel.setLayout(new GridBagLayout());
		jdataEntryPanel.setBackground(Color.WHITE);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.NORTHWEST;
		// The label sits in column 1 and the field in column 2 of row 0; the button later takes
		// row 1 across both columns.
		gbc.gridx = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(4, 0, 2, 0);

		this.label.setBackground(Color.WHITE);
		this.jpanel[0].add(this.label, "West");
		this.jpanel[0].setBackground(Color.WHITE);
		jdataEntryPanel.add(this.jpanel[0], gbc);

		gbc.gridx = 2;

		gbc.insets = new Insets(4, 0, 2, 2);
		// gbc is reused for every add, so this HORIZONTAL fill and any later setting carry over
		// until they are reassigned.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.tf.setFont(this.plainFont);
		tf.setBackground(new Color(255, 255, 255));
		this.tf.setEnabled(true);
		this.jpanel[1].add(this.tf);
		this.jpanel[1].setBackground(Color.WHITE);
		jdataEntryPanel.add(this.jpanel[1], gbc);

		// The earlier cells keep zero weight; these small weights on the button row let the grid
		// stretch to fill the panel instead of clustering in the centre.
		gbc.weightx = 0.001D;
		gbc.weighty = 0.001D;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(4, 2, 1, 2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.button.setBounds(new Rectangle(202, 66, 174, 30));
		this.button.setFont(new Font("Arial", 0, 12));
		this.button.setText("Choose...");
		this.jpanel[2].add(this.button, "East");
		this.jpanel[2].setBackground(Color.WHITE);
		jdataEntryPanel.add(this.jpanel[2], gbc);

		return true;
	}

	@Override
	public String getTitle() {
		return "Choose a Java VM";
	}

	@Override
	public boolean okToContinue() {
		// The text is stored unchecked, so an empty field sets an empty variable.
		customCodePanelProxy.setVariable("$INSTALLED_JVM_PATH$", tf.getText());
		return true;
	}

}
