/*
 * Builds and runs a Swing window that sets up a sequence of adapter diagnostic tests (PCI
 * loopback, internal and external loopback, echo, POST) for one target and shows their progress.
 * The constructor creates every widget and wires listeners that keep the test choices, cycle
 * count, error action and echo-target fields consistent, then lays the window out. The Start
 * handler validates the choices and builds a list of DiagnosticTest objects in a fixed order. It
 * passes that list and this window to a new DiagnosticTestExecutionThread. The public progress
 * methods, testStarting through allTestsCanceled, update per-test counters, result icons and the
 * log table for each DiagnosticTest passed to them, while a 200 ms Swing timer animates the
 * progress bar and icons. HBAnyware's GUI activity and the template's inputs stay disabled while
 * the window is open, and are re-enabled by the Exit button or by closing the window.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Everything is built, shown and wired in the constructor, so creating an instance opens the
 * window; there is no separate show step.
 */
public class HbaDiagnosticTestDialog extends JFrame {

    // ---------- Declarations

    JCheckBox pciCheckbox = new JCheckBox("PCI Loopback", true);
    JCheckBox internalCheckbox = new JCheckBox("Internal Loopback", true);
    JCheckBox externalCheckbox = new JCheckBox("External Loopback (requires loopback plug)", true);
    /**
     * One field per byte of an eight-byte WWPN, each holding at most two hex digits; Start reads
     * them in index order as bytes 0 to 7 of the echo target. The constructor fills these arrays,
     * so their entries are null before that.
     */
    JTextField[] targetWwpnField = new JTextField[8];
    JTextField[] targetWwnnField = new JTextField[8];
    /**
     * A single field of up to six hex digits for the echo target DID, kept in a one-element array.
     */
    JTextField[] targetDidField = new JTextField[1];
    ButtonGroup echoTargetButtonGroup = new ButtonGroup();

    /**
     * The three echo-target modes; each radio's listener enables only its own fields and greys the
     * rest. DID is the mode selected when the constructor finishes.
     */
    JRadioButton echoTargetDidButton = new JRadioButton("DID", true);
    JRadioButton echoTargetWwpnButton = new JRadioButton("WWPN", false);
    JRadioButton echoTargetWwnnButton = new JRadioButton("WWNN", false);

    JButton echoSelectTargetButton = new JButton("Select from list...");

    JCheckBox echoCheckbox = new JCheckBox("Echo Test", true);
    JCheckBox postCheckbox = new JCheckBox("POST Test", true);

    /**
     * Free cycle count, five columns wide. IntegerInputValidator limits what can be typed, and
     * Start rejects zero and negatives when it parses the text.
     */
    JTextField userSpecifiedCyclesField = new JTextField(5);

    ButtonGroup cyclesButtonGroup = new ButtonGroup();
    /**
     * Cycle presets. The preset listeners copy 1, 100 or 1000 into testCycles at once, while the
     * unlabeled fourth radio makes the text field supply the count, read only when Start is
     * pressed.
     */
    JRadioButton cycles1RadioButton = new JRadioButton("1", true);
    JRadioButton cycles100RadioButton = new JRadioButton("100", false);
    JRadioButton cycles1000RadioButton = new JRadioButton("1000", false);
    JRadioButton cyclesUserSpecifiedRadioButton = new JRadioButton("", false);

    ButtonGroup errorActionButtonGroup = new ButtonGroup();
    /**
     * Stop sets errorAction to 1 and Ignore sets it to 0; the constructor clicks Stop, so a run
     * stops on error unless Ignore is chosen.
     */
    JRadioButton errorActionStopButton = new JRadioButton("Stop Test", true);
    JRadioButton errorActionRepeatButton = new JRadioButton("Repeat", false);
    JRadioButton errorActionIgnoreButton = new JRadioButton("Ignore", false);

    /**
     * Start disables itself and enables Stop, and the completion and cancel methods do the
     * reverse.
     */
    JButton startButton = new JButton("Start Test");
    JButton stopButton = new JButton("Stop Test");
    JButton pauseButton = new JButton("Pause");
    JButton resumeButton = new JButton("Resume");

    JLabel pciLabel = new JLabel("PCI Loopback");
    JLabel internalLabel = new JLabel("Internal Loopback");
    JLabel externalLabel = new JLabel("External Loopback");
    JLabel echoLabel = new JLabel("ECHO");
    JLabel postLabel = new JLabel("POST");
    /**
     * Completed and error counts, one pair per test row; Start and Clear reset them to "0", and
     * the progress methods write them through currentCycleLabel and currentErrorLabel.
     */
    JLabel currentPciCycleLabel = new JLabel("0");
    JLabel currentInternalCycleLabel = new JLabel("0");
    JLabel currentExternalCycleLabel = new JLabel("0");
    JLabel currentEchoCycleLabel = new JLabel("0");
    JLabel currentPostCycleLabel = new JLabel("0");
    JLabel errorPciCycleLabel = new JLabel("0");
    JLabel errorInternalCycleLabel = new JLabel("0");
    JLabel errorExternalCycleLabel = new JLabel("0");
    JLabel errorEchoCycleLabel = new JLabel("0");
    JLabel errorPostCycleLabel = new JLabel("0");
    JLabel testCycleHeader = new JLabel("Completed");
    JLabel testErrorHeader = new JLabel("Errors");

    JLabel statusLabel = new JLabel("Status:");
    /**
     * Carries the whole status text, including the "Status:" prefix: Idle, In Progress, Stopping,
     * Canceled, Completed or Stopped.
     */
    JLabel statusField = new JLabel("Status: Idle");

    /**
     * Orientation 0 is horizontal, and the bar keeps the default 0 to 100 range. The animation
     * timer walks through that range and wraps, so the bar shows activity rather than real
     * progress.
     */
    JProgressBar progressBar = new JProgressBar(0);
    
    JButton logClearButton = new JButton("Clear");
    JButton logSaveButton = new JButton("Save to file...");
    JButton exitButton = new JButton("Exit");

    JLabel animationLabel = new JLabel();
    JLabel mainAnimationLabel = new JLabel();
    /**
     * Ten frames for the large animation and four for the per-test spinner, indexed by
     * mainAnimationFrame and animationFrame.
     */
    URL[] mainAnimationURLs = new URL[10];
    ImageIcon[] mainAnimationIcons = new ImageIcon[10];

    URL[] animationURLs = new URL[4];
    ImageIcon[] animationIcons = new ImageIcon[4];
    /**
     * Per-test result icons: success and failure mark a finished test, and blank clears a row
     * before a run.
     */
    URL successURL;
    ImageIcon successIcon;
    URL failureURL;
    ImageIcon failureIcon;
    URL blankURL;
    ImageIcon blankIcon;
    /**
     * Display names indexed by LOOP_TEST_PCI through POST_TEST; the log uses
     * testNameString[currentTestId] as its Test column.
     */
    String[] testNameString = new String[5];

    HBAnyware hBAnyware;
    HbaDiagnosticsTemplate hbaDiagnosticsTemplate;
    /**
     * Holds this window for the anonymous listeners, where "this" would mean the listener object.
     * It is used as the parent of message boxes and is passed to the execution thread.
     */
    HbaDiagnosticTestDialog hbaDiagnosticTestDialog;
    RmStub rmapi;
    HbaInfo target;

    private JTable logTable;
    private DefaultTableModel logTableModel;

    ArrayList availableHbaList;
    Cursor defaultCursor;
    Cursor waitCursor;
    AnimationTimerAction animationHandler;
    Timer animationTimer;
    /**
     * Index into testNameString for the test last passed to setCurrentLabels; it keeps its old
     * value if that test's type matches no case there.
     */
    int currentTestId;
    
    /**
     * Point at the icon, completed and error labels of the current test's row. The timer and each
     * progress method write through these after setCurrentLabels picks the row.
     */
    JLabel currentAnimationLabel;
    JLabel currentCycleLabel;
    JLabel currentErrorLabel;
    /**
     * The test last passed to setCurrentLabels; the timer checks isTerminated on it so that a
     * finished test's result icon is not painted over with spinner frames.
     */
    DiagnosticTest currentDiagnosticTest;
    ArrayList testSet;
    /**
     * Null until the first Start; each Start replaces it with a new thread, and Stop and exitForm
     * ask it to stop.
     */
    DiagnosticTestExecutionThread testThread;
    /**
     * Cycles for every test of the next run. A preset radio sets it when clicked; with the
     * user-specified radio it is set only at Start, after the text field is parsed.
     */
    int testCycles;
    /**
     * Created once in the constructor and refilled from the WWPN fields on each Start that
     * includes an echo test, so successive runs use the same Wwn instance.
     */
    Wwn echoTarget;
    /**
     * Passed unchanged into every DiagnosticTest of a run; the Stop and Ignore radios set it to 1
     * and 0.
     */
    public byte errorAction;
    int testCurrentCycle;
    int currentLoopTest;
    /**
     * Frame and progress counters advanced by AnimationTimerAction. mainAnimationFrame runs 0 to
     * 9, animationFrame 0 to 3 and progressPoints 0 to 100; Start and Clear reset all three to
     * zero.
     */
    int mainAnimationFrame;
    int animationFrame;
    int progressPoints;
    /**
     * Medium-length time-of-day format for the default locale, built once in the constructor and
     * used for the log's Start Time column.
     */
    DateFormat dateFormat;
   

    /**
     * Dialog-side test ids, used as indexes into testNameString. They are distinct from the
     * DiagnosticTest type codes, which setCurrentLabels maps onto them; the single loopback type
     * appears here twice, split by its internal flag.
     */
    public static final int LOOP_TEST_PCI = 0;
    public static final int LOOP_TEST_INTERNAL = 1;
    public static final int LOOP_TEST_EXTERNAL = 2;
    public static final int ECHO_TEST = 3;
    public static final int POST_TEST = 4;

    /**
     * Titles and messages for saving the log; the two repository messages get the path and a
     * period appended where they are shown.
     */
    public static final String SAVE_DIAG_TEST_LOG = "Save Diagnostic Test Log";
    public static final String DIAG_TEST_LOG_SAVED = "The diagnostic test log has been saved.";
    public static final String COULD_NOT_CREATE_FILE = "The specified file could not be created.";
    public static final String UNABLE_TO_WRITE_TO_FILE = "Unable to write to the log file.";
    public static final String DIAG_TEST_LOG_COULD_NOT_BE_SAVED = "The diagnostic test log could not be saved.";
    public static final String FILE_ALREADY_EXISTS = "The specified log file name already exists.\nDo you wish to overwrite this file?";
    public static final String CANNOT_CREATE_REPOSITORY = "Could not create the log file repository ";
    public static final String REPOSITORY_DIR_CORRUPTED = "The log file repository directory has been corrupted.";
    
    
    // ---------- End of declarations
    
    
    
    public HbaDiagnosticTestDialog(HBAnyware hBAnyware,
    		                       HbaDiagnosticsTemplate hbaDiagnosticsTemplate,
    		                       RmStub rmapi,
    		                       HbaInfo target) {
    	
    	// initComponents only attaches the window-closing handler, which reads the fields assigned
    	// below; all of them are set before show() makes the window closable.
    	initComponents();
    	this.hBAnyware = hBAnyware;
        this.hbaDiagnosticsTemplate = hbaDiagnosticsTemplate;
        this.rmapi = rmapi;
        this.target = target;
        hbaDiagnosticTestDialog = this;
       
        
        //     Assign mnemonics (hot keys)
        pciCheckbox.setMnemonic('p');
        // Each mnemonic letter occurs in its button's text and no letter repeats. The two buttons
        // labelled "Stop Test" take 'o' and 't', so Alt with each letter reaches a different
        // button.
        internalCheckbox.setMnemonic('n');
        externalCheckbox.setMnemonic('r');
        echoCheckbox.setMnemonic('c');
        echoSelectTargetButton.setMnemonic('e');
        errorActionStopButton.setMnemonic('o');
        errorActionIgnoreButton.setMnemonic('g');
        startButton.setMnemonic('s');
        stopButton.setMnemonic('t');
        logClearButton.setMnemonic('l');
        logSaveButton.setMnemonic('v');
        exitButton.setMnemonic('x');
        
        // The template and the main window stay disabled for the life of this window. The Exit
        // button and exitForm make the matching enable calls, so any new way of closing must make
        // them too.
        hbaDiagnosticsTemplate.disableAllInputs();
        this.hBAnyware.disableGuiActivity();

        echoTarget = new Wwn();
        // The title is built from the target's toString.
        setTitle("Diagnostic Test Setup for "+this.target.toString());
        dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

        // The wait cursor is shown while a stop request or a file save is pending; the cancel
        // callbacks and the save paths restore the default cursor.
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);

