/*
 * Builds a Swing panel that shows an adapter port's bind type and automapping setting as radio
 * buttons and can write the chosen values back. The constructor asks the RmStub which bind types
 * the port can use, enabling or disabling the matching buttons. It then reads the current settings
 * to preselect buttons, groups the buttons and lays out titled sub-panels on a GridBag main panel.
 * saveSettings later copies the selections into the bindingSupport object kept from construction
 * and sends it back through RmSetBindingSupport. The target's proxy address and port WWN identify
 * the port in every RmStub call.
 */
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *
 * AutomapControlDialog Class.
 *
 */
class AutomapControlDialog extends JPanel {
    /**
     * Each setting has a panel, a ButtonGroup and its buttons; every button starts unselected, and
     * only the constructor's queries select the bind-type and automapping buttons.
     */
    JPanel bindTypeButtonPanel = new JPanel(new BorderLayout());
    ButtonGroup bindTypeButtonGroup = new ButtonGroup();
    JRadioButton bindTypeWwpnRadioButton = new JRadioButton("WWPN", false);
    JRadioButton bindTypeWwnnRadioButton = new JRadioButton("WWNN", false);
    JRadioButton bindTypeDidRadioButton = new JRadioButton("D_ID", false);
    JPanel automapButtonPanel = new JPanel(new BorderLayout());
    ButtonGroup automapButtonGroup = new ButtonGroup();
    JRadioButton automapEnabledRadioButton = new JRadioButton("Enabled", false);
    JRadioButton automapDisabledRadioButton = new JRadioButton("Disabled", false);
    JPanel lunAutomappingButtonPanel = new JPanel(new BorderLayout());
    ButtonGroup lunAutomappingButtonGroup = new ButtonGroup();
    JRadioButton lunAutomappingEnabledRadioButton = new JRadioButton("Enabled", false);
    JRadioButton lunAutomappingDisabledRadioButton = new JRadioButton("Disabled", false);
    JPanel lunUnmaskingButtonPanel = new JPanel(new BorderLayout());
    ButtonGroup lunUnmaskingButtonGroup = new ButtonGroup();
    JRadioButton lunUnmaskingEnabledRadioButton = new JRadioButton("Enabled", false);
    JRadioButton lunUnmaskingDisabledRadioButton = new JRadioButton("Disabled", false);
    /**
     * The target's proxy address and port WWN are passed with every RmStub call made here.
     */
    HbaInfo target;
    RmStub rmapi;
    /**
     * Kept from the constructor so saveSettings can send back the same object, reusing its
     * isBindingConfigured value rather than asking the adapter again.
     */
    BindingCapability bindingSupport;

