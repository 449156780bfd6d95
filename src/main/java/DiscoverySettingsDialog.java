/*
 * Builds a settings panel that reads discovery settings through rmapi when constructed, shows them
 * in three titled groups (server startup, in-band and out-of-band refresh rates, expiry of HBAs no
 * longer discovered), and writes checked values back in saveSettings. The item listeners are added
 * before the stored values are loaded, so checking a box during loading already grays and disables
 * its field. A refresh rate of 0 stands for manual refresh and a negative expiration time for
 * never remove, and both the loader and saveSettings use this encoding. restoreDefaults only
 * resets the widgets and sends nothing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

class DiscoverySettingsDialog extends JPanel {

	JLabel serverStartupLabel =
		new JLabel("Select when to start the discovery server:");
	ButtonGroup serverStartupButtonGroup = new ButtonGroup();	
	JRadioButton startupOnBootRadioButton =
		new JRadioButton("When system starts", false);
	JRadioButton startupWithAppRadioButton =
		new JRadioButton("First time the management application "
			+ "is started after system boot", false);
	JLabel refreshRateInstructionsLabel =
		new JLabel("Select when to start a new discovery cycle "
			+ "after a previous cycle completes:");
	JCheckBox manualRefreshBox =
		new JCheckBox("Manual refresh (requires pressing "
			+ "discovery refresh button)");
	JLabel refreshRateLabel1 = new JLabel("Refresh every");
	JLabel refreshRateLabel2 = new JLabel("seconds (minimum 5)");
	JTextField refreshRateField = new JTextField(5);

	JCheckBox manualRefreshOOBBox =
		new JCheckBox("Manual refresh (requires pressing "
			+ "discovery refresh button)");
	JLabel refreshRateOOBLabel1 = new JLabel("Refresh every");
	JLabel refreshRateOOBLabel2 = new JLabel("seconds (minimum 5)");
	JTextField refreshRateOOBField = new JTextField(5);

	JPanel hbaExpirationPanel = new JPanel(new BorderLayout());
	JLabel hbaExpirationLabel =
		new JLabel("Select when to remove a previously discovered HBA "
			+ "that is no longer being discovered:");
	JCheckBox neverRemoveBox = new JCheckBox("Never remove");
	JLabel hbaExpirationLabel1 = new JLabel("Remove after");
	JLabel hbaExpirationLabel2 = new JLabel("seconds (0=immediately)");
 	JTextField hbaExpirationField = new JTextField(5);

	JButton defaultButton = new JButton("Defaults");

	/**
	 * Parent component for the warning dialogs shown by saveSettings.
	 */
	HBAnyware hBAnyware;
	/**
	 * Settings are read through this once in the constructor and written through it in
	 * saveSettings.
	 */
	RmStub rmapi;

	/**
	 * Filled when the panel is built and reused by saveSettings, which overwrites its values
	 * before sending it back.
	 */
	DiscoverySettings discoverySettings;

	// Constructor
	public DiscoverySettingsDialog(HBAnyware hBAnyware, RmStub rmapi){

		this.hBAnyware = hBAnyware;
		this.rmapi = rmapi;

		startupOnBootRadioButton.setMnemonic('s');
		startupWithAppRadioButton.setMnemonic('a');
		manualRefreshBox.setMnemonic('r');

		// setDisplayedMnemonic together with setLabelFor makes the mnemonic key H move focus to
		// the refresh-rate field, since the label itself cannot take focus.
		refreshRateLabel1.setDisplayedMnemonic('h');
		refreshRateLabel1.setLabelFor(refreshRateField);
		manualRefreshOOBBox.setMnemonic('f');
		refreshRateOOBLabel1.setDisplayedMnemonic('y');
		refreshRateOOBLabel1.setLabelFor(refreshRateOOBField);
		neverRemoveBox.setMnemonic('n');
		hbaExpirationLabel1.setDisplayedMnemonic('v');
		hbaExpirationLabel1.setLabelFor(hbaExpirationField);	

		refreshRateField.setBackground(Color.white);
		refreshRateOOBField.setBackground(Color.white);
		hbaExpirationField.setBackground(Color.white);

		// Putting both radio buttons in one group makes selecting one clear the other.
		serverStartupButtonGroup.add(startupOnBootRadioButton);
		serverStartupButtonGroup.add(startupWithAppRadioButton);

		startupOnBootRadioButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				} // End actionPerformed
		}); // End startupOnBootRadioButton.addActionListener

		startupWithAppRadioButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				} // End actionPerformed
		}); // End startupWithAppRadioButton.addActionListener

		// Checking the box disables the rate field. Unchecking re-enables it and overwrites its
		// text with 15, so a 0 loaded for manual mode does not stay in the field, where
		// saveSettings would refuse it.
		manualRefreshBox.addItemListener(
			new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					if(manualRefreshBox.isSelected()){
						refreshRateLabel1.setForeground(Color.gray);
						refreshRateLabel2.setForeground(Color.gray);
						refreshRateField.setEnabled(false);
					} // End if(manualRefreshBox.isSelected()){
					else{
						refreshRateLabel1.setForeground(Color.black);
						refreshRateLabel2.setForeground(Color.black);
						refreshRateField.setEnabled(true);
						refreshRateField.setText("15");					
					} // End else
				} // End itemStateChanged
		}); // End manualRefreshBox.addItemListener

		// Same behaviour as the in-band box, but unchecking resets the field to 45.
		manualRefreshOOBBox.addItemListener(
			new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					if(manualRefreshOOBBox.isSelected()){
						refreshRateOOBLabel1.setForeground(Color.gray);
						refreshRateOOBLabel2.setForeground(Color.gray);
						refreshRateOOBField.setEnabled(false);
					} // End if(manualRefreshOOBBox.isSelected()){
					else{
						refreshRateOOBLabel1.setForeground(Color.black);
						refreshRateOOBLabel2.setForeground(Color.black);
						refreshRateOOBField.setEnabled(true);
						refreshRateOOBField.setText("45");					
					} // End else
				} // End itemStateChanged
		}); // End manualRefreshOOBBox.addItemListener

		// Unlike the refresh boxes, unchecking leaves the field text as it is, so the constructor
		// and restoreDefaults must fill the field themselves.
		neverRemoveBox.addItemListener(
			new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					if(neverRemoveBox.isSelected()){
						hbaExpirationLabel1.setForeground(Color.gray);
						hbaExpirationLabel2.setForeground(Color.gray);
						hbaExpirationField.setEnabled(false);
					} // End if(neverRemoveBox.isSelected()){
					else{
						hbaExpirationLabel1.setForeground(Color.black);
						hbaExpirationLabel2.setForeground(Color.black);
						hbaExpirationField.setEnabled(true);
					} // End else
				} // End itemStateChanged
		}); // End neverRemoveBox.addItemListener

