/*
 * Opens the application's help page in an external browser from within a Swing frame's
 * constructor. When callDesc is true it first shows a warning dialog, which does not stop the
 * launch that follows. On Linux it runs xdpyinfo to choose konqueror or mozilla and falls back
 * once to the other browser. On any other platform reported by rmapi it tries netscape only.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Help extends JFrame {

   public Help(HBAnyware parent, RmStub rmapi, boolean callDesc)
   {
      Runtime rt = Runtime.getRuntime();

      if (callDesc)
      {
         String msg = "Help is currently not available for this application";

         JOptionPane.showMessageDialog (parent, msg, "Help",
               JOptionPane.WARNING_MESSAGE);
      }

      String platform = rmapi.RmGetPlatform();

      String startup;
      // Starts with a space so that browser + file forms a command plus its argument, since
      // Runtime.exec(String) splits the command on whitespace.
      String file = " file:/usr/sbin/hbanyware/hbanyware_help/hbanyware_help.htm";
      if (platform.equals ("Linux")) 
      {
         int screenDepth = 1;
         String browser = "mozilla";

         try
         {
            // read the screen depth reported by xdpyinfo to choose a browser
            Process proc = rt.exec("xdpyinfo"); 
            InputStream in = proc.getInputStream();
            InputStreamReader inReader = new InputStreamReader (in);
            BufferedReader xdpyInfo = new BufferedReader(inReader);
            
            String line = null; 
            while ((line = xdpyInfo.readLine()) != null)
            {
               int pos = line.indexOf ("depth:");
               if (pos >= 0)
               {
                  // Takes the second whitespace token on the matching line, and its string length,
                  // not its numeric value, becomes screenDepth. For a line "depth: 8 planes" the
                  // token "8" gives 1, while "24" gives 2. A line with only one token throws
                  // NoSuchElementException, which is caught below with mozilla kept.
                  StringTokenizer tokenizer = new StringTokenizer (line);
                  String token = tokenizer.nextToken();
                  token = tokenizer.nextToken();
                  
                  screenDepth = token.length();
                  break;
               }
            }
            // The rest of the output is read before waiting, so xdpyinfo is not left blocked on a
            // full pipe, and konqueror is chosen only for a one-character
            // depth when xdpyinfo exited with 0.
            while (xdpyInfo.readLine() != null) { }
            int exitValue = proc.waitFor();
            xdpyInfo.close(); proc.getErrorStream().close(); proc.getOutputStream().close();
            
            if ((screenDepth < 2) && (exitValue == 0))
               browser = "konqueror";
         }
         catch (Throwable t)
         {
            // Any failure while running or reading xdpyinfo, including the program not being
            // installed, is only printed, and browser stays mozilla.
            t.printStackTrace();
         }
         
         startup = browser + file;
         // Only a failure to start the process is caught here. A browser that starts and then
         // fails to show the page is not detected.
         try { rt.exec(startup); }
         catch (IOException ex)
         {
            // try the other browser
            if (browser.equals ("konqueror"))
               browser = "mozilla";
            else
               browser = "konqueror";
            
            startup = browser + file;
            try { rt.exec(startup); }
            catch (IOException exx)
            {
               String msg = 
                  "A suitable web browser cannot be found.";
               
               JOptionPane.showMessageDialog (parent, msg, "Help",
                     JOptionPane.WARNING_MESSAGE);
            }
         }
      }
      else
      {
         String browser = "netscape"; 

         startup = browser + file;
         try { rt.exec(startup); }
         catch (IOException ex)
         {
            String msg = 
               "A suitable web browser cannot be found.";
            
            JOptionPane.showMessageDialog (parent, msg, "Help",
                  JOptionPane.WARNING_MESSAGE);
         }
      } 
      this.toFront();
   }
}
