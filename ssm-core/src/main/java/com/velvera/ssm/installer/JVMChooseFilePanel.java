/*
 * Builds an installer panel that lets the user pick a Java VM executable and passes its path on to
 * later install steps. The constructor creates the components and wires the button, and setupUI
 * later places them, so setupUI relies on the constructor having run. The flow goes from the
 * Choose... button through a file dialog to the text field, and then to $INSTALLED_JVM_PATH$ when
 * the user moves on. The text field may also be typed into directly.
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
	
	/**
	 * Text area for summary
	 */
	JTextArea summary = null; 
	JTextArea textArea = null; 
	private Font plainFont;

	/**
	 * JFileChooser for choosing files
	 */
	JFileChooser fileChooser = null; 

	/**
	 * Text field for the chosen JVM path
	 */
	public JTextField tf = null; 

	/**
	 * Button for choosing files
	 */
    JButton button=null;  

    /**
     * JPanel for displaying choosing files
     */
    JPanel jdataEntryPanel = null;

    File file = null;

    /**
     * These are three wrappers, each with a BorderLayout(3,1): index 0 holds the label, index 1
     * the text field and index 2 the button.
     */
    private JPanel[] jpanel = new JPanel[3];
    Label  label =null;
	public JVMChooseFilePanel(){
		super();
		jdataEntryPanel = new JPanel();
		tf = new JTextField();
		try {
			fileChooser=new JFileChooser();
		} catch (Exception ex) {
			// If JFileChooser cannot be built under the current look and feel, the code switches
			// to Metal and tries once more. If that also fails, fileChooser stays null.
			try {
				//fall back to the Metal look and feel
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				fileChooser = new JFileChooser();
			}catch (Exception e) {
				//ignore the exception
			}
		}
		button=new JButton();
		// An alignment of 0 is Label.LEFT.
		label = new Label(  "JVM Path :", 0);
        button.addActionListener(
               new ActionListener() {
                     public void actionPerformed(ActionEvent e) {
                         fileChooser.setDialogTitle("Choose a File:");
                         int retval=fileChooser.showOpenDialog(JVMChooseFilePanel.this);
                         // Cancel or an error leaves the text field unchanged.
                         if(retval==JFileChooser.APPROVE_OPTION){
                               // This local variable shadows the field of the same name.
                               File file=fileChooser.getSelectedFile();
                               tf.setText(file.getAbsolutePath());
                         }
                     }
               }
         );
        for(int i = 0; i < jpanel.length; i ++){
            jpanel[i] = new JPanel(new BorderLayout(3,1));
        }

	}

	public boolean setupUI(CustomCodePanelProxy cp) {
		String fontName =  "Dialog";
		int fontSize = 12;
		// A style of 0 is Font.PLAIN.
		this.plainFont = new Font(fontName, 0, fontSize);
		this.setLayout(new BorderLayout(20, 1));
		this.textArea = new JTextArea("You can use a different version of Java VM. Note that " +
					"a Java VM must be installed first.");
		this.textArea.setLineWrap(true);
		this.textArea.setWrapStyleWord(true);
		this.textArea.setRows(5);
		this.textArea.setEditable(false);
		this.textArea.setFont(this.plainFont);
		this.textArea.setMargin(new Insets(2, 0, 0, 0));

		JPanel summaryPanel = new JPanel()
		{

			private static final long serialVersionUID = 1L;
			// The fixed insets pad the description box by 1 at the top, 2 on the left, 10 at the
			// bottom and 10 on the right.
			public Insets getInsets()
			{
				return new Insets(1, 2, 10, 10);
			}
		};
		summaryPanel.setLayout(new BorderLayout());
		summaryPanel.add(this.textArea, BorderLayout.CENTER);
		summaryPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		summaryPanel.setBackground(Color.WHITE);
		this.add(summaryPanel, BorderLayout.NORTH);
		this.add(this.jdataEntryPanel, BorderLayout.CENTER);
        this.jdataEntryPanel.setLayout(new GridBagLayout());
        this.jdataEntryPanel.setBackground(Color.WHITE);

        GridBagConstraints gbc = new GridBagConstraints();
        // Row one holds the label in column 1 and the text field in column 2. Only the text field
        // fills horizontally.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(4, 0, 2, 0);
        this.label.setBackground(Color.WHITE);
        this.jpanel[0].add(this.label, BorderLayout.WEST);
        this.jpanel[0].setBackground(Color.WHITE);
        this.jdataEntryPanel.add(this.jpanel[0], gbc);

        gbc.gridx = 2;
        gbc.insets = new Insets(4, 0, 2, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.tf.setFont(this.plainFont);
        this.tf.setBackground(new Color(255,255,255));
        this.tf.setEnabled(true);
        this.jpanel[1].add(this.tf);
        this.jpanel[1].setBackground(Color.WHITE);   
        this.jdataEntryPanel.add(this.jpanel[1], gbc);

        // Any non-zero weight lets the grid take up spare space. With every weight at zero,
        // GridBagLayout centres the whole grid in the panel instead of keeping it at the NORTHWEST
        // anchor.
        gbc.weightx = 0.001;
        gbc.weighty = 0.001;
        gbc.gridx = 1;
        gbc.gridy = 1;
        // The button's row spans both columns. Inside its wrapper the button sits at the EAST
        // edge, so it lines up under the right end of the text field.
        gbc.gridwidth = 2;
        gbc.insets = new Insets(4, 2, 1, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.button.setBounds(new Rectangle(202, 66, 174, 30));
        this.button.setFont(new java.awt.Font("Arial", 0, 12));
        this.button.setText("Choose...");
        this.jpanel[2].add(this.button, BorderLayout.EAST);
        this.jpanel[2].setBackground(Color.WHITE);      
        this.jdataEntryPanel.add(this.jpanel[2], gbc);
		return true;

	}

	public String getTitle(){
		return "Choose a Java VM";
	}

	public boolean okToContinue(){
		// Whatever text is in the field gets stored, including an empty string. The method always
		// returns true, so this panel never blocks the user from moving forward.
		customCodePanelProxy.setVariable("$INSTALLED_JVM_PATH$", tf.getText());
		return true;
	}
}