        statusLabel.getFont();
        
        progressBar.setForeground(Color.blue);
        
        // Starts grey and disabled because the 1-cycle preset is the first choice; the
        // user-specified radio enables it.
        userSpecifiedCyclesField.setBackground(Color.LIGHT_GRAY);
        userSpecifiedCyclesField.setEnabled(false);
        // Replacing the document applies IntegerInputValidator to every later insertion, whether
        // typed or pasted.
        userSpecifiedCyclesField.setDocument(new IntegerInputValidator(userSpecifiedCyclesField));

        animationHandler = new AnimationTimerAction();
        // Fires every 200 ms on the Swing event thread. Start starts it, and the completion and
        // cancel methods and exitForm stop it.
        animationTimer = new Timer(200, animationHandler);
         
        // Frames are loaded relative to the HBAnyware class as batchAnimationIcon0.gif to
        // batchAnimationIcon9.gif. A resource that cannot be found yields a null URL, which
        // ImageIcon's URL constructor does not accept, so every image must be present for the
        // window to open.
        for (int msc=0 ; msc<10 ; msc++) {
        	mainAnimationURLs[msc] = HBAnyware.class.getResource("batchAnimationIcon"+Integer.toString(msc)+".gif");
        	mainAnimationIcons[msc] = new ImageIcon(mainAnimationURLs[msc]);
        }
        mainAnimationLabel.setIcon(mainAnimationIcons[0]);

        // File names count from 1 while the array counts from 0: index sc holds downloadN.gif with
        // N = sc + 1, so index 3 is download4.gif.
        for (int sc=0 ; sc<4 ; sc++) {
        	animationURLs[sc] = HBAnyware.class.getResource("download"+Integer.toString(sc+1)+".gif");
        	animationIcons[sc] = new ImageIcon(animationURLs[sc]);
        }
        
        successURL = HBAnyware.class.getResource("downloadSuccess.gif");
        successIcon = new ImageIcon(successURL);
        failureURL = HBAnyware.class.getResource("downloadError.gif");
        failureIcon = new ImageIcon(failureURL);
        blankURL = HBAnyware.class.getResource("blank.gif");
        blankIcon = new ImageIcon(blankURL);
 
        // Right alignment keeps the counts and their column headers lined up.
        testCycleHeader.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        testErrorHeader.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        
        currentPciCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        currentInternalCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        currentExternalCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        currentEchoCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        currentPostCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        
        errorPciCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        errorInternalCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        errorExternalCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        errorEchoCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        errorPostCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        
        // Names are stored by the dialog-side ids. Adding a test means adding an id constant and a
        // name here, and growing the five-element array.
        testNameString[LOOP_TEST_PCI] = "PCI Loopback";
        testNameString[LOOP_TEST_INTERNAL] = "Internal Loopback";
        testNameString[LOOP_TEST_EXTERNAL] = "External Loopback";
        testNameString[ECHO_TEST] = "Echo";
        testNameString[POST_TEST] = "POST";
       
        // Prepare the log table
        String colNames[] = { "Start Time", "Test", "Results"};
    
        // LogTableModel.getColumnClass reads its answer from row 0, so a row must exist whenever
        // it is asked. This blank row is present while the JTable is built and is removed right
        // after.
        Object[][] dummy = { { "", "", ""} };
        logTableModel = new LogTableModel(dummy, colNames);
    
        logTable = new JTable(logTableModel);
        logTableModel.removeRow(0);
        logTable.setShowGrid(true);
        // Preferred and maximum widths are equal, so the three columns start at, and never grow
        // beyond, 90, 120 and 500 pixels.
        logTable.getColumn(colNames[0]).setPreferredWidth(90);
        logTable.getColumn(colNames[0]).setMaxWidth(90);
        logTable.getColumn(colNames[1]).setPreferredWidth(120);
        logTable.getColumn(colNames[1]).setMaxWidth(120);
        logTable.getColumn(colNames[2]).setPreferredWidth(500);
        logTable.getColumn(colNames[2]).setMaxWidth(500);

        // Every column gets a renderer of the same kind, so every cell of a row takes the red or
        // black its log entry asks for.
        logTable.getColumn(colNames[0]).setCellRenderer(new LogTableRenderer());
        logTable.getColumn(colNames[1]).setCellRenderer(new LogTableRenderer());
        logTable.getColumn(colNames[2]).setCellRenderer(new LogTableRenderer());
        logTable.setSelectionBackground(Color.lightGray);
        logTable.setBackground(Color.white);
        logTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        logTable.setShowVerticalLines(true);
        logTable.setShowHorizontalLines(true);
        // TableScroller reacts to the table growing as rows are added and scrolls the newest row
        // into view.
        logTable.addComponentListener(new TableScroller());
        
        JScrollPane logTableScrollPane = new JScrollPane(logTable);
        // Two rows plus 7 pixels; with Swing's default 16-pixel row height that is 39 pixels, the
        // height the log area is laid out at as a minimum.
        logTableScrollPane.setPreferredSize(new Dimension(500, ((logTable.getRowHeight() * 2) + 7)));
        logTableScrollPane.setMinimumSize(new Dimension(500, ((logTable.getRowHeight() * 2) + 7)));
        logTableScrollPane.getViewport().setBackground(Color.white);

        // Tie the buttons in the groups together
        echoTargetButtonGroup.add(echoTargetWwpnButton);
        echoTargetButtonGroup.add(echoTargetWwnnButton);
        echoTargetButtonGroup.add(echoTargetDidButton);
        
        
        
        // Grouping makes the four cycle radios mutually exclusive; their own listeners still
        // decide what each choice does to testCycles.
        cyclesButtonGroup.add(cycles1RadioButton);
        cyclesButtonGroup.add(cycles100RadioButton);
        cyclesButtonGroup.add(cycles1000RadioButton);
        cyclesButtonGroup.add(cyclesUserSpecifiedRadioButton);
        
        errorActionButtonGroup.add(errorActionStopButton);
        errorActionButtonGroup.add(errorActionIgnoreButton);
        
        // The DID field takes up to six hex digits and each WWPN and WWNN field takes two.
        // HexIntegerDocument moves focus on when a field fills, so eight bytes can be typed in one
        // go.
        targetDidField[0] = new JTextField(10);
        targetDidField[0].setBackground(Color.white);
        targetDidField[0].setDocument(new HexIntegerDocument(targetDidField[0],
        		                      6));

        for (int i = 0 ; i < 8 ; i++) {
            targetWwpnField[i] = new JTextField(2);
            targetWwpnField[i].setBackground(Color.white);
            targetWwpnField[i].setHorizontalAlignment(SwingConstants.CENTER);
            targetWwpnField[i].setDocument(new HexIntegerDocument(targetWwpnField[i],
            		                       2));

            targetWwnnField[i] = new JTextField(2);
            targetWwnnField[i].setBackground(Color.white);
            targetWwnnField[i].setHorizontalAlignment(SwingConstants.CENTER);
            targetWwnnField[i].setDocument(new HexIntegerDocument(targetWwnnField[i],
            		                       2));
        }
        
        echoTargetDidButton.setEnabled(true);
        // WWPN mode: its eight fields become editable and white, while the WWNN fields and the DID
        // field turn grey and disabled. transferFocus moves focus off the radio to the next
        // component.
        echoTargetWwpnButton.addActionListener(new ActionListener () {
        
        	  public void actionPerformed(ActionEvent e) {
        		  if (echoTargetWwpnButton.isSelected()) {
        			  for (int i = 0 ; i < 8 ; i++) {
        				  targetWwpnField[i].setBackground(Color.white);
        				  targetWwnnField[i].setBackground(Color.lightGray);
        				  targetWwpnField[i].setEnabled(true);
        				  targetWwnnField[i].setEnabled(false);
        			  }
        			  
        			  targetDidField[0].setBackground(Color.lightGray);
    				  targetDidField[0].setEnabled(false);
    				  echoTargetWwpnButton.transferFocus();
        		  }
        	  }
        });
        
        // WWNN mode, the mirror of the WWPN handler: the WWNN fields are enabled, and the WWPN
        // fields and the DID field are disabled.
        echoTargetWwnnButton.addActionListener(new ActionListener () {
            
      	  public void actionPerformed(ActionEvent e) {
      		  if (echoTargetWwnnButton.isSelected()) {
      			  for (int i = 0 ; i < 8 ; i++) {
      				  targetWwnnField[i].setBackground(Color.white);
      				  targetWwpnField[i].setBackground(Color.lightGray);
      				  targetWwnnField[i].setEnabled(true);
      				  targetWwpnField[i].setEnabled(false);
      			  }
      			  
      			  targetDidField[0].setBackground(Color.lightGray);
				  targetDidField[0].setEnabled(false);
      			  echoTargetWwnnButton.transferFocus();
      		  }
      	  }
        
        });
        
        // DID mode: only the DID field stays editable, and all sixteen byte fields are disabled.
        // The constructor clicks this radio near its end, so this is the state the window opens
        // in.
        echoTargetDidButton.addActionListener(new ActionListener () {
      	          public void actionPerformed(ActionEvent e) {
      	        	  if (echoTargetDidButton.isSelected()) {
      	        		  targetDidField[0].setBackground(Color.white);
      	        		  targetDidField[0].setEnabled(true);
      	        		for (int i = 0 ; i < 8 ; i++) {
      	      				  targetWwpnField[i].setBackground(Color.lightGray);
      	      				  targetWwnnField[i].setBackground(Color.lightGray);
      	      				  targetWwnnField[i].setEnabled(false);
      	      				  targetWwpnField[i].setEnabled(false);
      	      			  }
      	        		  echoTargetDidButton.transferFocus();
      	        	  }
      	          }    
        });
        // Selecting any test enables Start at once, since one test is enough. Clearing one
        // rechecks all five through areTestsSelected, because others may still be selected. The
        // internal, external, echo and POST listeners follow the same pattern.
        pciCheckbox.addItemListener(new ItemListener () {
    	   
        	   public void itemStateChanged(ItemEvent e) {
        		   if (pciCheckbox.isSelected()) {
        			   pciLabel.setEnabled(true);
        			   startButton.setEnabled(true);
        		   } else {
        			   pciLabel.setEnabled(false);
        			   areTestsSelected();
        		   }
        	   }
        } );
        
        // External loopback and echo exclude each other. Selecting external clicks the echo box
        // off if it is on, which runs the echo listener's deselect branch; that branch never
        // clicks back, so the two listeners cannot loop.
        externalCheckbox.addItemListener(new ItemListener () {
     	   
        	   public void itemStateChanged(ItemEvent e) {
        		   if (externalCheckbox.isSelected()) {
        			   externalLabel.setEnabled(true);
        			   startButton.setEnabled(true);
        			   if (echoCheckbox.isSelected())
        				   echoCheckbox.doClick();
        		   } else {
        			   externalLabel.setEnabled(false);
        			   areTestsSelected();
        		   }
        		   
        	   }
         } );
        
        internalCheckbox.addItemListener(new ItemListener () {
        	   
     	   public void itemStateChanged(ItemEvent e) {
     		   if (internalCheckbox.isSelected()) {
     			   internalLabel.setEnabled(true);
     			   startButton.setEnabled(true);
     		   } else {
     			   internalLabel.setEnabled(false);
     			   areTestsSelected();
     		   }
     	   }
         } );
        
        // Selecting echo enables the WWPN byte fields and the target-list button, and clicks
        // external off. For example, with external on, ticking echo clears external, whose
        // listener disables its label and calls areTestsSelected; that leaves Start enabled
        // because echo is on.
        echoCheckbox.addItemListener(new ItemListener () {
      	   
        	   public void itemStateChanged(ItemEvent e) {
        		   if (echoCheckbox.isSelected()) {
        			   echoLabel.setEnabled(true);
        			   
        			   for (int i=0;i<8;i++) {
        			      targetWwpnField[i].setEnabled(true);
        			      targetWwpnField[i].setBackground(Color.white);
        			   }
        			   echoSelectTargetButton.setEnabled(true);
        			   startButton.setEnabled(true);
        			   if (externalCheckbox.isSelected())
        			      externalCheckbox.doClick();
        		   } else {
        			   // Deselecting greys the WWPN fields whatever the echo-target mode is, and
        			   // areTestsSelected disables Start if this was the last selected test.
        			   echoLabel.setEnabled(false);
        			   
        			   for (int i=0; i<8; i++) {
        			      targetWwpnField[i].setEnabled(false);
        			      targetWwpnField[i].setBackground(Color.lightGray);
        			   }
        			   echoSelectTargetButton.setEnabled(false);
        			   areTestsSelected();
        		   }
        	   }
          } );

