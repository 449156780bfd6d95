/*
 * Shows the model and firmware version of the selected HBA and opens the firmware download dialog
 * for it. fillOutForm stores the HBA and reads its attributes through RmStub, and the Update
 * button later passes that stored HBA to DownloadDialog, so fillOutForm must run before the button
 * is used.
 */
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
   Holds the firmware version of an HBA and starts a firmware download to it
*/
public class HbaFirmwareMaintTemplate extends JPanel {

    JLabel modelField           = new JLabel("");
    JLabel firmwareVersionField = new JLabel("");
    JButton updateButton        = new JButton("Update Firmware...");

    private HBAnyware hBAnyware;
    private RmStub rmapi;
    private HbaInfo hba;

    public HbaFirmwareMaintTemplate(HBAnyware hBAnyware, RmStub rmapi) {
        this.hBAnyware = hBAnyware;
        this.rmapi = rmapi;

        updateButton.setMnemonic('u');
        updateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // hba is read at click time, not when the listener is made, so the dialog targets
                // the HBA last passed to fillOutForm.
                new DownloadDialog(HbaFirmwareMaintTemplate.this.hBAnyware, hba,
                                   HbaFirmwareMaintTemplate.this.rmapi);
            }
        });

        JPanel firmware = new JPanel(new java.awt.GridBagLayout());
        HbaGeneralTemplate.addRow(firmware, 0, "Model:", modelField);
        HbaGeneralTemplate.addRow(firmware, 1, "Firmware Version:", firmwareVersionField);
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 2;
        gbConstraints.anchor = GridBagConstraints.EAST;
        // The button sits in column 1 under the values, right-aligned, with wider margins than the
        // rows get from addRow.
        gbConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        firmware.add(updateButton, gbConstraints);
        HbaGeneralTemplate.layOut(this, firmware, "Firmware");
    }

    public void fillOutForm(HbaInfo hba) {
        this.hba = hba;
        HbaAttributes hbaAttributes = new HbaAttributes();
        // Any non-zero return counts as failure, and both fields then show the red Unknown.
        boolean ok = rmapi.RmGetAdapterAttributes(hba.getProxyAddress(), hba.getPortWWN(),
                                                  hbaAttributes, true) == 0;
        HbaGeneralTemplate.setField(modelField, ok ? hbaAttributes.getModel() : null);
        HbaGeneralTemplate.setField(firmwareVersionField, ok ? hbaAttributes.getFirmwareVersion() : null);
    }
}
