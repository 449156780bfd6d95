import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class AboutFrame  extends JFrame  {
  JButton TechSupportButton = new JButton ("Vendorco Technical Support") ;
  JButton OkButton = new JButton ("OK") ;
  JLabel LoadingLabel = new JLabel ("") ;

  /**
   * rmapi supplies the version and platform strings; hBAnyware is used only as the parent of the
   * support warning dialogs.
   */
  HBAnyware   hBAnyware;
  RmStub rmapi;

public AboutFrame(boolean loading, HBAnyware iHBAnyware, RmStub irmapi,
                  String prodName) 
{
  this.rmapi = irmapi;
  hBAnyware = iHBAnyware;

  // The loading flag chooses the plain title and, further down, the loading label instead of the
  // two buttons; otherwise the title starts with About.
  if(!loading)
     this.setTitle("About " + prodName + " Utility");
  else 
     this.setTitle(prodName + " Utility");
  LoadingLabel = new JLabel("Loading " + prodName + "..."); 

  Font TitleFont = new Font("Times-Roman",Font.BOLD,16);
  
  JLabel Label1 = new JLabel(prodName + " Utility");
  Label1.setFont(TitleFont);
  JLabel Copyright = new JLabel("Copyright @ 2002-2006 Vendorco.");
  Copyright.setFont(TitleFont);
  JLabel Rights = new JLabel("All rights reserved.");
  Rights.setFont(TitleFont);
  JLabel Version;
  // The version string is read from the RmStub once, at construction; one specific product name
  // selects the other version call, and every other name uses the default one.
  if (prodName.equals("AutoPilot Manager"))
     Version = new JLabel(rmapi.RmGetAutoPilotVersion());
  else
     Version= new JLabel(rmapi.RmGetHBAnywareVersion());
  Version.setFont(TitleFont);
  LoadingLabel.setFont(TitleFont);

  AboutPanel splashPanel = new AboutPanel();
  splashPanel.setBorder(BorderFactory.createLoweredBevelBorder());
  GridBagLayout JGridBagLayout1 = new GridBagLayout();
  GridBagConstraints gridBagConstraints1=new GridBagConstraints();
  JPanel Panel1 = new JPanel(); 
  Panel1.setLayout(JGridBagLayout1);
  gridBagConstraints1.fill=GridBagConstraints.BOTH;
  gridBagConstraints1.weighty = 100;
  gridBagConstraints1.weightx = 100;
  gridBagConstraints1.gridheight=1;
  gridBagConstraints1.gridy=0;
  // Insets are (top, left, bottom, right): the first label gets a 150-pixel top gap, and every
  // label keeps a 225-pixel right gap; later rows change only the top and bottom values.
  gridBagConstraints1.insets=new Insets(150,20,0,225);
  
  Panel1.add(Label1, gridBagConstraints1);
  gridBagConstraints1.gridy=1;
  gridBagConstraints1.insets=new Insets(10,20,0,225);
  
  Panel1.add(Copyright, gridBagConstraints1);
  gridBagConstraints1.gridy=2;
  
  Panel1.add(Rights, gridBagConstraints1);
  gridBagConstraints1.gridy=3;
  gridBagConstraints1.insets=new Insets(10,20,100,225);
  
  Panel1.add(Version, gridBagConstraints1);
  gridBagConstraints1.fill=GridBagConstraints.BOTH;
  gridBagConstraints1.weighty = 100;
  gridBagConstraints1.weightx = 100;
  gridBagConstraints1.gridwidth = 2;
  gridBagConstraints1.gridheight=3;
  // The shared constraints object still carries the values from the label rows, so each field the
  // splash panel needs is set again: the origin cell, spanning two columns and three rows, with
  // small insets.
  gridBagConstraints1.gridx=0; gridBagConstraints1.gridy=0;

  gridBagConstraints1.insets=new Insets(10,10,0,10);
  Panel1.add(splashPanel,gridBagConstraints1);

  GridBagLayout JGridBagLayout = new GridBagLayout();
  GridBagConstraints gridBagConstraints=new GridBagConstraints();
  JPanel Panel = new JPanel(); 
  Panel.setLayout(JGridBagLayout);

  gridBagConstraints.fill=GridBagConstraints.NONE;
  gridBagConstraints.weighty = 0;
  gridBagConstraints.weightx = 0;
  gridBagConstraints.gridheight=1;
  // The text panel spans both button columns when the buttons are shown, and one column when only
  // the loading label sits below it.
  if(!loading)
     gridBagConstraints.gridwidth = 2;
  else
     gridBagConstraints.gridwidth = 1;
  gridBagConstraints.gridy=0; gridBagConstraints.gridx=0;
  gridBagConstraints.insets=new Insets(0,10,10,10);
  Panel.add(Panel1,gridBagConstraints);

  if (!loading) {
     gridBagConstraints.fill = GridBagConstraints.NONE;
     gridBagConstraints.weighty = 0;
     gridBagConstraints.weightx = 0;

     gridBagConstraints.gridheight=1;
     gridBagConstraints.gridwidth = 1;
     gridBagConstraints.gridy=1; gridBagConstraints.gridx=0;
     gridBagConstraints.insets=new Insets(0,10,10,10);
     Panel.add(TechSupportButton,gridBagConstraints);  

     gridBagConstraints.fill = GridBagConstraints.NONE;
     gridBagConstraints.weighty = 0;
     gridBagConstraints.weightx = 0;

     gridBagConstraints.gridheight=1;
     gridBagConstraints.gridwidth = 1;
     gridBagConstraints.gridy=1; gridBagConstraints.gridx=1;
     gridBagConstraints.insets=new Insets(0,10,10,10);
     Panel.add(OkButton,gridBagConstraints);  
  }
  else {
     gridBagConstraints.fill = GridBagConstraints.NONE;
     gridBagConstraints.weighty = 0;
     gridBagConstraints.weightx = 0;

     gridBagConstraints.gridheight=1;
     gridBagConstraints.gridwidth = 1;
     gridBagConstraints.gridy=1; gridBagConstraints.gridx=0;
     gridBagConstraints.insets=new Insets(0,0,30,10);
     Panel.add(LoadingLabel,gridBagConstraints);  
  }


  this.getContentPane().add(Panel);
  // pack computes the preferred size first, so getSize below returns the real window size used for
  // centering.
  pack();
  validate();

  // Center the dialog on the screen
  Toolkit tk = Toolkit.getDefaultToolkit();
  Dimension d = tk.getScreenSize ();
  Dimension dialogSize = getSize();
  int scrH = d.height;
  int scrW = d.width;
  int dlgH = dialogSize.height;
  int dlgW = dialogSize.width;
  // This places the window's center on the screen's center; for a 1024x768 screen and a 400x300
  // window it gives (512-200, 384-150) = (312, 234).
  this.setLocation(scrW/2-dlgW/2,scrH/2-dlgH/2);
  show();

 // Allow user to close window
  addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent evt) {
	exitForm(evt);
    }
  });

  TechSupportButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    Runtime r = Runtime.getRuntime();
            String Platform = rmapi.RmGetPlatform();
            String WebBrowser = "netscape";
	    // The URL begins with a space, so appending it to a browser command yields the command
	    // plus one argument once exec splits the string on whitespace.
	    String url=" http://www.vendorco.example/ts/index.html";
            // Only on Linux is a browser chosen and a fallback tried; other platforms run the
            // default command once and show a warning if it cannot start.
            if (Platform.equals("Linux")) {

              boolean konq = false;

              // mozilla is default; konqueror is used when the
              // display depth reported by xdpyinfo is a single digit
              int depth = 0;
              String s = null;

              try 
              {
                 Process p = r.exec("xdpyinfo");
                 InputStream is = p.getInputStream();
                 InputStreamReader isr = new InputStreamReader(is);
                 BufferedReader br = new BufferedReader(isr);

                 while((s = br.readLine()) != null) 
                 {
                      // Found the line in output that has the depth
                      if ((s.indexOf("depth:")) >= 0)
                      {
                         StringTokenizer st = new StringTokenizer(s);
                         st.nextToken();
                         String s2 = st.nextToken();
                         // This stores the character count of the value, not the value itself: on
                         // a line such as "depth: 24 planes" the token "24" gives 2, while "8"
                         // gives 1.
                         depth = s2.length();

                         break;
                      }
                 }

                 // Reads the rest of the output so the child process cannot stall on a full pipe
                 // before waitFor returns.
                 while (br.readLine() != null) { }
                 int exitVal = p.waitFor();
                 br.close(); p.getErrorStream().close(); p.getOutputStream().close();
                 // The single-character choice is used only when the command exits with 0; any
                 // throwable while running it is printed, and the other browser is kept.
                 if (depth < 2 && exitVal == 0)
                         konq = true;

              } 
	      catch (Throwable t) 
              {
                   t.printStackTrace();
              }

              if(konq)
                 WebBrowser = "konqueror";
              else
                 WebBrowser = "mozilla";

              try 
	      {
                   r.exec(WebBrowser + url) ;
              } catch (IOException e1) {
		   // Fall back to the other browser
		   if (WebBrowser.equals("konqueror"))
                       WebBrowser = "mozilla";
                   else
                       WebBrowser = "konqueror";
             
                   try {
                        r.exec(WebBrowser + url) ;
                   } catch (IOException ee) {
                        String msg = "A suitable web browser cannot be found.";
                        // This point is reached only after both browser commands have failed to
                        // start.
                        JOptionPane.showMessageDialog(hBAnyware, msg,"Help", 
				 		   JOptionPane.WARNING_MESSAGE);


		   }
                    
	      }



            }
            else {
               try {
                   r.exec(WebBrowser + url) ;
               } catch (IOException e1) {
                  String msg = "A suitable web browser cannot be found.";
                  JOptionPane.showMessageDialog(hBAnyware, msg,
                              "Vendorco Technical Support", JOptionPane.WARNING_MESSAGE);

		   
	      }
            }

	}
    });


  OkButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    dispose ();
	}
    });

  this.toFront();
}


 /* Close the frame */
private void exitForm(WindowEvent evt) 
{
    // Called from the window-closing listener; closing the window and pressing OK both end in
    // dispose.
    dispose ();
}

}