        postCheckbox.addItemListener(new ItemListener () {
       	   
        	   public void itemStateChanged(ItemEvent e) {
        		   if (postCheckbox.isSelected()) {
        			   postLabel.setEnabled(true);
        			   startButton.setEnabled(true);
        		   } else {
        			   postLabel.setEnabled(false);
        			   areTestsSelected();
        		   }
        	   }
       } );
        
        // Preset counts are stored at once. The text field is disabled and greyed because Start
        // reads it only while the user-specified radio is selected.
        cycles1RadioButton.addActionListener(new ActionListener () {
        	   
        	   public void actionPerformed(ActionEvent e) {
        		   if (cycles1RadioButton.isSelected()) {
        			   testCycles = 1;
        			   userSpecifiedCyclesField.setEnabled(false);
                       userSpecifiedCyclesField.setBackground(Color.LIGHT_GRAY);
        		   }
        	   }
        } );
        
        cycles100RadioButton.addActionListener(new ActionListener () {
        	   
        	   public void actionPerformed(ActionEvent e) {
        		   if (cycles100RadioButton.isSelected()) {
        			   testCycles = 100;
        			   userSpecifiedCyclesField.setEnabled(false);
                       userSpecifiedCyclesField.setBackground(Color.LIGHT_GRAY);
        		   }
        	   }
         } );
        
        cycles1000RadioButton.addActionListener(new ActionListener () {
      	   
        	   public void actionPerformed(ActionEvent e) {
        		   if (cycles1000RadioButton.isSelected()) {
        			   testCycles = 1000;
        			   userSpecifiedCyclesField.setEnabled(false);
                       userSpecifiedCyclesField.setBackground(Color.LIGHT_GRAY);
        		   }
        	   }
        } );
        
        // Selecting the unlabeled radio enables the count field, which then supplies testCycles
        // when Start is pressed.
        cyclesUserSpecifiedRadioButton.addActionListener(new ActionListener () {
     	   
        	   public void actionPerformed(ActionEvent e) {
        		   if (cyclesUserSpecifiedRadioButton.isSelected()) {
        			   userSpecifiedCyclesField.setBackground(Color.WHITE);
                       userSpecifiedCyclesField.setEnabled(true);
        		   } else {
        			   userSpecifiedCyclesField.setEnabled(false);
                       userSpecifiedCyclesField.setBackground(Color.GRAY);
        		   }
        	   }
        });
        
        errorActionStopButton.addActionListener(new ActionListener () {
     	   
        	   public void actionPerformed(ActionEvent e) {
        		   if (errorActionStopButton.isSelected()) {
        			   // Stop on error
        			   errorAction = 1;
        		   }
        	   }
        });
        
        errorActionRepeatButton.addActionListener(new ActionListener () {
     	   
        	   public void actionPerformed(ActionEvent e) {
        		   if (errorActionRepeatButton.isSelected()) {
        		   }
        	   }
        });
        
        errorActionIgnoreButton.addActionListener(new ActionListener () {
     	   
        	   public void actionPerformed(ActionEvent e) {
        		   if (errorActionIgnoreButton.isSelected()) {
        			   // Ignore errors
        			   errorAction = 0;
        		   }
        	   }
        });
        
        // Start runs in stages, and any stage can abort with a message, leaving the display reset
        // but the controls unchanged. The stages are: reset counters and icons, validate the cycle
        // count, build the test list, check the echo and external choices, ask for confirmation,
        // check the port, then log, start the timer and launch the thread with the controls
        // locked.
        startButton.addActionListener(new ActionListener () {
    	   
     	   public void actionPerformed(ActionEvent e) {
     		   
     		  // Each run begins from a clean display: blank icons, zero counters, animation frames
     		  // at 0 and an empty bar. This happens before validation, so even a rejected Start
     		  // clears the previous results.
     		  pciLabel.setIcon(blankIcon);
     		  internalLabel.setIcon(blankIcon);
     		  externalLabel.setIcon(blankIcon);
     		  echoLabel.setIcon(blankIcon);
     		  postLabel.setIcon(blankIcon);
     		  
     		  currentPciCycleLabel.setText("0");
     		  currentInternalCycleLabel.setText("0");
     		  currentExternalCycleLabel.setText("0");
     		  currentEchoCycleLabel.setText("0");
     		  currentPostCycleLabel.setText("0");
     		  errorPciCycleLabel.setText("0");
     		  errorInternalCycleLabel.setText("0");
     		  errorExternalCycleLabel.setText("0");
     		  errorEchoCycleLabel.setText("0");
     		  errorPostCycleLabel.setText("0"); 

              animationFrame = 0;
              mainAnimationFrame = 0;
              progressPoints = 0;
              progressBar.setValue(0);
              statusField.setText("Status: Idle");
     		   
     		  if (cyclesUserSpecifiedRadioButton.isSelected()) {
                  try {
                      // An empty field throws NumberFormatException and ends in the invalid-value
                      // message below; the validator's 99999 cap keeps a parsed value well within
                      // int range.
                      testCycles = Integer.parseInt(userSpecifiedCyclesField.getText());
                      // The field's validator lets through text such as "-5" or "00", so negatives
                      // and zero are both caught here, before any test is built.
                      if (testCycles < 0) {
                          JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
                                                        "The cycle count must be greater than zero.  Please re-enter you cycle count.",
                                                        "Run Diagnostic Tests",
                                                        JOptionPane.WARNING_MESSAGE);
                          return;
                      }
                      
                      if (testCycles == 0) {
                          JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
                                                        "A cycle count of 0 is not allowed.  Please re-enter you cycle count.",
                                                        "Run Diagnostic Tests",
                                                        JOptionPane.WARNING_MESSAGE);
                          return;
                      }
                      
                  } catch (NumberFormatException exNfe) {
                      JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
                                                    "An invalid cycle count value has been entered.  Please re-enter you cycle count.",
                                                    "Run Diagnostic Tests",
                                                    JOptionPane.WARNING_MESSAGE);
                      return; 
                  }
              }
     		  
     		  // A fresh list for each run; every test in it gets the same testCycles and
     		  // errorAction.
     		  testSet = new ArrayList();
     		  
     		  DiagnosticTest diagTest;
     		  
     		  // The tests run in the order they are added: PCI, internal, external, echo, POST.
     		  // The type codes and loopback flag must match setCurrentLabels: a loopback test
     		  // with flag 1 is internal, with flag 0 external.
     		  if (pciCheckbox.isSelected()) {
     			  // setCurrentLabels reads the loopback flag only for the loopback type, so the 0
     			  // passed here does not affect which row PCI uses.
     			  diagTest = new DiagnosticTest(DiagnosticTest.DIAG_TEST_TYPE_PCI_LOOPBACK,
     					                        (byte) 0,
     					                        testCycles,
     					                        errorAction, null);
     			  testSet.add(diagTest);
     		  }
     		  
     		  if (internalCheckbox.isSelected()) {
     			  diagTest = new DiagnosticTest(DiagnosticTest.DIAG_TEST_TYPE_LOOPBACK,
     					                        (byte) 1,
     					                        testCycles,
     					                        errorAction, null);
     			  testSet.add(diagTest);
     		  }
     		  
     		  if (externalCheckbox.isSelected()) {
     			  diagTest = new DiagnosticTest(DiagnosticTest.DIAG_TEST_TYPE_LOOPBACK,
                                                (byte) 0,
                                                testCycles,
                                                errorAction, null);
                  testSet.add(diagTest);
     		  }
     		  
     		  // The echo checks come after the loopback tests are added but before anything runs,
     		  // so an abort here discards the partly built list.
     		  if (echoCheckbox.isSelected()) {
     			  
     			  // The checkbox listeners clear one of this pair when the other is ticked; this
     			  // guard refuses to start if both are selected at this point.
     			  if (externalCheckbox.isSelected()) {
         			  JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
                              "You have selected both echo tests and external loopback tests.\n"+
                              "External loopback tests require insertion of a loopback connector,\n"+
                              "but the echo test cannot be run if a loopback connector is in place.\n"+
                              "Please deselect one of these tests before proceeding.",
                              "Run Diagnostic Tests",
                              JOptionPane.WARNING_MESSAGE);
         			  return;
         		  }
     			  
         		  // Each non-empty field is parsed as a hex byte, and empty ones count as 0; the
         		  // target is rejected only if all eight fields are empty. For example, "20" in
         		  // field 0 and nothing else gives bytes 0x20,0,0,0,0,0,0,0 and passes.
         		  int[] echoTargetByteI = new int[8];
         		  boolean wwpnEmpty = true;
         		  
         		  for (int n=0; n<8; n++) {
         			  if (targetWwpnField[n].getText().length() != 0) {
         				  wwpnEmpty = false;
             			  echoTargetByteI[n] = Integer.parseInt(targetWwpnField[n].getText(), 16);
         			  } else
         				  echoTargetByteI[n] = 0;
         			  
         		  }
         		  
         		  // echoTarget is updated before the emptiness check, so it reflects the fields as
         		  // they were at the last Start that reached this point.
         		  echoTarget.setWwnI(echoTargetByteI);
         		  
