/*
 * Shows a centered window that asks for a remote host name or dotted IP address and hands the
 * typed text, unchanged, to the RmStub's out-of-band add call. Pressing Enter in the field and
 * clicking OK follow the same path: the wait cursor goes on, the call runs synchronously, the
 * cursor is restored, and the numeric result goes to handleResult. handleResult maps the code to a
 * message box and decides whether to clear the field for another entry or to keep the text and
 * return focus to it. Cancel disposes the window.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class AddHostDialog  extends JFrame  {
  // Dialog variables
  JLabel hostLabel = new JLabel (HOST);
  /**
   * Setting 32 columns fixes the field's preferred width; the layout below also stretches it
   * horizontally.
   */
  JTextField hostField = new JTextField (32);
  JButton okButton = new JButton ("OK"); 
  JButton cancelButton = new JButton ("Cancel"); 
  JTextArea descriptionField = new JTextArea(2,15);

  // HBAnyware specific variables
  HBAnyware hBAnyware ;
  RmStub rmapi;
  String appName ;
  /**
   * Self reference used as the parent of the result message boxes.
   */
  AddHostDialog addHostDialog;
  Cursor defaultCursor;
  Cursor waitCursor;

  /**
   * Shown in the read-only text area above the host field.
   */
  public static final String DESCRIPTION = 
                      "Enter the host name or IP Address (in dotted notation nnn.nnn.nnn.nnn) for the remote host to be added." ;
  public static final String HOST =       "Host Name or IP Address:" ;  

  // Result codes returned by RmAddOOBHost
  public static final int ADD_HOST_SUCCESS = 0;
  public static final int ADD_HOST_OOB_NOT_AVAILABLE = 1;
  public static final int ADD_HOST_NO_SERVER = 2;
  /**
   * Positive non-zero codes mean the host is unreachable or not manageable; the negative codes
   * cover a bad name, a save failure and a duplicate.
   */
  public static final int ADD_HOST_BAD_HOST=  -1;
  public static final int ADD_HOST_CANNOT_SAVE = -2;
  public static final int ADD_HOST_DUPLICATE = -3;


