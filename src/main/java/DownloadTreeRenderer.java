/*
 * Draws each row of the batch download tree as one shared panel holding a status or checkbox
 * label, a 5-pixel strut and a label with the node's text and icon. The node's user object picks
 * the branch: a Host or Hba gets a colour and status icon from its operation status, and any other
 * object is treated as the San root. Rows with an in-progress status show one of four download
 * icons chosen by animationFrame, which the owner steps with advanceAnimationFrame and resets with
 * initAnimationFrame before repainting. Every call reconfigures the same labels, so each branch
 * must set every property it relies on.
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
 * This class renders JTree components for the Batch Download dialog
 */
class DownloadTreeRenderer extends DefaultTreeCellRenderer {
  /**
   * Hold the user object of the most recently rendered node; each call overwrites the one matching
   * that node's type.
   */
  BatchDownloadDialog batchDownloadDialog;
  Hba  hba;
  Host host;
  San  san;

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

  
  Color colorGreen = Color.green;

  /**
   * Ranges over 0 to 3 and selects download1Icon to download4Icon for in-progress rows.
   */
  int animationFrame = 0;
  DefaultTreeModel treeModel;
  
  /**
   * One panel and its labels serve every row, so a property not set during a call keeps the value
   * from the previous row.
   */
  JPanel panel = new JPanel();
  JLabel iconLabel = new JLabel("");
  JLabel checkBoxLabel = new JLabel("");
  Component strut = Box.createHorizontalStrut(5);

  
  /**
   * DownloadTreeRenderer constructor
   *
   */
  public DownloadTreeRenderer(BatchDownloadDialog bd) {
    
    this.batchDownloadDialog = bd;
    // darker() returns a new, darker Color, so the success text uses that shade rather than pure
    // green.
    colorGreen = colorGreen.darker();
    
    // Resources are looked up relative to the HBAnyware class and loaded once, when the renderer
    // is built.
    URL      rootUrl = HBAnyware.class.getResource("Root-16x16.gif");
    URL localHostUrl = HBAnyware.class.getResource("Local_Host-16x16.gif");
    URL remoteHostUrl = HBAnyware.class.getResource("Remote_Host_Open-16x16.gif");
    URL      adapterUrl = HBAnyware.class.getResource("HBA_Open-16x16.gif");
    URL         checkboxOnUrl = HBAnyware.class.getResource("checkbox_on.gif");
    URL         checkboxOffUrl = HBAnyware.class.getResource("checkbox_off.gif");
    URL         download1Url = HBAnyware.class.getResource("download1.gif");
    URL         download2Url = HBAnyware.class.getResource("download2.gif");
    URL         download3Url = HBAnyware.class.getResource("download3.gif");
    URL         download4Url = HBAnyware.class.getResource("download4.gif");
    URL         downloadErrorUrl = HBAnyware.class.getResource("downloadError.gif");
    URL         downloadSuccessUrl = HBAnyware.class.getResource("downloadSuccess.gif");
    URL         downloadFileDoneUrl = HBAnyware.class.getResource("downloadFileDone.gif");
    URL         downloadFileFailUrl = HBAnyware.class.getResource("downloadFileFail.gif");
    URL         waitUrl = HBAnyware.class.getResource("wait.gif");
    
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
    
    // The panel is transparent so the tree's background shows through, and zero FlowLayout gaps
    // leave the strut as the only space between the two labels.
    panel.setOpaque(false);
    panel.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
    panel.add(checkBoxLabel);
    panel.add(strut);
    panel.add(iconLabel);
  }

  public void initAnimationFrame(){
    animationFrame = 0;
  }
  
  /**
   * Wraps after the fourth frame, so repeated calls give 0, 1, 2, 3, 0, and so on.
   */
  public void advanceAnimationFrame(){
    if (animationFrame == 3)
      animationFrame = 0;
    else
      animationFrame++;
  }
  