         		  if (wwpnEmpty) {
         			 JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
                              "Echo test has been selected, but no echo target has been specified.\n"+
                              "Please enter an echo target.",
                              "Run Diagnostic Tests",
                              JOptionPane.WARNING_MESSAGE);
         			  return;
         		  }
         		  
         		 if (echoTarget != null) {
         			    diagTest = new DiagnosticTest(DiagnosticTest.DIAG_TEST_TYPE_ECHO,
         			    		                      (byte) 0,
                                                      testCycles,
                                                      errorAction, echoTarget);
          			    testSet.add(diagTest);
         		    }
     		    }
     		  
     		  if (postCheckbox.isSelected()) {
     			diagTest = new DiagnosticTest(DiagnosticTest.DIAG_TEST_TYPE_POST,
                                              (byte) 0,
                                              testCycles,
                                              errorAction, null);
                testSet.add(diagTest);
     		  }
     		  
     		  // The warning always mentions taking the adapter off line, and adds the
     		  // loopback-plug paragraph only when external loopback is selected.
     		  String cancelString = "The test sequence you are about to run will result in taking the selected adapter\n"+
     		                        "off line.  Ensure that all IO activity on this port has stopped before proceeding.";
     		  
     		 if (externalCheckbox.isSelected()) {
     			 cancelString += "\n\nThe loopback tests you have chosen require that a loopback plug be inserted into\n"+
     			                 "the back of the adapter to be tested.  Failure to do so can result in the board not\n"+
     			                 "returning to an on line state.  Ensure the loopback plug is inserted before clicking\n"+
     			                 "the OK button.";
     		 }
     		  
     		 cancelString += "\n\nClick 'OK' to run the test, or 'Cancel' to skip it.";
     		  
     		 // With OK_CANCEL_OPTION the only results are OK, Cancel and closed; the two listed
     		 // return, so only OK reaches the plug check and the launch.
     		 switch (JOptionPane.showConfirmDialog(hbaDiagnosticTestDialog,
                      cancelString,
                      "Run Diagnostic Tests",
                      JOptionPane.OK_CANCEL_OPTION,
                      JOptionPane.QUESTION_MESSAGE)) {
     			 
                case JOptionPane.CANCEL_OPTION:
                case JOptionPane.CLOSED_OPTION:
                	return;
             }
     		 
     		 // An external loopback test needs the loopback plug to be detected on the port
     		 if (externalCheckbox.isSelected()) {
     		    HbaPortAttributes pa = new HbaPortAttributes();
     		    // Only a successful query, one returning 0, can block the run; if the query itself
     		    // returns nonzero, the port type is not checked and the run goes ahead.
     		    if (rmapi.RmGetAdapterPortAttributes(target.getProxyAddress(),
                        target.getPortWWN(), pa, false) == 0) {
     		    	// Any port type other than private loop stops the run with the no-plug message.
     		    	if (pa.getPortType() != HbaPortAttributes.PORT_TYPE_PRIVATE_LOOP) { 
      			 
     		    	   JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
    		    		                      "No loopback plug has been detected on this port.  Please insert a loopback\n"+
    		    		                      "plug if you wish to perform an external loopback test.",
                                              "Run Diagnostic Tests",
                                              JOptionPane.WARNING_MESSAGE);
    		    	   return;
     		    	}
     		    }
     		 } 
     		  
     		 // From here on nothing returns early: the log entry, timer, thread creation and
     		 // control locking happen in that order.
     		 statusField.setText("Status: In Progress");
     		 String testText = "Started ("+Integer.toString(testCycles)+" cycles, ";
     		 
     		 // The log says "ignore errors" only when errorAction equals
     		 // DiagnosticTest.DIAG_TEST_CONTINUE_ON_ERROR, and every other value is logged as
     		 // "stop on error". For example, a 100-cycle run that does not match logs "Started
     		 // (100 cycles, stop on error)".
     		 if (errorAction == DiagnosticTest.DIAG_TEST_CONTINUE_ON_ERROR)
     			 testText += "ignore errors";
     		 else
     			 testText += "stop on error";
     		 
     		 testText += ")";
     		 
     		 addLogTableEntry("Test Sequence", testText, false);
     		 
     		 animationTimer.start();
     		 
     		 // The thread gets the target, custom mode, this window, null and the test list built
     		 // above; its priority of 3 is below Java's normal priority of 5.
     		 testThread = new DiagnosticTestExecutionThread(target,
     				 		DiagnosticTest.DIAG_TEST_MODE_CUSTOM, hbaDiagnosticTestDialog, null,
     				 		rmapi, testSet);
    		 testThread.setPriority(3);
     		 
     		 // Every setup control is locked before the thread starts, so the choices cannot
     		 // change mid-run; allTestsCompleted, allTestsCanceled and testCanceled unlock them.
     		 stopButton.setEnabled(true);
     		 startButton.setEnabled(false);
     		 logClearButton.setEnabled(false);
    		 logSaveButton.setEnabled(false);
    		 exitButton.setEnabled(false);
     		 pciCheckbox.setEnabled(false);
    		 internalCheckbox.setEnabled(false);
    		 externalCheckbox.setEnabled(false);
    		 echoCheckbox.setEnabled(false);
    		 postCheckbox.setEnabled(false);

    		 for (int i=0;i<8;i++)
    		    targetWwpnField[i].setEnabled(false);
    		 
    		 echoSelectTargetButton.setEnabled(false);
    		 cycles1RadioButton.setEnabled(false);
    		 cycles100RadioButton.setEnabled(false);
    		 cycles1000RadioButton.setEnabled(false);
    		 cyclesUserSpecifiedRadioButton.setEnabled(false);
    		 userSpecifiedCyclesField.setEnabled(false);
    		 errorActionStopButton.setEnabled(false);
    		 errorActionIgnoreButton.setEnabled(false);
     		 // Started last, after all the state it is given is in place.
     		 testThread.start();
     	   }
        });
        
        // Stop only requests cancellation. The wait cursor stays until testCanceled or
        // allTestsCanceled restores the default cursor.
        stopButton.addActionListener(new ActionListener () {
         	   
        	   public void actionPerformed(ActionEvent e) {
        		   setCursor(waitCursor);
                    
        		   testThread.stopTests();
        		   statusField.setText("Status: Stopping");
        		   addLogTableEntry("Test Sequence", "User initiated cancellation request", true);
        	   }
           } );
        
        resumeButton.addActionListener(new ActionListener () {
         	   
        	   public void actionPerformed(ActionEvent e) {
        		   animationTimer.start();
        		   stopButton.setEnabled(true);
                   startButton.setEnabled(false);
                   statusField.setText("Status: In Progress");
        	   }
           } );
        
        pauseButton.addActionListener(new ActionListener () {
         	   
        	   public void actionPerformed(ActionEvent e) {
        		   animationTimer.stop();
        		   pauseButton.setEnabled(false);
                   stopButton.setEnabled(true);
                   resumeButton.setEnabled(true);
                   startButton.setEnabled(false);
                   statusField.setText("Status: Paused");
        	   }
           } );
        
        // Opens EchoTargetSelectionDialog, passing this window among its arguments. setEchoParams
        // is the public way to put a chosen WWPN into the byte fields.
        echoSelectTargetButton.addActionListener(new ActionListener () {
          	   
        	   public void actionPerformed(ActionEvent e) {
        		   new EchoTargetSelectionDialog(hBAnyware, hbaDiagnosticTestDialog, target, rmapi);
        	   }
        });
        
        // Empties the log by removing row 0 until no rows remain, then resets icons, counters,
        // animation frames, the bar and the status just as Start does. Clear is disabled during a
        // run.
        logClearButton.addActionListener(new ActionListener () {
            
     	          public void actionPerformed(ActionEvent e) {
     	        	  while (logTable.getRowCount() > 0)
     	 	    		 logTableModel.removeRow(0);
     	        	  
     	        	  logTable.setFocusable(false);
     	        	  pciLabel.setIcon(blankIcon);
     	        	  internalLabel.setIcon(blankIcon);
     	        	  externalLabel.setIcon(blankIcon);
     	        	  echoLabel.setIcon(blankIcon);
     	        	  postLabel.setIcon(blankIcon);
     	        	  
     	        	  currentPciCycleLabel.setText("0");
     	        	  currentInternalCycleLabel.setText("0");
     	        	  currentExternalCycleLabel.setText("0");
     	        	  currentEchoCycleLabel.setText("0");
     	        	  currentPostCycleLabel.setText("0");
     	        	  errorPciCycleLabel.setText("0");
     	        	  errorInternalCycleLabel.setText("0");
     	        	  errorExternalCycleLabel.setText("0");
     	        	  errorEchoCycleLabel.setText("0");
     	        	  errorPostCycleLabel.setText("0"); 
     	       
     	              animationFrame = 0;
     	              mainAnimationFrame = 0;
     	              progressPoints = 0;
     	              progressBar.setValue(0);
     	              statusField.setText("Status: Idle");
     	          }
     	       });
        
    	// Saves the log as plain text. The repository directory is checked or created first, the
    	// file chooser opens there, and each row is written as one line.
    	logSaveButton.addActionListener(new ActionListener () {
    	              
    	      public void actionPerformed(ActionEvent ae) {
	    	    		  
	    	    		  // A fixed directory. mkdir creates only its last level, so the parent
	    	    		  // directories must already exist, or the save stops with the
	    	    		  // create-repository message.
	    	    		  String path = "/usr/sbin/hbanyware/RMRepository";
	    	    		  
	    	    		  File repository = new File(path);
	    	    		  if (repository.exists()) {
	    	    			  
	    	    			  // A regular file at the repository path blocks the save; it is not
	    	    			  // replaced.
	    	    			  if (!repository.isDirectory()) {
	    	    				  JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
	    	    						                        REPOSITORY_DIR_CORRUPTED+path+".",
	    	    						                        SAVE_DIAG_TEST_LOG,
	    	    						                        JOptionPane.ERROR_MESSAGE);
	    	    				  return;
	    	    			  }
	    	    			  
	    	    		  } else if (!repository.mkdir()) {
	    	    			  JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
	    	    					                        CANNOT_CREATE_REPOSITORY+path+".",
	    	    					                        SAVE_DIAG_TEST_LOG,
	    	    			                                JOptionPane.ERROR_MESSAGE);
	    	    			  return;
	    	    		  }
        	        	
	    	    		  // The chooser starts in the repository, but the user may move elsewhere;
	    	    		  // the file is written in whatever directory the chooser ends in.
	    	    		  JFileChooser chooser = new JFileChooser(path);
	    	    		  chooser.setDialogTitle(SAVE_DIAG_TEST_LOG);
	    	    		  
	    	    		  if (chooser.showSaveDialog(hbaDiagnosticTestDialog) == JFileChooser.APPROVE_OPTION) {
	    	    			  
	    	    			  setCursor(waitCursor);
	    	    			  boolean result = true;
	    	    			  File file = chooser.getSelectedFile();
	    	    			  
	    	    			  if (file != null) {
	    	    				  String myFileRelativePath = "/";
	    	    	    	 
	    	    	    	     String myFileAbsPath = null;
	    	    	    	     
	    	    	    	     try {
	    	    	    	         // The path is rebuilt from the chooser's canonical current
	    	    	    	         // directory, a slash and the chosen name. If the canonical
	    	    	    	         // path cannot be obtained, the save ends silently with the
	    	    	    	         // normal cursor.
	    	    	    	         myFileAbsPath = chooser.getCurrentDirectory().getCanonicalPath();
	    	    	    	     } catch (java.io.IOException io) {
	    	    	    	    	 setCursor(defaultCursor);
	    	    	    	    	 return;
	    	    	    	     }
	    	    	         
	    	    	    	     myFileAbsPath += myFileRelativePath+file.getName();
	    	    	    	     File myFile = new File(myFileAbsPath);
	    	    	    	     
	    	    	    	     // An existing file needs a Yes to continue. No, or closing the
	    	    	    	     // question, ends the save; Yes falls through and overwrites the
	    	    	    	     // file.
	    	    	    	     if (myFile.exists()) {
	    	    	    	    	 setCursor(defaultCursor);
	    	    	    	    	 switch (JOptionPane.showConfirmDialog(hbaDiagnosticTestDialog,
	    	    	    	                 FILE_ALREADY_EXISTS,
	    	    	                         SAVE_DIAG_TEST_LOG,
	    	    	                         JOptionPane.YES_NO_OPTION,
	    	    	                         JOptionPane.QUESTION_MESSAGE)) {
	   	    	          			   		case JOptionPane.NO_OPTION:
	   	    	          			   		case JOptionPane.CLOSED_OPTION:
	   	    	               			   		setCursor(defaultCursor);
	   	    	               			   		return;
	   	    	          			    }
	    	    	    	     }
	    	                 
	    	    	    	     java.io.FileWriter outFile = null;
	    	    	    	     
	    	    	    	     try {
	    	    	    	         // createNewFile does nothing when the file exists, and
	    	    	    	         // FileWriter then truncates it, so an accepted overwrite
	    	    	    	         // replaces the old contents. If either call fails, the
	    	    	    	         // could-not-create message is shown.
	    	    	    	         myFile.createNewFile();
	    	    	    	    	 outFile = new java.io.FileWriter(myFile);
	    	    	    	     } catch (java.io.IOException ioe) {
	    	    	    	    	 setCursor(defaultCursor);
	    	    	    	    	 JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
	    	    	    	    			                       COULD_NOT_CREATE_FILE,
	    	    	                                               SAVE_DIAG_TEST_LOG,
	    	    	                                               JOptionPane.ERROR_MESSAGE);
	    	    	    	    	 return;
	    	    	    	     }
	    		    		     
	    	    	    	     java.io.BufferedWriter bw = new java.io.BufferedWriter(outFile);
	    	    	    	
	    	    	    	     // Each row becomes the time, two spaces, the Test column, a colon
	    	    	    	     // and a space, then the result. Column 1 holds the
	    	    	    	     // DiagnosticLogEntry itself, so its toString supplies the test
	    	    	    	     // text.
	    	    	    	     int rows = logTable.getRowCount();
	    	    	    	     
	    	    	    	     for (int i = 0;i < rows; i++) {
	    	    	    	    	 
	    	    	    	    	 String logEntry = logTable.getValueAt(i,0)+"  "+logTable.getValueAt(i,1)+": "+
	    	    	    	    	                   logTable.getValueAt(i,2);
	    	    	    	    	 
	    	    	    	    	 // The first write error shows a message, marks the save
	    	    	    	    	 // failed and stops writing; rows already buffered are still
	    	    	    	    	 // flushed below.
	    	    	    	    	 try {
	    	    	    	    	    bw.write(logEntry);
	    	    	    	    	    bw.newLine();
	    	    	    	    	 } catch (java.io.IOException ioe) {
	    	    	    	    		 JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
 	    	    						                               UNABLE_TO_WRITE_TO_FILE,
 	    	    						                               SAVE_DIAG_TEST_LOG,
 	    	    						                               JOptionPane.ERROR_MESSAGE);
	    	    	    	    		 result = false;
	    	    	    	    		 break;
	    	    	    	    	 }
	    	    	    	     }
	    		    		     
	    	    	    	     // An error on flush or close loses the buffered rows, so the save is
	    	    	    	     // reported as failed.
	    	    	    	     try {
	    	    	    	    	 bw.flush();
	    	    	    	         bw.close();
	    	    	    	     } catch (java.io.IOException ioe) {
	    	    	    	    	 result = false;
	    	    	    	     }
	                 
	    	    	    	     // The outcome message depends on result, which any failure in
	    	    	    	     // writing, flushing or closing has set to false.
	    	    	    	     setCursor(defaultCursor);
	    	    				  
	    	                 if (result)
	    				          JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
	    				               DIAG_TEST_LOG_SAVED,
	    				               SAVE_DIAG_TEST_LOG,
	    				               JOptionPane.INFORMATION_MESSAGE);
                     else
	    					    JOptionPane.showMessageDialog(hbaDiagnosticTestDialog,
	    					         DIAG_TEST_LOG_COULD_NOT_BE_SAVED,
	    					         SAVE_DIAG_TEST_LOG,
	    					         JOptionPane.ERROR_MESSAGE);
	    	                 
	    	    			  }
	    	    		  }
    	    	  }
        });
        
        
    // Exit is disabled during a run, so it closes only an idle window. Like exitForm, it
    // re-enables the main GUI and the template before dispose.
    exitButton.addActionListener(new ActionListener () {
           	      
            public void actionPerformed(ActionEvent ae) {
        	    hBAnyware.enableGuiActivity();
         		hbaDiagnosticsTemplate.enableAllInputs();
         		dispose();
       	     }
    });
        
        // The main animation sits in a bright blue panel inside a second etched panel, to the
        // right of the Start and Stop buttons.
        JPanel aniPanel = new JPanel();
        aniPanel.setBackground(Color.blue.brighter());
        GridBagLayout aniLayout = new GridBagLayout();
        GridBagConstraints aniConstraints = new GridBagConstraints();
        aniPanel.setLayout(aniLayout);
        aniConstraints.anchor = GridBagConstraints.WEST;
        aniConstraints.fill = GridBagConstraints.NONE;
        aniConstraints.weightx = 0;
        aniConstraints.weighty = 0;
        aniConstraints.gridwidth = 1;
        aniConstraints.insets = new Insets(6,8,6,8);
        aniConstraints.gridx = 0;
        aniConstraints.gridy = 0;
        aniPanel.add(mainAnimationLabel, aniConstraints);
        aniPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),""));
        
        JPanel aniPanel2 = new JPanel();
        aniPanel2.add(aniPanel, BorderLayout.CENTER);
        aniPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),""));
        
        // The unlabeled radio and the count field share one row, so the field reads as that
        // radio's label.
        JPanel cyclesChildPanel = new JPanel();
        GridBagLayout cyclesChildLayout = new GridBagLayout();
        GridBagConstraints cyclesChildConstraints = new GridBagConstraints();
        cyclesChildPanel.setLayout(cyclesChildLayout);
        cyclesChildConstraints.fill = GridBagConstraints.HORIZONTAL;
        cyclesChildConstraints.insets = new Insets(0,0,0,0);
        cyclesChildConstraints.gridwidth = 1;
        cyclesChildConstraints.gridheight = 1;
        cyclesChildConstraints.gridx = 0;
        cyclesChildConstraints.gridy = 0;
        cyclesChildConstraints.weightx = 100.0;
        cyclesChildConstraints.weighty = 0;
        cyclesChildPanel.add(cyclesUserSpecifiedRadioButton, cyclesChildConstraints);
        
        cyclesChildConstraints.gridx = 1;
        cyclesChildPanel.add(userSpecifiedCyclesField, cyclesChildConstraints);
        
        
        // Four choices stacked top to bottom: 1, 100, 1000, then the user-specified row.
        JPanel cyclesPanel = new JPanel();
        cyclesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		              "Test Cycles"));
        GridBagLayout cyclesLayout = new GridBagLayout();
        GridBagConstraints cyclesConstraints = new GridBagConstraints();
        cyclesPanel.setLayout(cyclesLayout);
        cyclesConstraints.fill = GridBagConstraints.BOTH;
        // A top inset of 20 on the first radio and a bottom inset of 20 on the last pad the group
        // inside its titled border; the middle rows have none.
        cyclesConstraints.insets = new Insets(20,10,0,10);
        cyclesConstraints.gridwidth = 1;
        cyclesConstraints.gridheight = 1;
        cyclesConstraints.gridx = 0;
        cyclesConstraints.gridy = 0;
        cyclesConstraints.weightx = 100.0;
        cyclesConstraints.weighty = 100.0;
        cyclesPanel.add(cycles1RadioButton, cyclesConstraints);
        
        cyclesConstraints.gridy = 1;
        cyclesConstraints.insets = new Insets(0,10,0,10);
        cyclesPanel.add(cycles100RadioButton, cyclesConstraints);
        
        cyclesConstraints.gridy = 2;
        cyclesPanel.add(cycles1000RadioButton, cyclesConstraints);
               
        cyclesConstraints.gridy = 3;
        cyclesConstraints.insets = new Insets(0,10,20,10);
        cyclesPanel.add(cyclesChildPanel, cyclesConstraints);
        
        
        // The three loopback boxes are stacked in the order the tests run.
        JPanel loopbackPanel = new JPanel();
        loopbackPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		            "Loopback Tests"));
        GridBagLayout loopbackLayout = new GridBagLayout();
        GridBagConstraints loopbackConstraints = new GridBagConstraints();
        loopbackPanel.setLayout(loopbackLayout);
        loopbackConstraints.fill = GridBagConstraints.BOTH;
        loopbackConstraints.insets = new Insets(0,10,0,10);
        loopbackConstraints.gridwidth = 1;
        loopbackConstraints.gridheight = 1;
        loopbackConstraints.gridx = 0;
        loopbackConstraints.gridy = 0;
        loopbackConstraints.weightx = 100.0;
        loopbackConstraints.weighty = 100.0;
        loopbackPanel.add(pciCheckbox, loopbackConstraints);
        
        loopbackConstraints.gridy = 1;
        loopbackPanel.add(internalCheckbox, loopbackConstraints);
               
        loopbackConstraints.gridy = 2;
        loopbackPanel.add(externalCheckbox, loopbackConstraints);
        
        
        JPanel errorActionPanel = new JPanel();
        errorActionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
	    	                       "Error Action"));
	    GridBagLayout errorActionLayout = new GridBagLayout();
	    GridBagConstraints errorActionConstraints = new GridBagConstraints();
	    errorActionPanel.setLayout(errorActionLayout);
	    errorActionConstraints.fill = GridBagConstraints.BOTH;
	    errorActionConstraints.insets = new Insets(0,10,0,10);
	    errorActionConstraints.gridwidth = 1;
	    errorActionConstraints.gridheight = 1;
	    errorActionConstraints.gridx = 0;
	    errorActionConstraints.gridy = 0;
	    errorActionConstraints.weightx = 100.0;
	    errorActionConstraints.weighty = 100.0;
	    errorActionPanel.add(errorActionStopButton, errorActionConstraints);

	    errorActionConstraints.gridy = 1;
	    errorActionPanel.add(errorActionIgnoreButton, errorActionConstraints);
        
	    
        JPanel statusFieldPanel = new JPanel();
        statusFieldPanel.setLayout(new BorderLayout());
        statusFieldPanel.add(BorderLayout.WEST, statusField);
        
        // A three-column grid. Row 0 holds the Completed and Errors headers in columns 1 and 2;
        // rows 1 to 4 hold the PCI, internal, external and echo rows, each with a name, a count
        // and an error label; row 6 holds the status text across all three columns.
        JPanel testStatusPanel = new JPanel();
        testStatusPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
      		                     "Test Status"));
        GridBagLayout testStatusLayout = new GridBagLayout();
        GridBagConstraints testStatusConstraints = new GridBagConstraints();
        testStatusPanel.setLayout(testStatusLayout);
        testStatusConstraints.fill = GridBagConstraints.BOTH;
        testStatusConstraints.anchor = GridBagConstraints.EAST;
        testStatusConstraints.insets = new Insets(5,5,10,15);
        testStatusConstraints.gridwidth = 1;
        testStatusConstraints.gridheight = 1;
        testStatusConstraints.gridx = 0;
        testStatusConstraints.gridy = 0;
        testStatusConstraints.weightx = 100.0;
        testStatusConstraints.weighty = 100.0;
      
        testStatusConstraints.gridx = 1;
        testStatusPanel.add(testCycleHeader, testStatusConstraints);
        
        testStatusConstraints.gridx = 2;
        testStatusPanel.add(testErrorHeader, testStatusConstraints);
        
        testStatusConstraints.gridy = 1;
        testStatusConstraints.gridx = 0;
        testStatusPanel.add(pciLabel, testStatusConstraints);
        
        testStatusConstraints.gridx = 1;
        testStatusPanel.add(currentPciCycleLabel, testStatusConstraints);
        
        testStatusConstraints.gridx = 2;
        testStatusPanel.add(errorPciCycleLabel, testStatusConstraints);
        
        testStatusConstraints.gridy = 2;
        testStatusConstraints.gridx = 0;
        testStatusPanel.add(internalLabel, testStatusConstraints);
        
        testStatusConstraints.gridx = 1;
        testStatusPanel.add(currentInternalCycleLabel, testStatusConstraints);
        
        testStatusConstraints.gridx = 2;
        testStatusPanel.add(errorInternalCycleLabel, testStatusConstraints);
        
        testStatusConstraints.gridy = 3;
        testStatusConstraints.gridx = 0;
        testStatusPanel.add(externalLabel, testStatusConstraints);
        
        testStatusConstraints.gridx = 1;
        testStatusPanel.add(currentExternalCycleLabel, testStatusConstraints);
        
        testStatusConstraints.gridx = 2;
        testStatusPanel.add(errorExternalCycleLabel, testStatusConstraints);
        
        testStatusConstraints.gridy = 4;
        testStatusConstraints.gridx = 0;
        testStatusPanel.add(echoLabel, testStatusConstraints);
        
        testStatusConstraints.gridx = 1;
        testStatusPanel.add(currentEchoCycleLabel, testStatusConstraints);
        
        testStatusConstraints.gridx = 2;
        testStatusPanel.add(errorEchoCycleLabel, testStatusConstraints);
        
        testStatusConstraints.gridy = 5;
        testStatusConstraints.gridx = 0;
        
        testStatusConstraints.gridx = 0;
        testStatusConstraints.gridy = 6;
        testStatusConstraints.gridwidth = 3;
        testStatusConstraints.insets = new Insets(25,25,10,0);
        testStatusPanel.add(statusFieldPanel, testStatusConstraints);
        
        // Wrapped in a scroll pane so the grid can be scrolled rather than clipped when the window
        // is small.
        JScrollPane scrollPane = new JScrollPane(testStatusPanel);
        
        JPanel stopStartPanel = new JPanel();
        stopStartPanel.setBorder(BorderFactory.createEtchedBorder());
        GridBagLayout stopStartLayout = new GridBagLayout();
        GridBagConstraints stopStartConstraints = new GridBagConstraints();
        stopStartPanel.setLayout(stopStartLayout);
        stopStartConstraints.fill = GridBagConstraints.HORIZONTAL;
        stopStartConstraints.insets = new Insets(5,5,5,5);
        stopStartConstraints.gridwidth = 1;
        stopStartConstraints.gridheight = 1;
        stopStartConstraints.gridx = 0;
        stopStartConstraints.gridy = 0;
        stopStartConstraints.weightx = 100.0;
        stopStartConstraints.weighty = 0;
        stopStartPanel.add(startButton, stopStartConstraints);
        
        stopStartConstraints.gridy = 1;
        stopStartPanel.add(stopButton, stopStartConstraints);
        
        // Start and Stop are stacked on the left and take the spare width; the animation box to
        // their right has no weight and keeps its own size.
        JPanel controlPanel = new JPanel();
        GridBagLayout controlPanelLayout = new GridBagLayout();
	    GridBagConstraints controlPanelConstraints = new GridBagConstraints();
	    controlPanel.setLayout(controlPanelLayout);
	    controlPanelConstraints.anchor = GridBagConstraints.WEST;
	    controlPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        
	    controlPanelConstraints.weightx = 60;
	    controlPanelConstraints.weighty = 0;
	    controlPanelConstraints.gridwidth = 1;
	    controlPanelConstraints.insets = new Insets(0,7,0,0);
	    controlPanelConstraints.gridx = 0;
	    controlPanelConstraints.gridy = 0;
	    controlPanel.add(stopStartPanel,controlPanelConstraints);
	    
	    controlPanelConstraints.gridx = 1;
	    controlPanelConstraints.fill = GridBagConstraints.NONE;
	    controlPanelConstraints.weightx = 0;
	    controlPanelConstraints.weighty = 0;
	    controlPanel.add(aniPanel2,controlPanelConstraints);
	    
        JPanel wwpnPanel = new JPanel();
        wwpnPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
	                                           "Target WWPN"));
        GridBagLayout wwpnLayout = new GridBagLayout();
        GridBagConstraints wwpnConstraints = new GridBagConstraints();
        wwpnPanel.setLayout(wwpnLayout);
        wwpnConstraints.fill = GridBagConstraints.HORIZONTAL;
        wwpnConstraints.insets = new Insets(5,5,0,5);
        wwpnConstraints.gridwidth = 1;
        wwpnConstraints.gridheight = 1;
        wwpnConstraints.gridx = 0;
        wwpnConstraints.gridy = 0;
        wwpnConstraints.weightx = 100.0;
        wwpnConstraints.weighty = 0;
        wwpnConstraints.insets = new Insets(0,5,0,0);
        
        // The eight byte fields sit in columns 1 to 8 with a 5-pixel gap on the left; the last one
        // also gets 5 pixels on the right.
        for (int i=0; i<8; i++) {
            wwpnConstraints.gridx = 1 + i;
            if (i == 7) 
                wwpnConstraints.insets = new Insets(0,5,0,5);
            wwpnPanel.add(targetWwpnField[i], wwpnConstraints);
            
        }
        
        wwpnConstraints.gridx = 0;
        wwpnConstraints.gridy = 1;
        wwpnConstraints.insets = new Insets(0,5,0,5);
        wwpnConstraints.insets = new Insets(0,5,0,0);
        
        for(int i=0; i<8; i++) {
            wwpnConstraints.gridx = 1 + i;
            if (i == 7) 
                wwpnConstraints.insets = new Insets(0,5,0,5);
        }
        
        wwpnConstraints.gridx = 0;
        wwpnConstraints.gridy = 2;
        wwpnConstraints.insets = new Insets(0,5,0,5);
        
        wwpnConstraints.gridx = 1;
        wwpnConstraints.gridwidth = 9;
        wwpnConstraints.insets = new Insets(5,5,0,0);
        JPanel echoTargetPanel = new JPanel(new BorderLayout());
        echoTargetPanel.add(echoSelectTargetButton, BorderLayout.EAST);
        
        // The target-list button goes below the byte fields on row 3, spanning nine columns, and
        // its BorderLayout pushes it to the right edge.
        wwpnConstraints.gridx = 0;
        wwpnConstraints.gridy = 3;
        wwpnConstraints.gridwidth = 9;
        wwpnPanel.add(echoTargetPanel, wwpnConstraints);
        
        JPanel echoCheckboxPanel = new JPanel(new BorderLayout());
        echoCheckboxPanel.add(echoCheckbox, BorderLayout.WEST);
        
        // Echo panel: the checkbox runs across the top, and the WWPN panel sits indented 30 pixels
        // beneath it.
        JPanel echoTestTitledPanel = new JPanel();
        echoTestTitledPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
              		                "End-to-End (Echo) Test"));
        GridBagLayout echoTestTitledPanelLayout = new GridBagLayout();
        GridBagConstraints echoTestTitledPanelConstraints = new GridBagConstraints();
        echoTestTitledPanel.setLayout(echoTestTitledPanelLayout);
        echoTestTitledPanelConstraints.insets = new Insets(0, 10, 0, 5);
        echoTestTitledPanelConstraints.gridwidth = 2;
        echoTestTitledPanelConstraints.gridheight = 1;
        echoTestTitledPanelConstraints.gridx = 0;
        echoTestTitledPanelConstraints.gridy = 0;
        echoTestTitledPanelConstraints.weightx = 100.0;
        echoTestTitledPanelConstraints.weighty = 100.0;
        echoTestTitledPanelConstraints.fill = GridBagConstraints.BOTH;
        echoTestTitledPanel.add(echoCheckboxPanel, echoTestTitledPanelConstraints);
        
        echoTestTitledPanelConstraints.gridy = 1;
        echoTestTitledPanelConstraints.insets = new Insets(0, 30, 5, 5);
        echoTestTitledPanel.add(wwpnPanel, echoTestTitledPanelConstraints);
        
        
        JPanel postCheckboxPanel = new JPanel(new BorderLayout());
        postCheckboxPanel.add(postCheckbox, BorderLayout.WEST);
        
        JPanel postPanel = new JPanel();
        GridBagLayout postPanelLayout = new GridBagLayout();
        GridBagConstraints postPanelConstraints = new GridBagConstraints();
        postPanel.setLayout(postPanelLayout);
        postPanelConstraints.fill = GridBagConstraints.NONE;
        postPanelConstraints.insets = new Insets(5,5,5,5);
        postPanelConstraints.gridwidth = 1;
        postPanelConstraints.gridheight = 1;
        postPanelConstraints.gridx = 0;
        postPanelConstraints.gridy = 0;
        postPanelConstraints.weightx = 0;
        postPanelConstraints.weighty = 0;
        postPanel.add(postCheckboxPanel, postPanelConstraints);
        
        // A two-by-two grid: loopback above echo in the wider left column, weight 75, and error
        // action above cycles in the right column, weight 25.
        JPanel testsPanel = new JPanel();
        testsPanel.setBorder(BorderFactory.createEtchedBorder());
        GridBagLayout testsPanelLayout = new GridBagLayout();
        GridBagConstraints testsPanelConstraints = new GridBagConstraints();
        testsPanel.setLayout(testsPanelLayout);
        testsPanelConstraints.fill = GridBagConstraints.BOTH;
        testsPanelConstraints.insets = new Insets(5,5,5,5);
        testsPanelConstraints.gridwidth = 1;
        testsPanelConstraints.gridheight = 1;
        testsPanelConstraints.gridx = 0;
        testsPanelConstraints.gridy = 0;
        testsPanelConstraints.weightx = 75.0;
        testsPanelConstraints.weighty = 100.0;
        testsPanel.add(loopbackPanel, testsPanelConstraints);
        
        testsPanelConstraints.gridy = 1;
        testsPanel.add(echoTestTitledPanel, testsPanelConstraints);
        testsPanelConstraints.gridx = 1;
        testsPanelConstraints.gridy = 0;
        testsPanelConstraints.weightx = 25.0;
        testsPanel.add(errorActionPanel, testsPanelConstraints);
        testsPanelConstraints.gridy = 1;
        testsPanel.add(cyclesPanel, testsPanelConstraints);
        
        JScrollPane testsScrollPane = new JScrollPane(testsPanel);
        
        // Top area: the test choices on the left span two rows, with the control panel at top
        // right and the status grid below it.
        JPanel topPanel = new JPanel();
        GridBagLayout topPanelLayout = new GridBagLayout();
        GridBagConstraints topPanelConstraints = new GridBagConstraints();
        topPanel.setLayout(topPanelLayout);
        topPanelConstraints.fill = GridBagConstraints.BOTH;
        topPanelConstraints.anchor = GridBagConstraints.EAST;
        topPanelConstraints.gridx = 0;
        topPanelConstraints.gridy = 0;
        topPanelConstraints.weightx = 80.0;
        topPanelConstraints.weighty = 100.0;
        topPanelConstraints.gridheight = 2;
        topPanelConstraints.insets = new Insets(10,10,10,10);
        topPanel.add(testsScrollPane, topPanelConstraints);
        
        topPanelConstraints.gridx = 1;
        topPanelConstraints.gridheight = 1;
        topPanelConstraints.weightx = 100.0;
        topPanelConstraints.weighty = 20.0;
        topPanelConstraints.insets = new Insets(12,5,10,13);
        topPanel.add(controlPanel, topPanelConstraints);
        
        topPanelConstraints.gridx = 1;
        topPanelConstraints.gridy = 1;
        topPanelConstraints.gridwidth = 2;
        topPanelConstraints.weightx = 25.0;
        topPanelConstraints.weighty = 70.0;
        topPanelConstraints.insets = new Insets(20,10,10,10);
        topPanel.add(scrollPane, topPanelConstraints );
        
        JScrollPane topPanelScrollPane = new JScrollPane(topPanel);
        
        JPanel logPanelButtonPanel = new JPanel();
        GridBagLayout logPanelButtonPanelLayout = new GridBagLayout();
        GridBagConstraints logPanelButtonPanelConstraints = new GridBagConstraints();
        logPanelButtonPanel.setLayout(logPanelButtonPanelLayout);
        logPanelButtonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        logPanelButtonPanelConstraints.insets = new Insets(0,0,0,0);
        logPanelButtonPanelConstraints.gridwidth = 1;
        logPanelButtonPanelConstraints.gridheight = 1;
        logPanelButtonPanelConstraints.gridx = 0;
        logPanelButtonPanelConstraints.gridy = 0;
        logPanelButtonPanelConstraints.weightx = 0;
        logPanelButtonPanelConstraints.weighty = 0;
        logPanelButtonPanel.add(logClearButton, logPanelButtonPanelConstraints);
        logPanelButtonPanelConstraints.gridy = 1;
        logPanelButtonPanel.add(logSaveButton, logPanelButtonPanelConstraints);
        logPanelButtonPanelConstraints.gridy = 2;
        logPanelButtonPanel.add(exitButton, logPanelButtonPanelConstraints);
        
        
        JPanel logPanel = new JPanel();
        logPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
             		                                        "Test Log"));
        GridBagLayout logPanelLayout = new GridBagLayout();
        GridBagConstraints logPanelConstraints = new GridBagConstraints();
        logPanel.setLayout(logPanelLayout);
        logPanelConstraints.fill = GridBagConstraints.BOTH;
        logPanelConstraints.insets = new Insets(5,5,5,5);
        logPanelConstraints.gridwidth = 1;
        logPanelConstraints.gridheight = 1;
        logPanelConstraints.gridx = 0;
        logPanelConstraints.gridy = 0;
        logPanelConstraints.weightx = 90.0;
        logPanelConstraints.weighty = 100.0;
        
        logPanel.add(logTableScrollPane, logPanelConstraints);
        logPanelConstraints.gridx = 1;
        logPanelConstraints.weightx = 10.0;
        logPanel.add(logPanelButtonPanel, logPanelConstraints);
        JScrollPane logPanelScrollPane = new JScrollPane(logPanel);
        // Setup and status above, log below, in a vertical split with a 2-pixel divider;
        // continuous layout redraws both sides while the divider is dragged.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, topPanelScrollPane, logPanelScrollPane);
        splitPane.setDividerSize(2);
        logPanel.setMinimumSize(new Dimension(0,0));
        
        // The split pane takes all the vertical weight; the progress bar below it keeps its own
        // height and stretches only horizontally.
        JPanel diagPanel = new JPanel();
        GridBagLayout diagPanelLayout = new GridBagLayout();
        GridBagConstraints diagPanelConstraints = new GridBagConstraints();
        diagPanel.setLayout(diagPanelLayout);
        diagPanelConstraints.fill = GridBagConstraints.BOTH;
        diagPanelConstraints.anchor = GridBagConstraints.WEST;
        diagPanelConstraints.gridx = 0;
        diagPanelConstraints.gridy = 0;
        diagPanelConstraints.weightx = 100.0;
        diagPanelConstraints.weighty = 0.0;
        
        diagPanelConstraints.weighty = 100.0;
        diagPanelConstraints.gridy = 0;
        diagPanelConstraints.insets = new Insets(0,10,0,10);
        diagPanel.add(splitPane, diagPanelConstraints);
        
        diagPanelConstraints.gridy = 1;
        diagPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        diagPanelConstraints.weighty = 0;
        diagPanelConstraints.insets = new Insets(5,10,10,10);
        diagPanel.add(progressBar, diagPanelConstraints);

        getContentPane().add(diagPanel);
        
        // pack() lays the window out at preferred sizes, then setSize fixes it at 860 by 640.
        pack();
        
        setSize(860, 640);
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension wndSize = getSize();
        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;
        
        int wndHeight = wndSize.height;
        int wndWidth = wndSize.width;
        
        // Centers the window: on a 1920 by 1080 screen the location is (960 − 430, 540 − 320) =
        // (530, 220).
        setLocation((screenWidth / 2) - (wndWidth / 2), (screenHeight / 2) - (wndHeight / 2));
        
        // A proportional divider location is computed from the split pane's current size, so it is
        // set after the window has its size; 0.75 gives the top part three quarters of the height.
        splitPane.setDividerLocation(.75);
        
        show();
        // Records the status grid's size once the window is shown at 860 by 640, and keeps that
        // size as its minimum.
        testStatusPanel.setMinimumSize(testStatusPanel.getSize());
        
        // Clearing the boxes now, after the listeners exist, runs each deselect branch: the labels
        // are disabled, the WWPN fields are greyed, and Start is disabled through
        // areTestsSelected.
        pciCheckbox.setSelected(false);
        internalCheckbox.setSelected(false);
        externalCheckbox.setSelected(false);
        echoCheckbox.setSelected(false);
        postCheckbox.setSelected(false);
        // doClick rather than setSelected, so the action listener runs and sets testCycles to 1.
        cycles1RadioButton.doClick();
        
        // Stop stays disabled until a Start, and Start stays disabled until a test is chosen.
        startButton.setEnabled(false);
        stopButton.setEnabled(false);
        pciLabel.setIcon(blankIcon);
        internalLabel.setIcon(blankIcon);
        externalLabel.setIcon(blankIcon);
        echoLabel.setIcon(blankIcon);
        postLabel.setIcon(blankIcon);
        statusLabel.setIcon(blankIcon);
        // Both are clicked so that their listeners run: DID mode greys all byte fields, and Stop
        // sets errorAction to 1.
        echoTargetDidButton.doClick();
        errorActionStopButton.doClick();
        
    }
    
    /**
     * Registers the close handler, so closing the window goes through exitForm.
     */
    private void initComponents() {

    	this.addWindowListener(new WindowAdapter () {
    		
    		public void windowClosing(WindowEvent e) {
                exitForm(e);
            }
    		
    	});

	}
    
    /**
     * This must mirror the Exit button: re-enable the main GUI and the template before disposing,
     * or they stay locked after the window closes. A run still going is stopped first.
     */
    private void exitForm(WindowEvent evt) {
    	// Stopping the timer keeps its ticks from updating labels after dispose; stopTests is
    	// requested only from a thread that a Start created.
    	animationTimer.stop();
    	if (testThread != null)
    		testThread.stopTests();
    	hBAnyware.enableGuiActivity();
 		hbaDiagnosticsTemplate.enableAllInputs();
 		dispose();

    }

	/**
	 * Start is enabled when at least one of the five test boxes is selected, and disabled when
	 * none is.
	 */
	public void areTestsSelected() {
		
		if ((!pciCheckbox.isSelected()) && (!internalCheckbox.isSelected())
			 && (!externalCheckbox.isSelected()) && (!echoCheckbox.isSelected())
			 && (!postCheckbox.isSelected()))
			 startButton.setEnabled(false);
		else
			startButton.setEnabled(true);
	}
	
	/**
	 * Bytes are two characters each, three positions apart, with one separator character between
	 * them. For "01:23:45:67:89:AB:CD:EF", field i gets characters 3i and 3i+1, so field 6 gets
	 * "CD" and field 7 gets everything from position 21, "EF". Text shorter than 21 characters
	 * throws StringIndexOutOfBoundsException. Each piece still passes through HexIntegerDocument,
	 * which beeps at non-hex text and leaves that field empty. The method always returns 0.
	 */
	public int setEchoParams(String echoParamsStr) {
		
		for (int i=0; i<7; i++) {
			targetWwpnField[i].setText(echoParamsStr.substring(i*3, (i*3)+2));
		}
		targetWwpnField[7].setText(echoParamsStr.substring(21));
	    
		return 0;
	}
	
	/**
	 * Maps a DiagnosticTest's type code to the dialog's row by setting currentTestId, the icon
	 * label and the two count labels. Any loopback flag other than 1 selects the external row. A
	 * type matching no case changes currentDiagnosticTest but leaves the four row fields on the
	 * previous test's row.
	 */
	public void setCurrentLabels(DiagnosticTest diagTest) {
		
		currentDiagnosticTest = diagTest;
		
		switch(diagTest.getTestType()) {
		
			case DiagnosticTest.DIAG_TEST_TYPE_POST:
				
				currentTestId = POST_TEST;
				currentAnimationLabel = postLabel;
				currentCycleLabel = currentPostCycleLabel;
				currentErrorLabel = errorPostCycleLabel;
				break;
				
			case DiagnosticTest.DIAG_TEST_TYPE_PCI_LOOPBACK:
				
				currentTestId = LOOP_TEST_PCI;
				currentAnimationLabel = pciLabel;
				currentCycleLabel = currentPciCycleLabel;
				currentErrorLabel = errorPciCycleLabel;
				break;
				
			case DiagnosticTest.DIAG_TEST_TYPE_LOOPBACK: // internal or external
				
				if (diagTest.getInternalLoopbackFlag() == 1) {
					currentTestId = LOOP_TEST_INTERNAL;
					currentAnimationLabel = internalLabel;
					currentCycleLabel = currentInternalCycleLabel;
					currentErrorLabel = errorInternalCycleLabel;
				} else {
					currentTestId = LOOP_TEST_EXTERNAL;
					currentAnimationLabel = externalLabel;
					currentCycleLabel = currentExternalCycleLabel;
					currentErrorLabel = errorExternalCycleLabel;
				}

				break;
				
			case DiagnosticTest.DIAG_TEST_TYPE_ECHO:
				currentTestId = ECHO_TEST;
				currentAnimationLabel = echoLabel;
				currentCycleLabel = currentEchoCycleLabel;
				currentErrorLabel = errorEchoCycleLabel;
				break;
		}
		
	}
	
	/**
	 * Resets the spinner to frame 0 so that each test's animation starts from its first image,
	 * then points the row fields at this test.
	 */
	public void testStarting(DiagnosticTest diagTest) {

		animationFrame = 0;
		setCurrentLabels(diagTest);
	}
	
	/**
	 * Uses currentTestId as the last setCurrentLabels call left it and does not call
	 * setCurrentLabels itself. testStarting for the same test must therefore come first, or the
	 * entry is logged under the previous test's name.
	 */
	public void testStarted(DiagnosticTest diagTest) {
		
		String logMessage = "Started";
		
		// Only echo tests name their target in the log.
		if (diagTest.getTestType() == DiagnosticTest.DIAG_TEST_TYPE_ECHO)
			logMessage += " (Target="+diagTest.getEchoTarget().toString()+")";
		
       addLogTableEntry(testNameString[currentTestId], logMessage, false);
	}
	
	public void updateDiagTestStats(DiagnosticTest diagTest) {
		
		// Repoints the row fields on every update, so an update for a different test than the last
		// one still lands on the right row.
		setCurrentLabels(diagTest);
		
		// A test that is canceling leaves its counters as they are.
		if (diagTest.getTestState() != DiagnosticTest.DIAG_TEST_STATE_CANCELING) {
			currentCycleLabel.setText(Integer.toString(diagTest.getCompletedCycles()));
			currentErrorLabel.setText(Integer.toString(diagTest.getErrorCycles()));
		}
	}
	
	public void testCompleted(DiagnosticTest diagTest) {
		
		// Marking the test terminated first stops the timer from painting spinner frames over the
		// result icon set below; abortDiagnosticTest, testFailed and testCanceled do the same.
		diagTest.setTerminated(true);
		setCurrentLabels(diagTest);
		
		// Only a complete test updates the counters and logs a result. In any other state the test is
		// only marked terminated.
		if (diagTest.getTestState() == DiagnosticTest.DIAG_TEST_STATE_COMPLETE) {
			
			currentCycleLabel.setText(Integer.toString(diagTest.getCompletedCycles()));
			currentErrorLabel.setText(Integer.toString(diagTest.getErrorCycles()));
			
			// On success, the icon and the red text follow the error counts. Any other status
			// is logged as a failure through diagErrorToString.
			if (diagTest.getFinalStatus() == DiagnosticTest.DIAG_TEST_STATUS_SUCCESS) {
				String logMessage;
				boolean redText;
			
				// Only PCI loopback, loopback and echo have a case here; for any other type, the
				// counters set above are the whole update.
				switch(diagTest.getTestType()) {
			
                    case DiagnosticTest.DIAG_TEST_TYPE_PCI_LOOPBACK:
                    	// For example, 100 cycles with 2 error cycles and an execute time of 1234
                    	// ms logs "100 cycles completed with 2 errors (1234 ms)", in red, with the
                    	// failure icon.
                    	logMessage = Integer.toString(diagTest.getCompletedCycles())+" cycles completed with "+
						Integer.toString(diagTest.getErrorCycles())+" errors";
						logMessage += timeStr(diagTest);
			    		if (diagTest.getErrorCycles() == 0) {
			    			currentAnimationLabel.setIcon(successIcon);
			    			redText = false;
			    		} else {
			    			currentAnimationLabel.setIcon(failureIcon);
			    			redText = true;
			    		}
	                    addLogTableEntry(testNameString[currentTestId], logMessage, redText);
			    		break;
		    		
		    		case DiagnosticTest.DIAG_TEST_TYPE_LOOPBACK: // internal or external
		            
		    			// Loopback judges success by transmit and receive errors rather than error
		    			// cycles; either being nonzero makes the entry red with the failure icon,
		    			// as in "50 cycles completed with 0 transmit and 1 receive errors (900
		    			// ms)".
		    			logMessage = Integer.toString(diagTest.getCompletedCycles())+" cycles completed with "+
		    			      Integer.toString(diagTest.getXmitErrors())+" transmit and "+
		    			      Integer.toString(diagTest.getRecvErrors())+" receive errors";
		    			logMessage += timeStr(diagTest);
		    			if ((diagTest.getXmitErrors() == 0) && (diagTest.getRecvErrors() == 0)) {
		    			  currentAnimationLabel.setIcon(successIcon);
		    			  redText = false;
		    			} else {
			    		  currentAnimationLabel.setIcon(failureIcon);
			    		  redText = true;
			    		}
		    			addLogTableEntry(testNameString[currentTestId], logMessage, redText);
		    			break;
		    		
		    		case DiagnosticTest.DIAG_TEST_TYPE_ECHO:
			    		logMessage = Integer.toString(diagTest.getCompletedCycles())+" cycles completed with "+
		                             Integer.toString(diagTest.getErrorCycles())+" errors";
			    		logMessage += timeStr(diagTest);
			    		if (diagTest.getErrorCycles() == 0) {
			    			currentAnimationLabel.setIcon(successIcon);
			    			redText = false;
			    		} else {
			    			currentAnimationLabel.setIcon(failureIcon);
			    			redText = true;
			    		}
			    		addLogTableEntry(testNameString[currentTestId], logMessage, redText);
			    		break;
				}
			} else {
				// A complete test whose final status is not success gets the failure icon and a
				// red entry holding diagErrorToString's text for that status.
				currentAnimationLabel.setIcon(failureIcon);
				String logMessage = DiagnosticTest.diagErrorToString(diagTest.getFinalStatus());
				addLogTableEntry(testNameString[currentTestId], logMessage, true);
			}
		}
	}
	
	public void abortDiagnosticTest(DiagnosticTest diagTest) {
		
		String errorString = null;
		// Terminated before the icon is set, so the timer's next tick leaves the failure icon in
		// place.
		diagTest.setTerminated(true);
        setCurrentLabels(diagTest);
        currentAnimationLabel.setIcon(failureIcon);
        // LINK_DOWN_OR_NO_PLUG is reported by type: the link message for echo and the plug message
        // for every other test. All other codes go through Error.hbaErrorToString.
        if (diagTest.getAbortStatus() == Error.LINK_DOWN_OR_NO_PLUG) {
        	if (diagTest.getTestType() == DiagnosticTest.DIAG_TEST_TYPE_ECHO) {
        		errorString="Link is currently down.  Unable to run test.";
        	} else
        	   errorString="There is no loopback plug installed.  Unable to run test.";
        } else 
        	errorString = Error.hbaErrorToString(diagTest.getAbortStatus(), null);
        
        addLogTableEntry(testNameString[currentTestId], errorString, true);
	}
	
	public void testFailed(DiagnosticTest diagTest) {
		
		diagTest.setTerminated(true);
        setCurrentLabels(diagTest);
			
    	// Only the listed statuses update the counters; for any other final status the counts stay
    	// as last shown. Every status gets the failure icon and a red "Failed (...)" entry.
    	switch (diagTest.getFinalStatus()) {
    	
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_GENERAL:
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_LINK_DOWN:
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_IOERR:
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_TIMEOUT:
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_TRANSMIT:
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_RECV:
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_MBOX:
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_ECHO_NOT_SUPPORTED:
    		case DiagnosticTest.DIAG_TEST_STATUS_ERROR_ECHO_FAILED:
    			currentCycleLabel.setText(Integer.toString(diagTest.getCompletedCycles()));
    			currentErrorLabel.setText(Integer.toString(diagTest.getErrorCycles()));
    			break;
    	}
    	
    	currentAnimationLabel.setIcon(failureIcon);
    	addLogTableEntry(testNameString[currentTestId], "Failed ("+
    			         DiagnosticTest.diagErrorToString(diagTest.getFinalStatus())+")",
    			         true);
	}
	
	/**
	 * Ends a run canceled during a test: the current test gets the failure icon and a red
	 * "Canceled" entry, and the sequence gets its own entry. The controls are unlocked as in
	 * allTestsCompleted, and the cursor that Stop set to waiting is restored.
	 */
	public void testCanceled(DiagnosticTest diagTest) {
	
		
		diagTest.setTerminated(true);
		animationTimer.stop();
		setCurrentLabels(diagTest);
		currentAnimationLabel.setIcon(failureIcon);
		
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		logClearButton.setEnabled(true);
		logSaveButton.setEnabled(true);
		exitButton.setEnabled(true);
		pciCheckbox.setEnabled(true);
		internalCheckbox.setEnabled(true);
		externalCheckbox.setEnabled(true);
		echoCheckbox.setEnabled(true);
		postCheckbox.setEnabled(true);
		
		// The byte fields and the target-list button follow the echo box, matching the state its
		// listener would leave.
		if (echoCheckbox.isSelected()) {
			for (int i=0;i<8;i++)
			   targetWwpnField[i].setEnabled(true);
		
			echoSelectTargetButton.setEnabled(true);
		} else {
			for (int i=0;i<8;i++)
			   targetWwpnField[i].setEnabled(false);
			
			echoSelectTargetButton.setEnabled(false);
		}
		   
		cycles1RadioButton.setEnabled(true);
		cycles100RadioButton.setEnabled(true);
		cycles1000RadioButton.setEnabled(true);
		cyclesUserSpecifiedRadioButton.setEnabled(true);
		// The count field is enabled only if the user-specified radio is still selected, matching
		// that radio's listener.
		userSpecifiedCyclesField.setEnabled(cyclesUserSpecifiedRadioButton.isSelected());
		errorActionStopButton.setEnabled(true);
		errorActionIgnoreButton.setEnabled(true);
		mainAnimationLabel.setIcon(mainAnimationIcons[0]);
		progressBar.setValue(0);
		statusField.setText("Status: Canceled");
		addLogTableEntry(testNameString[currentTestId], "Canceled", true);
		addLogTableEntry("Test Sequence", "Canceled", true);
		setCursor(defaultCursor);
	}
	
	/**
	 * Unlocks the setup controls in the same way as the cancel paths and logs the sequence as
	 * completed in black. It does not reset the cursor or the per-test icons, so each test's last
	 * result icon stays visible.
	 */
	public void allTestsCompleted() {
	
		animationTimer.stop();
		statusField.setText("Status: Completed");
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		logClearButton.setEnabled(true);
		logSaveButton.setEnabled(true);
		exitButton.setEnabled(true);
		pciCheckbox.setEnabled(true);
		internalCheckbox.setEnabled(true);
		externalCheckbox.setEnabled(true);
		echoCheckbox.setEnabled(true);
		postCheckbox.setEnabled(true);
		
		if (echoCheckbox.isSelected()) {
			for (int i=0;i<8;i++)
			   targetWwpnField[i].setEnabled(true);
		
			echoSelectTargetButton.setEnabled(true);
		} else {
			for (int i=0;i<8;i++)
			   targetWwpnField[i].setEnabled(false);
			
			echoSelectTargetButton.setEnabled(false);
		}
		   
		cycles1RadioButton.setEnabled(true);
		cycles100RadioButton.setEnabled(true);
		cycles1000RadioButton.setEnabled(true);
		cyclesUserSpecifiedRadioButton.setEnabled(true);
		userSpecifiedCyclesField.setEnabled(cyclesUserSpecifiedRadioButton.isSelected());
		errorActionStopButton.setEnabled(true);
		errorActionIgnoreButton.setEnabled(true);
		
		mainAnimationLabel.setIcon(mainAnimationIcons[0]);
		progressBar.setValue(0);
		addLogTableEntry("Test Sequence", "Completed", false);
	}
	
	/**
	 * Ends a stopped sequence: the status reads "Stopped", a red sequence entry is logged, the
	 * controls are unlocked and the default cursor is restored. Unlike testCanceled, it logs
	 * nothing for an individual test and leaves the test icons as they are.
	 */
	public void allTestsCanceled() {
		
		animationTimer.stop();
		statusField.setText("Status: Stopped");
		addLogTableEntry("Test Sequence", "Canceled", true);
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		logClearButton.setEnabled(true);
		logSaveButton.setEnabled(true);
		exitButton.setEnabled(true);
		pciCheckbox.setEnabled(true);
		internalCheckbox.setEnabled(true);
		externalCheckbox.setEnabled(true);
		echoCheckbox.setEnabled(true);
		postCheckbox.setEnabled(true);
		
		if (echoCheckbox.isSelected()) {
			for (int i=0;i<8;i++)
			   targetWwpnField[i].setEnabled(true);
		
			echoSelectTargetButton.setEnabled(true);
		} else {
			for (int i=0;i<8;i++)
			   targetWwpnField[i].setEnabled(false);
			
			echoSelectTargetButton.setEnabled(false);
		}
		   
		cycles1RadioButton.setEnabled(true);
		cycles100RadioButton.setEnabled(true);
		cycles1000RadioButton.setEnabled(true);
		cyclesUserSpecifiedRadioButton.setEnabled(true);
		userSpecifiedCyclesField.setEnabled(cyclesUserSpecifiedRadioButton.isSelected());
		errorActionStopButton.setEnabled(true);
		errorActionIgnoreButton.setEnabled(true);
		
		setCursor(defaultCursor);
		mainAnimationLabel.setIcon(mainAnimationIcons[0]);
		progressBar.setValue(0);
	}
	
	/**
	 * Formats a test's execute time as a suffix with a leading space: 1234 gives " (1234 ms)".
	 */
	public String timeStr(DiagnosticTest diagTest) {
		
		return " ("+Integer.toString(diagTest.getExecuteTime())+" ms)";
	}

    class LogTableRenderer extends DefaultTableCellRenderer {
       // Colors the whole row red or black according to its log entry
       public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	   
           // The default renderer first sets the text, the selection colors and the font; only the
           // foreground is overridden afterwards, so a selected row keeps the light grey
           // background but still shows red text.
           Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
           // Column 1 always holds a DiagnosticLogEntry, because addLogTableEntry puts one there.
           // The view row index is used on the model directly, which matches because no sorter is
           // set on the table.
           DiagnosticLogEntry itemAt = (DiagnosticLogEntry)((DefaultTableModel)table.getModel()).getValueAt(row, 1);
           if (itemAt.isRed())
              cell.setForeground( Color.red );
           else
              cell.setForeground( Color.black );

           return cell;
       }
    }
    
    /**
     * Read-only table model whose column classes come from the values in row 0.
     */
    class LogTableModel extends DefaultTableModel {
    	
    	public LogTableModel(Object[][] data, Object[] columnNames) {
   		 
            super(data,columnNames);
            
       }
    	
    	/**
    	 * Returns the runtime class of row 0's value in the given column, so the model must hold a
    	 * row whenever it is asked; for column 1 that is DiagnosticLogEntry.
    	 */
    	public Class getColumnClass(int columnIndex) {
    		
    		Object value = ((Vector)this.dataVector.elementAt(0)).elementAt(columnIndex);
            return value.getClass();
    	}
    	
    	/**
    	 * No cell is editable, so no cell editor ever opens on the log.
    	 */
    	public boolean isCellEditable(int rowIndex, int columnIndex) {
    		
    		return false;
    	}
    }
    
    
    /**
     * Keeps the newest log row in view by scrolling whenever the table is resized, which happens
     * as rows are added.
     */
    class TableScroller extends ComponentAdapter {
    	
    	public void componentResized(ComponentEvent ce) {
    		
    		// With 16-pixel rows, a row margin of 1 and a 39-pixel viewport, extent is 39 − 17 =
    		// 22. With five rows, the last row's top is at 64, so the view moves to 64 − 22 = 42
    		// and shows pixels 42 to 80, which include the last row. With one row the region is
    		// −22 and nothing moves.
    		int lastRow = logTableModel.getRowCount() - 1;
    		Rectangle bounds = logTable.getCellRect(lastRow, 0, true);
    		int region = bounds.y;
            // Scroll so that the last row is visible
            JScrollPane jsp = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, logTable);
            // getAncestorOfClass returns the nearest JScrollPane, which is the log table's own
            // pane, not the outer one around the log panel.
            JViewport vp = jsp.getViewport();
            int extent = vp.getSize().height - (logTable.getRowHeight() + logTable.getRowMargin());
            region = region - extent;
            if (region >= 0)
               vp.setViewPosition(new Point(0, region));
    	}
    }
    
    /**
     * Text-field document that accepts only hex text up to maxlen characters, stores it in upper
     * case and passes focus on when the field fills.
     */
    class HexIntegerDocument extends PlainDocument {
    private JTextField textField;
    int maxlen;
	
    public HexIntegerDocument(JTextField textField, int maxlen) {
        this.textField = textField;
        this.maxlen = maxlen;
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

        // Input that would overfill the field is refused with a beep.
        if (textField.getText().length() + str.length() > maxlen) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
    
        
        // Integer.parseInt with radix 16 rejects text that is not a hex number, so letters beyond
        // F, spaces and separators are refused with a beep.
        try {
        	Integer.parseInt(str, 16);
        } catch (Exception exNfe) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        // Stored in upper case, so "ab" typed into a WWPN field shows as "AB".
        super.insertString(offs, str.toUpperCase(), a);
        
        // A full field hands focus to the next component. Typing "a" then "f" into an empty
        // two-digit field stores "AF" and moves on, so the eight byte fields can be typed straight
        // through.
        if (textField.getText().length() >= maxlen) {
        	textField.transferFocus();
        	return;
        }
        
    }

    public void remove(int offs, int length) throws BadLocationException {
        super.remove(offs, length);
    }
    
}

