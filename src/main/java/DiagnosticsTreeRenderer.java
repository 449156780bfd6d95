/*
 * Draws each row of the batch diagnostics tree as one reused panel holding a status label and a
 * text label with an icon. The label's text, colour and icon come from the node's user object,
 * which is a host, an adapter or the root. For a selected host or adapter, the left label shows a
 * checkbox or an outcome image picked from the item's operation status. While an operation runs,
 * the caller steps a shared four-frame counter, and every in-progress row shows the download image
 * for the current frame. The dialog's edit mode decides whether a selected row gets an opaque
 * label.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Holds one set of Swing components that every call configures and returns, so properties set for
 * one row stay in place until a later call overwrites them.
 */
class DiagnosticsTreeRenderer extends DefaultTreeCellRenderer  {

    BatchDiagnosticsDialog batchDiagnosticsDialog;
    Hba hba;
    Host host;
    San san;
    ImageIcon adapterIcon;
    ImageIcon localHostIcon;
    ImageIcon remoteHostIcon;
    ImageIcon rootIcon;
    ImageIcon checkboxOnIcon;
    ImageIcon checkboxOffIcon;
    ImageIcon download1Icon;
    ImageIcon download2Icon;
    ImageIcon download3Icon;
    ImageIcon download4Icon;
    ImageIcon downloadErrorIcon;
    ImageIcon downloadSuccessIcon;
    ImageIcon downloadFileDoneIcon;
    ImageIcon downloadFileFailIcon;
    ImageIcon waitIcon;
    /**
     * Replaced in the constructor by Color.green.darker(), which scales each channel by 0.7:
     * (0,255,0) becomes (0,178,0), a green that reads better on a light background.
     */
    Color colorGreen = Color.green;
    /**
     * Always kept in the range 0 to 3 by the two methods below, matching the four cases of the
     * in-progress image switch.
     */
    int animationFrame = 0;
    DefaultTreeModel treeModel;

    JPanel panel;
    JLabel iconLabel;
    JLabel checkBoxLabel;
    Component strut;

    public DiagnosticsTreeRenderer(BatchDiagnosticsDialog batchDiagnosticsDialog) {
    panel = new JPanel();
    iconLabel = new JLabel("");
    checkBoxLabel = new JLabel("");
    strut = Box.createHorizontalStrut(5);

    // Darkened once here rather than on every paint, since the renderer runs for each visible row
    // on each repaint.
    colorGreen = colorGreen.darker();

    this.batchDiagnosticsDialog = batchDiagnosticsDialog;
    // Each name is resolved relative to the HBAnyware class's package, and getResource returns
    // null for a name it cannot find.
    URL rootUrl = HBAnyware.class.getResource("Root-16x16.gif");
    URL localHostUrl = HBAnyware.class.getResource("Local_Host-16x16.gif");
    URL remoteHostUrl = HBAnyware.class.getResource("Remote_Host_Open-16x16.gif");
    URL adapterUrl = HBAnyware.class.getResource("HBA_Open-16x16.gif");
    URL checkboxOnUrl = HBAnyware.class.getResource("checkbox_on.gif");
    URL checkboxOffUrl = HBAnyware.class.getResource("checkbox_off.gif");
    URL download1Url = HBAnyware.class.getResource("download1.gif");
    URL download2Url = HBAnyware.class.getResource("download2.gif");
    URL download3Url = HBAnyware.class.getResource("download3.gif");
    URL download4Url = HBAnyware.class.getResource("download4.gif");
    URL downloadErrorUrl = HBAnyware.class.getResource("downloadError.gif");
    URL downloadSuccessUrl = HBAnyware.class.getResource("downloadSuccess.gif");
    URL downloadFileDoneUrl = HBAnyware.class.getResource("downloadFileDone.gif");
    URL downloadFileFailUrl = HBAnyware.class.getResource("downloadFileFail.gif");
    URL waitUrl = HBAnyware.class.getResource("wait.gif");

    adapterIcon = new ImageIcon(adapterUrl);
    localHostIcon = new ImageIcon(localHostUrl);
    remoteHostIcon = new ImageIcon(remoteHostUrl);
    rootIcon = new ImageIcon(rootUrl);
    checkboxOnIcon = new ImageIcon(checkboxOnUrl);
    checkboxOffIcon = new ImageIcon(checkboxOffUrl);
    download1Icon = new ImageIcon(download1Url);
    download2Icon = new ImageIcon(download2Url);
    download3Icon = new ImageIcon(download3Url);
    download4Icon = new ImageIcon(download4Url);
    downloadErrorIcon = new ImageIcon(downloadErrorUrl);
    downloadSuccessIcon = new ImageIcon(downloadSuccessUrl);
    downloadFileDoneIcon = new ImageIcon(downloadFileDoneUrl);
    downloadFileFailIcon = new ImageIcon(downloadFileFailUrl);
    waitIcon = new ImageIcon(waitUrl);

    // A non-opaque panel lets the tree's own background and selection painting show around the two
    // labels.
    panel.setOpaque(false);
    // No gaps and a fixed 5-pixel strut keep the checkbox image and the text label tightly packed
    // in the order they are added.
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    panel.add(checkBoxLabel);
    panel.add(strut);
    panel.add(iconLabel);
    }