  /**
   * This method renders the icons for San, Host and Hba objects in BatchDownloadDialog 
   */
  public Component getTreeCellRendererComponent (
    JTree tree,
    Object value,
    boolean sel,
    boolean expanded,
    boolean leaf,
    int row,
    boolean hasFocus){
        
    // vars
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    treeModel = (DefaultTreeModel)tree.getModel();
    // Read on every call, so a change in the dialog's mode takes effect at the next repaint.
    int treeEditMode = batchDownloadDialog.getTreeEditMode();
    
    // render the component row
    super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
    
    // select the appropriate icons
    if (node.getUserObject() instanceof Host){
      host = (Host)node.getUserObject();
      iconLabel.setText(host.toString());
      if (host.isSelected()) {
	// The text label paints its background only for a selected row in view-results mode; in other
	// modes the selection is not highlighted.
	if (sel && treeEditMode == BatchDownloadDialog.TREE_MODE_VIEW_RESULTS)
          iconLabel.setOpaque(true);
	else
          iconLabel.setOpaque(false);
	// A status matching no case leaves the colour and icon from whichever row was drawn last.
	switch (host.getOpStatus()) {
	case Host.BATCH_STATUS_IDLE:
          iconLabel.setForeground (Color.black);
          checkBoxLabel.setIcon (checkboxOnIcon);
          break;
	case Host.BATCH_STATUS_SUCCESS:
          iconLabel.setForeground (colorGreen);
          checkBoxLabel.setIcon (downloadSuccessIcon);
          break;
	case Host.BATCH_STATUS_FAIL:
          iconLabel.setForeground (Color.red);
          checkBoxLabel.setIcon (downloadErrorIcon);
          break;
	case Host.BATCH_STATUS_FILE_XFER_OK:
          iconLabel.setForeground (colorGreen);
          checkBoxLabel.setIcon (downloadFileDoneIcon);
          break;
	case Host.BATCH_STATUS_FILE_XFER_FAIL:
          iconLabel.setForeground (Color.red);
          checkBoxLabel.setIcon (downloadFileFailIcon);
          break;
	case Host.BATCH_STATUS_IN_PROGRESS:
          iconLabel.setForeground (Color.orange);
          // The frame picks the icon, so a row appears to animate only if advanceAnimationFrame is
          // called between repaints.
          switch (animationFrame) {
          case 0:
            checkBoxLabel.setIcon (download1Icon);
            break;
          case 1:
            checkBoxLabel.setIcon (download2Icon);
            break;
          case 2:
            checkBoxLabel.setIcon (download3Icon);
            break;
          case 3:
            checkBoxLabel.setIcon (download4Icon);
            break;
          }
          break;
	case Host.BATCH_STATUS_WAITING:
          iconLabel.setForeground (Color.orange);
          checkBoxLabel.setIcon (waitIcon);
          break;
	}
      } else {
	// An unselected host is greyed out with an empty checkbox, whatever its status.
	iconLabel.setOpaque(false);
	iconLabel.setForeground(Color.lightGray);
	checkBoxLabel.setIcon(checkboxOffIcon);
      }
      
      // The host icon is set after the status branches, so it depends only on whether the host is
      // local.
      if (host.isLocalHost()) {
	iconLabel.setIcon(localHostIcon);
      } else {
	iconLabel.setIcon(remoteHostIcon);
      }
    } else if (node.getUserObject() instanceof Hba){
      hba = (Hba)node.getUserObject();
      iconLabel.setText(hba.toString());
      iconLabel.setIcon(adapterIcon);
      if (hba.isSelected()) {
	if (sel && treeEditMode == BatchDownloadDialog.TREE_MODE_VIEW_RESULTS)
          iconLabel.setOpaque(true);
	else
          iconLabel.setOpaque(false);
	// Hba status is matched on plain codes 0 to 4, and there are no file-transfer cases. For
	// example, code 3 gives orange text with the current animation frame, and a code outside 0 to
	// 4 keeps the previous row's colour and icon.
	switch (hba.getOpStatus()) {
	case 0:
          iconLabel.setForeground (Color.black);
	  checkBoxLabel.setIcon(checkboxOnIcon);
          break;
	case 1:
          iconLabel.setForeground (colorGreen);
	  checkBoxLabel.setIcon(downloadSuccessIcon);
          break;
	case 2:
	  iconLabel.setForeground(Color.red);
	  checkBoxLabel.setIcon(downloadErrorIcon);
          break;
	case 3:
	  iconLabel.setForeground(Color.orange);
          switch (animationFrame) {
          case 0:
            checkBoxLabel.setIcon (download1Icon);
            break;
          case 1:
            checkBoxLabel.setIcon (download2Icon);
            break;
          case 2:
            checkBoxLabel.setIcon (download3Icon);
            break;
          case 3:
            checkBoxLabel.setIcon (download4Icon);
            break;
          }
          break;
	case 4:
	  iconLabel.setForeground(Color.orange);
	  checkBoxLabel.setIcon(waitIcon);
          break;
	}
      } else {
	iconLabel.setOpaque(false);
	iconLabel.setForeground(Color.lightGray);
	checkBoxLabel.setIcon(checkboxOffIcon);
      }
    } else {
      // Any user object that is neither Host nor Hba is cast to San, so a node of another type
      // would throw ClassCastException here.
      san = (San)node.getUserObject();
      iconLabel.setText(san.toString());
      iconLabel.setForeground(Color.black);
      iconLabel.setIcon(rootIcon);
      // The root always has black text and shows only its selection checkbox, never a download
      // status.
      if (sel && treeEditMode == BatchDownloadDialog.TREE_MODE_VIEW_RESULTS) {
	iconLabel.setOpaque(true);
      } else {
	iconLabel.setOpaque(false);
      }
      if (san.isSelected()) {
	checkBoxLabel.setIcon(checkboxOnIcon);
      } else {
	checkBoxLabel.setIcon(checkboxOffIcon);
      }
    }
    // Returning the shared panel works because JTree paints each returned component before asking
    // for the next row.
    return panel;
  }
}
