/*
 * Drives a batch diagnostics window where the user ticks adapters in a host/adapter tree, picks
 * test options, runs a timer-driven simulated test pass, and then reviews or saves the resulting
 * log. The constructor builds every panel, registers all listeners and ends by filling the tree
 * with every known adapter. CreateTree must run before any insert, because insertHbaIntoTree and
 * SortAndInsertChildNode work on rootNode and treeModel. Start queues the ticked adapters into
 * mockupHbaList and starts two Swing timers: MockupTimerAction steps each adapter through queued,
 * running and finished op statuses and writes text rows to the log, while AnimationTimerAction
 * animates the icon and repaints tree nodes. treeEditMode is shared by the mouse listener, the
 * tree selection listener and the timers, and decides whether checkmarks can change and whether
 * selecting a node filters the log.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class BatchDiagnosticsDialog extends JFrame {  

    /**
     * Holds the path of the file chosen through Browse or the filename entry dialog; during a
     * firmware scan the path is read back from this field for every adapter that is verified.
     */
    JLabel              fileLabel =             new JLabel();
    JTextField          fileField =             new JTextField(25);
    					
    JLabel              instructionsLabel =     new JLabel();
						
    JButton             startButton =           new JButton("Start");
    JButton             stopButton =            new JButton("Stop"); 
    JButton             pauseButton =           new JButton("Pause"); 
    JButton             resumeButton =          new JButton("Resume"); 

    ButtonGroup         testTypeGroup =         new ButtonGroup();
    JRadioButton        quickTestButton =       new JRadioButton("Quick Test", true);
    JRadioButton        customTestButton =      new JRadioButton("Customized Test", false);

	//Loopback Checkboxes
    JCheckBox           pciCheckbox =           new JCheckBox("PCI", true);
    JCheckBox           internalCheckbox =      new JCheckBox("Internal", true);
    JCheckBox           externalCheckbox =      new JCheckBox("External", true);

	//Loopback Cycles
    JTextField          cyclesField =           new JTextField(12);
    ButtonGroup         loopbackCyclesButtonGroup =     new ButtonGroup();

    JRadioButton        cycles1RadioButton =            new JRadioButton("1", true);
    JRadioButton        cycles100RadioButton =          new JRadioButton("100", false);
    JRadioButton        cycles1000RadioButton =         new JRadioButton("1000", false);
    JRadioButton        cyclesUserSpecifiedRadioButton =new JRadioButton("", false);
		//cyclesUserSpecifiedRadioButton allows user to supply his own data in cyclesField

    JCheckBox           echoCheckbox =                  new JCheckBox("End-to-end (ECHO)", true);
    /**
     * Eight fields of two hex digits each, one per byte of the echo target WWPN; setEchoParams
     * fills them from a separator-delimited string, and they are editable only while the WWPN
     * target is chosen in a customized test.
     */
    JTextField      [] targetWwpnField =                new JTextField[8];
    /**
     * Same eight-byte layout for the WWNN; these fields are enabled only while the WWNN target
     * button is chosen and Customized Test is selected.
     */
    JTextField      [] targetWwnnField =                new JTextField[8];
    /**
     * Has a single element: index 0 is the DID field, which its HexIntegerDocument limits to six
     * hex digits.
     */
    JTextField      [] targetDidField =                new JTextField[1];
    ButtonGroup         echoTargetButtonGroup =         new ButtonGroup();
    JRadioButton        echoTargetDidButton =           new JRadioButton("DID", true);
    JRadioButton        echoTargetWwpnButton =          new JRadioButton("WWPN", false);
    JRadioButton        echoTargetWwnnButton =  		new JRadioButton("WWNN", false);
    JButton             echoSelectTargetFromListButton= new JButton("Select from List...");

    JCheckBox           postCheckbox =          new JCheckBox("POST (Power-On Self Test)", true);

    JButton             logClearButton =        new JButton("Clear"); 
    JButton             logSaveButton =         new JButton("Save to file..."); 
    JButton             exitButton =            new JButton("Exit"); 
    
                        
    JButton             browseButton =          new JButton("Browse...");

    JButton             clearButton =           new JButton("Clear");

    JButton             saveLogButton =         new JButton("Save Log File...");

    String              fileBorderText; 

    /**
     * Shows a value from 0 to 100; during a mock run MockupTimerAction steps it and wraps it back
     * to 0 after it reaches 100.
     */
    JProgressBar        downloadProgressBar =   new JProgressBar(); 

    /**
     * Inner panel that frames the animation label; it is nested inside animatedOuterPanel, so the
     * image sits inside two etched borders.
     */
    JPanel              animatedPanel; 
    JPanel              animatedOuterPanel; 
    JLabel              animationLabel =        new JLabel();
    /**
     * Ten animation frames, indexed by batchFrame from 0 to 9 in AnimationTimerAction.
     */
    URL              [] animationURLs =         new URL[10];
    ImageIcon        [] animationIcons =        new ImageIcon[10];

    HBAnyware           hBAnyware;
	/**
	 * A value of 1 selects the firmware-download path in the browse and OK handlers; any other
	 * value takes the driver-parameter path.
	 */
	int                 batchOpType;
    /**
     * Alias of this frame, used as the dialog parent inside anonymous listeners, where this would
     * refer to the listener object instead.
     */
    BatchDiagnosticsDialog batchDiagnosticsDialog; 

    JTree               tree;
    RmStub              rmapi;
	/**
	 * Every adapter known to the application; the clear, browse, OK and fillInTree paths all
	 * rebuild the tree from this list, and the Hba objects in it carry the selected and op-status
	 * flags that the tree shows.
	 */
	ArrayList           availableHbaList;
	JPanel              treePanel;
    /**
     * Its selected flag is the header checkmark; the mouse listener leaves it true only while
     * every host is selected.
     */
    San                 san;                                // permanently Attached to rootnode
    BatchInfo           batchInfo;

    private JTable                  downloadLogTable;
    private DefaultTableModel       downloadLogTableModel;
    private DefaultMutableTreeNode  rootNode;                    
    private DefaultTreeModel        treeModel;
    /**
     * Draws the tree nodes; Start calls initAnimationFrame on it and every animation tick calls
     * advanceAnimationFrame before nodes are repainted.
     */
    DiagnosticsTreeRenderer         diagnosticsTreeRenderer;
    /**
     * Created by Start with a 200 ms period; it is null before the first Start, which is why
     * exitForm checks it before stopping it.
     */
    public Timer                    animationTimer;
    ActionListener                  animationTimerHandler;
    /**
     * Created by Start with a 300 ms period; it stops itself once the last queued adapter is
     * visited in a finished status.
     */
    public Timer                    mockupTimer;
    ActionListener                  mockupTimerHandler;
    /**
     * Adapters queued by Start in tree order; MockupTimerAction visits them round-robin through
     * currentMockHba. The list is never empty while mockupTimer runs, because Start returns before
     * creating the timer when no adapter is ticked.
     */
    ArrayList                       mockupHbaList;
    /**
     * Position in mockupHbaList of the adapter visited on the current tick; that position also
     * decides how long the adapter waits and whether its simulated run fails.
     */
    int                             currentMockHba;
    /**
     * Progress bar value, stepped by one on each mock tick from 0 up to 100 and then back to 0.
     */
    int                             progress;
    /**
     * Holds one of the TREE_MODE constants; it starts at 0, which matches none of them, until
     * setTreeEditMode is first called.
     */
    int                             treeEditMode;
    
    
    //=============================================================================================
    /**
     * Constructor for diagnostics dialog class
     *<p>
     * Constructs the Diagnostics dialog, initializes all of its components, and controls its display
     *
     * @param   hBAnyware           main application object
     * @param   rmapi               use for accessing rMAPI library
     * @param   availableHbaList    list of currently available adapters 
     */
    public BatchDiagnosticsDialog(HBAnyware hBAnyware, RmStub rmapi, ArrayList availableHbaList) {  
	
        //Save parameters and create the cursors
        this.hBAnyware = hBAnyware;
		this.availableHbaList = availableHbaList; 
		this.rmapi = rmapi; 
		batchDiagnosticsDialog = this; 
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);
        
        // Time-only format for the first log column; every log row is stamped with it.
        dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        // Registers the window-closing handler, so closing the frame from its title bar goes
        // through exitForm just as the Exit button does.
        initComponents();
        
        setTitle("HBAnyware Batch Diagnostic Tests");

        //Initialize the cycles entry fields and progress bar
        cyclesField.setBackground(Color.white);
        downloadProgressBar.setForeground(Color.blue);

        // Grouping the radio buttons makes each group mutually exclusive; the echo target group
        // later decides which of the WWPN, WWNN or DID fields are editable.
        testTypeGroup.add(quickTestButton);
        testTypeGroup.add(customTestButton);
        loopbackCyclesButtonGroup.add(cycles1RadioButton);
        loopbackCyclesButtonGroup.add(cycles100RadioButton);
        loopbackCyclesButtonGroup.add(cycles1000RadioButton);
        loopbackCyclesButtonGroup.add(cyclesUserSpecifiedRadioButton);
        echoTargetButtonGroup.add(echoTargetWwpnButton);
        echoTargetButtonGroup.add(echoTargetWwnnButton);
        echoTargetButtonGroup.add(echoTargetDidButton);

        //Retrieve images for the animated progress bar
        for (int i = 0; i < 10; i++) {
            // Frames are looked up as class resources next to HBAnyware, named
            // batchAnimationIcon0.gif through batchAnimationIcon9.gif.
            animationURLs [i] = HBAnyware.class.getResource("batchAnimationIcon" + Integer.toString(i) + ".gif");
            animationIcons [i] = new ImageIcon(animationURLs[i]);
        }
        
        //Construct the animated progress bar
        animationLabel.setIcon(animationIcons[0]);

        animatedPanel = new JPanel();
        Color blue = Color.blue;
        animatedPanel.setBackground(blue.brighter());
        GridBagLayout 		 animatedLayout = new GridBagLayout(); 
        GridBagConstraints	 animatedConstraints = new GridBagConstraints();

        animatedPanel.setLayout(animatedLayout);
        animatedConstraints.anchor = GridBagConstraints.WEST; 
        animatedConstraints.fill = GridBagConstraints.NONE; 
        animatedConstraints.weightx = 0; 
        animatedConstraints.weighty = 0; 
        animatedConstraints.gridwidth = 1; 
        animatedConstraints.insets = new Insets(6, 8, 6, 8);
        animatedConstraints.gridx = 0; 
        animatedConstraints.gridy = 0; 
        animatedPanel.add(animationLabel, animatedConstraints); 

        TitledBorder animatedBorder = 
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        animatedPanel.setBorder(animatedBorder);

        animatedOuterPanel = new JPanel();
        // JPanel's default FlowLayout ignores the CENTER constraint, so the inner panel keeps its
        // preferred size inside the outer border.
        animatedOuterPanel.add(animatedPanel, BorderLayout.CENTER);
        TitledBorder outerBorder = 
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        animatedOuterPanel.setBorder(outerBorder);

        batchInfo = new BatchInfo();        

        san =  new San(false, "Known HBAs");

        //Create Download Log
        downloadLogTableModel = new DownloadLogTableModel();

        downloadLogTable = new JTable(downloadLogTableModel);
        downloadLogTable.setShowGrid(false);

        // Column 0 holds a formatted time and column 1 holds either a String or a BatchLogEvent;
        // BatchLogTableRenderer and the save handler both depend on this layout.
        Object columnNames[] = {
            "Time",
            "Status",
        };

        downloadLogTableModel.addColumn(columnNames[0]);
        downloadLogTableModel.addColumn(columnNames[1]);

        // With auto-resize turned off the widths stay fixed: 100 + 486 = 586 pixels, which is
        // wider than the 550-pixel scroll pane, so the status column runs past the visible area.
        downloadLogTable.getColumn(columnNames[0]).setPreferredWidth(100);
        downloadLogTable.getColumn(columnNames[1]).setPreferredWidth(486);

        downloadLogTable.getColumn(columnNames[0]).setCellRenderer(new BatchLogTableRenderer());
        downloadLogTable.getColumn(columnNames[1]).setCellRenderer(new BatchLogTableRenderer());
    
        downloadLogTable.setSelectionBackground(Color.gray);
        downloadLogTable.setBackground(Color.white);
        downloadLogTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        downloadLogTable.setShowVerticalLines(false);
        downloadLogTable.setShowHorizontalLines(false);
        downloadLogTable.setFocusable(false);
        downloadLogTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // TableScroller runs each time the table is resized, which happens as rows are added, and
        // keeps the newest row in view.
        downloadLogTable.addComponentListener(new BatchDiagnosticsDialog.TableScroller());
        
        JScrollPane pane = new JScrollPane(downloadLogTable);
        // Sized to show seven rows plus 9 pixels of border; with Swing's default 16-pixel row this
        // is 16 * 7 + 9 = 121 pixels high.
        pane.setPreferredSize(new Dimension(550, (downloadLogTable.getRowHeight() * 7) + 9));
        pane.setMinimumSize(new Dimension(550, (downloadLogTable.getRowHeight() * 7) + 9));

        pane.getViewport().setBackground(Color.white);

        ListSelectionModel rowSM = downloadLogTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            // Adjusting events are dropped, and nothing else is done with a selection change.
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
        
            }
        });   
            
        //Create the Tree control that will display the host and HBA names
        CreateTree();

        // Quick Test locks every customized option; the target fields are also greyed so they look
        // inactive, and they come back only through the Customized Test handler or the echo target
        // handlers while Customized Test is on.
        quickTestButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (quickTestButton.isSelected()) { 
                    pciCheckbox.setEnabled(false);
                    internalCheckbox.setEnabled(false);
                    externalCheckbox.setEnabled(false);
                    echoCheckbox.setEnabled(false);
                    postCheckbox.setEnabled(false);
                    cyclesField.setEnabled(false);
                    echoTargetWwpnButton.setEnabled(false);
                    echoTargetWwnnButton.setEnabled(false);
                    echoTargetDidButton.setEnabled(false);
                    for (int i = 0; i < 8; i++) {
                        targetWwpnField[i].setBackground(Color.lightGray);
                        targetWwnnField[i].setBackground(Color.lightGray);
                        targetWwpnField[i].setEnabled(false);
                        targetWwnnField[i].setEnabled(false);
                    }

                    targetDidField[0].setBackground(Color.lightGray);
                    targetDidField[0].setEnabled(false);
                    echoSelectTargetFromListButton.setEnabled(false);
                    cycles1RadioButton.setEnabled(false);
                    cycles100RadioButton.setEnabled(false);
                    cyclesUserSpecifiedRadioButton.setEnabled(false);
                } 
            } 
        }); 

        // Re-enables the customized options and restores the target fields from the current echo
        // target choice, so switching back from Quick Test shows the same editable field as
        // before.
        customTestButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (customTestButton.isSelected()) { 
                    pciCheckbox.setEnabled(true);
                    internalCheckbox.setEnabled(true);
                    externalCheckbox.setEnabled(true);
                    echoCheckbox.setEnabled(true);
                    postCheckbox.setEnabled(true);
                    // The cycles field follows the user-specified radio button instead of being
                    // enabled outright.
                    cyclesField.setEnabled(cyclesUserSpecifiedRadioButton.isSelected());
                    echoTargetWwpnButton.setEnabled(true);
                    echoTargetWwnnButton.setEnabled(true);
                    echoTargetDidButton.setEnabled(true);
                    // Exactly one of the three blocks below applies, because the three target
                    // buttons share echoTargetButtonGroup.
                    if (echoTargetWwpnButton.isSelected()) {
                        for (int i = 0; i < 8; i++) {
                            targetWwpnField[i].setBackground(Color.white);
                            targetWwnnField[i].setBackground(Color.lightGray);
                            targetWwpnField[i].setEnabled(true);
                            targetWwnnField[i].setEnabled(false);
                        }
                        targetDidField[0].setBackground(Color.lightGray);
                        targetDidField[0].setEnabled(false);
                    }

                    if (echoTargetWwnnButton.isSelected()) {
                        for (int i = 0; i < 8; i++) {
                            targetWwnnField[i].setBackground(Color.white);
                            targetWwpnField[i].setBackground(Color.lightGray);
                            targetWwnnField[i].setEnabled(true);
                            targetWwpnField[i].setEnabled(false);
                        }
                        targetDidField[0].setBackground(Color.lightGray);
                        targetDidField[0].setEnabled(false);
                    }

                    if (echoTargetDidButton.isSelected()) {
                        targetDidField[0].setBackground(Color.white);
                        targetDidField[0].setEnabled(true);
                        for (int i = 0; i < 8; i++) {
                            targetWwpnField[i].setBackground(Color.lightGray);
                            targetWwnnField[i].setBackground(Color.lightGray);
                            targetWwnnField[i].setEnabled(false);
                            targetWwpnField[i].setEnabled(false);
                        }
                    }
                    echoSelectTargetFromListButton.setEnabled(true);
                    cycles1RadioButton.setEnabled(true);
                    cycles100RadioButton.setEnabled(true);
                    cyclesUserSpecifiedRadioButton.setEnabled(true);
                } 
            } 
        }); 

        // Choosing any fixed cycle count makes the typed count field inactive.
        cycles1RadioButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (cycles1RadioButton.isSelected()) { 
                    cyclesField.setEnabled(false);
                } 
            } 
        }); 

        cycles100RadioButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (cycles100RadioButton.isSelected()) { 
                    cyclesField.setEnabled(false);
                } 
            } 
        }); 

        cycles1000RadioButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (cycles1000RadioButton.isSelected()) { 
                    cyclesField.setEnabled(false);
                } 
            } 
        }); 

        cyclesUserSpecifiedRadioButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (cyclesUserSpecifiedRadioButton.isSelected()) { 
                    cyclesField.setEnabled(true);
                } else {
                    cyclesField.setEnabled(false);
                }
            } 
        }); 

        // The target fields are created here, after the listeners above were registered; those
        // listeners touch the arrays only when fired, and the first firing is the doClick calls at
        // the end of the constructor, by which point every element exists.
        targetDidField[0] = new JTextField(10); 
        targetDidField[0].setBackground(Color.white); 
        // The DID field accepts up to six hex digits; each WWPN and WWNN byte field below accepts
        // two.
        targetDidField[0].setDocument(new HexIntegerDocument(targetDidField[0], 6)); 
        for (int i = 0; i < 8; i++) {
            targetWwpnField[i] = new JTextField(2); 
            targetWwpnField[i].setBackground(Color.white); 
            targetWwpnField[i].setHorizontalAlignment(JTextField.CENTER); 
            targetWwpnField[i].setDocument(new HexIntegerDocument(targetWwpnField[i], 2)); 
            targetWwnnField[i] = new JTextField(2);
            targetWwnnField[i].setBackground(Color.white); 
            targetWwnnField[i].setHorizontalAlignment(JTextField.CENTER); 
            targetWwnnField[i].setDocument(new HexIntegerDocument(targetWwnnField[i], 2)); 
        }
        echoTargetDidButton.setEnabled(true); 

        // Each target button acts only while Customized Test is selected, so in Quick Test mode
        // the fields stay greyed even though the button selection changes; the Customized Test
        // handler applies the stored choice later.
        echoTargetWwpnButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (echoTargetWwpnButton.isSelected() && customTestButton.isSelected()) { 
                    for (int i = 0; i < 8; i++) {
                        targetWwpnField[i].setBackground(Color.white); 
                        targetWwnnField[i].setBackground(Color.lightGray); 
                        targetWwpnField[i].setEnabled(true); 
                        targetWwnnField[i].setEnabled(false); 
                    }
                    targetDidField[0].setBackground(Color.lightGray);
                    targetDidField[0].setEnabled(false);
                    // Moves keyboard focus off the radio button to the next component in focus
                    // order.
                    echoTargetWwpnButton.transferFocus();  
                } 
            } 
        }); 

        echoTargetWwnnButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (echoTargetWwnnButton.isSelected() && customTestButton.isSelected()) { 
                    for (int i = 0; i < 8; i++) {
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

        echoTargetDidButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {

                if (echoTargetDidButton.isSelected() && customTestButton.isSelected()) { 
                    targetDidField[0].setBackground(Color.white);
                    targetDidField[0].setEnabled(true);
                    for (int i = 0; i < 8; i++) {
                        targetWwpnField[i].setBackground(Color.lightGray); 
                        targetWwnnField[i].setBackground(Color.lightGray); 
                        targetWwnnField[i].setEnabled(false); 
                        targetWwpnField[i].setEnabled(false); 
                    }
                    echoTargetDidButton.transferFocus();  
                } 
            } 
        }); 

        // Opens the target picker with this frame as its parent and the rmapi stub; the button
        // itself is enabled only in a customized test.
        echoSelectTargetFromListButton.addActionListener (new ActionListener() { 
            
        public void actionPerformed(ActionEvent e) {
		       new EchoTargetSelectionDialog(hBAnyware, batchDiagnosticsDialog, null, rmapi);            
            } 
        }); 

        //--------------------------------------------
        // Construct the exit button that will be displayed along with the log
        //--------------------------------------------
        exitButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) { 
                // Passes no window event; exitForm does not read its argument.
                exitForm(null); 
            } 
        }); 
                
        //--------------------------------------------
        // Construct the Log clear button that will be displayed along with the log
        //--------------------------------------------
        logClearButton.addActionListener (new ActionListener() { 

            // Resets a finished run: results are cleared and the tree is rebuilt, but each adapter
            // keeps its tick.
            public void actionPerformed(ActionEvent aE) { 
                DefaultMutableTreeNode host_node;
                Host host; 
                Hba hba; 
                int hosts; 

                host_node = null; 
                host = null; 
                hba = null; 
                // Statuses are reset first so the rebuilt tree shows no results; the selected
                // flags are left alone, so the user's checkmarks survive the clear.
                for (int i = 0; i < availableHbaList.size(); i++) {
                    Hba hba_temp = (Hba)availableHbaList.get(i);
                    hba_temp.setOpStatus(0);
                }

                // Removing every node and reloading lets insertHbaIntoTree rebuild sorted host and
                // adapter nodes from scratch.
                rootNode.removeAllChildren(); 
                treeModel.reload(); 
                while (downloadLogTable.getRowCount() > 0) {
                    downloadLogTableModel.removeRow(0); 
                }
                downloadLogTable.setFocusable(false); 
                progress = 0; 

                downloadProgressBar.setValue(progress); 
                
                for (int i = 0; i < availableHbaList.size(); i++) {
                    Hba hba_temp = (Hba)availableHbaList.get(i);
                    insertHbaIntoTree(hba_temp);
                }

                // insertHbaIntoTree marks every new host as selected, so the loop below corrects
                // that: a host with any unticked adapter is unticked, and so is the header. For
                // example, a host whose adapter A is ticked and adapter B is not ends unticked,
                // and san ends false.
                san.setSelected(true);
                hosts = rootNode.getChildCount();
                for (int j = 0; j < hosts; j++) {
                    host_node = (DefaultMutableTreeNode)rootNode.getChildAt(j);
                    host = (Host)host_node.getUserObject(); 
                    int entries; 
                    entries = host_node.getChildCount(); 
                    for (int k = 0; k < entries; k++) {
                        hba = (Hba)((DefaultMutableTreeNode)host_node.getChildAt(k)).getUserObject();
                        if (!hba.isSelected()) {
                            host.setSelected(false);
                            san.setSelected(false);
                            break;
                        }
                    }
                }

                // Returns to the pre-run state, with Start enabled and tree checkmarks editable.
                startButton.setEnabled(true);
                clearButton.setEnabled(false);
                saveLogButton.setEnabled(false);
                setTreeEditMode(TREE_MODE_SELECTABLE); 
            }          
        }); 

        // Writes the visible log rows to a text file that the user chooses under the log
        // repository directory.
        logSaveButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) { 

                String logsRepositoryDir;                           // directory reserved for log files 
                File   file;                                        // file on which log will be save 
                File   logFileSaveDirectory;                        // directory in which to save log file 
                FileWriter fileWriter;                              // used to write out log file
                BufferedWriter bufferedWriter;                      // writes out log to disk
                int    returnVal;                                    // used to obtain choice of user

                // Logs are kept under this fixed directory, which is also where the file chooser
                // opens.
                logsRepositoryDir = "/usr/sbin/hbanyware/batchlogs";

                //Check to see that the log repository directory exists (else create it) 
                file = null; 
                fileWriter = null;                              
                logFileSaveDirectory = new File(logsRepositoryDir); 
                if (!logFileSaveDirectory.exists()) {
                    // mkdir creates only the last directory in the path, so it fails if the parent
                    // is missing; the save is then abandoned with an error dialog.
                    if (!logFileSaveDirectory.mkdir()) {
                        //Could not create the log file repository directory
                        JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                      CANNOT_CREATE_REPOSITORY + logsRepositoryDir + ".",
                                                      SAVE_BATCH_OP_LOG,
                                                      JOptionPane.ERROR_MESSAGE);
                        return; 
                    }
                } else if (!logFileSaveDirectory.isDirectory()) {
                    //The log file repository directory has been corrupted
                    JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                  REPOSITORY_DIR_CORRUPTED + logsRepositoryDir 
                                                  + ".",
                                                  SAVE_BATCH_OP_LOG,
                                                  JOptionPane.ERROR_MESSAGE);
                    return; 
                }

                //Now display a file chooser dialog
                JFileChooser chooser = new JFileChooser(logsRepositoryDir);
                // The second setDialogTitle replaces the first, so the chooser shows
                // SAVE_BATCH_OP_LOG.
                chooser.setDialogTitle(fileBorderText);
                chooser.setDialogTitle(SAVE_BATCH_OP_LOG);
                returnVal = chooser.showSaveDialog(batchDiagnosticsDialog);

                if (returnVal == JFileChooser.APPROVE_OPTION) {

                    setCursor(waitCursor);

                    File sel_file = chooser.getSelectedFile(); 
                    String path;           
                    if (sel_file != null) {

                        //Grab the path of the selected file
                        try {
                            // The target path is rebuilt from the chooser's canonical current
                            // directory and the chosen file name, joined with a slash.
                            path = chooser.getCurrentDirectory().getCanonicalPath() + "/" +
                                               sel_file.getName();
                        }
                        catch (IOException ei) { 
                            setCursor(defaultCursor); 
                            return;
                        }    
                        file = new File(path);
                        if (file.exists()) {
                            //File already exists - query user 
                            setCursor(defaultCursor); 
                            String message_text = FILE_ALREADY_EXISTS;

                            // Yes goes on to overwrite and No abandons the save; closing the
                            // prompt falls to default, which also overwrites.
                            switch (JOptionPane.showConfirmDialog(batchDiagnosticsDialog,
                                    message_text,
                                    SAVE_BATCH_OP_LOG,
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE)) {
                                case JOptionPane.YES_OPTION: 
                                break; 

                                case JOptionPane.NO_OPTION: 
                                setCursor(defaultCursor); 
                                return; 

                                default: 
                                break; 

                            }
                        }
                        try {
                            // createNewFile returns false instead of throwing when the file
                            // already exists; the FileWriter then truncates it, which is how an
                            // overwrite happens.
                            file.createNewFile();
                            fileWriter = new FileWriter(file);

                        }
                        catch (IOException ex1) {
                            //The specified file could not be created
                            setCursor(defaultCursor);
                            JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                          COULD_NOT_CREATE_FILE,
                                                          SAVE_BATCH_OP_LOG,
                                                          JOptionPane.ERROR_MESSAGE);
                            return; 
                        }

                        bufferedWriter = new BufferedWriter(fileWriter);

                        // A failed write stops the loop after one error dialog; the final report
                        // then shows the could-not-be-saved message as well.
                        boolean writeFailed = false; 
                        // The rows of the log table are written, since the mock-up run logs text
                        // rows and no BatchLogEvents.
                        for (int i = 0; i < downloadLogTableModel.getRowCount(); i++) {
                            // Each line is the time, two spaces, then the status cell; a
                            // BatchLogEvent in that cell is written through its toString.
                            String eventEntry = downloadLogTableModel.getValueAt(i, 0) 
                                                            + "  " + downloadLogTableModel.getValueAt(i, 1); 
                            try {
                                bufferedWriter.write(eventEntry);
                                bufferedWriter.newLine();
                            }
                            catch (IOException e2) {
                                writeFailed = true; 
                                JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                          UNABLE_TO_WRITE_TO_FILE,
                                                          SAVE_BATCH_OP_LOG,
                                                          JOptionPane.ERROR_MESSAGE);
                                break;
                            }
                        }

                        try {
                            bufferedWriter.flush();
                            bufferedWriter.close();
                        }
                        catch (IOException e5) {
                            // Lines still buffered are lost, so the log is reported as not saved.
                            writeFailed = true; 
                        }

                        // The cursor is restored before the result dialog, so the wait cursor is
                        // not left showing while the user reads the message.
                        setCursor(defaultCursor); 
                        if (!writeFailed) {
                            JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                      BATCH_LOG_SAVED,
                                                      SAVE_BATCH_OP_LOG,
                                                      JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                      BATCH_LOG_COULD_NOT_BE_SAVED,
                                                      SAVE_BATCH_OP_LOG,
                                                      JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }    
        }); 

        //--------------------------------------------------
        // Construct the start button that will be displayed along with the log
        //--------------------------------------------------
        startButton.addActionListener ( new ActionListener() { 
            // Queues the ticked adapters and starts both timers; the mock run then proceeds
            // entirely from timer ticks.
            public void actionPerformed(ActionEvent e) { 
                DefaultMutableTreeNode host_node;
                Host host_obj; 
                DefaultMutableTreeNode hba_node; 
                Hba hba_obj; 
                float batchSize = 0; 

                host_node = null; 
                host_obj = null; 
                hba_node = null;
                hba_obj = null; 
                // Adapters are queued in tree order, host by host, so their positions in
                // mockupHbaList follow the sorted tree; those positions decide their simulated
                // timing and outcome.
                mockupHbaList = new ArrayList(); 
                int hosts = rootNode.getChildCount();
                for (int j = 0; j < hosts; j++) {
                    host_node = (DefaultMutableTreeNode)rootNode.getChildAt(j);
                    host_obj = (Host)host_node.getUserObject(); 
                    int entries; 
                    entries = host_node.getChildCount(); 
                    // Counters are reset for every host, including hosts with no ticked adapter,
                    // before the ticked ones are counted.
                    host_obj.initOutstandingHbaCount(); 
                    host_obj.initHbaSuccessCount(); 
                    host_obj.initHbaFailureCount(); 
                    for (int k = 0; k < entries; k++) {
                        hba_node = (DefaultMutableTreeNode)(host_node.getChildAt(k));
                        hba_obj = (Hba)hba_node.getUserObject();
                        if (hba_obj.isSelected()) {
                            batchSize++; 
                            host_obj.incrementOutstandingHbaCount(); 
                            //Queue the adapter for testing
                            hba_obj.setOpStatus(4); 
                            mockupHbaList.add(hba_obj);
                            // Each queued adapter's mock counter starts from zero, so a rerun is
                            // timed the same way as the first run.
                            hba_obj.resetMockStateCounter(); 
                        }
                    }
                }
                // When nothing is ticked, the user is warned and the controls and timers are left
                // unchanged.
                if (batchSize == 0) {
                    JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                              NO_ADAPTERS_SELECTED,
                                              getTitle(),
                                              JOptionPane.WARNING_MESSAGE);
                    return; 
                } 

                startButton.setEnabled(false);
                clearButton.setEnabled(false); 
                browseButton.setEnabled(false);
                saveLogButton.setEnabled(false);
                // NO_EDITS blocks checkmark changes and log filtering while the run is in
                // progress.
                setTreeEditMode(TREE_MODE_NO_EDITS); 
                diagnosticsTreeRenderer.initAnimationFrame();

                animationTimerHandler = new AnimationTimerAction();
                // The animation ticks every 200 ms; treeRefreshTimer at 0 makes it repaint the
                // tree on every tick until prepareToStop starts the countdown.
                animationTimer = new Timer(200, animationTimerHandler);
                animationTimer.start(); 
                treeRefreshTimer = 0;
                batchFrame = 0; 
                // The index starts at 0, but the first mock tick advances it before use, so the
                // first adapter visited is position 1 when more than one is queued.
                currentMockHba = 0; 
                progress = 0; 
                addLogTableEntry("Started Tests"); 
                mockupTimerHandler = new MockupTimerAction();
                // Mock steps run every 300 ms, slower than the animation.
                mockupTimer = new Timer(300, mockupTimerHandler);
                mockupTimer.start(); 
            }          
        }); 

        // Built once and reused: each time Browse builds a new modal dialog, this same button
        // panel is placed in it.
        filenameOkButton = new JButton("OK");
        filenameCancelButton = new JButton("Cancel");
        JLabel filler = new JLabel(" ");

        filenameDialogButtonPanel = new JPanel();
        filenameDialogButtonPanel.setLayout(new GridLayout(1,4,10,10));

        filenameDialogButtonPanel.add(filler);
        filenameDialogButtonPanel.add(filler);
        filenameDialogButtonPanel.add(filenameOkButton);
        filenameDialogButtonPanel.add(filenameCancelButton);
    
        //Add a button listener for when the OK button is pressed in
        //the dialog
        filenameOkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                String filename;                    // file entered by the user 
                HbaInfo hbaInfo; 
                String firmwareDirectory; 
                String driverNameSpecified; 
                int    status;                      // return code from RealMaint API 
                HostInfo hostInfo;                  // queried back from RealMaint API 
                
                hbaInfo = null; 
                driverNameSpecified = "";           // no driver name
                driverNameSpecified = null; 

                firmwareDirectory = null; 
                //Batch operation type 1 is a firmware download
                if (batchOpType == 1) { 
                   firmwareDirectory = rmapi.RmGetHBAnywareContext(); 
                } else {
                    //Retrieve the firmware directory from the first local HBA 
                   hbaInfo = hBAnyware.findNthLocalHba(1); 
                   hostInfo = new HostInfo(); 
                   rmapi.RmGetServerAttributes(hbaInfo.getProxyAddress(),
                                               hbaInfo.getPortWWN(), 
                                               hostInfo);
                   firmwareDirectory = hostInfo.getFirmwarePath();                                            
                }

                filename = filenameEntryDialog.getFilename(); 
                if (filename.length() > 0) {
                    dialog.dispose();
                } else {
                    // An empty name leaves the entry dialog open for another try.
                    return;
                }

                // For firmware, the typed name becomes the file path and is imported before
                // verification; otherwise the file is checked as a driver parameter file, which
                // yields the name of the driver it targets.
                if (batchOpType == 1) { 
                    fileField.setText(filename);
                    rmapi.RmImportHBAFile(fileField.getText());
                } else { 
                    //Driver image - import the dpv file
                    driverNameSpecified = rmapi.RmValidateDpvFile(filename);
                    if (driverNameSpecified == "") {
                        //Not a valid driver parameter file
                        JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                      "The file you have selected is not a valid driver parameter file.",
                                                      fileBorderText,
                                                      JOptionPane.WARNING_MESSAGE);
                        return; 
                    }
                    fileField.setText(filename);
                }

                // Every adapter is unticked and unmatched before the scan, so only adapters that
                // accept the new file end up ticked and in the tree.
                for (int i = 0; i < availableHbaList.size(); i++) {
                    Hba hba_temp = (Hba)availableHbaList.get(i);
                    hba_temp.setSelected(false); 
                    hba_temp.setBatchOpFileMatch(false); 
                    hba_temp.setOpStatus(0);
                }

                rootNode.removeAllChildren(); 
                treeModel.reload(); 
                while (downloadLogTable.getRowCount() > 0) {
                    downloadLogTableModel.removeRow(0); 
                }
                downloadLogTable.setFocusable(false); 
                downloadProgressBar.setValue(0); 

                ArrayList models = new ArrayList();

                HbaAttributes hbaAttrib = new HbaAttributes(); 
                if (batchOpType == 1) { 
                    
                }
                   
                for (int i = 0; i < availableHbaList.size(); i++) {
                    Hba hba_temp = (Hba)availableHbaList.get(i);

                    // An adapter is added only if the firmware verify call returns 0 for the file
                    // in fileField.
                    if (batchOpType == 1) { 
                       //Verify the firmware file against this adapter
                       status = rmapi.RmVerifyFirmware(hba_temp.getProxyAddress(), hba_temp.getPortWWN(), 
                                                    fileField.getText()); 

                       if (status == 0) {
                           hba_temp.setBatchOpFileMatch(true);
                           hba_temp.setSelected(true);
                           insertHbaIntoTree(hba_temp);

                         status = rmapi.RmGetAdapterAttributes(hba_temp.getProxyAddress(), hba_temp.getPortWWN(),
                                                               hbaAttrib, false);

                         if (status == 0) {
                           String hbaModel = hbaAttrib.getModel();

                           boolean modelExists = false;

                           for (int j = 0; j < models.size(); j++) {
                               if (hbaModel.equals(models.get(j))) {
                                   modelExists = true; 
                                   break;
                               }
                           }

                         }   
                       }
                    } else {
                        //Driver parameter file 
                        status = rmapi.RmGetAdapterAttributes(hba_temp.getProxyAddress(), hba_temp.getPortWWN(), hbaAttrib, false);
                        // For driver parameters, an adapter matches when its reported driver name
                        // equals the one read from the file; adapters whose attributes cannot be
                        // read are left out.
                        if (status == 0) {
                            if (hbaAttrib.getDriverName().equals(driverNameSpecified)) {
                                hba_temp.setBatchOpFileMatch(true);
                                hba_temp.setSelected(true);
                                insertHbaIntoTree(hba_temp);
                            }
                         }   
                    }
                }

                san.setSelected(true); 
                // With at least one match the user can start; with none, Start stays off and the
                // warning text depends on the batch type.
                if (rootNode.getChildCount() > 0) { 
                    startButton.setEnabled(true); 
                    clearButton.setEnabled(false); 
                    browseButton.setEnabled(true);
                    saveLogButton.setEnabled(false); 
                    setTreeEditMode(TREE_MODE_SELECTABLE);
                } else {
                    startButton.setEnabled(false);
                    clearButton.setEnabled(false); 
                    browseButton.setEnabled(true); 
                    saveLogButton.setEnabled(false); 
                    String message_text;
                    if (batchOpType == 1) { 
                        message_text = "Unable to find any adapters that will accept the specified firmware file.";
                    } else {
                        message_text = "The specified file contains driver parameters that are only applicable "
                                     + "to the '" + driverNameSpecified + "' driver'.\n"
                                     + "No adapters running this driver could be located.";  
                    }
                    JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                              message_text,
                                              fileBorderText,
                                              JOptionPane.WARNING_MESSAGE);
                }
            }
        });
    
        //Add a button listener for when the CANCEL button is pressed 
        //in the dialog
        filenameCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel only closes the dialog; the tree and the file field keep their previous
                // state.
                dialog.dispose();
            }
        });

        browseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                HbaInfo hbaInfo; 
                String firmwareDirectory; 
                int returnVal;
                String driverNameSpecified; 
                int    status; 
                HostInfo hostInfo; 
                // Library interface type 2 gets a typed-filename dialog instead of a file chooser,
                // and the OK handler then carries out the scan.
                if (hBAnyware.getLibraryInterfaceType() == 2) {
                    //Show a GUI that lets the user type the filename directly
                    filenameEntryDialog = new FilenameEntryDialog();
                    
                    // The dialog is modal, so show blocks until OK with a name or Cancel disposes
                    // it; a new dialog is built on every click.
                    dialog = new JDialog(batchDiagnosticsDialog, fileBorderText, true);
                    
                    Container contentPane = dialog.getContentPane();
                       
                    contentPane.add(filenameEntryDialog, BorderLayout.CENTER);
                    contentPane.add(filenameDialogButtonPanel, BorderLayout.SOUTH);
                    dialog.pack();
                    dialog.setLocationRelativeTo(null);
                    dialog.show(); // display the dialog

                    return; 
                }

                hbaInfo = null; 
                driverNameSpecified = "";           // no driver name
                driverNameSpecified = null; 

                   firmwareDirectory = null; 
                   //Batch operation type 1 is a firmware download
                   if (batchOpType == 1) { 
                      // For firmware the chooser starts in the saved context directory; otherwise
                      // it starts in the firmware path reported for the first local adapter's
                      // host.
                      firmwareDirectory = rmapi.RmGetHBAnywareContext(); 
                   } else {
                        //Retrieve the firmware directory from the first local HBA 
                       hbaInfo = hBAnyware.findNthLocalHba(1); 
                       hostInfo = new HostInfo(); 
                       rmapi.RmGetServerAttributes(hbaInfo.getProxyAddress(),
                                                   hbaInfo.getPortWWN(), 
                                                   hostInfo);
                       firmwareDirectory = hostInfo.getFirmwarePath();                                            
                    }
                    JFileChooser chooser = new JFileChooser(firmwareDirectory);
                    chooser.setDialogTitle(fileBorderText);
                    // The approve button is labelled OK instead of the chooser's default text.
                    returnVal = chooser.showDialog(batchDiagnosticsDialog, "OK");
                    if (returnVal == JFileChooser.APPROVE_OPTION) {

                    File sel_file = chooser.getSelectedFile(); 
                    if (sel_file != null) {

                        //Grab the directory of the selected file
                        String canonicalPath;
                        try {
                            canonicalPath = chooser.getCurrentDirectory().getCanonicalPath();
                        }
                        catch (IOException ei) { 
                            return; 
                        }    
                        // The path joins the canonical current directory and the chosen file name;
                        // for a firmware batch canonicalPath is also saved as context after the
                        // scan.
                        String path = canonicalPath + "/" + sel_file.getName();

                       if (batchOpType == 1) { 
                           fileField.setText(path);
                           rmapi.RmImportHBAFile(fileField.getText());
                       } else { 
                           //Driver image - import the dpv file
                           driverNameSpecified = rmapi.RmValidateDpvFile(path);
                           if (driverNameSpecified == "") {
                               //Not a valid driver parameter file
                               JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                             "The file you have selected is not a valid driver parameter file.",
                                                             fileBorderText,
                                                             JOptionPane.WARNING_MESSAGE);
                               return; 
                           }
                           fileField.setText(path);
                       }

                        for (int i = 0; i < availableHbaList.size(); i++) {
                            Hba hba_temp = (Hba)availableHbaList.get(i);
                            hba_temp.setSelected(false); 
                            hba_temp.setBatchOpFileMatch(false); 
                            hba_temp.setOpStatus(0);
                        }

                        rootNode.removeAllChildren(); 
                        treeModel.reload(); 
                        while (downloadLogTable.getRowCount() > 0) {
                            downloadLogTableModel.removeRow(0); 
                        }
                        downloadLogTable.setFocusable(false); 
                        downloadProgressBar.setValue(0); 

						ArrayList models = new ArrayList();

                        HbaAttributes hbaAttrib = new HbaAttributes(); 
                        if (batchOpType == 1) { 
                            
                        }
                           
                        for (int i = 0; i < availableHbaList.size(); i++) {
                            Hba hba_temp = (Hba)availableHbaList.get(i);

                            if (batchOpType == 1) { 
                               //Verify the firmware file against this adapter
                               status = rmapi.RmVerifyFirmware(hba_temp.getProxyAddress(), hba_temp.getPortWWN(), 
                                                            fileField.getText()); 

                               if (status == 0) {
                                   hba_temp.setBatchOpFileMatch(true);
                                   hba_temp.setSelected(true);
                                   insertHbaIntoTree(hba_temp);

                                 status = rmapi.RmGetAdapterAttributes(hba_temp.getProxyAddress(), hba_temp.getPortWWN(),
                                                                       hbaAttrib, false);

                                 // An adapter whose attributes cannot be read stays in the tree
                                 // but skips the model check and the bad-file test below.
                                 if (status != 0) {
                                     continue;
                                 }
                                 String hbaModel = hbaAttrib.getModel();

                                 boolean modelExists = false;

                                 for (int j = 0; j < models.size(); j++) {
                                     if (hbaModel.equals(models.get(j))) {
                                         modelExists = true; 
                                         break;
                                     }
                                 }
                               }

                               //Is the file bad
                               if (status == 200) {
                                   // Reached with the verify result when verification fails; a
                                   // result of 200 stops the whole scan with a warning, leaving in
                                   // the tree the adapters matched so far and the buttons as they
                                   // were.
                                   String messageText = "Unable to open file '" + fileField.getText() + "'.";
                                   JOptionPane.showMessageDialog(batchDiagnosticsDialog, messageText, fileBorderText, JOptionPane.WARNING_MESSAGE);
                                   return; 
                               }
                            } else {
                                //Driver parameter file 
                               status = rmapi.RmGetAdapterAttributes(hba_temp.getProxyAddress(), hba_temp.getPortWWN(), hbaAttrib, false);
                               if (status == 0) {
                                   if (hbaAttrib.getDriverName().equals(driverNameSpecified)) {
                                       hba_temp.setBatchOpFileMatch(true);
                                       hba_temp.setSelected(true);
                                       insertHbaIntoTree(hba_temp);
                                   }
                                }   
                            }
                        }

                        san.setSelected(true); 
                        // For firmware only, the chosen directory goes to RmSaveHBAnywareContext,
                        // the counterpart of the RmGetHBAnywareContext call that gives the chooser
                        // its start directory.
                        if (batchOpType == 1)  
                            rmapi.RmSaveHBAnywareContext(canonicalPath);
                        if (rootNode.getChildCount() > 0) { 
                            startButton.setEnabled(true); 
                            clearButton.setEnabled(false); 
                            browseButton.setEnabled(true);
                            saveLogButton.setEnabled(false); 
                            setTreeEditMode(TREE_MODE_SELECTABLE);
                        } else {
                            startButton.setEnabled(false);
                            clearButton.setEnabled(false); 
                            browseButton.setEnabled(true); 
                            saveLogButton.setEnabled(false); 
                            String message_text; 
                            if (batchOpType == 1) { 
                                message_text = "Unable to find any adapters that will accept the specified firmware file.";
                            } else {
                                message_text = "The specified file contains driver parameters that are only applicable "
                                             + "to the '" + driverNameSpecified + "' driver'.\n"
                                             + "No adapters running this driver could be located.";  
                            }
                            JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                                      message_text,
                                                      fileBorderText,
                                                      JOptionPane.WARNING_MESSAGE);
                        }
                    }
                }
            }  
        }); 

       //--------------------------------------------------
        // Construct Button panel (Start, Stop, etc.)
        //--------------------------------------------------
        JPanel buttonPanel = new JPanel();
        // Two-by-two grid, with Start and Stop on the first row and Pause and Resume on the
        // second.
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        GridBagLayout buttonLayout = new GridBagLayout();
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonPanel.setLayout(buttonLayout);
        buttonConstraints.fill =     GridBagConstraints.HORIZONTAL;
        buttonConstraints.insets =   new Insets(5, 5, 5, 5);
        buttonConstraints.gridwidth =   1;        
        buttonConstraints.gridheight =  1;
        buttonConstraints.gridx =       0;
        buttonConstraints.gridy =       0;
        buttonConstraints.weightx =     100;
        buttonConstraints.weighty =     0;
        buttonPanel.add(startButton, buttonConstraints);
        buttonConstraints.gridx =       1;
        buttonPanel.add(stopButton, buttonConstraints);
        buttonConstraints.gridx =       0;
        buttonConstraints.gridy =       1;
        buttonPanel.add(pauseButton, buttonConstraints);
        buttonConstraints.gridx =       1;
        buttonPanel.add(resumeButton, buttonConstraints);

        JPanel mainPanel = new JPanel();
        GridBagLayout mainLayout = new GridBagLayout();
        GridBagConstraints mainConstraints = new GridBagConstraints();
        mainPanel.setLayout(mainLayout);
        mainConstraints.anchor = GridBagConstraints.WEST; 
        mainConstraints.fill = GridBagConstraints.HORIZONTAL; 
        mainConstraints.weightx = 70; 
        mainConstraints.weighty = 0; 
        mainConstraints.gridwidth = 1; 
        mainConstraints.insets = new Insets(0, 7, 0, 0);
        mainConstraints.gridx = 0; 
        mainConstraints.gridy = 0; 
        // The left cell holds the run buttons and stretches; the right cell holds the animation at
        // its own size.
        mainPanel.add(buttonPanel, mainConstraints); 
        mainConstraints.gridx = 1;
        mainConstraints.fill = GridBagConstraints.NONE;

        mainConstraints.weightx = 0; 
        mainConstraints.weighty = 0; 
        mainPanel.add(animatedOuterPanel, mainConstraints);

        // Pairs the blank user-specified radio button with the count field so they read as one
        // option.
        JPanel cyclesCountPanel = new JPanel();
        GridBagLayout cyclesCountLayout = new GridBagLayout();
        GridBagConstraints CyclesCountConstraints = new GridBagConstraints();
        CyclesCountConstraints = new GridBagConstraints();
        cyclesCountPanel.setLayout(cyclesCountLayout);
        CyclesCountConstraints.fill =     GridBagConstraints.HORIZONTAL;
        CyclesCountConstraints.insets =   new Insets(0, 0, 0, 0);
        CyclesCountConstraints.gridwidth =   1;        
        CyclesCountConstraints.gridheight =  1;
        CyclesCountConstraints.gridx =       0;
        CyclesCountConstraints.gridy =       0;
        CyclesCountConstraints.weightx =     0;
        CyclesCountConstraints.weighty =     0;
        cyclesCountPanel.add(cyclesUserSpecifiedRadioButton, CyclesCountConstraints);
        CyclesCountConstraints.gridx =       1;
        CyclesCountConstraints.weightx =     100;
        cyclesCountPanel.add(cyclesField, CyclesCountConstraints);

        JPanel cyclesPanel = new JPanel();
        TitledBorder cyclesBorder; 
        cyclesBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Test Cycles");
        cyclesPanel.setBorder(cyclesBorder);
        GridBagLayout cyclesLayout = new GridBagLayout();
        GridBagConstraints cyclesConstraints = new GridBagConstraints();
        cyclesConstraints = new GridBagConstraints();
        cyclesPanel.setLayout(cyclesLayout);
        cyclesConstraints.fill =     GridBagConstraints.BOTH;
        cyclesConstraints.insets =   new Insets(0, 10, 0, 10);
        cyclesConstraints.gridwidth =   1;        
        cyclesConstraints.gridheight =  1;
        cyclesConstraints.gridx =       0;
        cyclesConstraints.gridy =       0;
        cyclesConstraints.weightx =     100;
        cyclesConstraints.weighty =     100;
        // Rows 0 to 2 hold 1 cycle, 100 cycles, and then the user-specified pair.
        cyclesPanel.add(cycles1RadioButton, cyclesConstraints);
        cyclesConstraints.gridy =       1;
        cyclesPanel.add(cycles100RadioButton, cyclesConstraints);
        cyclesConstraints.gridy =       2;
        cyclesPanel.add(cyclesCountPanel, cyclesConstraints);

        JPanel loopbackPanel = new JPanel();
        TitledBorder loopBackBorder; 
        loopBackBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Loopback Tests");
        loopbackPanel.setBorder(loopBackBorder);
        GridBagLayout loopbackLayout = new GridBagLayout();
        GridBagConstraints loopbackConstraints = new GridBagConstraints();
        loopbackPanel.setLayout(loopbackLayout);
        loopbackConstraints.fill =     GridBagConstraints.BOTH;
        loopbackConstraints.insets =   new Insets(0, 10, 0, 10);
        loopbackConstraints.gridwidth =   1;        
        loopbackConstraints.gridheight =  1;
        loopbackConstraints.gridx =       0;
        loopbackConstraints.gridy =       0;
        loopbackConstraints.weightx =     100;
        loopbackConstraints.weighty =     100;
        // The three loopback checkboxes are stacked in column 0; the cycles panel spans all three
        // rows in column 1.
        loopbackPanel.add(pciCheckbox, loopbackConstraints);
        loopbackConstraints.gridy =       1;
        loopbackPanel.add(internalCheckbox, loopbackConstraints);
        loopbackConstraints.gridy =       2;
        loopbackPanel.add(externalCheckbox, loopbackConstraints);
        loopbackConstraints.gridy =       0;
        loopbackConstraints.gridx =       1;
        loopbackConstraints.gridheight =  3;
        loopbackConstraints.insets =   new Insets(0, 10, 5, 10);
        loopbackPanel.add(cyclesPanel, loopbackConstraints);

        JPanel targetPanel = new JPanel();
        TitledBorder targetBorder; 
        targetBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Target Identifier");
        targetPanel.setBorder(targetBorder);
        GridBagLayout targetLayout = new GridBagLayout();
        GridBagConstraints targetConstraints = new GridBagConstraints();
        targetConstraints = new GridBagConstraints();
        targetPanel.setLayout(targetLayout);
        targetConstraints.fill =     GridBagConstraints.HORIZONTAL;
        targetConstraints.insets =   new Insets(0, 5, 0, 5);
        targetConstraints.gridwidth =   1;        
        targetConstraints.gridheight =  1;
        targetConstraints.gridx =       0;
        targetConstraints.gridy =       0;
        targetConstraints.weightx =     100;
        targetConstraints.weighty =     0;
        // Grid of nine columns: the target type button goes in column 0 and the eight byte fields
        // in columns 1 to 8, with the last field given a right inset.
        targetPanel.add(echoTargetWwpnButton, targetConstraints);        

        targetConstraints.insets =   new Insets(0, 5, 0, 0);
        for (int i = 0; i < 8; i++) {
            targetConstraints.gridx = 1 + i; 
            if (i == 7) targetConstraints.insets =   new Insets(0, 5, 0, 5);
            targetPanel.add(targetWwpnField[i], targetConstraints); 
        }

        targetConstraints.gridx = 0; 
        targetConstraints.gridy =       1;      
        targetConstraints.insets =   new Insets(0, 5, 0, 5);
        targetPanel.add(echoTargetWwnnButton, targetConstraints);        

        targetConstraints.insets =   new Insets(0, 5, 0, 0);
        for (int i = 0; i < 8; i++) {
            targetConstraints.gridx = 1 + i; 
            if (i == 7) targetConstraints.insets =   new Insets(0, 5, 0, 5);
            targetPanel.add(targetWwnnField[i], targetConstraints); 
        }

        // The DID field sits at the west of a BorderLayout panel, so it keeps its preferred width
        // while the panel spans the byte columns.
        JPanel didPanel = new JPanel(new BorderLayout()); 
        didPanel.add(targetDidField[0], BorderLayout.WEST); 

        targetConstraints.gridx = 0; 
        targetConstraints.gridy =       2;      
        targetConstraints.insets =   new Insets(0, 5, 0, 5);
        targetPanel.add(echoTargetDidButton, targetConstraints);        

        targetConstraints.gridx = 1; 
        targetConstraints.gridwidth = 9; 
        targetConstraints.insets =   new Insets(0, 5, 0, 0);
        targetPanel.add(didPanel, targetConstraints);

        JPanel selectButtonPanel = new JPanel(new BorderLayout()); 
        selectButtonPanel.add(echoSelectTargetFromListButton, BorderLayout.EAST); 
        targetConstraints.gridx = 0; 
        targetConstraints.gridy =       3; 
        targetConstraints.gridwidth =   9;        
        targetPanel.add(selectButtonPanel, targetConstraints);        

        JPanel echoPanel = new JPanel();
        TitledBorder commandBorder; 
        commandBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Echo Test");
        echoPanel.setBorder(commandBorder);
        GridBagLayout echoLayout = new GridBagLayout();
        GridBagConstraints echoConstraints = new GridBagConstraints();
        echoPanel.setLayout(echoLayout);
        echoConstraints.fill =     GridBagConstraints.HORIZONTAL;
        echoConstraints.insets =   new Insets(0, 10, 0, 10);
        echoConstraints.gridwidth =   1;        
        echoConstraints.gridheight =  1;
        echoConstraints.gridx =       0;
        echoConstraints.gridy =       0;
        echoConstraints.weightx =     100;
        echoConstraints.weighty =     0;
        echoPanel.add(echoCheckbox, echoConstraints);
        echoConstraints.gridy =       1;
        echoConstraints.insets =   new Insets(0, 20, 0, 5);
        echoPanel.add(targetPanel, echoConstraints);        

        JPanel testTypePanel = new JPanel();
        testTypePanel.setBorder(BorderFactory.createEtchedBorder());
        GridBagLayout testTypeLayout = new GridBagLayout();
        GridBagConstraints testTypeConstraints = new GridBagConstraints();
        testTypePanel.setLayout(testTypeLayout);
        testTypeConstraints.fill =     GridBagConstraints.BOTH;
        testTypeConstraints.insets =   new Insets(0, 3, 0, 3);
        testTypeConstraints.gridwidth =   1;        
        testTypeConstraints.gridheight =  1;
        testTypeConstraints.gridx =       0;
        testTypeConstraints.gridy =       0;
        testTypeConstraints.weightx =     100;
        testTypeConstraints.weighty =     10;
        // Customized Test heads the options it controls; the loopback, echo and POST parts are
        // indented beneath it.
        testTypePanel.add(customTestButton, testTypeConstraints);

        testTypeConstraints.gridy =       1;
        testTypeConstraints.insets =   new Insets(0, 23, 0, 23);
        testTypeConstraints.weighty =     40;
        testTypePanel.add(loopbackPanel, testTypeConstraints);

        testTypeConstraints.gridy =       2; 
        testTypeConstraints.weighty =     40;
        testTypePanel.add(echoPanel, testTypeConstraints);

        testTypeConstraints.gridy =       3;
        testTypeConstraints.insets =   new Insets(5, 38, 0, 35);
        testTypeConstraints.weighty =     10;
        testTypePanel.add(postCheckbox, testTypeConstraints);

        JPanel testSelectionPanel = new JPanel();
        TitledBorder testSelectionborder; 
        testSelectionborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Test Selection");
        testSelectionPanel.setBorder(testSelectionborder);
        GridBagLayout testSelectionLayout = new GridBagLayout();
        GridBagConstraints testSelectionConstraints = new GridBagConstraints();
        testSelectionPanel.setLayout(testSelectionLayout);
        testSelectionConstraints.fill =     GridBagConstraints.BOTH;
        testSelectionConstraints.insets =   new Insets(0, 7, 0, 3);
        testSelectionConstraints.gridwidth =   1;        
        testSelectionConstraints.gridheight =  1;
        testSelectionConstraints.gridx =       0;
        testSelectionConstraints.gridy =       0;
        testSelectionConstraints.weightx =     100;
        testSelectionConstraints.weighty =     100;
        // Quick Test sits above the customized block inside the same titled panel.
        testSelectionPanel.add(quickTestButton, testSelectionConstraints);

        testSelectionConstraints.gridy =       1;
        testSelectionConstraints.insets =   new Insets(0, 3, 3, 3);
        testSelectionPanel.add(testTypePanel, testSelectionConstraints); 

        JPanel topPanel = new JPanel();
        GridBagLayout topPanelLayout = new GridBagLayout();
        GridBagConstraints topPanelConstraints = new GridBagConstraints();
        topPanel.setLayout(topPanelLayout);
        topPanelConstraints.fill = GridBagConstraints.BOTH;
        topPanelConstraints.anchor = GridBagConstraints.WEST;
        topPanelConstraints.gridx = 0; 
        topPanelConstraints.gridy = 0; 
        topPanelConstraints.insets = new Insets(10, 0, 10, 10);
        topPanelConstraints.weightx = 30; 
        topPanelConstraints.weighty = 100; 
        topPanelConstraints.gridheight = 2; 
        // The tree spans both rows on the left; the run controls and the test selection stack on
        // the right, in a 30 to 70 width split.
        topPanel.add(treePanel, topPanelConstraints);

        topPanelConstraints.gridx = 1;
        topPanelConstraints.weightx = 70; 
        topPanelConstraints.weighty = 100; 
        topPanelConstraints.gridheight = 1; 
        topPanelConstraints.insets = new Insets(5, 10, 10, 10);
        topPanel.add(mainPanel, topPanelConstraints);

        topPanelConstraints.gridy = 1; 
        topPanelConstraints.insets = new Insets(0, 13, 9, 10);
        topPanel.add(testSelectionPanel, topPanelConstraints);

        //--------------------------------------------
        // Construct Log Status Button panel (Clear, Save, etc.)
        //--------------------------------------------
        JPanel logButtonPanel = new JPanel();
        GridBagLayout logButtonLayout = new GridBagLayout();
        GridBagConstraints logButtonConstraints = new GridBagConstraints();
        logButtonPanel.setLayout(logButtonLayout);
        logButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
        logButtonConstraints.insets =   new Insets(0, 5, 0, 5);
        logButtonConstraints.gridwidth =   1;        
        logButtonConstraints.gridheight =  1;
        logButtonConstraints.gridx =       0;
        logButtonConstraints.gridy =       0;
        logButtonConstraints.weightx =     0;
        logButtonConstraints.weighty =     0;
        logButtonPanel.add(logClearButton, logButtonConstraints);
        logButtonConstraints.gridy =       1;
        logButtonPanel.add(logSaveButton, logButtonConstraints);
        logButtonConstraints.gridy =       2;
        logButtonPanel.add(exitButton, logButtonConstraints);

        //--------------------------------------------
        // Construct Log Status panel
        //--------------------------------------------
        JPanel logPanel = new JPanel();
        logPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        GridBagLayout logPanelLayout = new GridBagLayout();
        GridBagConstraints logPanelConstraints = new GridBagConstraints();
        logPanel.setLayout(logPanelLayout);
        logPanelConstraints.fill = GridBagConstraints.BOTH;
        logPanelConstraints.insets = new Insets(0, 0, 0, 0);
        logPanelConstraints.gridwidth = 1;
        logPanelConstraints.gridheight = 1;
        logPanelConstraints.gridx = 0;
        logPanelConstraints.gridy = 0;
        logPanelConstraints.weightx = 85;
        logPanelConstraints.weighty = 100;
        logPanel.add(pane, logPanelConstraints);
        logPanelConstraints.gridx = 1; 
        logPanelConstraints.weightx = 15;
        logPanel.add(logButtonPanel, logPanelConstraints);

        // Continuous-layout split between the controls above and the log below; zero minimum sizes
        // let the divider move freely.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, topPanel, logPanel);
        splitPane.setDividerSize(2);
        topPanel.setMinimumSize(new Dimension(0, 0));
        logPanel.setMinimumSize(new Dimension(0, 0));

        JPanel contentPanel = new JPanel();
        GridBagLayout contentPanelLayout = new GridBagLayout();
        GridBagConstraints contentPanelConstraints = new GridBagConstraints();
        contentPanel.setLayout(contentPanelLayout);
        contentPanelConstraints.fill = GridBagConstraints.BOTH;
        contentPanelConstraints.anchor = GridBagConstraints.WEST;
        contentPanelConstraints.gridx = 0; 
        contentPanelConstraints.gridy = 0; 
        contentPanelConstraints.weightx = 100; 
        contentPanelConstraints.weighty = 0; 
        contentPanelConstraints.weighty = 100;
        contentPanelConstraints.gridy = 0; 

        //First row holds the split pane
        contentPanelConstraints.insets = new Insets(0, 10, 0, 10);
        contentPanel.add(splitPane, contentPanelConstraints);

        //Second row gives room for the download progress bar
        contentPanelConstraints.gridy = 1; 
        // The progress bar row takes no extra height, so the split pane row gets all of it.
        contentPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPanelConstraints.weighty = 0;
        contentPanelConstraints.insets = new Insets(5, 10, 10, 10);
        contentPanel.add(downloadProgressBar, contentPanelConstraints); 

        getContentPane().add(contentPanel);
        pack();
        // The size is fixed after pack and the frame is then centred: on a 1920 by 1080 screen it
        // goes to (960 - 450, 540 - 405) = (510, 135).
        setSize(900, 810);
        Toolkit toolkit = Toolkit.getDefaultToolkit(); 
        Dimension screenSize = toolkit.getScreenSize();
        Dimension frameSize = getSize(); 
        int screenHeight=screenSize.height;
        int screenWidth=screenSize.width;
        int frameHeight=frameSize.height;
        int frameWidth=frameSize.width;
        this.setLocation((screenWidth / 2) - (frameWidth / 2), (screenHeight / 2) - (frameHeight / 2));

        // A proportional divider location needs the split pane to have a size, so it is set after
        // pack and setSize; 0.85 gives the top part 85 percent of the height.
        splitPane.setDividerLocation(0.85);
        show();

        //Disable all test entry fields for now
        cycles1RadioButton.doClick();
        // Together with the cycles click just before, clicking the defaults through their own
        // handlers leaves the form in the Quick Test state with the count field off; fillInTree
        // then ticks every adapter.
        quickTestButton.doClick();
        clearButton.doClick(); 
        fillInTree();        
    }

    
    //==============================================================================
    /**
     * Fill In Tree
     * <p>
     * Put all the current adapters in the tree for a diagnostic operation
     *
     * @param    none
     *
     * @return   nothing
     */

    public void fillInTree() {
        // Unlike the file-driven scans, every available adapter is treated as a match and ticked,
        // giving a tree with every checkmark on.
        for (int i = 0; i < availableHbaList.size(); i++) {
            Hba hba_temp = (Hba)availableHbaList.get(i);
            hba_temp.setSelected(false); 
            hba_temp.setBatchOpFileMatch(false); 
            hba_temp.setOpStatus(0);
        }

        // The log table and the progress bar are cleared along with the tree, as in the file
        // scans.
        rootNode.removeAllChildren(); 
        treeModel.reload(); 
        while (downloadLogTable.getRowCount() > 0) {
            downloadLogTableModel.removeRow(0); 
        }
        downloadLogTable.setFocusable(false); 
        downloadProgressBar.setValue(0); 

		for (int i = 0; i < availableHbaList.size(); i++) {
            Hba hba_temp = (Hba)availableHbaList.get(i);
            hba_temp.setBatchOpFileMatch(true); 
            hba_temp.setSelected(true); 
            insertHbaIntoTree(hba_temp);
        }

        san.setSelected(true); 
        // Uses the same enable rules as after a file scan; with no adapters Start stays off and a
        // warning is shown.
        if (rootNode.getChildCount() > 0) { 
            startButton.setEnabled(true); 
            clearButton.setEnabled(false); 
            browseButton.setEnabled(true);
            saveLogButton.setEnabled(false); 
            setTreeEditMode(TREE_MODE_SELECTABLE);
        } else {
            startButton.setEnabled(false);
            clearButton.setEnabled(false); 
            browseButton.setEnabled(true); 
            saveLogButton.setEnabled(false); 
            JOptionPane.showMessageDialog(batchDiagnosticsDialog,
                                              "Unable to find any adapters.",
                                              fileBorderText,
                                              JOptionPane.WARNING_MESSAGE);
        }
    }

    
    //==============================================================================
    /**
     * Create Tree
     * <p>
     * Create the tree that contains all the HBA hosts and HBAs
     *
     * @param    none
     *
     * @return   nothing
     */

    public void CreateTree() {

        
        // Create the tree nodes.
        rootNode = new DefaultMutableTreeNode(san);
        
        // Create a tree that allows discontiguous selections.
        treeModel = new DefaultTreeModel(rootNode);
        // The root's user object is san, so the mouse listener treats a press on a node that is
        // neither a Host nor an Hba as a press on the header.
        tree = new JTree(treeModel);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        
        // Don't show handles for the top-level nodes
        tree.setShowsRootHandles(false);
        
        //  Create a renderer for the tree and assign it to this tree
        diagnosticsTreeRenderer = new DiagnosticsTreeRenderer(batchDiagnosticsDialog);
        // The renderer is given this frame; Start later calls initAnimationFrame on it and the
        // animation timer calls advanceAnimationFrame.
        tree.setCellRenderer(diagnosticsTreeRenderer);
        
        //Set the background color of the tree
        tree.setBackground(Color.white);

        //
        //  Create a panel that contains the tree
        //
        treePanel = new JPanel();
		
        GridBagLayout        treePanelLayout = new GridBagLayout();
        GridBagConstraints   treePanelConstraints = new GridBagConstraints();
    
        treePanel.setLayout(treePanelLayout);
        treePanelConstraints.fill =   GridBagConstraints.BOTH;
        treePanelConstraints.weightx = 100;
        treePanelConstraints.weighty = 100;
        treePanelConstraints.gridwidth =  1;
        treePanelConstraints.gridx =      0;
        treePanelConstraints.gridy =      0;
    
        JScrollPane treeScrollPane = new JScrollPane(tree);
        treePanel.add(treeScrollPane, treePanelConstraints);
            
        // Sizes are set on the viewport rather than on the scroll pane: 400 by 300 preferred,
        // shrinking to 300 by 30.
        treeScrollPane.getViewport().setPreferredSize(new Dimension(400, 300));
        treeScrollPane.getViewport().setMinimumSize(new Dimension(300, 30));
            
        treePanel.setBorder(BorderFactory.createLoweredBevelBorder());
        treePanel.setBackground(Color.white);

        //--------------------------------------------
        // The mouse listener handles checking and unchecking of tree nodes to
        // select the adapters for the batch tests
        //--------------------------------------------
        tree.addMouseListener(new MouseAdapter() {

            // Acts on mouse press rather than click, on whatever node lies under the pointer,
            // regardless of the tree's own selection.
            public void mousePressed(MouseEvent e) {
                TreePath buttonPathLeft = tree.getPathForLocation(e.getX(), e.getY());
                if (buttonPathLeft == null)
                    return;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) buttonPathLeft.getLastPathComponent();
                if (node == null)
                    //Nothing is selected
                    return;
        
                int mode = getTreeEditMode(); 
                // Checkmarks can only be changed while the tree is selectable
                if (mode != TREE_MODE_SELECTABLE) { 
                    // Outside SELECTABLE mode a press only repaints the node, so checkmarks cannot
                    // change during a run or while viewing results.
                    treeModel.nodeChanged(node); 
                    return;
                }
                
                // If host, mark or unmark the host and all of its adapters
                if (node.getUserObject() instanceof Host) {
                        // For a host press, ticking the host ticks all its adapters, and the
                        // header becomes ticked only if every host now is; unticking the host
                        // unticks it, its adapters and the header.
                        boolean changed = false;
                    Host          host = (Host)  node.getUserObject();

                    if (host.isSelected() != true) {
                        changed = true;
                        host.setSelected(true);
                        int entries =  node.getChildCount(); 
                        int k; 
                        for (k=0; k<entries; k++)  {
                            DefaultMutableTreeNode hbaNode = (DefaultMutableTreeNode) node.getChildAt(k);
                            Hba hba  = (Hba) hbaNode.getUserObject();
                            changed = true;
                            hba.setSelected(true);
                        }

                        int hosts = rootNode.getChildCount();
                        for (int j=0; j<hosts; j++) {
                            DefaultMutableTreeNode host_node = (DefaultMutableTreeNode)rootNode.getChildAt(j);
                            Host san_host = (Host)host_node.getUserObject(); 
                            if (san_host.isSelected() != true) {
                                // changed doubles as the header result and stays true only if no
                                // host is found unticked; for example, hosts H1 just ticked and H2
                                // unticked give false.
                                changed = false;
                                break;
                            }
                        }
                        san.setSelected(changed);
                        } else {  
                        //Unselect node
                        host.setSelected(false);
                        san.setSelected(false);
                        int entries =  node.getChildCount(); 
                        int k; 
                        for (k=0; k<entries; k++)  {
                            DefaultMutableTreeNode hbaNode = (DefaultMutableTreeNode) node.getChildAt(k);
                            Hba hba  = (Hba) hbaNode.getUserObject();
                            hba.setSelected(false);

                        }
                    }
                } else if (node.getUserObject() instanceof Hba) {
                        // For an adapter press, ticking re-derives the host from its siblings and
                        // the header from the hosts; unticking always unticks the host and the
                        // header, since neither can be fully ticked any more.
                        Hba  hba = (Hba) node.getUserObject();
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
                    int entries =  parent.getChildCount(); 
                    if (hba.isSelected() != true) {      
                        hba.setSelected(true);
                        boolean allSelected = true;
                        for (int k=0; k<entries; k++)  {
                            DefaultMutableTreeNode hbaNode = (DefaultMutableTreeNode) parent.getChildAt(k);
                            Hba parent_hba = (Hba)hbaNode.getUserObject();
                            if (!parent_hba.isSelected()) {
                                allSelected = false; 
                                break;
                            }
                        }
                        Host parent_host = (Host)parent.getUserObject();
                        parent_host.setSelected(allSelected); 

                        int hosts = rootNode.getChildCount();
                        boolean sanSelected = true; 
                        for (int j=0; j<hosts; j++) {
                            DefaultMutableTreeNode host_node = (DefaultMutableTreeNode)rootNode.getChildAt(j);
                            Host san_host = (Host)host_node.getUserObject(); 
                            if (san_host.isSelected() != true) {
                                sanSelected = false;
                            }
                        }
                        if (san.isSelected() != sanSelected) {
                            san.setSelected(sanSelected); 
                        }
                    } else { 
                        hba.setSelected(false); 
                        Host parent_host = (Host)parent.getUserObject();
                        parent_host.setSelected(false); 
                        san.setSelected(false); 
                    } 
                } else {
                    // Toggle the header for all hosts in the model, then
                    // give every host and adapter the same state
                    if (san.isSelected()) 
                        san.setSelected(false); 
                    else
                        san.setSelected(true); 
                    // A header press flips san and copies the new state to every host and every
                    // adapter.
                    int hosts = rootNode.getChildCount();
                    for (int j=0; j<hosts; j++) {
                        DefaultMutableTreeNode host_node = (DefaultMutableTreeNode)rootNode.getChildAt(j);
                        Host host = (Host)host_node.getUserObject();
                        host.setSelected(san.isSelected()); 
                            int entries = host_node.getChildCount(); 
                            for (int k=0; k < entries; k++) {
                                DefaultMutableTreeNode hba_node = (DefaultMutableTreeNode)host_node.getChildAt(k);
                                Hba hba = (Hba)hba_node.getUserObject();
                            hba.setSelected(san.isSelected());
                            }
                        }
                }
                // Only the pressed node is reported to the model as changed.
                treeModel.nodeChanged(node);
            }
        });
        
        /* Place a TreeSelectionListener on the JTree so that selections of particular
         * host and hba nodes will cause the log table to be updated
         */
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {

                // Log filtering works only in VIEW_RESULTS mode, which is set when a run finishes;
                // in other modes the log table is left alone.
                if (getTreeEditMode() != TREE_MODE_VIEW_RESULTS) { 
                    return; 
                }
                TreePath newPath;
                newPath = e.getNewLeadSelectionPath();
                
                // If there was no selection, return
                if (newPath == null)
                    return;
                    
                DefaultMutableTreeNode       node =  (DefaultMutableTreeNode) newPath.getLastPathComponent();
                
                if (node == null)
                    return;

                Host          host;

                //--------------------------------------
                // Show the log for host selection
                //--------------------------------------
                if (node.getUserObject() instanceof Host) {
                    host = (Host)  node.getUserObject();
                    if (!host.isSelected())
                        return; 
                    // For a host, the table is rebuilt from batchLogEventList with only that
                    // host's events, matched by host name; an unticked host leaves the table
                    // unchanged.
                    while (downloadLogTable.getRowCount() > 0) {
                        downloadLogTableModel.removeRow(0); 
                    }
                    if (host.isSelected()) {
                        BatchLogEvent logEvent; 
                        for (int i = 0; i < batchLogEventList.size(); i++) {
                            logEvent = (BatchLogEvent)batchLogEventList.get(i);
                            if (logEvent.getHostName().equals(host.getHostName())) { 
                                // Skip events 100 and 101
				                if ((logEvent.getEventID() == BatchEvent.BOE_CBTYPE_BATCH_OP_COMPLETED) ||   
				                    (logEvent.getEventID() == BatchEvent.BOE_CBTYPE_BATCH_PREEX_COMPLETED)) { 
				                    continue;
				                }
                                addBatchLogTableEntry(logEvent); 
                            }
                        }
                    }
                    return;
						  
                    //--------------------------------------
                    // Show the log for hba selection
                    //--------------------------------------
                } else if (node.getUserObject() instanceof Hba) {
                    // For an adapter, events whose port WWN equals this adapter's are shown;
                    // completion events are not skipped here.
                    Hba hba = (Hba) node.getUserObject();
                    if (!hba.isSelected())
                        return; 

                    while (downloadLogTable.getRowCount() > 0) {
                        downloadLogTableModel.removeRow(0); 
                    }
                    if (hba.isSelected()) {
                        BatchLogEvent logEvent; 
                        for (int i = 0; i < batchLogEventList.size(); i++) {
                            logEvent = (BatchLogEvent)batchLogEventList.get(i);
                            if (logEvent.getPortWWN().isEqual(hba.getPortWWN())) 
                               addBatchLogTableEntry(logEvent); 
                        }
                    }

                    return;
                }
                //--------------------------------------
                // Show the whole log for SAN selection
                //--------------------------------------
                else {
                    // For the header, every stored event is shown, completion events included.
                    while (downloadLogTable.getRowCount() > 0) {
                        downloadLogTableModel.removeRow(0); 
                    }
                    BatchLogEvent logEvent; 
                    for (int i = 0; i < batchLogEventList.size(); i++) {
                        logEvent = (BatchLogEvent)batchLogEventList.get(i);
                        addBatchLogTableEntry(logEvent); 
                    }
                }
            }
        });			 
					
        // Both callbacks are empty, so no expansion or collapse is ever vetoed.
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {

            /**
             * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
             */
            public void treeWillCollapse(TreeExpansionEvent event) {
            }

            /** 
            * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
            */
            public void treeWillExpand(TreeExpansionEvent event)  throws ExpandVetoException {
            }
        });
        
    }
    
    
 	 //================================================================================
    // Insert the Hba into the tree 
    //================================================================================
    /**
     * insertHbaIntoTree 
     * <p>
     * insert the adapter and its host into the tree
     * Hosts are sorted based on host name and within the host the Hbas are sorted based 
     * on WWN
     * 
     * @param     dispHba     Hba object to insert into the tree
     *
     * @return    nothing
     *
     */
    public void insertHbaIntoTree(Hba dispHba) {
        //--------------------------------
        // Sort and Insert Host 
        //--------------------------------
        DefaultMutableTreeNode parent =  rootNode;
        // A new Host is built on every call, but SortAndInsertChildNode returns the existing node
        // when a host with the same name is already present; adapters of one host therefore end up
        // under one node, and the new Host object is not inserted.
        Host host = new Host(dispHba.getHostName()); 
        host.setSelected(true); 
        host.setLocalHost(dispHba.isLocalHba()); 
        // The returned host node becomes the parent for the adapter insert.
        parent = SortAndInsertChildNode(parent, host, dispHba.isLocalHba());

        //--------------------------------
        // Sort and Insert Port 
        //--------------------------------
        parent = SortAndInsertChildNode(parent, dispHba, dispHba.isLocalHba());
}
    
    //-------------------------------------------------
    // Insert a host or adapter node in sorted order, or return the existing node.
    // A local host always goes first.
    //-------------------------------------------------
    public DefaultMutableTreeNode SortAndInsertChildNode(DefaultMutableTreeNode parent_input, Object obj, boolean isLocalHba) {
        
        DefaultMutableTreeNode   parent;
        DefaultMutableTreeNode   child;
        DefaultMutableTreeNode   newNode;
        // Names start empty, so an object that is neither exactly Host nor exactly Hba compares as
        // the empty string.
        String                   sourceName = "";
        String                   destinationName = "";
        
        //-------------------------------------------
        // Create the node and determine where the node will go
        //-------------------------------------------
        newNode =   new DefaultMutableTreeNode(obj);
        int i;

        // Compare the hba names which are strings
        if ((obj.getClass() == Host.class)) {
            // Hosts are keyed by toString and adapters by their port WWN text; String.compareTo
            // orders by char values, so uppercase letters sort before lowercase ones.
            sourceName =      ((Host) obj).toString();
        }
        
        else if ((obj.getClass() == Hba.class) ) {
            sourceName =     ((Hba) obj).getPortWWN().toString();
        }
        
        // A null parent means the root.
        if (parent_input == null) {
            parent = rootNode;
        }
        else
            parent = parent_input;
        //-------------------------------------------
        // Now, loop through the sorted list and insert accordingly
        //-------------------------------------------
        int childrenCount = parent.getChildCount();


        // The first child goes straight in, and the expand call opens the new row.
        if (childrenCount == 0) {
            treeModel.insertNodeInto(newNode, parent, 0);
            expandAllNodes();
            return(newNode);
        }


        // Walks the sorted children and stops at the first one that sorts after the new name. For
        // example, with children [local zeta, alpha, gamma] and a new host beta, zeta is skipped
        // because it is local, beta follows alpha, and beta goes in at index 2 before gamma.
        for(i=0; i < childrenCount; i++ ) {

            child = (DefaultMutableTreeNode) parent.getChildAt(i);
            Object childObject = child.getUserObject(); 
            //-----------------------------
            // Get the object identifier names
            //-----------------------------
            if (obj.getClass() == Host.class) {           
                destinationName =     ((Host) childObject).toString();
            }

            else if (obj.getClass() == Hba.class)    {
                destinationName =     ((Hba) childObject).getPortWWN().toString();
            }

            //=============================================
            // Hba or host Not found ... insert as current child 
            //=============================================
            if (sourceName.compareTo(destinationName) < 0) {
                if (obj.getClass() == Host.class) {
                   // A non-local host never goes ahead of the local host, which keeps the local
                   // host at index 0.
                   if (((Host) childObject).isLocalHost() == true) continue;
                }
                // A local host is placed at index 0 whatever its name.
                if ((obj.getClass() == Host.class) && (isLocalHba == true)) {
                    treeModel.insertNodeInto(newNode, parent, 0);
                } else {
                    treeModel.insertNodeInto(newNode, parent, i);
                }
                expandAllNodes();
                return(newNode);
            }
            else if (sourceName.compareTo(destinationName) > 0) {
                // A local host is inserted first
                if ((obj.getClass() == Host.class) && (isLocalHba == true)) {
                    treeModel.insertNodeInto(newNode, parent, 0);
                    expandAllNodes();
                    return(newNode);
                }
                continue;
            }
            else {
                //=============================================
                // Hba found
                //=============================================
                expandAllNodes();
                // On an equal name nothing is inserted, and the existing node is returned so the
                // caller adds under it.
                return(child);
            }
        }
        //=============================================
        // Hba or host Not found ... insert as current child 
        //=============================================
        treeModel.insertNodeInto(newNode, parent, i);
        expandAllNodes();
        return(newNode);     
    }
    
    public void expandAllNodes() {
        // The row count is re-read after each expand, because expanding a row adds its children as
        // new rows below; a fixed bound would stop before reaching them.
        int j = tree.getRowCount();
        int i = 0;
        while (i < j) {
            tree.expandRow(i);
            i++;
            j = tree.getRowCount();
        }
    }
    
    /**
     * Only registers the window-closing handler; closing the frame from its title bar then stops
     * the timers as Exit does.
     */
    private void initComponents() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
    }

    private void exitForm(WindowEvent evt) {
        // A run still going has its timers stopped, so nothing fires against the closed window.
        if (mockupTimer != null) {
            mockupTimer.stop();
        }
        if (animationTimer != null) {
            animationTimer.stop();
        }
        dispose();
    }

    //---------------------------------------------
    // Send nodeChanged messages to all selected nodes 
    //---------------------------------------------
    public void sendNodeChangedToAllSelectedNodes() {
        // The root always repaints; a host repaints only when ticked, and its adapters only when
        // each is ticked, so the adapters of a partly ticked host are skipped.
        int hosts = rootNode.getChildCount();
        treeModel.nodeChanged(rootNode);
        DefaultMutableTreeNode host_node = null;
        DefaultMutableTreeNode hba_node = null;
        for (int j = 0; j < hosts; j++) {
            host_node = (DefaultMutableTreeNode)rootNode.getChildAt(j);
            Host host = (Host)host_node.getUserObject();
            if (host.isSelected()) {
                treeModel.nodeChanged(host_node); 
                int entries; 
                entries = host_node.getChildCount(); 
                for (int k = 0; k < entries; k++) {
                    hba_node = (DefaultMutableTreeNode)(host_node.getChildAt(k));
                    Hba  hba = (Hba) hba_node.getUserObject(); 
                    if (!hba.isSelected()) continue;
                    treeModel.nodeChanged(hba_node); 
                }
            }
        }
    }

    /**
     * One mock tick: steps the progress bar, moves to the next queued adapter, and advances that
     * adapter's simulated status from queued (4) to running (3) to success (1) or failure (2).
     */
    class MockupTimerAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Hba hba = null; 
            // Progress climbs one per tick and wraps, so it shows activity rather than the
            // fraction of work done.
            if (progress < 100) {
                progress++;
             } else {
                progress = 0; 
            }
            downloadProgressBar.setValue(progress);
            // Round-robin that advances and wraps from the last position to 0; with three queued
            // adapters the positions visited are 1, 2, 0, 1, 2, 0 and so on.
            if (currentMockHba < mockupHbaList.size() - 1) { 
                currentMockHba++; 
            } else 
                currentMockHba = 0; 

            hba = (Hba)mockupHbaList.get(currentMockHba); 
            // Only the visited adapter's counter grows, so each counter counts the full rounds of
            // the list.
            hba.incrementMockStateCounter(); 
            int stateCount = hba.getMockStateCounter();  
            switch (hba.getOpStatus())   {
                // A queued adapter at position p starts on the visit where its counter reaches p +
                // 2; position 0 starts on its second visit and position 3 on its fifth.
                case 4: {
                  // Queued: start the tests
                  if (stateCount == currentMockHba + 2) {
                      hba.resetMockStateCounter(); 
                      hba.setOpStatus(3);
                      addLogTableEntry("Starting tests on " + hba.toString());
                  } 
                } break; 
          
                // A running adapter at position p finishes on the visit where its counter, reset
                // when it started, reaches p + 10; the outcome depends only on position, with 1
                // failing loopback, 4 failing echo and the rest succeeding.
                case 3: {
                  // Running: finish with success (1) or failure (2)
                  if (stateCount == currentMockHba + 10) {
                      hba.resetMockStateCounter(); 
                      if (currentMockHba == 1) { 
                          hba.setOpStatus(2);
                          addLogTableEntry(hba.toString() + " failed pci loopback test (error 543)"); 
                      } else if (currentMockHba == 4) {
                          hba.setOpStatus(2);
                          addLogTableEntry(hba.toString() + " failed ECHO test (timeout error)"); 
                      } else {
                          hba.setOpStatus(1);
                          addLogTableEntry(hba.toString() + " completed all tests successfully"); 
                      }
                   }
                } break; 
                    
                case 1: { 
                    // The run ends when the last position is visited while already finished.
                    // Having the largest p, that adapter starts and finishes after every other
                    // one, and the check comes one round after its status changes, because the
                    // switch reads the status before this visit's update.
                    if (currentMockHba == mockupHbaList.size() - 1) {
                      // Results mode and buttons come first, then this timer stops, and then the
                      // animation gets its countdown.
                      setTreeEditMode(TREE_MODE_VIEW_RESULTS); 
                      batchOpCompletionHandler();
                      mockupTimer.stop(); 
                      prepareToStop(); 
                      addLogTableEntry("All tests completed");
                      downloadProgressBar.setValue(0);
                    }
                } break; 
                    
                case 2: { 
                    if (currentMockHba == mockupHbaList.size() - 1) {
                          setTreeEditMode(TREE_MODE_VIEW_RESULTS); 
                          batchOpCompletionHandler();
                          mockupTimer.stop(); 
                          prepareToStop(); 
                          addLogTableEntry("All tests completed");
                          downloadProgressBar.setValue(0);
                      }
                 } break; 

                default:
                    break;
            }

        }
    }

    class AnimationTimerAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The tree renderer's frame and the icon frame advance together; batchFrame runs from
            // 0 to 9 and wraps.
            diagnosticsTreeRenderer.advanceAnimationFrame();
            
            batchFrame++;
            if (batchFrame == 10) batchFrame = 0; 
            animationLabel.setIcon(animationIcons[batchFrame]);
            // treeRefreshTimer at 0 means a run is active, so the tree repaints on every tick.
            // Once prepareToStop sets it to 8, the next eight ticks count it down without
            // repainting, and the eighth tick stops this timer, restores frame 0 and repaints once
            // more; at 200 ms that is 1.6 seconds.
            if (treeRefreshTimer > 0) {
                treeRefreshTimer--;
                if (treeRefreshTimer == 0) {
                    animationTimer.stop(); 
                    animationLabel.setIcon(animationIcons[0]);
                    sendNodeChangedToAllSelectedNodes();
                }
            } else {
                sendNodeChangedToAllSelectedNodes();
            }
        }
    }

    //---------------------------------------------
    // Program tree refresh to stop after 8 more frame advances
    //---------------------------------------------
    public void prepareToStop() {
        treeRefreshTimer = 8; 
    }

    //---------------------------------------------
    // Return the animation timer 
    //---------------------------------------------
    public Timer getAnimationTimer() {
        // Returns null until Start has run once.
        return (animationTimer);
    }

    public JProgressBar getDownloadProgressBar() {
        return (downloadProgressBar);
    }

    public JTree getTree() {
        return (tree);
    }

    public RmStub getRmapi() {
        return (rmapi);
    }

    public void setTreeEditMode(int mode) { 
        // SELECTABLE lets mouse presses change checkmarks, VIEW_RESULTS lets tree selection filter
        // the log, and NO_EDITS allows neither.
        treeEditMode = mode; 
    }

    public int getTreeEditMode() { 
        return (treeEditMode); 
    }

    public void batchOpCompletionHandler() { 
        // After a run, Start stays off until Clear on the log or a new file scan turns it back on;
        // the log table becomes focusable so rows can be selected.
        startButton.setEnabled(false);
        clearButton.setEnabled(true); 
        browseButton.setEnabled(true);
        saveLogButton.setEnabled(true);
        downloadLogTable.setFocusable(true); 
    }

    public void addBatchLogEventToList(BatchLogEvent logEvent) { 
        // Stored events appear only when a tree node is selected in VIEW_RESULTS mode; adding one
        // does not touch the table.
        batchLogEventList.add(logEvent);    
    }

    public void addBatchLogTableEntry(BatchLogEvent logEvent) { 
        Object row[] = new Object[2];
        // The row keeps the event object itself in the status column so the renderer can read its
        // event ID; the time comes from the event, not from the clock.
        row[0] = dateFormat.format(logEvent.getTime()); 
        row[1] = logEvent; 
        downloadLogTableModel.addRow(row);
        downloadLogTable.repaint();
    }

    public void addLogTableEntry(String logText) { 
        Object row[] = new Object[2];
        // Text rows are stamped with the current time; the renderer picks their colour from
        // whether the text contains "error".
        Date date = new Date(); 

        row[0] = dateFormat.format(date); 
        row[1] = logText; 
        downloadLogTableModel.addRow(row);
        downloadLogTable.repaint();
    }

    public void adjustHostCounters(Host host, boolean successFlag) { 
        // Each finished adapter moves one count from outstanding to success or failure, and once
        // none remain the host gets its result. For example, with three adapters that report
        // success, failure and success, after the third call outstanding is 0 and failures is 1,
        // so the host is marked failed.
        host.decrementOutstandingHbaCount(); 
        if (successFlag) {
            host.incrementHbaSuccessCount(); 
        } else 
            host.incrementHbaFailureCount(); 
        if (
            host.getOutstandingHbaCount() == 0) {
                // 2 = failed, 1 = completed
                if (host.getHbaFailureCount() > 0) {
                    host.setOpStatus(Host.BATCH_STATUS_FAIL);
                } else 
                    host.setOpStatus(Host.BATCH_STATUS_SUCCESS);
        }
    }

    public int setEchoParams(String echoParams) {

        // Expects two hex digits per byte with one separator between bytes: byte i sits at 3i to
        // 3i+1 and the last byte is everything from index 21. For 01:23:45:67:89:AB:CD:EF the
        // fields get 01, 23 and so on through CD, then EF; each setText passes through
        // HexIntegerDocument, so letters are uppercased and non-hex text is refused with a beep.
        for (int i = 0; i < 7; i++) {
            targetWwpnField[i].setText(echoParams.substring(i * 3, (i * 3) + 2));
        }
        targetWwpnField[7].setText(echoParams.substring(21));
        return(0);
    }
                 
    //---------------------
    // Classes
    //---------------------
    class HexIntegerDocument extends PlainDocument {
        //
        // This class implements a PlainDocument that can be used to
        // limit the amount of text allowed into a text field.  It
        // limits the number of characters and also prevents
        // non-hexadecimal values from being entered.
        //
        private JTextField textField;
        int maxlen;
 
        public HexIntegerDocument(JTextField textField, int maxlen)    {
            this.textField = textField;
            this.maxlen = maxlen;
        }
 
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException  {
            // An insert that would take the field past maxlen characters is rejected, with a
            // beep.
            if (textField.getText().length() + str.length() > maxlen) {
                java.awt.Toolkit.getDefaultToolkit().beep();
                return;
            }
            try { 
                // Parsing in base 16 refuses any string that is not a hex number, including an
                // empty one; the parsed value itself is discarded.
                Integer.parseInt(str, 16); 
            } catch (Exception e1) {
                java.awt.Toolkit.getDefaultToolkit().beep();
                return;
            }
            // Letters are stored in uppercase, so "f" becomes "F".
            super.insertString(offs, str.toUpperCase(), a);
 
            // A full field passes focus on, so typing runs from one byte field to the next without
            // tabbing.
            if (textField.getText().length() >= maxlen) {
                textField.transferFocus();
            }
        }

        public void remove(int offs, int len) throws BadLocationException {
            super.remove(offs, len);
        }
    }

    //--------------------------------------------
    // The following class renderer for the batch log table
    //--------------------------------------------
    class BatchLogTableRenderer extends DefaultTableCellRenderer
    {
        Color colorGreen = Color.green;
        Color colorOrange;
        int eventID;
        Object statusValue;
    
        public BatchLogTableRenderer() { 
            // Green is darkened once here instead of on every cell.
            colorGreen = colorGreen.darker();
	        colorOrange = Color.orange;
	        colorOrange = colorOrange.darker();
        }

        //------------------------------------------------
        // The following method returns the component used to render the table's cell
        //------------------------------------------------
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component cell =  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            DefaultTableModel m = (DefaultTableModel)table.getModel(); 
            // The status column decides the colour for the whole row; when column 0 is drawn, its
            // text is then forced to black.
            statusValue = m.getValueAt(row, 1); //Get the value of the status column in this row

            if (statusValue instanceof BatchLogEvent) {
                eventID = ((BatchLogEvent)m.getValueAt(row, 1)).getEventID();
            } else {
                // Plain text entries: 104 if they mention an error, otherwise 103
                if (((String)statusValue).indexOf("error") != -1) {
                    // The match is case-sensitive: "failed ECHO test (timeout error)" gets 104,
                    // "completed all tests successfully" gets 103, and text containing only
                    // "Error" also gets 103.
                    eventID = 104;
				} else {
                    eventID = 103;
				}
            }

            if (column == 0) {
                // The time column is always black
                cell.setForeground(Color.black);
            } else {
                // Done events are dark green, failed and parameter-error events red, and start and
                // completion events black.
                switch (eventID) {
                    case BatchEvent.BOE_CBTYPE_BATCH_OP_COMPLETED:
                    cell.setForeground(Color.black);
                    break; 

                    case BatchEvent.BOE_CBTYPE_BATCH_PREEX_COMPLETED:
                    cell.setForeground(Color.black);
                    break; 

                    case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_START:
                    cell.setForeground(Color.black);
                    break; 

                    case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_DONE:
                    cell.setForeground(colorGreen);
                    break; 

                    case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_FAILED:
                    cell.setForeground(Color.red);
                    break; 

                    case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_START:
                    cell.setForeground(Color.black);
                    break; 

                    case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_DONE:
                    cell.setForeground(colorGreen); 
                    break; 

                    case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_FAILED:
                    cell.setForeground(Color.red);
                    break; 

                    case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_START:
                    cell.setForeground(Color.black); 
                    break; 

                    case BatchEvent.BOE_CBTYPE_DP_PARAM_ERROR:
                    cell.setForeground(Color.red);
                    break; 

                    case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_DONE:
                    cell.setForeground(colorGreen);
                    break; 

                    case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_FAILED:
                    cell.setForeground(Color.red);
                    break; 

                    default:
                    break;
			    }
            }

            // Replaces the table's gray selection background with light gray for selected rows and
            // sets white for all other rows.
            if (isSelected) {
            	cell.setBackground(Color.lightGray);
        	} else {
            	cell.setBackground(Color.white);
        	}

        	return cell;

    	}
    }

    class DownloadLogTableModel extends DefaultTableModel {
    	//Make the table NOT EDITABLE
    	public boolean isCellEditable(int row, int col) {
            // Returning false for every cell keeps a double-click from opening an editor.
            return false;
    	}
	}

    class TableScroller extends ComponentAdapter
    {
        public void componentResized(ComponentEvent e)
        {
            // Recomputed on every resize, so the view follows the newest row as rows are appended.
            int lastRow = downloadLogTableModel.getRowCount() - 1;

            int cellTop = downloadLogTable.getCellRect(lastRow , 0, true).y;

            // The scroll pane is found as the table's ancestor rather than kept in a field.
            JScrollPane pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, downloadLogTable);

            JViewport viewport = pane.getViewport();

            int extentHeight = viewport.getSize().height;

            // Scroll so that the last row is at the bottom of the viewport
            int y = cellTop - (extentHeight - downloadLogTable.getRowHeight() - downloadLogTable.getRowMargin());

            // With 16-pixel rows, a margin of 1, a 121-pixel viewport and the last row's top at
            // 160, y = 160 - (121 - 16 - 1) = 56; a negative y means every row already fits, so
            // the view does not move.
            if(y >= 0) {
				viewport.setViewPosition(new Point(0, y));
            }
        }
    }

	/**
	 * Countdown read by AnimationTimerAction: 0 while a run is active, set to 8 by prepareToStop.
	 */
	int treeRefreshTimer = 0; 
    /**
     * Index of the current icon frame, from 0 to 9.
     */
    int batchFrame = 0; 
    Cursor defaultCursor;
    Cursor waitCursor;

    //File and log operations
    ArrayList batchLogEventList = new ArrayList(); 
    DateFormat dateFormat;

    //Used by the filename entry dialog 
    FilenameEntryDialog   filenameEntryDialog;
    /**
     * Modal dialog built by Browse; the OK handler disposes it on a non-empty name and Cancel
     * always does.
     */
    JDialog               dialog;
    
    JButton filenameOkButton;
    JButton filenameCancelButton;
    JPanel filenameDialogButtonPanel; 


    /**
     * None of these is 0, so a fresh treeEditMode matches no mode and blocks both checkmark
     * presses and log filtering.
     */
    public static final int TREE_MODE_VIEW_RESULTS    = 1; 
    public static final int TREE_MODE_SELECTABLE      = 2; 
    public static final int TREE_MODE_NO_EDITS        = 3; 

    /**
     * Message texts shared by the Start and log-save handlers.
     */
    public static final String NO_ADAPTERS_SELECTED            = "No adapters have been selected for download."; 
    public static final String SAVE_BATCH_OP_LOG               = "Save Batch Operation Log"; 
    public static final String BATCH_LOG_SAVED                 = "The batch operation log has been saved."; 
    public static final String COULD_NOT_CREATE_FILE           = "The specified file could not be created."; 
    public static final String UNABLE_TO_WRITE_TO_FILE         = "Unable to write to the log file."; 
    public static final String BATCH_LOG_COULD_NOT_BE_SAVED    = "The batch log could not be saved."; 
    public static final String FILE_ALREADY_EXISTS             = "The specified log file name already exists.\nDo you wish to overwrite this file?"; 
    public static final String CANNOT_CREATE_REPOSITORY        = "Could not create the log file repository "; 
    public static final String REPOSITORY_DIR_CORRUPTED        = "The log file repository directory has been corrupted."; 

}