// *******************************************************
// Build the Server Startup panel
		JPanel serverStartupPanel = new JPanel();
		serverStartupPanel.setBorder(BorderFactory.createTitledBorder(
			 BorderFactory.createEtchedBorder(), "Discovery Server Startup"));
		GridBagLayout serverStartupLayout = new GridBagLayout();
		GridBagConstraints s = new GridBagConstraints();
		serverStartupPanel.setLayout(serverStartupLayout);

		s.fill = GridBagConstraints.BOTH;
		// Only the first row gets a top margin of 10 and only the last row a bottom margin of 10,
		// so the rows between sit close together; the radio buttons are indented 15 against 10 for
		// the label.
		s.insets = new Insets(10, 10, 0, 10);
		s.gridwidth = 1; 
		s.gridheight = 1;
		s.gridx = 0;
		s.gridy = 0;
		s.weightx = 100;
		s.weighty = 100;
		serverStartupPanel.add(serverStartupLabel, s);

		s.gridy = 1;
		s.insets = new Insets(0, 15, 0, 10);
		serverStartupPanel.add(startupOnBootRadioButton, s);

		s.gridy = 2;
		s.insets = new Insets(0, 15, 10, 10);
		serverStartupPanel.add(startupWithAppRadioButton, s);

		// Each group sits in its own scroll pane so it can scroll when the panel is shown smaller
		// than its preferred size.
		JScrollPane serverStartupScrollPane = new JScrollPane(serverStartupPanel);
// Finished building the Server Startup panel
// *******************************************************