    /**
     * Puts the next in-progress paint back on the first download image.
     */
    public void initAnimationFrame() {
    animationFrame = 0;
    }

    /**
     * Cycles 0, 1, 2, 3, 0: from 3 it wraps to 0; otherwise it adds one, so 1 becomes 2.
     */
    public void advanceAnimationFrame() {
    if(animationFrame == 3)
        animationFrame = 0;
    else
        animationFrame++;
    }

    /**
     * Chooses its branch by the user object's type, then fills in the two shared labels and
     * returns the panel rather than the label that the superclass configures.
     */
    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean selected,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {

    // Assumes every node in this tree is a DefaultMutableTreeNode, or the cast throws
    // ClassCastException.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    treeModel = (DefaultTreeModel)tree.getModel();
    // Read on each render, so a mode change in the dialog shows on the next repaint.
    int treeEditMode = batchDiagnosticsDialog.getTreeEditMode();

    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

    //Set the text.
    if(node.getUserObject() instanceof Host) {
        host = (Host)node.getUserObject();
        iconLabel.setText(host.toString());

        if(host.isSelected()) {
        // The label paints its background only for a selected row in view-results mode, so
        // selection is marked only in that mode.
        if(selected && treeEditMode == BatchDiagnosticsDialog.TREE_MODE_VIEW_RESULTS)
            iconLabel.setOpaque(true);
        else
            iconLabel.setOpaque(false);

        // Each status sets a text colour and a matching image: black with a ticked box when idle,
        // green for success, red for failure, and orange while running or waiting.
        switch(host.getOpStatus()) {
            case Host.BATCH_STATUS_IDLE:
            iconLabel.setForeground(Color.black);
            checkBoxLabel.setIcon(checkboxOnIcon);
            break;
            case Host.BATCH_STATUS_SUCCESS:
            iconLabel.setForeground(colorGreen);
            checkBoxLabel.setIcon(downloadSuccessIcon);
            break;
            case Host.BATCH_STATUS_FAIL:
            iconLabel.setForeground(Color.red);
            checkBoxLabel.setIcon(downloadErrorIcon);
            break;
            case Host.BATCH_STATUS_FILE_XFER_OK:
            iconLabel.setForeground(colorGreen);
            checkBoxLabel.setIcon(downloadFileDoneIcon);
            break;
            case Host.BATCH_STATUS_FILE_XFER_FAIL:
            iconLabel.setForeground(Color.red);
            checkBoxLabel.setIcon(downloadFileFailIcon);
            break;
            case Host.BATCH_STATUS_IN_PROGRESS:
            iconLabel.setForeground(Color.orange);
            // All in-progress rows read the same counter, so they animate in step whenever the
            // tree repaints after advanceAnimationFrame.
            switch(animationFrame) {
                case 0:
                checkBoxLabel.setIcon(download1Icon);
                break;
                case 1:
                checkBoxLabel.setIcon(download2Icon);
                break;
                case 2:
                checkBoxLabel.setIcon(download3Icon);
                break;
                case 3:
                checkBoxLabel.setIcon(download4Icon);
                break;
            }
            break;
            case Host.BATCH_STATUS_WAITING:
            iconLabel.setForeground(Color.orange);
            checkBoxLabel.setIcon(waitIcon);
            break;
        }
        }
        else {
        // An item that is not selected is greyed out with an empty checkbox, whatever its
        // operation status.
        iconLabel.setOpaque(false);
        iconLabel.setForeground(Color.lightGray);
        checkBoxLabel.setIcon(checkboxOffIcon);
        }

        // The host icon depends only on whether the host is local, not on selection or status.
        if(host.isLocalHost())
        iconLabel.setIcon(localHostIcon);
        else {
        iconLabel.setIcon(remoteHostIcon);
        }
    }
    else if(node.getUserObject() instanceof Hba) {
        hba = (Hba)node.getUserObject();
        iconLabel.setText(hba.toString());
        iconLabel.setIcon(adapterIcon);

        if(hba.isSelected()) {
        if(selected  && treeEditMode == BatchDiagnosticsDialog.TREE_MODE_VIEW_RESULTS)
            iconLabel.setOpaque(true);
        else
            iconLabel.setOpaque(false);

        // Adapter statuses are plain numbers here, with the same colour and image per value as the
        // host switch: 0 idle, 1 success, 2 failure, 3 animated, 4 wait.
        switch(hba.getOpStatus()) {
            case 0:
            iconLabel.setForeground(Color.black);
            checkBoxLabel.setIcon(checkboxOnIcon);
            break;
            case 1:
            iconLabel.setForeground(colorGreen);
            checkBoxLabel.setIcon(downloadSuccessIcon);
            break;
            case 2:
            iconLabel.setForeground(Color.red);
            checkBoxLabel.setIcon(downloadErrorIcon);
            break;
            case 3:
            iconLabel.setForeground(Color.orange);
            switch(animationFrame) {
                case 0:
                checkBoxLabel.setIcon(download1Icon);
                break;
                case 1:
                checkBoxLabel.setIcon(download2Icon);
                break;
                case 2:
                checkBoxLabel.setIcon(download3Icon);
                break;
                case 3:
                checkBoxLabel.setIcon(download4Icon);
                break;
            }
            break;
            case 4: // Display in orange if selected
            iconLabel.setForeground(Color.orange);
            checkBoxLabel.setIcon(waitIcon);
            break;
        }
        }
        else { // Not selected
        iconLabel.setOpaque(false);
        iconLabel.setForeground(Color.lightGray);
        checkBoxLabel.setIcon(checkboxOffIcon);
        }
    }
    else {
        // Any node whose user object is neither Host nor Hba must hold a San, or this cast throws
        // ClassCastException.
        san = (San)node.getUserObject();
        iconLabel.setText(san.toString());
        iconLabel.setForeground(Color.black);
        iconLabel.setIcon(rootIcon);
        if(selected  && treeEditMode == BatchDiagnosticsDialog.TREE_MODE_VIEW_RESULTS)
        iconLabel.setOpaque(true);
        else
        iconLabel.setOpaque(false);


        // The root shows only a ticked or empty checkbox and never an outcome image.
        if(san.isSelected()) { // Entire tree is selected
        checkBoxLabel.setIcon(checkboxOnIcon);
        }
        else // Entire tree is not selected
        checkBoxLabel.setIcon(checkboxOffIcon);
    }

    // The same panel instance is returned for every row, and the tree paints it at once for that
    // row.
    return panel;
    }
    }