/**
 * Document for the cycle-count field: decimal numbers only, at most five characters, and a
 * resulting value no greater than 99999.
 */
class IntegerInputValidator extends PlainDocument {
    private JTextField textField;
	
    public IntegerInputValidator(JTextField textField) {
        this.textField = textField;
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

        // The cap looks only at the current length, so any insert into a five-character field is
        // refused, while a longer paste into a shorter field falls to the value check below.
        if (textField.getText().length() >= 5) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
   
        long numberValue;
        long maxValue = 99999;
        int base = 10;
        
        try {
        	// parseLong rejects non-digits, so a lone "-" or a letter beeps; a signed string such
        	// as "-5" parses and is let through here.
        	Long.parseLong(str, base);
        } catch (Exception exNfe) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        String curTextFieldValue = textField.getText();
        String newTextFieldValue;
        
        // Builds the text as it would be after the insert: inserting "4" at offset 1 of "123"
        // gives "1423".
        if (offs == 0) {
        	newTextFieldValue = str + curTextFieldValue;
        } else {
        	newTextFieldValue = curTextFieldValue.substring(0, offs)+
        	                    str+curTextFieldValue.substring(offs);
        }
        
        numberValue = Long.parseLong(newTextFieldValue, base);
        
        // Pasting "123456" into an empty field passes the length check but gives 123456, above
        // 99999, so it is refused.
        if (numberValue > maxValue) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        
        super.insertString(offs, str, a);
    }