// *******************************************************
		JPanel refreshRatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		refreshRatePanel.add(refreshRateLabel1);
		refreshRatePanel.add(refreshRateField);
		refreshRatePanel.add(refreshRateLabel2);

		JPanel refreshRateOOBPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		refreshRateOOBPanel.add(refreshRateOOBLabel1);
		refreshRateOOBPanel.add(refreshRateOOBField);
		refreshRateOOBPanel.add(refreshRateOOBLabel2);

// Build the In-Band panel
		JPanel inBandPanel = new JPanel();
		// This one border instance is shared by the in-band and out-of-band panels, each of which
		// wraps it in its own titled border.
		Border etchedBorder = BorderFactory.createEtchedBorder();
		inBandPanel.setBorder(BorderFactory.createTitledBorder(
			 etchedBorder, "In-Band (Fibre-Channel)"));
		GridBagLayout inBandLayout = new GridBagLayout();
		GridBagConstraints i = new GridBagConstraints();
		inBandPanel.setLayout(inBandLayout);

		i.fill = GridBagConstraints.BOTH;
		i.gridx = 0;
		i.gridy = 0;
		i.weightx = 100;
		i.weighty = 100;
		i.insets = new Insets(5, 15, 0, 10);
		inBandPanel.add(manualRefreshBox, i);

		i.gridy = 1;
		i.insets = new Insets(5, 15, 0, 10);
		inBandPanel.add(refreshRatePanel, i);
// Finished building the In-Band panel

// Build the Out-of-Band panel
		JPanel outOfBandPanel = new JPanel();
		outOfBandPanel.setBorder(BorderFactory.createTitledBorder(
			 etchedBorder, "Out-of-Band (TCP/IP)"));
		GridBagLayout outOfBandLayout = new GridBagLayout();
		GridBagConstraints o = new GridBagConstraints();
		outOfBandPanel.setLayout(outOfBandLayout);

		o.fill = GridBagConstraints.BOTH;
		o.gridx = 0;
		o.gridy = 0;
		o.weightx = 100;
		o.weighty = 100;
		o.insets = new Insets(5, 15, 0, 10);
		outOfBandPanel.add(manualRefreshOOBBox, o);

		o.gridy = 1;
		o.insets = new Insets(5, 15, 0, 10);
		outOfBandPanel.add(refreshRateOOBPanel, o);
// Finished building the Out-of-Band panel
// *******************************************************

// *******************************************************
		JPanel refreshRateGroupPanel = new JPanel();

		refreshRateGroupPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "Refresh Rate"));
		GridBagLayout refreshRateGroupLayout = new GridBagLayout();
		GridBagConstraints r = new GridBagConstraints();
		refreshRateGroupPanel.setLayout(refreshRateGroupLayout);

		r.fill = GridBagConstraints.BOTH;
		r.insets = new Insets(5, 10, 5, 10);
		r.gridx = 0;
		r.gridy = 0;
		r.weightx = 100;
		r.weighty = 100;
		refreshRateGroupPanel.add(refreshRateInstructionsLabel, r);

		// r keeps the insets and weights set for row 0; only gridy changes, so all three rows get
		// the same 5-pixel margins.
		r.gridy = 1;
		refreshRateGroupPanel.add(inBandPanel, r);

		r.gridy = 2;
		refreshRateGroupPanel.add(outOfBandPanel, r);

		JScrollPane refreshRateScrollPane = new JScrollPane(refreshRateGroupPanel);
// Finished building the Refresh Rate layout
// *******************************************************

// Build the Undiscovered HBA Expiration panel
		JPanel hbaExpirationFieldPanel = 
			new JPanel(new FlowLayout(FlowLayout.LEFT));
		hbaExpirationFieldPanel.add(hbaExpirationLabel1);
		hbaExpirationFieldPanel.add(hbaExpirationField);
		hbaExpirationFieldPanel.add(hbaExpirationLabel2);

		JPanel hbaExpirationGroupPanel = new JPanel();
		hbaExpirationGroupPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "Undiscovered HBA Expiration"));
		GridBagLayout hbaExpirationGroupLayout = new GridBagLayout();
		GridBagConstraints h = new GridBagConstraints();
		hbaExpirationGroupPanel.setLayout(hbaExpirationGroupLayout);

		h.fill = GridBagConstraints.BOTH;
		h.insets = new Insets(10, 10, 0, 10);
		h.gridwidth = 1; 
		h.gridheight = 1;
		h.gridx = 0;
		h.gridy = 0;
		h.weightx = 100;
		h.weighty = 100;
		hbaExpirationGroupPanel.add(hbaExpirationLabel, h);

		h.gridy = 1;
		h.insets = new Insets(10, 15, 0, 10);
		hbaExpirationGroupPanel.add(neverRemoveBox, h);

		h.gridy = 2;
		h.insets = new Insets(10, 15, 10, 10);
		hbaExpirationGroupPanel.add(hbaExpirationFieldPanel, h);

		JScrollPane hbaExpirationScrollPane =
			new JScrollPane(hbaExpirationGroupPanel);
