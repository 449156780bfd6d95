import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class AboutPanel extends JPanel { 

    private ImageIcon image; 
    JLabel mytext ;
 
    public AboutPanel() { 
    	super(); 
    	// The image is looked up relative to the HBAnyware class, not this one.
    	URL tempUrl = HBAnyware.class.getResource("AboutSplash.gif");
	image=new ImageIcon(tempUrl); // load the image 

	mytext = new JLabel("HELLO"); 
    } 

    public void paintComponent(Graphics g) { 
	super.paintComponent(g); 
	// Paint the image starting at the top left hand corner. 
	image.paintIcon(this, g, 0, 0); 
    } 
   
    // Pass the image's dimensions to the layout manager. 
    public  int getWidth() { 
	// Reports the icon size, not the size the layout assigns.
	return image.getIconWidth(); 
    } 

    public int getHeight() { 
	return image.getIconHeight(); 
    } 
}