    public void remove(int offs, int len) throws BadLocationException {

        super.remove(offs, len);
    }
    
}

/**
 * Timer action run every 200 ms: it advances the progress bar, the current test's spinner and the
 * large animation by one step each.
 */
class AnimationTimerAction implements ActionListener {
	   
	   public void actionPerformed(ActionEvent ae) {

		   	// progressPoints goes 0, 1, … 100 and then back to 0, so one sweep of the bar takes
		   	// 101 ticks, about 20 seconds at 200 ms each.
		   	if (progressPoints == 100)
		   		progressPoints = 0;
		   	else
		   		progressPoints++;
		   	
		   	progressBar.setValue(progressPoints);
	
		   	// Once a test is marked terminated, its row keeps its result icon, though the spinner
		   	// index below still advances.
		   	if (!currentDiagnosticTest.isTerminated() && (currentAnimationLabel != null))
		        currentAnimationLabel.setIcon(animationIcons[animationFrame]);
		   	
			// The four spinner frames loop every 800 ms.
			animationFrame++;
			if (animationFrame == 4)
				animationFrame=0;

			// Shows the current frame, then advances; the ten frames loop every two seconds.
			mainAnimationLabel.setIcon(mainAnimationIcons[mainAnimationFrame]);
			mainAnimationFrame++;
			if (mainAnimationFrame == 10)
			    mainAnimationFrame = 0;
			
	   }
}

/**
 * Appends a log row stamped with the current time in the medium time format; color true makes the
 * whole row red.
 */
public void addLogTableEntry(String diagTest, String result, boolean color) {
	
	 Date now = new Date();
     DiagnosticLogEntry logEntry = new DiagnosticLogEntry(dateFormat.format(now), diagTest, result, color);
	 Object[] values = new Object[3];
     values[0] = logEntry.getStartTime();
     // Column 1 holds the entry object itself rather than a string, because LogTableRenderer reads
     // its red flag from there.
     values[1] = logEntry;
     values[2] = logEntry.getResult();
     // Adding a row grows the table, which fires TableScroller and brings the new row into view.
     logTableModel.addRow(values);
     logTable.repaint();
}

}