// Finished building the Undiscovered HBA Expiration panel
// *******************************************************

// Build the dialog layout containing the 3 parts of the dialog
		GridBagLayout dialogLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(dialogLayout);

		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 100;
		constraints.weighty = 100;
		constraints.insets = new Insets(10, 10, 10, 10);
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Row weights of 25, 50 and 25 split any extra height so the refresh-rate group gets half
		// of it: with 200 extra pixels the rows grow by 50, 100 and 50. This replaces the weighty
		// of 100 set above before anything is added.
		constraints.weighty = 25;
		add(serverStartupScrollPane, constraints);
		
		constraints.gridy = 1;
		constraints.weighty = 50;
		add(refreshRateScrollPane, constraints);

		constraints.gridy = 2;
		constraints.weighty = 25;
		add(hbaExpirationScrollPane, constraints);
// Finished building the dialog layout containing the 3 parts of the dialog
// *******************************************************

		setPreferredSize(new Dimension(600, 620));


		// Loading comes after the listeners are registered, so the setSelected calls below also
		// gray and disable the matching fields.
		discoverySettings = new DiscoverySettings();
		// All values shown below are read from this object after the call, so the form shows
		// whatever the call leaves in it.
		rmapi.RmGetDiscoverySettings(discoverySettings);
		// set discovery server startup
		if(discoverySettings.isServerStartedAtBoot()){
			// A false boot flag selects the other button, so one of the two is selected once
			// loading is done.
			startupOnBootRadioButton.setSelected(true);
		} // End if
		else{
			startupWithAppRadioButton.setSelected(true);
		} // End else

		// set in-band refresh rate in form
		int refreshRate = discoverySettings.getRefreshRate();
		// The text is set before the box. A stored 0 therefore shows as "0" in a disabled field,
		// and unchecking the box later replaces it with 15. A stored 30 shows "30", and since the
		// box starts unchecked no item event fires.
		refreshRateField.setText(Integer.toString(refreshRate));
		// Any rate of 0 or below is shown as manual refresh.
		if(refreshRate > 0){
			manualRefreshBox.setSelected(false);
		} // End if(refreshRate > 0){
		else{
			manualRefreshBox.setSelected(true);			
		} // End else

		// set out-of-band refresh rate in form
		int refreshRateOOB = discoverySettings.getRefreshRateOOB();
		refreshRateOOBField.setText(Integer.toString(refreshRateOOB));
		if(refreshRateOOB > 0){
			manualRefreshOOBBox.setSelected(false);
		} // End if(refreshRateOOB > 0){
		else{
			manualRefreshOOBBox.setSelected(true);			
		} // End else

		int hbaExpirationTime = discoverySettings.getHbaExpirationTime();
		// 0 is a real value meaning remove immediately, so only negative times select never
		// remove.
		if(hbaExpirationTime >= 0){
			neverRemoveBox.setSelected(false);
			hbaExpirationField.setText(Integer.toString(hbaExpirationTime));
		} // End if(hbaExpirationTime >= 0){
		else{
			neverRemoveBox.setSelected(true);
			// The disabled field is given 1800 so that unchecking never remove offers a value,
			// because that box's listener does not set any text.
			hbaExpirationField.setText("1800");
		} // End else

	} // End DiscoverySettingsDialog


	/**
	 * Resets the widgets to startup with the application, automatic refresh every 15 and 45
	 * seconds, and removal after 1800 seconds; nothing is stored until saveSettings runs.
	 */
	public void restoreDefaults(){ 

		startupOnBootRadioButton.setSelected(false);
		startupWithAppRadioButton.setSelected(true);
		// Unchecking a box that was checked fires its listener, which writes 15 or 45 itself. The
		// explicit texts below cover boxes that were already unchecked and held other values.
		manualRefreshBox.setSelected(false);	
		manualRefreshOOBBox.setSelected(false);	
		refreshRateField.setText("15");
		refreshRateOOBField.setText("45");
		neverRemoveBox.setSelected(false);
		hbaExpirationField.setText("1800");

	} // End restoreDefaults

	/**
	 * Returns 188 without sending anything when a non-manual refresh rate is below 5 or no number,
	 * or an expiration time is below 0 or no number, and otherwise returns the status from
	 * RmSetDiscoverySettings. In-band is checked before out-of-band, so only one warning shows at
	 * a time.
	 */
	public int saveSettings(){

		int returnValue = 0;
		// The boot flag needs no check, because the button group leaves only two possible states.
		boolean serverStartedAtBoot = startupOnBootRadioButton.isSelected();

		int refreshRate;
		
		if(manualRefreshBox.isSelected()){

			// 0 is the value the constructor reads back as manual refresh.
			refreshRate = 0;

		} // End if(manualRefreshBox.isSelected()){
		else{

			// Text that is no number is refused below like a rate under the minimum.
			try { refreshRate= Integer.parseInt(refreshRateField.getText(), 10); }
			catch(NumberFormatException e) { refreshRate = 0; }

			// Example: "4" fails as 4, and "" fails as 0 after the parse error, while "5" passes.
			// Surrounding spaces also fail, since parseInt does not trim. On failure the method
			// returns before the out-of-band and expiration fields are read.
			if(refreshRate < 5){

				JOptionPane.showMessageDialog(hBAnyware,
					"The refresh rate you have entered is invalid.\n"
						+ "You must specify a minumum of 5 "
						+ "seconds for the refresh rate.",
					"Discovery Settings",
					JOptionPane.WARNING_MESSAGE);
				returnValue = 188;

				return returnValue; // Invalid refresh rate

			} // End if(refreshRate < 5){

		} // End else

		// Out-of-band refresh rate
		int refreshRateOOB;
		if(manualRefreshOOBBox.isSelected()){

			refreshRateOOB = 0;

		} // End if(manualRefreshOOBBox.isSelected()){
		else{

			try { refreshRateOOB= Integer.parseInt(refreshRateOOBField.getText(), 10); }
			catch(NumberFormatException e) { refreshRateOOB = 0; }

			// Same rule as in-band, reached only when the in-band value passed.
			if(refreshRateOOB < 5){

				JOptionPane.showMessageDialog(hBAnyware,
					"The refresh rate you have entered is invalid.\n"
						+ "You must specify a minumum of 5 "
						+ "seconds for the refresh rate.",
					"Discovery Settings",
					JOptionPane.WARNING_MESSAGE);
				returnValue = 188;

				return returnValue; // Invalid refresh rate

			} // End if(refreshRateOOB < 5){

		} // End else

		int hbaExpirationTime; 
		if(neverRemoveBox.isSelected()){
			// -1 is the never-remove value, and the constructor shows any negative time as never
			// remove.
			hbaExpirationTime = -1;
		} // End if(neverRemoveBox.isSelected()){
		else{
			try { hbaExpirationTime = 
				Integer.parseInt(hbaExpirationField.getText(), 10); }
			catch(NumberFormatException e) { hbaExpirationTime = -1; }

			// A negative value or text that is no number would read as never remove, so it is
			// refused.
			if(hbaExpirationTime < 0){

				JOptionPane.showMessageDialog(hBAnyware,
					"The expiration time you have entered is invalid.\n"
						+ "You must specify 0 or more seconds.",
					"Discovery Settings",
					JOptionPane.WARNING_MESSAGE);
				returnValue = 188;

				return returnValue; // Invalid expiration time

			} // End if(hbaExpirationTime < 0){
		} // End else

		// Reached only when every enabled field passed; the object loaded by the constructor is
		// overwritten with the new values.
		discoverySettings.SetDiscoverySettings(
				serverStartedAtBoot, refreshRate, refreshRateOOB, 
				hbaExpirationTime);

		// The rmapi status is returned as is, and the form is neither reset nor reloaded whatever
		// it reports.
		returnValue = rmapi.RmSetDiscoverySettings(discoverySettings); 

		return returnValue;

	} // End saveSettings

} // End class DiscoverySettingsDialog extends JPanel