   /**
    *
    * AutomapControlDialog Constructor.
    *
    * @param target Target Hba.
    * @param rmapi RmStub Interface.
    *
    */
    public AutomapControlDialog (HbaInfo target, RmStub rmapi) {
	this.target = target;
	this.rmapi = rmapi;

	// Mnemonics give Alt-key shortcuts; WWNN uses 'w' and WWPN uses 'p', so the letters do not
	// follow the label order.
	bindTypeWwnnRadioButton.setMnemonic('w');
	bindTypeWwpnRadioButton.setMnemonic('p');
	bindTypeDidRadioButton.setMnemonic('i');

	automapEnabledRadioButton.setMnemonic('e');
	automapDisabledRadioButton.setMnemonic('d');

	// Ascertain bind capabilities
	BindingCapability bindingCapability = new BindingCapability();
	// The call fills bindingCapability with what the port can bind to; that object only decides
	// which buttons are enabled here and is not kept.
	this.rmapi.RmGetBindingCapability(this.target.getProxyAddress(), this.target.getPortWWN(), bindingCapability);
	this.rmapi.RmGetDriverType(this.target.getProxyAddress(), this.target.getPortWWN());
	// Each bind-type button is enabled exactly when its capability flag is true, so a type the
	// port cannot use stays visible but cannot be clicked.
	if (bindingCapability.canBindToWwpn()) bindTypeWwpnRadioButton.setEnabled(true);
	else bindTypeWwpnRadioButton.setEnabled(false);
	if (bindingCapability.canBindToWwnn()) bindTypeWwnnRadioButton.setEnabled(true);
	else bindTypeWwnnRadioButton.setEnabled(false);
	if (bindingCapability.canBindToDid()) bindTypeDidRadioButton.setEnabled(true);
	else bindTypeDidRadioButton.setEnabled(false);

	bindingSupport = new BindingCapability();
	// This fills bindingSupport with the port's current settings, which decide the initial
	// selections below.
	this.rmapi.RmGetBindingSupport(this.target.getProxyAddress(), this.target.getPortWWN(), 
				       0, bindingSupport);
	// Selection happens before the buttons join bindTypeButtonGroup, so several can be set here.
	// ButtonGroup.add keeps the first selected button it receives and deselects later ones. If
	// WWPN and D_ID are both reported, WWPN stays selected because it is added first. If no flag
	// is set, no bind-type button is selected.
	if (bindingSupport.canBindToWwpn()) bindTypeWwpnRadioButton.setSelected(true);
	if (bindingSupport.canBindToWwnn()) bindTypeWwnnRadioButton.setSelected(true);
	if (bindingSupport.canBindToDid()) bindTypeDidRadioButton.setSelected(true);

	// Exactly one automapping button ends up selected, so saveSettings always reads a definite
	// enabled or disabled state.
	if (bindingSupport.isAutomappingEnabled()) automapEnabledRadioButton.setSelected(true);
	else automapDisabledRadioButton.setSelected(true);

	// Put the radio buttons into their groups
	bindTypeButtonGroup.add(bindTypeWwpnRadioButton);
	// Adding the buttons to a group makes them mutually exclusive from here on; the add order
	// WWPN, WWNN, D_ID decides which preselection survives.
	bindTypeButtonGroup.add(bindTypeWwnnRadioButton);
	bindTypeButtonGroup.add(bindTypeDidRadioButton);

	// Enabled was selected if automapping is on and Disabled otherwise, so this group never holds
	// two selected buttons.
	automapButtonGroup.add(automapEnabledRadioButton);
	automapButtonGroup.add(automapDisabledRadioButton);

	lunAutomappingButtonGroup.add(lunAutomappingEnabledRadioButton);
	lunAutomappingButtonGroup.add(lunAutomappingDisabledRadioButton);

	lunUnmaskingButtonGroup.add(lunUnmaskingEnabledRadioButton);
	lunUnmaskingButtonGroup.add(lunUnmaskingEnabledRadioButton);

	// Add action listeners to radio buttons
	
	bindTypeWwpnRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(bindTypeWwpnRadioButton.isSelected()) {}
	    }
	});

	bindTypeWwnnRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(bindTypeWwnnRadioButton.isSelected()) {}
	    }
	});

	bindTypeDidRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(bindTypeDidRadioButton.isSelected()) {}
	    }
	});

	automapEnabledRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(automapEnabledRadioButton.isSelected()) {}
	    }
	});

	automapDisabledRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(automapDisabledRadioButton.isSelected()) {}
	    }
	});
	lunAutomappingEnabledRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(lunAutomappingEnabledRadioButton.isSelected()) {}
	    }
	});

	lunAutomappingDisabledRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(lunAutomappingDisabledRadioButton.isSelected()) {}
	    }
	});

	lunUnmaskingEnabledRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(lunUnmaskingEnabledRadioButton.isSelected()) {}
	    }
	});

	lunUnmaskingDisabledRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if(lunUnmaskingDisabledRadioButton.isSelected()) {}
	    }
	});

	// Create BindType Box
	JPanel bindTypePanel = new JPanel();
	// An etched border carrying the title "Bind Type" frames the three bind-type buttons.
	bindTypePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Bind Type"));
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints layoutVar = new GridBagConstraints();
	bindTypePanel.setLayout(layout);
	layoutVar.fill = GridBagConstraints.BOTH;
	// A 15-pixel left inset and a 10-pixel right inset keep the buttons away from the titled
	// border.
	layoutVar.insets = new Insets(0, 15, 0, 10);
	layoutVar.gridwidth = 1;
	layoutVar.gridheight = 1;
	layoutVar.gridx = 0;
	layoutVar.gridy = 0;
	// Weights of 100 let the cells take up extra space when the panel grows; with fill BOTH the
	// buttons stretch with them.
	layoutVar.weightx = 100;
	layoutVar.weighty = 100;
	// The same constraints object is changed and reused for each add; this works because
	// GridBagLayout stores a copy when a component is added. Changing only gridy stacks the
	// buttons in rows 0, 1 and 2 of one column.
	bindTypePanel.add(bindTypeWwpnRadioButton, layoutVar);
	layoutVar.gridy = 1;
	bindTypePanel.add(bindTypeWwnnRadioButton, layoutVar);
	layoutVar.gridy = 2;
	bindTypePanel.add(bindTypeDidRadioButton, layoutVar);

	// Create Automap Box
	JPanel automapPanel = new JPanel();
	automapPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Automapping"));
	GridBagLayout automapLayout = new GridBagLayout();
	GridBagConstraints automapLayoutVar = new GridBagConstraints();
	automapPanel.setLayout(automapLayout);
	automapLayoutVar.fill = GridBagConstraints.BOTH;
	// The 10-pixel top inset on Enabled and the 30-pixel bottom inset on Disabled pad the two-row
	// block from above and below.
	automapLayoutVar.insets = new Insets(10, 15, 0, 10);
	automapLayoutVar.gridwidth = 1;
	automapLayoutVar.gridheight = 1;
	automapLayoutVar.gridx = 0;
	automapLayoutVar.gridy = 0;
	automapLayoutVar.weightx = 100;
	automapLayoutVar.weighty = 100;
	automapPanel.add(automapEnabledRadioButton, automapLayoutVar);
	automapLayoutVar.gridy = 1;
	// A new Insets object is assigned rather than the existing one changed, so Enabled keeps its
	// own padding.
	automapLayoutVar.insets = new Insets(0, 15, 30, 10);
	automapPanel.add(automapDisabledRadioButton, automapLayoutVar);

	// Create LunAutomapping Box
	JPanel lunAutomappingPanel = new JPanel();
	lunAutomappingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "LUN Automapping"));
	GridBagLayout lunAutomappingLayout = new GridBagLayout();
	GridBagConstraints lunAutomappingLayoutVar = new GridBagConstraints();
	lunAutomappingPanel.setLayout(lunAutomappingLayout);
	lunAutomappingLayoutVar.fill = GridBagConstraints.BOTH;
	lunAutomappingLayoutVar.insets = new Insets(0, 15, 0, 10);
	lunAutomappingLayoutVar.gridwidth = 1;
	lunAutomappingLayoutVar.gridheight = 1;
	lunAutomappingLayoutVar.gridx = 0;
	lunAutomappingLayoutVar.gridy = 0;
	lunAutomappingLayoutVar.weightx = 100;
	lunAutomappingLayoutVar.weighty = 100;
	lunAutomappingPanel.add(lunAutomappingEnabledRadioButton, lunAutomappingLayoutVar);
	// Changing gridx rather than gridy places the Disabled button beside Enabled in a single row.
	lunAutomappingLayoutVar.gridx = 1;
	lunAutomappingLayoutVar.insets = new Insets(0, 15, 0, 10);
	lunAutomappingPanel.add(lunAutomappingDisabledRadioButton, lunAutomappingLayoutVar);

	// Create LunUnmasking Box
	JPanel lunUnmaskingPanel = new JPanel();
	lunUnmaskingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "LUN Unmasking"));
	GridBagLayout lunUnmaskingLayout = new GridBagLayout();
	GridBagConstraints lunUnmaskingLayoutVar = new GridBagConstraints();
	lunUnmaskingPanel.setLayout(lunUnmaskingLayout);
	lunUnmaskingLayoutVar.fill = GridBagConstraints.BOTH;
	lunUnmaskingLayoutVar.insets = new Insets(0, 15, 0, 10);
	lunUnmaskingLayoutVar.gridwidth = 1;
	lunUnmaskingLayoutVar.gridheight = 1;
	lunUnmaskingLayoutVar.gridx = 0;
	lunUnmaskingLayoutVar.gridy = 0;
	lunUnmaskingLayoutVar.weightx = 100;
	lunUnmaskingLayoutVar.weighty = 100;
	lunUnmaskingPanel.add(lunUnmaskingEnabledRadioButton, lunUnmaskingLayoutVar);
	// As with LUN automapping, the two buttons share row 0 in columns 0 and 1.
	lunUnmaskingLayoutVar.gridx = 1;
	lunUnmaskingLayoutVar.insets = new Insets(0, 15, 0, 10);
	lunUnmaskingPanel.add(lunUnmaskingDisabledRadioButton, lunUnmaskingLayoutVar);

	// Main panel
	JPanel main = new JPanel();
	GridBagLayout mainLayout = new GridBagLayout();
	GridBagConstraints gridBag = new GridBagConstraints();
	main.setLayout(mainLayout);
	gridBag.fill = GridBagConstraints.BOTH;
	gridBag.weightx = 100;
	gridBag.weighty = 100;
	// Each sub-panel gets a 10-pixel margin on all sides inside the main panel.
	gridBag.insets = new Insets(10, 10, 10, 10);
	gridBag.gridx = 0;
	gridBag.gridy = 0;
	// Automapping goes in column 0 and Bind Type in column 1 of row 0, so the two boxes appear
	// side by side.
	main.add(automapPanel, gridBag);
	gridBag.gridx = 1;
	main.add(bindTypePanel, gridBag);
	gridBag.gridx = 0;
	gridBag.gridy = 1;
	gridBag.gridwidth = 2;
	gridBag.gridy = 2;

	// Add to main panel
	add(main);
    }

   /**
    *
    * AutomapControlDialogListener Inner Class - Listens to document events.
    *
    */
    class AutomapControlDialogListener implements DocumentListener {

       /**
	*
	* Notify the listener that there has been an insert in the document.
	*
	* @param e DocumentEvent.
	*
	*/
	public void insertUpdate(DocumentEvent e) {}

       /**
	*
	* Notify the listener that there has been a remove in the document.
	*
	* @param e DocumentEvent.
	*
	*/
	public void removeUpdate(DocumentEvent e) {}

       /**
	*
	* Notify the listener that there has been a change in the document.
	*
	* @param e DocumentEvent.
	*
	*/
	public void changedUpdate(DocumentEvent e) {}
    }

   /**
    *
    * Apply the changes to the I/O Adapter. Save the values to the Adapter.
    *
    * @return Value indicating status of the operation.
    *
    */
    public int saveSettings() {
	// Selections are copied into bindingSupport, whose isBindingConfigured value is passed back
	// unchanged. A bind-type button that is not selected gives false for that type, so with no
	// selection all three types are sent as false.
	int result = 0;

	// Save off any changes
	bindingSupport.SetBindingCapability(bindTypeWwpnRadioButton.isSelected(), 
					    bindTypeWwnnRadioButton.isSelected(),
					    bindTypeDidRadioButton.isSelected(), 
					    automapEnabledRadioButton.isSelected(),
					    bindingSupport.isBindingConfigured());
	
	// The RmStub status code is returned as is; this class gives the value no meaning of its own.
	result = rmapi.RmSetBindingSupport(target.getProxyAddress(), target.getPortWWN(), bindingSupport);
	return(result);
    }
}
