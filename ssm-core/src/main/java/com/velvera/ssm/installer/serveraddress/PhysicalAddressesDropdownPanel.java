/*
 * Swing panel where the user either picks a network interface from a drop-down or types an IP
 * address or DNS name. The constructor builds the widgets once; setupUI runs on each visit,
 * rebuilds the drop-down from $NETWORK_ADAPTERS$ through PhysicalAddressesUtils, restores the
 * chosen mode, typed text and interface from installer variables, and adds listeners that write
 * each change back to those variables so the choice survives moving back and forth. okToContinue
 * checks only typed text, then writes $SERVER_ADDRESS$ as either that text or the map value of the
 * chosen interface name.
 */
package com.velvera.ssm.installer.serveraddress;

import com.velvera.ssm.common.ValidAddressFormatPredicate;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class PhysicalAddressesDropdownPanel extends CustomCodePanel {
    private static final Font PLAIN_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    //UI component
    private JTextField inputField;
    private JTextArea textArea = new JTextArea("Select a network interface, or enter an IP address or DNS name to receive messages (e.g., 10.123.123.21 or example.com) :");
    private JComboBox<String> comboBox;

    //radio button
    private JRadioButton comboBoxRadio;
    private JRadioButton inputFieldRadio;

    //WA field value
    private boolean isSelectInputField = false;
    /**
     * Loaded from $SERVER_ADDRESS_INPUT_TEXT$ and then kept equal to the text field by the
     * document listener.
     */
    private String inputText = "";
    /**
     * Interface name restored from $SERVER_ADDRESS_SELECTED_ADAPTER$; it is reselected only while
     * it is still a key of the current map.
     */
    private String selectedAdapter;

    // GUI layout component
    private JPanel radioDropDownGroup;
    private JPanel radioInputTextGroup;
    private JPanel mainPanel;
    
    /**
     * Display name to address map; its keys fill the combo box and saveServerAddress looks the
     * chosen key up here.
     */
    private Map<String, String> networkNameToIps;
    /**
     * Kept so setupUI can detach the previous document listener before adding one bound to the
     * current proxy, instead of adding another on each visit.
     */
    private DocumentListener inputDocListener;

    /**
     * Components are made first, then the radio rows, then the main panel, because each step adds
     * the objects made by the step before.
     */
    public PhysicalAddressesDropdownPanel() {
        initComps();
        initGroup();
        initMainPanel();
    }

    @Override
    public boolean setupUI(CustomCodePanelProxy proxy) {
        // Runs first because applySelectionState below reads the restored inputText.
        setupPreviousPanelData(proxy);

        String networkAdaptersRaw = (String) proxy.getVariable("$NETWORK_ADAPTERS$");
        networkNameToIps = PhysicalAddressesUtils.getDropDownItems(networkAdaptersRaw);
        boolean isEmptyNetwork = networkNameToIps.isEmpty();
        
        // The model is rebuilt on each visit so the list matches the latest $NETWORK_ADAPTERS$, in
        // the map's key order.
        comboBox.setModel(new DefaultComboBoxModel<>(networkNameToIps.keySet().toArray(new String[0])));
        
        if (selectedAdapter != null && networkNameToIps.containsKey(selectedAdapter))
            comboBox.setSelectedItem(selectedAdapter);
        
        //if network is empty, we should override isSelectInputField to true
        if(isEmptyNetwork) {
            // With no interfaces the text field is the only usable path, which also keeps
            // saveServerAddress away from the placeholder item applySelectionState puts in the
            // combo box.
            isSelectInputField = true;
        }

        applySelectionState(proxy, isSelectInputField, isEmptyNetwork); 
        addListenerForComps(proxy, isEmptyNetwork);

        // Clearing first stops repeated setupUI calls from adding mainPanel more than once.
        removeAll();
        add(mainPanel, BorderLayout.NORTH);

        return true;
    }

    private void setupPreviousPanelData(CustomCodePanelProxy proxy) {
        // Any value other than exactly "true", including an unset one, restores drop-down mode.
        isSelectInputField = "true".equals(proxy.getVariable("$SERVER_ADDRESS_USE_TEXT$"));
        inputText = (String) proxy.getVariable("$SERVER_ADDRESS_INPUT_TEXT$");
        selectedAdapter = (String) proxy.getVariable("$SERVER_ADDRESS_SELECTED_ADAPTER$");
    }

    private void addListenerForComps(CustomCodePanelProxy proxy, boolean isEmptyNetwork) {
        
        // The same components live across visits, so these checks stop each visit from adding
        // another handler; the handlers keep the proxy from the visit that added them.
        if(comboBox.getActionListeners().length == 0) {
            comboBox.addActionListener(e -> {
                Object selected = comboBox.getSelectedItem();
                if (selected != null) proxy.setVariable("$SERVER_ADDRESS_SELECTED_ADAPTER$", selected.toString());
            });
        }

        if(comboBoxRadio.getActionListeners().length == 0) {
            comboBoxRadio.addActionListener(e -> {
                Object selected = comboBox.getSelectedItem();
                comboBox.setSelectedItem(selected); // this will trigger UPDATE action to update $SERVER_ADDRESS_SELECTED_ADAPTER$
                applySelectionState(proxy, false, networkNameToIps.isEmpty());
                // Set after the call because applySelectionState takes the new mode as an argument
                // rather than reading this field.
                isSelectInputField = false;
            });
        }

        if(inputFieldRadio.getActionListeners().length == 0) {
            inputFieldRadio.addActionListener(e -> {
                applySelectionState(proxy, true, networkNameToIps.isEmpty());
                isSelectInputField = true;
            });
        }

        if (inputDocListener != null) inputField.getDocument().removeDocumentListener(inputDocListener);
        // Every insert, remove or change copies the whole text to inputText and
        // $SERVER_ADDRESS_INPUT_TEXT$, so the text is saved as it is typed, before okToContinue
        // runs.
        inputField.getDocument().addDocumentListener(inputDocListener = new DocumentListener() {
            private void updateVar() {
                inputText = inputField.getText();
                proxy.setVariable("$SERVER_ADDRESS_INPUT_TEXT$", inputText);
            }

            @Override
            public void insertUpdate(DocumentEvent e) { updateVar(); }
            @Override
            public void removeUpdate(DocumentEvent e) { updateVar(); }
            @Override
            public void changedUpdate(DocumentEvent e) { updateVar(); }
        });
    }

    /**
     * Makes the radios, combo box and text field agree with the given mode and records that mode
     * in $SERVER_ADDRESS_USE_TEXT$.
     */
    private void applySelectionState(CustomCodePanelProxy proxy, boolean isSelectInputField, boolean isEmptyNetwork) {
        
        if(isEmptyNetwork) {
            comboBoxRadio.setEnabled(false);
            comboBox.setEnabled(false);
            // A one-item placeholder model shows the message inside the disabled combo box; the
            // real names stay in networkNameToIps.
            comboBox.setModel(new DefaultComboBoxModel<>(new String[] {"No available network interfaces were found on this host."}));
        } else {
            comboBoxRadio.setEnabled(true);
            comboBoxRadio.setSelected(!isSelectInputField);
            comboBox.setEnabled(!isSelectInputField);
        }

        inputFieldRadio.setSelected(isSelectInputField);
        inputField.setEnabled(isSelectInputField);
        // Rewrites the field from inputText; the document events this fires end with inputText
        // holding the same text.
        inputField.setText(inputText);
        
        proxy.setVariable("$SERVER_ADDRESS_USE_TEXT$", String.valueOf(isSelectInputField));
    }

    @Override
    public String getTitle() {
        return "Set up the server address";
    }

    @Override
    public boolean okToContinue() {
        // validateAddress returns true for an invalid address, so a true result keeps the user on
        // the panel.
        boolean isInvalid = validateAddress();
        if (isInvalid) {
            return false;
        }

        saveServerAddress();

        return true;
    }

    /**
     * @return true if address is invalid, false if valid
     */
    private boolean validateAddress() {
        ValidAddressFormatPredicate validation = new ValidAddressFormatPredicate();
        boolean isInvalidInputServerAddress =
                isSelectInputField && !validation.test(Optional.ofNullable(inputField.getText()).orElse(""));
        if (isInvalidInputServerAddress) {
            JOptionPane.showMessageDialog(null, "The server address is invalid.", "Warning", JOptionPane.WARNING_MESSAGE);
            return true;
        } else {
            return false;
        }
    }

    private void saveServerAddress() {
        if (isSelectInputField) {
            customCodePanelProxy.setVariable("$SERVER_ADDRESS$", inputText);
            // A typed address counts as a finished adapter step, so the exit code becomes "0" even
            // if the fetch had set "1".
            customCodePanelProxy.setVariable("$NETWORK_ADAPTERS_EXITCODE$", "0");
        } else {
            String selected = (String) comboBox.getSelectedItem();
            // The drop-down radio is disabled when the map is empty, so this lookup runs with a
            // real key.
            customCodePanelProxy.setVariable("$SERVER_ADDRESS$", networkNameToIps.get(selected));
        }
    }

    private void initComps() {
        // input field
        inputField = new JTextField();
        inputField.setFont(PLAIN_FONT);

        // radio button
        comboBoxRadio = new JRadioButton();
        inputFieldRadio = new JRadioButton();

        // combo box
        initComboBox();

        // text area
        textArea = new JTextArea(
                "Select a network interface, or enter an IP address or DNS name to receive messages (e.g., 10.123.123.21 or example.com) :");
        textArea.setEditable(false);
        textArea.setFont(PLAIN_FONT);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

    }


    /**
     * Needs inputField to exist already because it copies that field's border and insets, so
     * initComps creates inputField before calling this.
     */
    private void initComboBox() {
        comboBox = new JComboBox<>();
        comboBox.setUI(new BasicComboBoxUI());
        comboBox.setBackground(Color.WHITE);
        comboBox.setOpaque(true);
        
        //JComboBox綁定InputField的邊框, 可以直接顯示InputField的edit text還原狀態的邊框 
        comboBox.setBorder(inputField.getBorder());
        comboBox.repaint();
        // The insets are read once here, so later changes to the text field's border do not reach
        // the renderer.
        Insets textInsets = inputField.getInsets();

        // set JComboBox Item's padding as well
        comboBox.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(
                    JList<?> list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {

                JLabel label = (JLabel) super.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus);

                // Pads each item by the text field's insets so listed names line up with typed
                // text.
                label.setBorder(BorderFactory.createEmptyBorder(
                        textInsets.top,
                        textInsets.left,
                        textInsets.bottom,
                        textInsets.right
                ));

                return label;
            }
        });
        
    }

    /**
     * Each row puts its radio button on the west side and stretches its control across the rest,
     * with a 5-pixel gap.
     */
    private void initGroup() {
        radioDropDownGroup = new JPanel(new BorderLayout(5, 0));
        radioInputTextGroup = new JPanel(new BorderLayout(5, 0));

        radioDropDownGroup.add(comboBoxRadio, BorderLayout.WEST);
        radioDropDownGroup.add(comboBox, BorderLayout.CENTER);

        radioInputTextGroup.add(inputFieldRadio, BorderLayout.WEST);
        radioInputTextGroup.add(inputField, BorderLayout.CENTER);
    }

    private void initMainPanel() {

        mainPanel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Insets getInsets() {
                // Fixed padding of 1 pixel on top, 2 on the left and 10 on the bottom and right
                // around the content.
                return new Insets(1, 2, 10, 10);
            }
        };

        // The instruction text sits on top with a 10-pixel gap above the two stacked rows.
        mainPanel.setLayout(new BorderLayout(0, 10));

        mainPanel.add(textArea, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

        centerPanel.add(radioDropDownGroup);
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(radioInputTextGroup);

        mainPanel.add(centerPanel, BorderLayout.CENTER);

        mainPanel.setBackground(Color.WHITE);
    }
}