public AddHostDialog(HBAnyware iHBAnyware, RmStub irmapi, String prodName) 
{
  hBAnyware = iHBAnyware;
  rmapi = irmapi;
  appName = prodName;
  addHostDialog = this; 	
  setTitle("Add Remote Host");

  waitCursor = new Cursor(Cursor.WAIT_CURSOR);
  defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  hostField.setBackground(Color.white);
  hostField.addKeyListener(new KeyAdapter() 
  {
     public void keyPressed(KeyEvent e) 
     {
         // Only Enter triggers the add; other keys reach the field as ordinary typing.
         if (e.getKeyCode() == KeyEvent.VK_ENTER) 
         {
             setCursor(waitCursor);
             // The field text is passed as is, including empty or whitespace-only input, and is
             // judged only through the returned code.
             int ret = rmapi.RmAddOOBHost(hostField.getText());
             setCursor(defaultCursor);
             handleResult(ret);
         }   
     }    
  });


  okButton.addActionListener(new ActionListener() 
  {
	public void actionPerformed(ActionEvent e) 
        {
            setCursor(waitCursor);	
            // Same sequence as the Enter key, so both paths report results identically.
            int ret = rmapi.RmAddOOBHost(hostField.getText());
            setCursor(defaultCursor);	
            handleResult(ret);
	}
  });


  cancelButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
              dispose ();
	}
  });

  // Never shown; it only lends its font so the description text matches the text field.
  JTextField dummy = new JTextField(5);
  descriptionField.setEditable(false);
  descriptionField.setLineWrap(true);
  descriptionField.setWrapStyleWord(true);
  descriptionField.setPreferredSize(new Dimension(200, 10));
  descriptionField.setMinimumSize(new Dimension(150, 10));
  descriptionField.setFont(dummy.getFont());
  descriptionField.setText(DESCRIPTION);

  JPanel overallPanel = new JPanel();
  overallPanel.setBorder(BorderFactory.createLoweredBevelBorder());
  GridBagLayout overallLayout = new GridBagLayout(); 
  GridBagConstraints  gridBagConstraints1 = new GridBagConstraints();
  
  overallPanel.setLayout(overallLayout); 
  
  gridBagConstraints1.fill = GridBagConstraints.BOTH;   
  gridBagConstraints1.insets=new Insets(0,4,0,4);   
  gridBagConstraints1.gridwidth = 1;   
  gridBagConstraints1.gridheight = 1;  
  gridBagConstraints1.gridx = 0;   
  gridBagConstraints1.gridy = 0;  
  gridBagConstraints1.weightx=100;    
  gridBagConstraints1.weighty=100;
  overallPanel.add(descriptionField,gridBagConstraints1);

  JPanel panel2 = new JPanel();
  GridBagConstraints  constraints2 = new GridBagConstraints();

  panel2.setLayout(new GridBagLayout()); 

  constraints2.fill = GridBagConstraints.NONE;  
  constraints2.gridwidth = 1;  
  constraints2.gridheight = 1;  
  constraints2.gridx = 0;  
  constraints2.gridy = 0;   
  constraints2.weightx=100;    
  constraints2.weighty=100;
  panel2.add(okButton,constraints2); 
  
  constraints2.fill = GridBagConstraints.NONE;  
  constraints2.gridwidth = 1;  
  constraints2.gridheight = 1;  
  constraints2.gridx = 1;  
  constraints2.gridy = 0;   
  constraints2.weightx=100;    
  constraints2.weighty=100;
  panel2.add(cancelButton,constraints2); 

  // Together with setLabelFor below, the H mnemonic moves focus to the host field.
  hostLabel.setDisplayedMnemonic('H');

  // Associate the labels with the input fields
  hostLabel.setLabelFor(hostField);

  // Assign mnemonic to the OK and Cancel buttons
  okButton.setMnemonic('k');
  cancelButton.setMnemonic('c');

  JPanel panel = new JPanel();
  GridBagLayout panelLayout = new GridBagLayout(); 
  GridBagConstraints  constraints1 = new GridBagConstraints();
  panel.setLayout(panelLayout); 

  constraints1.fill = GridBagConstraints.BOTH;  
  constraints1.weightx=100;    
  constraints1.weighty=100;
  constraints1.insets=new Insets(10,10,10,10);
  constraints1.gridx = 0;
  constraints1.gridy = 0;  
  panel.add(overallPanel,constraints1);
  
  constraints1.gridy = 1;  
  constraints1.insets=new Insets(10,10,0,10);
  panel.add(hostLabel,constraints1);

  constraints1.gridy = 2;  
  constraints1.insets=new Insets(0,10,10,10);
  constraints1.fill = GridBagConstraints.HORIZONTAL;
  constraints1.weighty=0;
  panel.add(hostField,constraints1);
 
  constraints1.gridy = 3;  
  constraints1.fill = GridBagConstraints.NONE;  
  // The button row is pinned to the right edge and does not stretch.
  constraints1.anchor = GridBagConstraints.EAST;
  constraints1.insets=new Insets(0,10,10,0);
  panel.add(panel2,constraints1);

  getContentPane().add(panel);
  pack();

  // Because this is set after pack, the fixed 500 by 200 size replaces the packed size and drives
  // the centering below: on a 1280x1024 screen the corner lands at (640-250, 512-100) = (390,
  // 412).
  setSize(500,200);

  // Center the dialog on the screen
  Toolkit tk = Toolkit.getDefaultToolkit();
  Dimension d = tk.getScreenSize ();
  Dimension dialogSize = getSize();
  int scrH = d.height;
  int scrW = d.width;
  int dlgH = dialogSize.height;
  int dlgW = dialogSize.width;
  this.setLocation(scrW/2-dlgW/2,scrH/2-dlgH/2);
  show();

  // Focus is requested after the window is visible so typing can start at once.
  hostField.requestFocus();

}


/**
 * Every code ends in one warning-style box; success, any unlisted code and the save failure clear
 * the field, while the other failures keep the text and refocus the field for correction.
 */
private void handleResult(int result)
{
   // Start with best case - no errors or failures
   boolean clear = true;
   String msg = null;
   switch(result) {
    case ADD_HOST_BAD_HOST:
        msg = "Invalid or unknown host specified.";
        clear = false;
        break;
        
    // clear stays true here, so the field empties even though saving failed.
    case ADD_HOST_CANNOT_SAVE:
        msg = "Unable to save the new host to the host file.";
        break;
        
    case ADD_HOST_OOB_NOT_AVAILABLE:
    case ADD_HOST_NO_SERVER:
        msg = "Host is unreachable or is not a manageable host.";
        clear = false;
        break;

    case ADD_HOST_DUPLICATE:
        msg = "The host you have specified has already been added.";
        clear = false;
        break;

    case ADD_HOST_SUCCESS:
    // Any code not listed above is reported as success.
    default:
        msg = "Host has been successfully added.\nThis host's adapters should soon appear in the discovery tree.";
        break;

   }   
   JOptionPane.showMessageDialog(addHostDialog, msg,"Add Host",
                                      JOptionPane.WARNING_MESSAGE);
   if(clear == true) {
       hostField.setText("");
   }
   else {
       hostField.requestFocus();
   }
} 
}
