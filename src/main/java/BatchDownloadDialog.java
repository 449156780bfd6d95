import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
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
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Frame for a batch firmware download (batchOpType 1) or a batch driver parameter update (any
 * other value). A file is chosen first, then HBAs are found and shown in a SAN, host and HBA tree
 * with check boxes. The checked ones are processed by a query thread while the tree animates and a
 * log table collects events.
 */
public class BatchDownloadDialog extends JFrame
{

    JLabel fileLabel = new JLabel();
    JTextField fileField = new JTextField( 25 );
    JLabel supportedTargetsLabel = new JLabel();
    JTextField supportedTargetsField = new JTextField( 25 );
    JButton browseButton = new JButton("Browse..." );
    JLabel instructionsLabel = new JLabel();
    JButton startButton = new JButton("Start Download" );
    JButton closeButton = new JButton("Close" );
    JButton clearButton = new JButton("Clear" );
    JButton saveLogButton = new JButton("Save Log File..." );
    String fileBorderText;
    JProgressBar downloadProgressBar = new JProgressBar();
    JPanel animatedPanel;
    JPanel animatedOuterPanel;
    JLabel animationLabel = new JLabel();
    URL [] animationURLs = new URL[10];
    ImageIcon [] animationIcons = new ImageIcon[10];

    HBAnyware hBAnyware;
    int batchOpType;
    BatchDownloadDialog batchDownloadDialog;
    JTree tree;
    RmStub rmapi;
    ArrayList availableHbaList;
    JPanel treePanel;
    San san;
    BatchInfo batchInfo;
    BatchCBQueueQueryThread batchCBQueueQueryThread;

    private JTable downloadLogTable;
    private DefaultTableModel downloadLogTableModel;
    private DefaultMutableTreeNode rootNode;
    private DefaultTreeModel treeModel;
    DownloadTreeRenderer downloadTreeRenderer;
    public Timer animationTimer;
    ActionListener animationTimerHandler;
    public Timer hbaSearchCompletionTimer;
    ActionListener hbaSearchCompletionTimerHandler;
    int treeEditMode;
    // constructor
    public BatchDownloadDialog( int batchOpTypeArg, HBAnyware hBAnywareArg, RmStub rmapiArg,
            ArrayList availableHbaListArg )
    {

        batchOpType = batchOpTypeArg;
        hBAnyware = hBAnywareArg;
        availableHbaList = availableHbaListArg;
        rmapi = rmapiArg;
        // Must be set before CreateTree, which passes it to the tree renderer, and before any
        // listener refers to it.
        batchDownloadDialog = this;
        defaultCursor = new Cursor( Cursor.DEFAULT_CURSOR );
        waitCursor = new Cursor( Cursor.WAIT_CURSOR );
        dateFormat = DateFormat.getTimeInstance( DateFormat.MEDIUM );
        initComponents();

        // initialize stuff

        // batch operation type 1 is a firmware download, otherwise a driver parameter update
        if ( batchOpType == 1 )
        {
            setTitle( "HBAnyware Batch Firmware Download" );
            fileLabel.setText( "Firmware File:" );
            supportedTargetsLabel.setText( "Supported Models:" );
            instructionsLabel.setText( "Select the HBAs to be downloaded, then press 'Start Download' to begin downloads." );
            startButton.setText( "Start Download" );
            fileBorderText = "Firmware File Selection";
        }
        else
        {
            setTitle( "HBAnyware Batch Driver Parameter Update" );
            fileLabel.setText( "Driver Parameter File:" );
            supportedTargetsLabel.setText( "Supported Driver Type:" );
            instructionsLabel.setText( "Select the hosts or HBAs to receive driver parameters, then press 'Start Updates' to begin updates." );
            startButton.setText( "Start Updates" );
            fileBorderText = "Driver Parameter File Selection";
        }

        browseButton.setMnemonic( 'b' );
        closeButton.setMnemonic( 'c' );
        // The letter c already belongs to Close, so Clear uses r.
        clearButton.setMnemonic( 'r' );
        // The letter s already belongs to Start, so Save Log uses v.
        saveLogButton.setMnemonic( 'v' );
        startButton.setMnemonic( 's' );

        // Alt+F moves focus to the file field. The field is read-only, so paths arrive only
        // through Browse, which also runs validation and discovery.
        fileLabel.setDisplayedMnemonic( 'f' );
        fileLabel.setLabelFor( fileField );

        // disallow user editting of filename
        fileField.setEditable( false );

        // disallow user editting of supportedTargets 
        supportedTargetsField.setEditable( false );

        // make progress bar blue
        downloadProgressBar.setForeground( java.awt.Color.blue );

        // make array of icons for the simple firmware download animation
        for ( int i = 0; i < 10; i++ )
        {
            // The ten frames are batchAnimationIcon0.gif to batchAnimationIcon9.gif, loaded
            // relative to the HBAnyware class. AnimationTimerAction cycles through exactly this
            // count.
            animationURLs[i] = HBAnyware.class.getResource( "batchAnimationIcon" + Integer.toString( i ) + ".gif" );
            animationIcons[i] = new ImageIcon( animationURLs[i] );
        }
        animationLabel.setIcon( animationIcons[0] );

        // Put the animation frame inside a slightly lower panel, to push the 
        // frame slightly down for better alignment with the file selection
        // component
        animatedPanel = new JPanel();
        java.awt.Color blue = java.awt.Color.blue;
        animatedPanel.setBackground( blue.brighter() );
        java.awt.GridBagLayout gbl11 = new GridBagLayout();
        java.awt.GridBagConstraints gbc11 = new GridBagConstraints();
        animatedPanel.setLayout( gbl11 );
        gbc11.anchor = java.awt.GridBagConstraints.WEST;
        gbc11.fill = java.awt.GridBagConstraints.NONE;
        gbc11.weightx = 0.0;
        gbc11.weighty = 0.0;
        gbc11.gridwidth = 1;
        gbc11.insets = new java.awt.Insets( 0, 0, 0, 0 );
        gbc11.gridx = 0;
        gbc11.gridy = 0;
        animatedPanel.add( animationLabel, gbc11 );
        TitledBorder animatedBorder = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "" );
        animatedPanel.setBorder( animatedBorder );

        animatedOuterPanel = new JPanel();
        animatedOuterPanel.add( animatedPanel, BorderLayout.CENTER );
        TitledBorder outerBorder = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "" );
        animatedOuterPanel.setBorder( outerBorder );

        // by default, disable Start and Save Log buttons
        startButton.setEnabled( false );
        // Only Browse starts enabled, so a file must be chosen before anything else can happen.
        clearButton.setEnabled( false );
        browseButton.setEnabled( true );
        saveLogButton.setEnabled( false );

        // create batchInfo object to be filled in when the batch operation starts
        batchInfo = new BatchInfo();

        // Make Tree

        san = new San( false, "Downloadable HBAs" );

        // use the table model that makes the cells non-editable
        downloadLogTableModel = new DownloadLogTableModel();
        downloadLogTable = new JTable( downloadLogTableModel );

        // table tweaks
        downloadLogTable.setShowGrid( false );
        // setup the column headings and widths
        Object [] columnNames =
        {
            "Time", "Status"
        };
        downloadLogTableModel.addColumn( columnNames[0] );
        downloadLogTableModel.addColumn( columnNames[1] );
        // Automatic resizing is off, so these widths hold. Their 650 px total is wider than the
        // 300 px scroll pane, which scrolls sideways.
        downloadLogTable.getColumn( columnNames[0] ).setPreferredWidth( 100 );
        downloadLogTable.getColumn( columnNames[1] ).setPreferredWidth( 550 );

        // instantiate a custom cell renderer and assign it to each of the columns
        downloadLogTable.getColumn( columnNames[0] ).setCellRenderer( new BatchLogTableRenderer() );
        // The same renderer class serves both columns; it colours by column index.
        downloadLogTable.getColumn( columnNames[1] ).setCellRenderer( new BatchLogTableRenderer() );

        // override the default selection background
        downloadLogTable.setSelectionBackground( java.awt.Color.gray );

        // override the default background color to avoid having the alternating
        // line colors in the table body - this includes the empty space below
        // the last valid table row

        downloadLogTable.setBackground( java.awt.Color.white );
        // only allow selection of single rows
        downloadLogTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // hide the grid lines of the table
        downloadLogTable.setShowVerticalLines( false );
        downloadLogTable.setShowHorizontalLines( false );
        // set the table focusable initially false
        downloadLogTable.setFocusable( false );

        // disable automatic column resizing
        downloadLogTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

        // make it scrollable
        JScrollPane logScrollPane = new JScrollPane( downloadLogTable );
        // size the scroll pane to show about seven rows of the table
        logScrollPane.setPreferredSize( new java.awt.Dimension( 300, downloadLogTable.getRowHeight() * 7 + 9 ) );
        // Seven rows plus 9 px for borders. With a 16 px row height this is 7 × 16 + 9 = 121 px.
        logScrollPane.setMinimumSize( new java.awt.Dimension( 300, downloadLogTable.getRowHeight() * 7 + 9 ) );
        // make the viewport background solid white, which it will be if there
        // aren't enough rows to fill the viewport
        logScrollPane.getViewport().setBackground( java.awt.Color.white );


        // create a ListSelectionListener for the table and add it to the table
        downloadLogTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
        {

            public void valueChanged( ListSelectionEvent e )
            {
                //Ignore extra messages.
                if ( e.getValueIsAdjusting() )
                {
                    return;
                }


            }
        } );
        // CreateTree must run here: the Clear and Start listeners use rootNode, and treePanel is
        // placed in the layout further down.
        CreateTree();

        // register button listeners
        closeButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                exitForm( null );
            }
        } );

        clearButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Resets the tree for another run of the same file. The HBA check states from the
                // previous run are kept, and only their status is cleared.
                int childCount, hbaCount, i, j;
                Host host = null;
                Hba hba = null;
                DefaultMutableTreeNode hbaNode = null;
                DefaultMutableTreeNode hostNode = null;

                // loop thru the availableHbaList and reset the opStatus to be
                // none
                for ( i = 0; i < availableHbaList.size(); i++ )
                {
                    // Statuses are cleared before the nodes are rebuilt, so the renderer shows no
                    // leftover result.
                    hba = ( Hba ) ( availableHbaList.get( i ) );
                    hba.setOpStatus( 0 );
                }

                // remove all children from the root node
                rootNode.removeAllChildren();
                treeModel.reload();

                // clear the batch log table
                while ( downloadLogTable.getRowCount() > 0 )
                {
                    downloadLogTableModel.removeRow( 0 );
                }
                downloadLogTable.setFocusable( false );

                // reset the progress bar
                downloadProgressBar.setValue( 0 );

                // loop thru availableHbaList and insert each matching HBA back into the tree
                for ( i = 0; i < availableHbaList.size(); i++ )
                {
                    hba = ( Hba ) availableHbaList.get( i );

                    // Only HBAs that matched the current file are put back into the tree.
                    if ( hba.isBatchOpFileMatch() )
                    {
                        insertHbaIntoTree( hba );
                    }
                }

                // mark the san as selected
                san.setSelected( true );

                // now check each host node to see if any of its nodes are not
                // selected
                childCount = rootNode.getChildCount();
                // The SAN starts out checked, and each host is unchecked if any of its HBAs is
                // unchecked; in that case the SAN is unchecked too. Hosts were created checked by
                // insertHbaIntoTree.
                for ( i = 0; i < childCount; i++ )
                {
                    hostNode = ( DefaultMutableTreeNode ) ( rootNode.getChildAt( i ) );
                    host = ( Host ) ( hostNode.getUserObject() );
                    hbaCount = hostNode.getChildCount();
                    for ( j = 0; j < hbaCount; j++ )
                    {
                        hbaNode = ( DefaultMutableTreeNode ) ( hostNode.getChildAt( j ) );
                        hba = ( Hba ) ( hbaNode.getUserObject() );

                        // if the hba is not selected, then unselect this host and
                        // the san 
                        if ( !hba.isSelected() )
                        {
                            host.setSelected( false );
                            san.setSelected( false );
                            break;
                        }
                    }
                }

                // we're ready to go
                startButton.setEnabled( true );
                clearButton.setEnabled( false );
                browseButton.setEnabled( true );
                saveLogButton.setEnabled( false );
                // Back to the state of a fresh file choice, so Start can be pressed again.
                setTreeEditMode( TREE_MODE_SELECTABLE );
            }
        } );

        // when this button is pushed, open a file chooser in the log
        // file repository and save the batch log there
        saveLogButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Logs are saved under this fixed repository directory.
                String logDirectoryPath = "/usr/sbin/hbanyware/batchlogs";
                BufferedWriter bufferedWriter = null;
                FileWriter fileWriter = null;
                File logDirectory = null;
                File logFile = null;

                // Check for the existence of the log repository directory - create it if not found
                logDirectory = new File( logDirectoryPath );
                // An existing path must be a directory. A missing one is created with File.mkdir,
                // which makes only the last level, so its parent must already exist.
                if ( logDirectory.exists() )
                {
                    // make sure it's a directory
                    if ( !logDirectory.isDirectory() )
                    {
                        JOptionPane.showMessageDialog( batchDownloadDialog, REPOSITORY_DIR_CORRUPTED + logDirectoryPath + ".",
                                SAVE_BATCH_OP_LOG, JOptionPane.ERROR_MESSAGE );
                        return;
                    }
                }
                else
                {
                    // try to create it
                    if ( !logDirectory.mkdir() )
                    {
                        JOptionPane.showMessageDialog( batchDownloadDialog, CANNOT_CREATE_REPOSITORY + logDirectoryPath + ".",
                                SAVE_BATCH_OP_LOG, JOptionPane.ERROR_MESSAGE );
                        return;
                    }
                } // end of check for the exsistence of the log repository directory
                // The chooser opens in the repository, but the user can move to any directory and
                // the file is written there.
                JFileChooser logChooser = new JFileChooser( logDirectoryPath );

                // Set the dialog title
                logChooser.setDialogTitle( fileBorderText );

                // Set the dialog title
                logChooser.setDialogTitle( SAVE_BATCH_OP_LOG );
                int result = logChooser.showSaveDialog( batchDownloadDialog );
                if ( result == JFileChooser.APPROVE_OPTION )
                {
                    // Every return from here on puts the default cursor back.
                    setCursor( waitCursor );
                    boolean writeOK = true;
                    String logFilePath;
                    File selectedFile = logChooser.getSelectedFile();
                    if ( selectedFile != null )
                    {
                        String currentDirectory;
                        String separator = "/";
                        try
                        {
                            currentDirectory = logChooser.getCurrentDirectory().getCanonicalPath();
                        }
                        catch ( java.io.IOException e2 )
                        {
                            setCursor( defaultCursor );
                            return;
                        }
                        // The file goes into the chooser's current directory, joined with "/",
                        // under the name the user gave.
                        logFilePath = currentDirectory + separator + selectedFile.getName();
                        logFile = new File( logFilePath );

                        // check to see if a file by this name already exists
                        if ( logFile.exists() )
                        {
                            setCursor( defaultCursor );
                            int response = JOptionPane.showConfirmDialog( batchDownloadDialog,
                                    FILE_ALREADY_EXISTS,
                                    SAVE_BATCH_OP_LOG,
                                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );

                            // Only NO cancels. YES, or closing the confirm dialog, goes on and
                            // overwrites the file.
                            switch ( response )
                            {
                                case JOptionPane.NO_OPTION:
                                    setCursor( defaultCursor );
                                    return;
                                default:
                                    break;
                            }
                        }

                        // open the file for writting
                        fileWriter = null;
                        try
                        {
                            // createNewFile only reports false for an existing file, and the
                            // FileWriter then truncates it.
                            logFile.createNewFile();
                            fileWriter = new FileWriter( logFile );
                        }
                        catch ( IOException ex )
                        {
                            setCursor( defaultCursor );
                            JOptionPane.showMessageDialog( batchDownloadDialog, COULD_NOT_CREATE_FILE,
                                    SAVE_BATCH_OP_LOG, JOptionPane.ERROR_MESSAGE );
                            return;
                        }

                        // create a buffered writer for faster writting of the data
                        bufferedWriter = new BufferedWriter( fileWriter );

                        int i;
                        BatchLogEvent batchLogEvent = null;
                        // Save Log is enabled only by batchOpCompletionHandler, so a batch has
                        // started and batchLogEventList exists here.
                        for ( i = 0; i < batchLogEventList.size(); i++ )
                        {
                            String outputString;
                            batchLogEvent = ( BatchLogEvent ) ( batchLogEventList.get( i ) );
                            // Each line is the locale's medium time format, two spaces, then the
                            // event's toString().
                            outputString = dateFormat.format( batchLogEvent.getTime() ) + "  " +
                                    batchLogEvent.toString();
                            try
                            {
                                bufferedWriter.write( outputString );
                                // insert a linefeed at the end of each line
                                bufferedWriter.newLine();
                            }
                            catch ( IOException ex )
                            {
                                writeOK = false;
                                JOptionPane.showMessageDialog( batchDownloadDialog, UNABLE_TO_WRITE_TO_FILE,
                                        SAVE_BATCH_OP_LOG, JOptionPane.ERROR_MESSAGE );
                                // Writing stops at the first failed line; lines already buffered
                                // are still flushed.
                                break;
                            }
                        }
                        // Flush and close are attempted even after a failed write. A failure here
                        // loses the buffered lines, so the log is reported as not saved.
                        try
                        {
                            // close the output stream's
                            bufferedWriter.flush();
                            bufferedWriter.close();
                        }
                        catch ( IOException ex )
                        {
                            writeOK = false;
                        }

                        setCursor( defaultCursor );
                        if ( writeOK )
                        {
                            JOptionPane.showMessageDialog( batchDownloadDialog, BATCH_LOG_SAVED,
                                    SAVE_BATCH_OP_LOG, JOptionPane.INFORMATION_MESSAGE );
                        }
                        else
                        {
                            JOptionPane.showMessageDialog( batchDownloadDialog, BATCH_LOG_COULD_NOT_BE_SAVED,
                                    SAVE_BATCH_OP_LOG, JOptionPane.ERROR_MESSAGE );
                        }
                    }
                }
            }
        } );

        // When the start button is pressed, start the batch operation
        startButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Starts the batch operation on the HBAs checked in the tree. Progress segments
                // are counted from the tree, not from availableHbaList, so only HBAs that are both
                // in the tree and checked take part.
                int childCount, hbaCount, i, j;
                Host host = null;
                Hba hba = null;
                DefaultMutableTreeNode hbaNode = null;
                DefaultMutableTreeNode hostNode = null;
                float segmentCount = 0;

                // initiate a wait cursor
                setCursor( waitCursor );

                // loop thru all of the host nodes and initialize number of pending HBA count
                // located in each host node
                childCount = rootNode.getChildCount();
                for ( i = 0; i < childCount; i++ )
                {
                    // Every host's counters are reset, even hosts with nothing checked. Those keep
                    // an outstanding count of 0 and their opStatus is left as it was.
                    hostNode = ( DefaultMutableTreeNode ) ( rootNode.getChildAt( i ) );
                    host = ( Host ) ( hostNode.getUserObject() );
                    hbaCount = hostNode.getChildCount();
                    // initialize each host's counters
                    host.initOutstandingHbaCount();
                    host.initHbaSuccessCount();
                    host.initHbaFailureCount();
                    for ( j = 0; j < hbaCount; j++ )
                    {
                        hbaNode = ( DefaultMutableTreeNode ) ( hostNode.getChildAt( j ) );
                        hba = ( Hba ) ( hbaNode.getUserObject() );
                        // Each checked HBA is one progress segment and one outstanding operation
                        // on its host.
                        if ( hba.isSelected() )
                        {
                            // this adapter will be operated on
                            // calculate the number of segments in the progress bar
                            // each adapter is a segment and each host (or san) is a segment
                            segmentCount++;
                            // increment the number of this host's adapters that will be operated on
                            host.incrementOutstandingHbaCount();

                            // mark the hba as in progress
                            hba.setOpStatus( 4 );

                            // indicate that this host has at least one hba selected
                            host.setOpStatus( Host.BATCH_STATUS_WAITING );

                            // initialize the global flag
                            if ( host.isSelected() || driverName.equals( "lpfc.linux.8x" ) )
                            {
                                // An HBA is marked global when its whole host is checked, or when
                                // the lpfc.linux.8x driver is in use. Under that driver the mouse
                                // handler blocks single-HBA checks, so selection is always per
                                // host.
                                hba.setGlobal( true );
                            }
                            else
                            {
                                hba.setGlobal( false );
                            }
                        }
                    }
                    // Firmware downloads (type 1) add one extra segment per remote host that has
                    // at least one checked HBA. The local host adds none. Example: a local host
                    // with 1 checked HBA and two remote hosts with 2 each give 5 HBA segments plus
                    // 2 host segments, so segmentCount is 7.
                    if ( ( batchOpType == 1 )
                            && ( host.getOutstandingHbaCount() > 0 ) )
                    {
                        if ( !host.isLocalHost() )
                        {
                            segmentCount++;
                        }
                    }
                }

                // Host segments are only added when a host has outstanding HBAs, so zero segments
                // means no HBA is checked at all. The cursor is restored and nothing has been
                // changed yet.
                if ( segmentCount == 0 )
                {
                    setCursor( defaultCursor );
                    JOptionPane.showMessageDialog( batchDownloadDialog, NO_ADAPTERS_SELECTED,
                            getTitle(), JOptionPane.OK_CANCEL_OPTION );
                    return;
                }

                // we're now underway
                startButton.setEnabled( false );
                // Every button but Close stays disabled until batchOpCompletionHandler re-enables
                // Clear, Browse and Save Log. Start stays off until Clear or a new file choice
                // turns it back on.
                clearButton.setEnabled( false );
                browseButton.setEnabled( false );
                saveLogButton.setEnabled( false );
                // disable editing of tree
                setTreeEditMode( TREE_MODE_NO_EDITS );
                // make the tree nodes animate!
                downloadTreeRenderer.initAnimationFrame();

                // start a swing timer to handle the animation effect
                animationTimerHandler = new AnimationTimerAction();
                animationTimer = new javax.swing.Timer(
                        200,
                        animationTimerHandler );

                // start the timer
                animationTimer.start();

                // set all the fields of the batchInfo
                batchInfo.setBatchInfo(
                        batchOpType,
                        fileField.getText(),
                        availableHbaList );

                // batchInfo must be filled before this call, and its job ID is read only
                // afterwards when the query thread is built.
                int RmUpdateReturnCode = rmapi.RmBOEInitializeBatchOperation( batchInfo );

                // Check the return code from the InitializeBatchOperation call
                if ( RmUpdateReturnCode != 6000 )
                {
                    // Any return code other than 6000 ends the run before the query thread starts:
                    // the animation stops, the buttons are left as after a run and the user is told.
                    System.out.println( "Could not init the batch operation: Error="
                            + Integer.toString( RmUpdateReturnCode ) + "\n" );
                    animationTimer.stop();
                    batchOpCompletionHandler();
                    setCursor( defaultCursor );
                    JOptionPane.showMessageDialog( batchDownloadDialog, "Could not init the batch operation: "
                            + Error.hbaErrorToString( RmUpdateReturnCode, null ), getTitle(), JOptionPane.ERROR_MESSAGE );
                    return;
                }

                // reset the counters for the animation frame display
                treeRefreshTimer = 0;
                // Counters left over from a previous run are cleared. Otherwise a non-zero
                // treeRefreshTimer left by prepareToStop would stop the new animation after a few
                // ticks.
                batchFrame = 0;

                // create a new list to hold the batch log events
                batchLogEventList = new ArrayList();

                // A fresh batchLogEventList is created before the thread starts, so events from
                // this run are never mixed with those of an earlier run. The thread receives the
                // float segmentCount and this frame.
                batchCBQueueQueryThread = new BatchCBQueueQueryThread( batchInfo.getJobID(),
                        batchOpType, segmentCount, batchDownloadDialog );
                // start the cb queue query thread
                batchCBQueueQueryThread.start();

                // change back to default cursor
                setCursor( defaultCursor );
            }
        } );

        // Filename entry dialog
        filenameOkButton = new JButton( "OK" );
        filenameCancelButton = new JButton( "Cancel" );
        JLabel dummyLabel = new JLabel( " " );
        // Built once and moved into each new entry dialog that Browse creates.
        filenameDialogButtonPanel = new JPanel();
        filenameDialogButtonPanel.setLayout( new GridLayout( 1, 4, 10, 10 ) );
        filenameDialogButtonPanel.add( dummyLabel );
        filenameDialogButtonPanel.add( dummyLabel );
        filenameDialogButtonPanel.add( filenameOkButton );
        filenameDialogButtonPanel.add( filenameCancelButton );

        // register listeners for the new filename entry dialog box ok and cancel buttons
        filenameOkButton.addActionListener( new ActionListener()
        {

            // Handles OK in the typed-filename dialog. It mirrors the chooser branch of Browse but
            // searches for the applicable HBAs on this thread.
            public void actionPerformed( ActionEvent evt )
            {
                String firmwareDir = "";

                if ( batchOpType == 1 )
                {
                    // get the last used firmware directory
                    firmwareDir = rmapi.RmGetHBAnywareContext();
                }
                else
                {
                    // Needs a local HBA in order to get a HostInfo object
                    HbaInfo hbaInfo = hBAnyware.findNthLocalHba( 1 );

                    HostInfo hostInfo = new HostInfo();
                    rmapi.RmGetServerAttributes(
                            hbaInfo.getProxyAddress(),
                            hbaInfo.getPortWWN(),
                            hostInfo );

                    firmwareDir = hostInfo.getFirmwarePath();
                }
                
                
                // get the filename string from the JDialog
                String filename =  filenameEntryDialog.getFilename();

                // dispose of the dialog
                if ( filename.length() > 0 ) {
                    dialog.dispose();
                } else {
                    // An empty name leaves the modal entry dialog open for another try.
                    return;
                }


                if ( batchOpType == 1 )
                {
                    fileField.setText( filename );

                    rmapi.RmImportHBAFile( fileField.getText() );
                }
                else if ( ( driverName = rmapi.RmValidateDpvFile( filename ) ) == "" )
                {
                    JOptionPane.showMessageDialog( batchDownloadDialog,
                            "The file you have selected is not a valid driver parameter file.",
                            fileBorderText,
                            JOptionPane.WARNING_MESSAGE );
                    return;

                }
                else
                {
                    fileField.setText( filename );
                    supportedTargetsField.setText( Support.getDriverTypeString( driverName ) );
                }

                // loop thru the availableHbaList to set the isSelected
                // and isBatchOpFileMatch flags to false - this ensures
                // that tree nodes are not selected by default
                int i;
                // Clears selection, file-match and status flags on every known HBA, the same reset
                // the chooser path performs.
                for ( i = 0; i < availableHbaList.size(); i++ )
                {
                    Hba hba = ( Hba ) ( availableHbaList.get( i ) );
                    hba.setSelected( false );
                    hba.setBatchOpFileMatch( false );
                    hba.setOpStatus( 0 );
                }

                // remove all children from the root node
                rootNode.removeAllChildren();
                treeModel.reload();

                // clear the batch log table
                while ( downloadLogTable.getRowCount() > 0 )
                {
                    downloadLogTableModel.removeRow( 0 );
                }
                downloadLogTable.setFocusable( false );

                // reset the progress bar
                downloadProgressBar.setValue( 0 );

                // search for the applicable HBAs and build the tree from those selected
                new BuildBatchHbaListThread( batchDownloadDialog, rmapi, batchOpType, fileField,
                        availableHbaList, supportedTargetsField, driverName ).run();
                for ( i = 0; i < availableHbaList.size(); i++ )
                {
                    if ( ( ( Hba ) availableHbaList.get( i ) ).isSelected() )
                    {
                        insertHbaIntoTree( ( Hba ) availableHbaList.get( i ) );
                    }
                }

                // mark the san selected, since we will be automatically selecting
                // all adapter eligible nodes in the tree, and they are all subnodes
                // of the san
                san.setSelected( true );

                // enable the start button if the tree is not empty - disable otherwise
                if ( rootNode.getChildCount() > 0 )
                {
                    startButton.setEnabled( true );
                    clearButton.setEnabled( false );
                    browseButton.setEnabled( true );
                    saveLogButton.setEnabled( false );
                    setTreeEditMode( TREE_MODE_SELECTABLE );
                }
                else
                {
                    startButton.setEnabled( false );
                    clearButton.setEnabled( false );
                    browseButton.setEnabled( true );
                    saveLogButton.setEnabled( false );
                    String errorMsg;

                    // display warning that none of the adapters matched the chosen file info
                    if ( batchOpType == 1 )
                    {
                        errorMsg = "Unable to find any adapters that will accept the specified firmware file.";
                    }
                    else
                    {
                        errorMsg = "The specified file contains driver parameters that are only applicable to the '"
                                + driverName + "' driver'.\nNo adapters running this driver could be located.";
                    }

                    JOptionPane.showMessageDialog( batchDownloadDialog,
                            errorMsg,
                            fileBorderText,
                            JOptionPane.WARNING_MESSAGE );
                }


            }
        } );

        filenameCancelButton.addActionListener( new ActionListener()
        {

            public void actionPerformed( ActionEvent evt )
            {
                // Just close it
                dialog.dispose();

            }
        } );



        // Add event handler for the browse button
        browseButton.addActionListener( new ActionListener()
        {
            // Interface type 2 asks for a typed path in a modal entry dialog. Every other type
            // uses a file chooser and then runs HBA discovery on a worker thread.
            public void actionPerformed( ActionEvent e )
            {
                if (hBAnyware.getLibraryInterfaceType() == 2)
                {
                    // create new filename entry dialog
                    filenameEntryDialog = new FilenameEntryDialog();

                    // create a new JDialog to display the FilenameEntryDialog
                    dialog = new JDialog( batchDownloadDialog, fileBorderText, true );
                    Container dialogContentPane = dialog.getContentPane();
                    dialogContentPane.add( filenameEntryDialog, BorderLayout.CENTER );
                    dialogContentPane.add( filenameDialogButtonPanel, BorderLayout.SOUTH );

                    // get dialog size
                    dialog.pack();

                    // center it on the screen
                    dialog.setLocationRelativeTo( null );
                    // The entry dialog is modal, so show() blocks until the OK or Cancel handler
                    // disposes of it.
                    dialog.show();
                }
                else
                {
                    String selectedPath = "";
                    String firmwareDir = "";

                    // change the cursor to the hourglass
                    setCursor( waitCursor );

                    // disable browse button until the HBA search has completed
                    browseButton.setEnabled( false );



                    // Firmware files start in the last saved firmware directory. Driver parameter
                    // files start in the firmware path reported for the first local HBA, so this
                    // branch needs at least one local HBA.
                    if ( batchOpType == 1 )
                    {
                        // start the file chooser in the last used firmware directory
                        firmwareDir = rmapi.RmGetHBAnywareContext();
                    }
                    else
                    {
                        // Needs a local HBA in order to get a HostInfo object
                        HbaInfo hbaInfo = hBAnyware.findNthLocalHba( 1 );

                        HostInfo hostInfo = new HostInfo();
                        rmapi.RmGetServerAttributes(
                                hbaInfo.getProxyAddress(),
                                hbaInfo.getPortWWN(),
                                hostInfo );

                        firmwareDir = hostInfo.getFirmwarePath();
                    }


                    JFileChooser fc = new JFileChooser( firmwareDir );

                    //  Set the dialog title
                    fc.setDialogTitle( fileBorderText );

                    int result = fc.showDialog( batchDownloadDialog, "OK" );
                    // On cancel, Browse and the cursor are restored. The previous file, tree and
                    // log are left untouched.
                    if ( result != JFileChooser.APPROVE_OPTION )
                    {

                        setCursor( defaultCursor );
                        // enable browse button
                        browseButton.setEnabled( true );
                        return;
                    }
                    File selected = fc.getSelectedFile();
                    if ( selected != null )
                    {
                        String separator = "/";
                        try
                        {
                            // The full path is rebuilt from the canonical chooser directory plus
                            // the file name, joined with "/".
                            selectedPath = fc.getCurrentDirectory().getCanonicalPath();
                        }
                        catch ( java.io.IOException e2 )
                        {
                            setCursor( defaultCursor );
                            // enable browse button
                            browseButton.setEnabled( true );
                            return;
                        }

                        // For firmware no validation happens here; the file is only imported.
                        // Finding matching HBAs is left to discovery.
                        if ( batchOpType == 1 )
                        {
                            fileField.setText( selectedPath + separator + selected.getName() );

                            rmapi.RmImportHBAFile( fileField.getText() );
                        }
                        else if ( ( driverName =
                                rmapi.RmValidateDpvFile( selectedPath + separator + selected.getName() ) ) == "" )
                        {
                            // An invalid parameter file stops here, before any HBA flag, the tree
                            // or the log has been reset.
                            setCursor( defaultCursor );
                            // enable browse button
                            browseButton.setEnabled( true );
                            JOptionPane.showMessageDialog( batchDownloadDialog,
                                    "The file you have selected is not a valid driver parameter file.",
                                    fileBorderText,
                                    JOptionPane.WARNING_MESSAGE );
                            return;

                        }
                        else
                        {
                            fileField.setText( selectedPath + separator + selected.getName() );
                            supportedTargetsField.setText( Support.getDriverTypeString( driverName ) );
                        }

                        // loop thru the availableHbaList to set the isSelected
                        // and isBatchOpFileMatch flags to false - this ensures
                        // that tree nodes are not selected by default
                        int i;
                        // All HBA flags are cleared before discovery, so the tree built afterwards
                        // holds only HBAs the search marks.
                        for ( i = 0; i < availableHbaList.size(); i++ )
                        {
                            Hba hba = ( Hba ) ( availableHbaList.get( i ) );
                            hba.setSelected( false );
                            hba.setBatchOpFileMatch( false );
                            hba.setOpStatus( 0 );
                        }

                        // remove all children from the root node
                        rootNode.removeAllChildren();
                        treeModel.reload();

                        // clear the batch log table
                        while ( downloadLogTable.getRowCount() > 0 )
                        {
                            downloadLogTableModel.removeRow( 0 );
                        }
                        downloadLogTable.setFocusable( false );


                        // reset the progress bar
                        downloadProgressBar.setValue( 0 );

                        // clear the fill HBA list discovery completion flag
                        discoveryDone = false;

                        // start a swing timer to detect discovery completion
                        hbaSearchCompletionTimerHandler = new HbaSearchCompletionTimerAction();
                        // discoveryDone is set to false before this timer starts, so a true value
                        // left from an earlier search cannot build the tree at once from stale
                        // flags.
                        hbaSearchCompletionTimer = new javax.swing.Timer(
                                200,
                                hbaSearchCompletionTimerHandler );
                        hbaSearchCompletionTimer.start();

                        // create a 'searching' message
                        genericDialog = new GenericDialog( "Searching for applicable HBAs..." );
                        // display the message
                        dialog = new JDialog( batchDownloadDialog, "Batch Operation Setup", false );

                        // The searching dialog is non-modal, so show() returns at once. The event
                        // thread stays free to run the completion timer, which disposes of this
                        // dialog.
                        Container dialogContentPane = dialog.getContentPane();
                        dialogContentPane.add( genericDialog, BorderLayout.CENTER );
                        dialog.pack();

                        // center it on the screen
                        dialog.setLocationRelativeTo( null );
                        dialog.show();

                        // start the worker thread that builds the list of applicable HBAs
                        buildBatchHbaListThread = new BuildBatchHbaListThread(
                                batchDownloadDialog, rmapi,
                                batchOpType,
                                fileField,
                                availableHbaList,
                                supportedTargetsField,
                                driverName );

                        // The worker starts only after the timer and dialog exist. This makes sure
                        // the completion poll is already running whenever the worker finishes.
                        buildBatchHbaListThread.start();


                        // The directory, not the file, is saved, so the next firmware chooser
                        // opens in the same place.
                        if ( batchOpType == 1 )
                        {
                            // save the firmware directory for later invocations
                            // of the file chooser
                            rmapi.RmSaveHBAnywareContext( selectedPath );
                        }
                    }
                }
            }
        } );

        // Create the components for the frame
        JPanel topPanel = new JPanel();
        GridBagLayout gbl1 = new GridBagLayout();
        GridBagConstraints gbc1 = new GridBagConstraints();
        topPanel.setLayout( gbl1 );

        // Create the left column of components
        JPanel fileInputPanel = new JPanel();
        java.awt.GridBagLayout gbl2 = new GridBagLayout();
        java.awt.GridBagConstraints gbc2 = new GridBagConstraints();
        fileInputPanel.setLayout( gbl2 );
        gbc2.anchor = java.awt.GridBagConstraints.WEST;
        gbc2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gbc2.weightx = 100.0;
        gbc2.weighty = 0.0;
        gbc2.gridwidth = 1;
        gbc2.insets = new java.awt.Insets( 0, 10, 0, 10 );
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        fileInputPanel.add( fileLabel, gbc2 );
        gbc2.gridx = 1;
        fileInputPanel.add( fileField, gbc2 );
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        gbc2.insets = new java.awt.Insets( 0, 10, 10, 10 );
        fileInputPanel.add( supportedTargetsLabel, gbc2 );
        gbc2.gridx = 1;
        gbc2.gridwidth = 2;
        fileInputPanel.add( supportedTargetsField, gbc2 );

        // Put browse button in space left over for right column
        gbc2.insets = new java.awt.Insets( 0, 10, 0, 5 );
        gbc2.gridwidth = 1;
        gbc2.gridy = 0;
        gbc2.gridx = 2;
        gbc2.fill = java.awt.GridBagConstraints.NONE;
        gbc2.weightx = 0.0;
        gbc2.weighty = 0.0;
        fileInputPanel.add( browseButton, gbc2 );

        fileInputPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), fileBorderText ) );

        // Add fileInputPanel and the animation panel to the top
        // panel
        gbc1.anchor = java.awt.GridBagConstraints.WEST;
        gbc1.fill = java.awt.GridBagConstraints.BOTH;
        gbc1.weightx = 100.0;
        gbc1.weighty = 100.0;
        gbc1.gridwidth = 1;
        gbc1.insets = new java.awt.Insets( 10, 10, 10, 10 );
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        topPanel.add( fileInputPanel, gbc1 );

        gbc1.gridx = 1;
        gbc1.fill = java.awt.GridBagConstraints.NONE;
        gbc1.weightx = 0.0;
        gbc1.weighty = 0.0;
        // The animation box sits 3 px lower than the file panel's 10 px inset, and 3 px shorter
        // below, to line up with the titled file border.
        gbc1.insets = new java.awt.Insets( 13, 0, 7, 10 );
        topPanel.add( animatedOuterPanel, gbc1 );

        // Create the panel that will hold the Start, Clear, Save Log and Close 
        // buttons
        JPanel buttonPanel = new JPanel();
        GridBagLayout gbl3 = new GridBagLayout();
        GridBagConstraints gbc3 = new GridBagConstraints();
        buttonPanel.setLayout( gbl3 );
        gbc3.fill = java.awt.GridBagConstraints.BOTH;
        gbc3.insets = new java.awt.Insets( 0, 10, 0, 10 );
        gbc3.gridwidth = 1;
        gbc3.gridheight = 1;
        gbc3.gridx = 0;
        gbc3.gridy = 0;
        gbc3.weightx = 0.0;
        gbc3.weighty = 0.0;
        // add startButton at top of buttons...
        buttonPanel.add( startButton, gbc3 );
        gbc3.gridy = 1;
        buttonPanel.add( clearButton, gbc3 );
        gbc3.gridy = 2;
        buttonPanel.add( saveLogButton, gbc3 );
        gbc3.gridy = 3;
        buttonPanel.add( closeButton, gbc3 );

        // Create a panel to hold the tree and button panel
        JPanel treeAndButtonsPanel = new JPanel();
        GridBagLayout gbl4 = new GridBagLayout();
        GridBagConstraints gbc5 = new GridBagConstraints();
        treeAndButtonsPanel.setLayout( gbl4 );
        gbc5.fill = java.awt.GridBagConstraints.BOTH;
        gbc5.anchor = java.awt.GridBagConstraints.WEST;
        gbc5.gridx = 0;
        gbc5.gridy = 0;
        gbc5.gridwidth = 2;
        gbc5.insets = new java.awt.Insets( 10, 10, 10, 10 );
        gbc5.weightx = 100.0;
        gbc5.weighty = 100.0;
        gbc5.gridy = 1;
        gbc5.gridwidth = 1;
        gbc5.insets = new java.awt.Insets( 10, 10, 0, 10 );
        gbc5.weighty = 0;
        treeAndButtonsPanel.add( instructionsLabel, gbc5 );
        gbc5.gridy = 2;
        gbc5.weightx = 100.0;
        gbc5.weighty = 100.0;
        gbc5.fill = java.awt.GridBagConstraints.BOTH;
        gbc5.insets = new java.awt.Insets( 0, 10, 5, 10 );
        treeAndButtonsPanel.add( treePanel, gbc5 );
        gbc5.gridx = 1;
        gbc5.weightx = 100.0;
        gbc5.weighty = 0;
        gbc5.insets = new java.awt.Insets( 0, 10, 10, 10 );
        gbc5.fill = java.awt.GridBagConstraints.NONE;
        gbc5.weightx = 0.0;
        gbc5.weighty = 0.0;
        treeAndButtonsPanel.add( buttonPanel, gbc5 );

        // Create a panel to display the batch operation log
        JPanel logPanel = new JPanel();
        logPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
        GridBagLayout gbl5 = new GridBagLayout();
        GridBagConstraints gbc6 = new GridBagConstraints();
        logPanel.setLayout( gbl5 );
        gbc6.fill = java.awt.GridBagConstraints.BOTH;
        gbc6.insets = new java.awt.Insets( 0, 0, 0, 0 );
        gbc6.gridwidth = 1;
        gbc6.gridheight = 1;
        gbc6.gridx = 0;
        gbc6.gridy = 0;
        gbc6.weightx = 100.0;
        gbc6.weighty = 100.0;
        logPanel.add( logScrollPane, gbc6 );

        // Put the logPanel in a JScrollPane and the resizable panels into the
        // split pane
        JScrollPane logPanelScrollPane = new JScrollPane( logPanel );
        // Place a split pane in the center of the main panel to hold the tree
        // panel above and the log panel below
        JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT,
                true,
                treeAndButtonsPanel,
                logPanelScrollPane );

        splitPane.setDividerSize( 2 );
        // allow user to resize them to any size by they choose
        // By sending the minimumSize of the user panels to zero, the user will
        // be able to resize these panels to their respective preferredSize
        // for height and width
        treeAndButtonsPanel.setMinimumSize( new java.awt.Dimension( 0, 0 ) );
        // A zero minimum on both halves lets the split divider move freely in either direction.
        logPanel.setMinimumSize( new java.awt.Dimension( 0, 0 ) );

        // Now, create a panel to hold top panel, log panel and progress bar
        JPanel mainPanel = new JPanel();
        GridBagLayout gbl7 = new GridBagLayout();
        GridBagConstraints gbc8 = new GridBagConstraints();
        mainPanel.setLayout( gbl7 );
        gbc8.fill = java.awt.GridBagConstraints.BOTH;
        gbc8.anchor = java.awt.GridBagConstraints.WEST;
        gbc8.gridx = 0;
        gbc8.gridy = 0;
        gbc8.weightx = 100.0;
        gbc8.weighty = 0.0;
        mainPanel.add( topPanel, gbc8 );
        gbc8.weighty = 100.0;
        gbc8.gridy = 1;
        gbc8.insets = new java.awt.Insets( 0, 10, 0, 10 );
        mainPanel.add( splitPane, gbc8 );
        gbc8.gridy = 2;
        gbc8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gbc8.weighty = 0.0;
        gbc8.insets = new java.awt.Insets( 5, 10, 10, 10 );
        mainPanel.add( downloadProgressBar, gbc8 );

        // Add the panel to the frame
        getContentPane().add( mainPanel );

        // pack() must come before getSize(), which the centring below uses.
        pack();

        // Get the screen and frame size
        final Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension frameSize = getSize();

        // Centres the frame. Example: a 1280×1024 screen and a 700×600 frame give a location of
        // (290, 212).
        final int screenHeight = screenSize.height;
        final int screenWidth = screenSize.width;
        final int frameHeight = frameSize.height;
        final int frameWidth = frameSize.width;

        // Center the frame on the screen
        setLocation(
                ( screenWidth / 2 ) - ( frameWidth / 2 ),
                ( screenHeight / 2 ) - ( frameHeight / 2 ) );

        // Set initial location of divider
        splitPane.setDividerLocation( .66 );

        // The proportional divider location is set after pack() so that it is measured against a
        // sized pane.
        show();

    }  // End of constructor

    /** Creates the JTree of hosts and HBAs, places it in treePanel and
     registers the tree listeners.
     */
    public void CreateTree()
    {

        // The root holds the San object. Host nodes are its children and HBA nodes hang under
        // hosts, a depth the click and filter handlers assume.
        rootNode = new DefaultMutableTreeNode( san );

        treeModel = new DefaultTreeModel( rootNode );
        tree = new JTree( treeModel );
        // Several nodes can be selected at once, but only the lead path is used for filtering.
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
        tree.setShowsRootHandles( false );
        // Use the icons
        downloadTreeRenderer = new DownloadTreeRenderer( batchDownloadDialog );
        tree.setCellRenderer( downloadTreeRenderer );
        tree.setBackground( java.awt.Color.white );

        // Create the GUI components
        treePanel = new JPanel();
        java.awt.GridBagLayout gbl1 = new GridBagLayout();
        java.awt.GridBagConstraints gbc2 = new GridBagConstraints();
        treePanel.setLayout( gbl1 );
        gbc2.fill = java.awt.GridBagConstraints.BOTH;
        gbc2.weightx = 100.0;
        gbc2.weighty = 100.0;
        gbc2.gridwidth = 1;
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        JScrollPane treeScrollPane = new JScrollPane( tree );
        treePanel.add( treeScrollPane, gbc2 );
        // The viewport gets a 320×300 preferred size and can shrink down to 30×30 when the split
        // divider is moved.
        treeScrollPane.getViewport().setPreferredSize( new java.awt.Dimension( 320, 300 ) );
        treeScrollPane.getViewport().setMinimumSize( new java.awt.Dimension( 30, 30 ) );
        treePanel.setBorder( BorderFactory.createLoweredBevelBorder() );
        treePanel.setBackground( java.awt.Color.white );

        tree.addMouseListener( new MouseAdapter()
        {

            // Check boxes are toggled on mouse press rather than through tree selection. This
            // handler does all the checking logic, while the selection listener only filters the
            // log.
            public void mousePressed( MouseEvent e )
            {
                TreePath selPath = tree.getPathForLocation( e.getX(), e.getY() );
                if ( selPath == null )
                {
                    return;
                }
                DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) selPath.getLastPathComponent();
                if ( node == null )
                {
                    return;
                }

                // Outside selectable mode a click changes no flag; the node is only repainted.
                // treeEditMode starts at 0, which matches no mode, so before any file is chosen
                // clicks have no effect.
                if ( getTreeEditMode() != TREE_MODE_SELECTABLE )
                {
                    // we get here when the tree is set to have no editting functions
                    treeModel.nodeChanged( node );
                    return;
                }

                else if ( node.getUserObject() instanceof Host )
                {
                    Host host = ( Host ) node.getUserObject();

                    // determine if the host node was checked or unchecked
                    if ( !host.isSelected() )
                    {
                        // host was checked, so check the host and each HBA node,
                        // we leave the san marked selected because we haven't
                        // unselected anything yet.

                        host.setSelected( true );
                        // Checking a host checks every HBA under it.
                        int childCount = node.getChildCount();
                        int i;
                        // loop through each Hba node..
                        for ( i = 0; i < childCount; i++ )
                        {
                            ( ( Hba ) ( ( DefaultMutableTreeNode ) node.getChildAt( i ) ).getUserObject() ).setSelected( true );
                        }

                        // check if all of the host nodes are now selected
                        int rootNodeCount = rootNode.getChildCount();
                        boolean allDone = true;
                        for ( i = 0; i < rootNodeCount; i++ )
                        {
                            Host rootNodeHost = ( Host ) ( ( DefaultMutableTreeNode ) rootNode.getChildAt( i ) ).getUserObject();
                            if ( !rootNodeHost.isSelected() )
                            {
                                allDone = false;
                                break;
                            }
                            else
                            {
                                san.setSelected( allDone );
                            }
                        }
                        // a later unchecked host clears what an earlier checked one set
                        san.setSelected( allDone );
                    }
                    else
                    {
                        // host was unchecked, so uncheck the host and each HBA node,
                        // we unselect the san because we've unselected something

                        host.setSelected( false );
                        // Unchecking any host always unchecks the SAN.
                        san.setSelected( false );
                        int childCount = node.getChildCount();
                        int i;
                        for ( i = 0; i < childCount; i++ )
                        {
                            ( ( Hba ) ( ( DefaultMutableTreeNode ) node.getChildAt( i ) ).getUserObject() ).setSelected( false );
                        }
                    }
                }
                else if ( node.getUserObject() instanceof Hba )
                {
                    // HBAs cannot be selected individually for the lpfc.linux.8x driver
                    if ( !driverName.equals( "lpfc.linux.8x" ) )
                    {
                        // The parent of an HBA node is always a host node, because
                        // insertHbaIntoTree only places HBAs under hosts.
                        DefaultMutableTreeNode hostNode = ( DefaultMutableTreeNode ) node.getParent();
                        int childCount = hostNode.getChildCount();
                        Hba hba = ( Hba ) node.getUserObject();

                        if ( !hba.isSelected() )
                        {
                            // hba was checked, so check this hba, and if all the
                            // hba nodes under this host node are checked,
                            // then check the host node

                            hba.setSelected( true );
                            int i;
                            // allDone is reused in the host loop below, so the SAN becomes checked
                            // only when every HBA of this host and every host are checked.
                            boolean allDone = true;

                            // Check if all the hba nodes are checked
                            for ( i = 0; i < childCount; i++ )
                            {
                                Hba nextHba = ( Hba ) ( ( DefaultMutableTreeNode ) hostNode.getChildAt( i ) ).getUserObject();
                                if ( !nextHba.isSelected() )
                                {
                                    // found a non-checked hba, we're done
                                    allDone = false;
                                    break;
                                }
                            }

                            // allDone should == true if all the hba nodes were checked
                            ( ( Host ) hostNode.getUserObject() ).setSelected( allDone );

                            // check if all of the host nodes are now selected
                            int rootChildCount = rootNode.getChildCount();
                            int k;
                            for ( k = 0; k < rootChildCount; k++ )
                            {
                                Host nextHost = ( Host ) ( ( DefaultMutableTreeNode ) rootNode.getChildAt( k ) ).getUserObject();
                                if ( !nextHost.isSelected() )
                                {
                                    allDone = false;
                                }
                            }
                            // The SAN flag is written only when it would actually change.
                            if ( san.isSelected() != allDone )
                            {
                                san.setSelected( allDone );
                            }
                        }
                        else
                        {
                            // hba was unchecked, so uncheck this hba and
                            // uncheck the host node

                            hba.setSelected( false );
                            ( ( Host ) hostNode.getUserObject() ).setSelected( false );
                            // Unchecking a single HBA unchecks both its host and the SAN, since
                            // neither is fully selected any more.
                            san.setSelected( false );
                        }
                    }
                }
                else
                {
                    // this is the san, so turn selection on or off
                    // and turn on or off each of the hosts and hba
                    if ( san.isSelected() )
                    {
                        // if the san was checked, turn them off
                        san.setSelected( false );
                    }
                    else
                    {
                        // else, turn them on
                        san.setSelected( true );
                    }

                    // The SAN's new state is copied down to every host and every HBA.
                    int childCount = rootNode.getChildCount();
                    int i, j;
                    // loop through each Host Node
                    for ( i = 0; i < childCount; i++ )
                    {
                        DefaultMutableTreeNode hostNode = ( DefaultMutableTreeNode ) rootNode.getChildAt( i );
                        ( ( Host ) hostNode.getUserObject() ).setSelected( san.isSelected() );
                        // loop through each Hba Node inside the Host node
                        int hbaCount = hostNode.getChildCount();
                        for ( j = 0; j < hbaCount; j++ )
                        {
                            DefaultMutableTreeNode hbaNode = ( DefaultMutableTreeNode ) hostNode.getChildAt( j );
                            ( ( Hba ) hbaNode.getUserObject() ).setSelected( san.isSelected() );
                        }
                    }
                }
                // Only the clicked node is told it changed; parent and child flags updated above
                // are redrawn when the tree next repaints them.
                treeModel.nodeChanged( node );
            }
        } );

        // add the tree selection listener for when a tree node is selected
        tree.addTreeSelectionListener( new TreeSelectionListener()
        {

            // Filters the log table by the chosen node, but only in results-view mode. In other
            // modes a selection leaves the table alone.
            public void valueChanged( TreeSelectionEvent e )
            {
                if ( getTreeEditMode() != TREE_MODE_VIEW_RESULTS )
                {
                    // this occurs when we see tree selection but we're
                    // not operating in the mode where selection events should
                    // be processed
                    return;
                }

                // we get here if a mouse action with the tree selected the tree nodes

                // get the lead node in the selection
                TreePath selPath = e.getNewLeadSelectionPath();
                if ( selPath == null )
                {
                    return;
                }
                DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) selPath.getLastPathComponent();
                if ( node == null )
                {
                    return;
                }

                if ( node.getUserObject() instanceof Host )
                {
                    Host host = ( Host ) node.getUserObject();

                    // if the host was not selected, exit
                    if ( !host.isSelected() )
                    {
                        // An unchecked host returns before the table is cleared, so the previous
                        // filter stays on screen.
                        return;
                    }

                    // clear the log panel
                    while ( downloadLogTable.getRowCount() > 0 )
                    {
                        downloadLogTableModel.removeRow( 0 );
                    }

                    // display this host's entries in the batch log table
                    if ( host.isSelected() )
                    {
                        int i;
                        // we need to search the batchLogEventList for all entries
                        int logEventListSize = batchLogEventList.size();
                        for ( i = 0; i < logEventListSize; i++ )
                        {
                            BatchLogEvent logEvent = ( BatchLogEvent ) batchLogEventList.get( i );
                            // Host entries match by host name string.
                            if ( logEvent.getHostName().equals( host.getHostName() ) )
                            {

                                // we found an entry for this host, skip the host node
                                // progress and completion events (ids 100 and 101)
                                if ( !( ( logEvent.getEventID() == BatchEvent.BOE_CBTYPE_BATCH_OP_COMPLETED )
                                || ( logEvent.getEventID() == BatchEvent.BOE_CBTYPE_BATCH_PREEX_COMPLETED ) ) )
                                {
                                    // everything checks out, add the log entry to the table
                                    addBatchLogTableEntry( logEvent );
                                }
                            }
                        }
                    }

                }
                else if ( node.getUserObject() instanceof Hba )
                {
                    // single hba node was pressed
                    Hba hba = ( Hba ) node.getUserObject();

                    // if the hba was not selected, exit
                    if ( !hba.isSelected() )
                    {
                        return;
                    }

                    // clear the log panel
                    while ( downloadLogTable.getRowCount() > 0 )
                    {
                        downloadLogTableModel.removeRow( 0 );
                    }

                    // HBA found, display in batch log table
                    if ( hba.isSelected() )
                    {
                        int i;
                        // we need to search the batchLogEventList for all entries
                        // matching this selected HBA
                        int logEventListSize = batchLogEventList.size();
                        for ( i = 0; i < logEventListSize; i++ )
                        {
                            BatchLogEvent logEvent = ( BatchLogEvent ) batchLogEventList.get( i );
                            // HBA entries match by port WWN using isEqual.
                            if ( logEvent.getPortWWN().isEqual( hba.getPortWWN() ) )
                            {
                                // we found an entry for this HBA
                                // everything checks out, add the log entry to the table
                                addBatchLogTableEntry( logEvent );
                            }
                        }
                    }
                }
                else
                {
                    // clear the log panel
                    while ( downloadLogTable.getRowCount() > 0 )
                    {
                        downloadLogTableModel.removeRow( 0 );
                    }
                    // Choosing the SAN root shows every event, including the host IDs 100 and 101
                    // that the host filter leaves out.
                    int i;
                    BatchLogEvent batchLogEvent = null;
                    for ( i = 0; i < batchLogEventList.size(); i++ )
                    {
                        batchLogEvent = ( BatchLogEvent ) ( batchLogEventList.get( i ) );
                        addBatchLogTableEntry( batchLogEvent );
                    }
                }
            }
        } );
        // add the tree expansion listener
        tree.addTreeWillExpandListener( new TreeWillExpandListener()
        {

            public void treeWillCollapse( TreeExpansionEvent e )
            {
            }

            public void treeWillExpand( TreeExpansionEvent e ) throws ExpandVetoException
            {

            }
        } );
    }

    /**
     * Only sets the flag; the tree is built by HbaSearchCompletionTimerAction on the event thread.
     */
    public void hbaDiscoveryDone()
    {
        discoveryDone = true;
    }

    /**
     * Adds one HBA to the tree, creating its host node if needed. A new Host object is built on
     * every call, but when a host with the same name already has a node, that node and its
     * original Host are reused. The new HBA then sits under the existing host, and the throwaway
     * Host's selected and local flags have no effect.
     */
    public void insertHbaIntoTree( Hba hba )
    {
        DefaultMutableTreeNode newHostNode, rootPathNode, hostPathNode;
        rootPathNode = rootNode;

        // create new host object - will be used the 1st time a host node is created
        Host host = new Host( hba.getHostName() );
        host.setSelected( true );
        // The local flag comes from the HBA, so every HBA of one host must agree on isLocalHba for
        // the host to sort consistently.
        host.setLocalHost( hba.isLocalHba() );

        // create the host node and insert it into the tree root node
        newHostNode = SortAndInsertChildNode( rootNode, host, hba.isLocalHba() );

        // expand the root node and send out a change event to the tree
        tree.expandPath( new TreePath( rootPathNode.getPath() ) );
        treeModel.nodeChanged( rootPathNode );

        // Set the hostPathNode so that the tree can be expanded
        hostPathNode = newHostNode;

        // create the hba node and insert it into the tree host node
        SortAndInsertChildNode( newHostNode, hba, hba.isLocalHba() );

        // expand the host node and send out a change event to the tree
        tree.expandPath( new TreePath( hostPathNode.getPath() ) );
        // The root and host paths are expanded after each insert so every HBA stays visible
        // without the user opening nodes.
        treeModel.nodeChanged( hostPathNode );
    }

    /**
     * Inserts childObject under parentNode in ascending String order and returns the node that
     * holds it. Hosts sort by toString() and HBAs by the string form of their port WWN, compared
     * with String.compareTo, so the order is case-sensitive and lexicographic. A local host always
     * goes to index 0, and no other host is placed ahead of a local host. A child whose key equals
     * an existing sibling's is not inserted; the existing node is returned instead, and
     * insertHbaIntoTree relies on this to group HBAs of one host.
     */
    public DefaultMutableTreeNode SortAndInsertChildNode( DefaultMutableTreeNode parentNode,
            Object childObject, boolean localHba )
    {
        DefaultMutableTreeNode newTreeNode, childNode;
        String childString = "";

        // create a new tree node
        newTreeNode = new DefaultMutableTreeNode( childObject );
        String childObjectString = "";
        // Because the categories in the tree are handled differently
        // we have to treat each one differently
        if ( childObject.getClass() == Host.class )
        {
            childObjectString = ( ( Host ) childObject ).toString();
        }
        if ( childObject.getClass() == Hba.class )
        {
            childObjectString = ( ( Hba ) childObject ).getPortWWN().toString();
        }

        // A null parent means insertion directly under the SAN root.
        if ( parentNode == null )
        {
            parentNode = rootNode;
        }

        // check if there are any children currently
        int childCount = parentNode.getChildCount();
        int i;
        // The first child of a parent needs no comparisons.
        if ( childCount == 0 )
        {
            // no children, so this parent is childless
            // return this new child as the 1st member of the children list
            treeModel.insertNodeInto( newTreeNode, parentNode, 0 );

            // Make sure the user can see the lovely new child node.
            expandAllNodes();
            // return new node as first child
            return newTreeNode;
        }
        else
        {
            // we need to check the siblings to find our position, based on sort order

            for ( i = 0; i < childCount; i++ )
            {
                childNode = ( DefaultMutableTreeNode ) parentNode.getChildAt( i );

                // Because the categories in the tree are handled differently
                // we have to treat each one differently
                Object userObject = childNode.getUserObject();
                if ( childObject.getClass() == Host.class )
                {
                    childString = ( ( Host ) userObject ).toString();
                }
                if ( childObject.getClass() == Hba.class )
                {
                    childString = ( ( Hba ) userObject ).getPortWWN().toString();
                }

                // Example: siblings "alpha" and "gamma"; inserting "beta" compares > 0 with
                // "alpha", then < 0 with "gamma", so it goes in at index 1. If no sibling compares
                // greater, the loop runs out and the node is appended at index childCount.
                int compareValue = childObjectString.compareTo( childString );
                if ( compareValue < 0 )
                {
                    // object to insert appears in sort order BEFORE this node

                    // never insert a host ahead of the local host, move on
                    // to the next child
                    if ( ( childObject.getClass() == Host.class )
                    && ( ( ( Host ) userObject ).isLocalHost() ) )
                    {
                        // Skipping past a local host lets a host that sorts before it land just
                        // after it. Example: with only local "m" present, inserting "a" skips
                        // index 0, the loop ends, and "a" is appended at index 1.
                        continue;
                    }

                    // if the object being inserted is the local host, then
                    // force the insertion at the top of the tree
                    if ( ( ( childObject.getClass() == Host.class ) && ( localHba == true ) ) )
                    {
                        // A local host is forced to the top no matter where its name sorts. The
                        // compareValue > 0 branch below does the same, so the local host lands at
                        // index 0 whichever way its first comparison goes, unless that first
                        // sibling has the same key.
                        treeModel.insertNodeInto( newTreeNode, parentNode, 0 );
                    }
                    else
                    {
                        treeModel.insertNodeInto( newTreeNode, parentNode, i );
                    }

                    // expand tree to show new node
                    expandAllNodes();
                    // return inserted id
                    return newTreeNode;
                }

                else if ( compareValue > 0 )
                {
                    // the local host is always placed at the top
                    if ( ( ( childObject.getClass() == Host.class ) && ( localHba == true ) ) )
                    {
                        // we always insert at the beginning of the list
                        treeModel.insertNodeInto( newTreeNode, parentNode, 0 );
                        // expand tree to show new node
                        expandAllNodes();
                        // return inserted id
                        return newTreeNode;
                    }
                    // object to insert appears in sort order AFTER this node
                    continue;
                }
                else
                { // compareValue == 0

                    // An equal key means this host or HBA already has a node. The new node is
                    // dropped, so for hosts the Host object created by the caller is discarded and
                    // the one already in the tree is kept.
                    expandAllNodes();
                    // we have a duplicate - no sense
                    // adding another
                    return childNode;
                }
            }
            //we have gone thru the loop with no insertion.  We will let the
            // loop exit and append the node to the end of the list
        }

        // we must be at the end of the list and no insertion was done as of yet
        // add a new child to the parent which is its last child
        treeModel.insertNodeInto( newTreeNode, parentNode, i );

        // Expand the tree
        expandAllNodes();
        // return inserted id
        return newTreeNode;
    }

    public void expandAllNodes()
    {
    }

    private void initComponents()
    {
        addWindowListener( new WindowAdapter()
        {

            public void windowClosing( WindowEvent evt )
            {
                exitForm( evt );
            }
        } );

    }
    
    /** Close the window */
    private void exitForm( WindowEvent evt )
    {
        // The query thread and the animation exist only after Start; they are stopped before the
        // frame goes away.
        if ( batchCBQueueQueryThread != null )
        {
            batchCBQueueQueryThread.terminate();
        }
        if ( animationTimer != null )
        {
            animationTimer.stop();
        }

        dispose();
    }

    /**
     * Repaints the root, every checked host, and the checked HBAs under those hosts. Checked HBAs
     * under an unchecked host are skipped.
     */
    public void sendNodeChangedToAllSelectedNodes()
    {
        // loop thru all of the host nodes and refresh the selected ones
        int childCount = rootNode.getChildCount();
        int hbaCount, i, j;
        DefaultMutableTreeNode hbaNode = null;
        DefaultMutableTreeNode hostNode = null;

        treeModel.nodeChanged( rootNode );
        for ( i = 0; i < childCount; i++ )
        {
            hostNode = ( DefaultMutableTreeNode ) ( rootNode.getChildAt( i ) );

            // now if this host node is selected, then refresh it and all
            // of its selected children too
            if ( ( ( Host ) ( hostNode.getUserObject() ) ).isSelected() )
            {
                treeModel.nodeChanged( hostNode );
                hbaCount = hostNode.getChildCount();
                for ( j = 0; j < hbaCount; j++ )
                {
                    hbaNode = ( DefaultMutableTreeNode ) ( hostNode.getChildAt( j ) );
                    if ( ( ( Hba ) ( hbaNode.getUserObject() ) ).isSelected() )
                    {
                        treeModel.nodeChanged( hbaNode );
                    }
                }
            }
        }
    }
    
    
    /**
     * Polls every 200 ms for the end of HBA discovery and then builds the tree. Because
     * javax.swing.Timer fires on the Swing event thread, the tree, the buttons and the dialog are
     * all touched there rather than on the discovery thread.
     */
    class HbaSearchCompletionTimerAction implements ActionListener
    {

        public void actionPerformed( ActionEvent evt )
        {

            Hba hba;
            int i;

            // discoveryDone is cleared by the browse handler before this timer starts and set by
            // hbaDiscoveryDone. Until it is set, each tick does nothing.
            if ( discoveryDone )
            {
                // shut off the repeating timer
                hbaSearchCompletionTimer.stop();

                // now build the tree
                for ( i = 0; i < availableHbaList.size(); i++ )
                {
                    // The timer has already been stopped, so this build runs exactly once. Only
                    // HBAs whose isSelected flag is set at this point are added; the browse
                    // handler cleared that flag on every HBA before discovery started.
                    hba = ( Hba ) availableHbaList.get( i );
                    if ( hba.isSelected() )
                    {
                        insertHbaIntoTree( hba );
                    }
                }

                // Send nodeChanged notification to the tree
                // this ensures that the tree gets refreshed properly
                treeModel.nodeChanged( rootNode );
                treeModel.nodeChanged( rootNode );

                // remove the 'Searching' dialog
                dialog.dispose();
                // Set the cursor back to default.
                setCursor( defaultCursor );

                // mark the san selected, since we will be automatically selecting
                // all adapter eligible nodes in the tree, and they are all subnodes
                // of the san
                san.setSelected( true );
                // enable the start button if the tree is not empty - disable otherwise
                if ( rootNode.getChildCount() > 0 )
                {
                    // A non-empty tree enters selectable mode with everything checked. An empty
                    // tree leaves only Browse enabled and explains why in the dialog below.
                    startButton.setEnabled( true );
                    clearButton.setEnabled( false );
                    browseButton.setEnabled( true );
                    saveLogButton.setEnabled( false );
                    setTreeEditMode( TREE_MODE_SELECTABLE );
                }
                else
                {
                    startButton.setEnabled( false );
                    clearButton.setEnabled( false );
                    browseButton.setEnabled( true );
                    saveLogButton.setEnabled( false );
                    String errorMsg;

                    // display warning
                    if ( batchOpType == 1 )
                    {
                        errorMsg = "Unable to find any adapters that will accept the specified firmware file.";
                    }
                    else
                    {
                        errorMsg = "The specified file contains driver parameters that are only applicable to the '"
                                + driverName + "' driver'.\nNo adapters running this driver could be located.";
                    }

                    JOptionPane.showMessageDialog( batchDownloadDialog,
                            errorMsg,
                            fileBorderText,
                            JOptionPane.WARNING_MESSAGE );
                }
            }
        }
    }

    // this timer handler controls the animation shown in the tree nodes when
    // a batch operation is in progress.
    class AnimationTimerAction implements ActionListener
    {

        /**
         * Runs every 200 ms during a batch. Each tick advances the tree renderer's frame and the
         * icon in the animation panel, then repaints the checked nodes.
         */
        public void actionPerformed( ActionEvent evt )
        {

            // advance to next animation frame
            downloadTreeRenderer.advanceAnimationFrame();

            batchFrame++;

            // batchFrame cycles 0 through 9 to index the ten animationIcons.
            if ( batchFrame == 10 )
            {
                batchFrame = 0;
            }

            // now display the animation update in the animatedPanel
            animationLabel.setIcon( animationIcons[batchFrame] );

            // if the treeRefreshTimer != 0, then it must be set to the 
            // number of times we're supposed to fire the timer handler
            if ( treeRefreshTimer > 0 )
            {
                // After prepareToStop the animation keeps running for 8 more ticks. At 200 ms that
                // is about 1.6 s, and it ends with the icon at frame 0, the progress bar at 0, and
                // a final repaint.
                treeRefreshTimer--;

                // if the treeRefreshTimer has decremented to 0, then we
                // must stop the timer and refresh the tree
                if ( treeRefreshTimer == 0 )
                {
                    // stop the timer
                    animationTimer.stop();

                    // display frame zero of the animation in the animatedPanel
                    animationLabel.setIcon( animationIcons[ 0] );

                    // set the progress bar back to zero
                    downloadProgressBar.setValue( 0 );

                    sendNodeChangedToAllSelectedNodes();
                }
            }
            else
            {
                // With no stop pending, each tick repaints the checked nodes so the renderer shows
                // the next frame.
                sendNodeChangedToAllSelectedNodes();
            }

        }
    }

    /**
     * Asks the animation to stop after 8 more timer ticks instead of at once.
     */
    public void prepareToStop()
    {
        // set this to the number of times to fire the animation timer handler before
        // stopping the timer and refreshing the tree
        treeRefreshTimer = 8;
    }

    /**
     * Returns null until Start has been pressed once.
     */
    public Timer getAnimationTimer()
    {
        return animationTimer;
    }

    public JProgressBar getDownloadProgressBar()
    {
        return downloadProgressBar;
    }

    public JTree getTree()
    {
        return tree;
    }

    public RmStub getRmapi()
    {
        return rmapi;
    }

    public void setTreeEditMode( int mode )
    {
        treeEditMode = mode;
    }

    public int getTreeEditMode()
    {
        return treeEditMode;
    }

    /**
     * Called when the batch ends: Clear and Save Log become available and the log table can take
     * focus. Start stays disabled.
     */
    public void batchOpCompletionHandler()
    {
        startButton.setEnabled( false );
        clearButton.setEnabled( true );
        browseButton.setEnabled( true );
        saveLogButton.setEnabled( true );
        downloadLogTable.setFocusable( true );
    }
    
    /**
     * Appends to the list created by the most recent Start, so it must not be called before a
     * batch has started.
     */
    public void addBatchLogEventToList(BatchLogEvent event)
    {
        batchLogEventList.add( event );
    }
    
    /**
     * Column 0 holds the formatted time and column 1 the BatchLogEvent itself. The renderer reads
     * the event back from column 1.
     */
    public void addBatchLogTableEntry(BatchLogEvent logEvent)
    {
        // create a new row for the batch log table
        Object rowData[] = new Object[2];
        rowData[0] = dateFormat.format(logEvent.getTime());
        rowData[1] = logEvent;
        // now add this log event rowData
        downloadLogTableModel.addRow(rowData);
        downloadLogTable.repaint();
    }

    /**
     * Records one finished HBA on its host. When the outstanding count reaches 0 the host gets
     * status 2 if any HBA failed, else 1. Example: 3 outstanding, 2 successes and 1 failure give
     * status 2 on the third call.
     */
    public void adjustHostCounters(Host host, boolean success)
    {
        // decrement outstanding for hba/host
            host.decrementOutstandingHbaCount();
            if (success)
            {
                host.incrementHbaSuccessCount();
            }
            else
            {
                host.incrementHbaFailureCount();
            }
            if (host.getOutstandingHbaCount() == 0)
            {
                // by now, this host node either had zero hbas under it
                // pending or all the hba ops for this server have
                // completed.
                if (host.getHbaFailureCount() > 0)
                {
                    // at least one of this host's adapters failed
                    host.setOpStatus(Host.BATCH_STATUS_FAIL);
                }
                else
                {
                    // all of this host's adapters completed successfully
                    host.setOpStatus(Host.BATCH_STATUS_SUCCESS);
                }
            }
    }

    // This table model has been modified s.t. all of the cells are not editable

    class DownloadLogTableModel extends DefaultTableModel
    {

        /**
         * The log is display-only; no cell can be edited.
         */
        public boolean isCellEditable( int row, int column )
        {
            // all cells are non-editable
            return false;
        }
    }

    /**
     * Colours log rows: the time column is always black and the status column follows the event
     * ID. Selected rows get light gray and others white.
     */
    class BatchLogTableRenderer extends DefaultTableCellRenderer
    {

        Color colorGreen = Color.green;
        Color colorOrange;

        public BatchLogTableRenderer()
        {
            colorGreen = colorGreen.darker();
            colorOrange = Color.orange;
            colorOrange = colorOrange.darker();
        }

        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
        {
            // The table model's row is read with the view row index. This holds because the table
            // is never sorted or filtered.
            Component c = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
            DefaultTableModel defaultTableModel;
            defaultTableModel = ( DefaultTableModel ) table.getModel();

            // the log event is stored in model column 1
            BatchLogEvent logEvent = ( BatchLogEvent ) defaultTableModel.getValueAt( row, 1 );

            // determine which column we're processing
            if ( column == 0 )
            {
                c.setForeground( Color.black );
            }
            else
            {
                // set a different color based on the event id of the log entry
                switch ( logEvent.getEventID() )
                {
                    // IDs outside 100 to 111 keep the foreground set by the default renderer.
                    case BatchEvent.BOE_CBTYPE_BATCH_OP_COMPLETED:
                        c.setForeground( Color.black );
                        break;
                    case BatchEvent.BOE_CBTYPE_BATCH_PREEX_COMPLETED:
                        c.setForeground( Color.black );
                        break;
                    case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_START:
                        c.setForeground( Color.black );
                        break;
                    case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_DONE:
                        c.setForeground( colorGreen );
                        break;
                    case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_FAILED:
                        c.setForeground( Color.red );
                        break;
                    case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_START:
                        c.setForeground( Color.black );
                        break;
                    case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_DONE:
                        c.setForeground( colorGreen );
                        break;
                    case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_FAILED:
                        c.setForeground( Color.red );
                        break;
                    case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_START:
                        c.setForeground( Color.black );
                        break;
                    case BatchEvent.BOE_CBTYPE_DP_PARAM_ERROR:
                        c.setForeground( Color.red );
                        break;
                    case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_DONE:
                        c.setForeground( colorGreen );
                        break;
                    case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_FAILED:
                        c.setForeground( Color.red );
                        break;
                }
            }

            // now set the background color based on the selection state
            if ( isSelected )
            {
                // This background overrides the gray selection colour set on the table.
                c.setBackground( Color.lightGray );

            }
            else
            {
                c.setBackground( Color.white );
            }

            return c;
        }
    }

    // runtime variables for the graphical frame updates
    int treeRefreshTimer = 0;
    /**
     * Index into animationIcons, kept within 0 to 9.
     */
    int batchFrame = 0;
    Cursor defaultCursor;
    Cursor waitCursor;
    ArrayList batchLogEventList;
    DateFormat dateFormat;
    FilenameEntryDialog filenameEntryDialog;
    JDialog dialog;
    JButton filenameOkButton;
    JButton filenameCancelButton;
    JPanel filenameDialogButtonPanel;
    /**
     * Starts as "" so equals() works before any file is chosen. It is assigned only by the chooser
     * path of Browse and then decides global marking and per-HBA checking.
     */
    String driverName = "";
    /**
     * Set by hbaDiscoveryDone and polled by the search completion timer.
     */
    boolean discoveryDone;
    BuildBatchHbaListThread buildBatchHbaListThread;
    GenericDialog genericDialog;

    /**
     * treeEditMode holds one of these values. In SELECTABLE, clicks toggle checks; in
     * VIEW_RESULTS, selection filters the log; in NO_EDITS, both are ignored.
     */
    public static final int TREE_MODE_VIEW_RESULTS = 1;
    public static final int TREE_MODE_SELECTABLE = 2;
    public static final int TREE_MODE_NO_EDITS = 3;
    public static final String NO_ADAPTERS_SELECTED = "No adapters have been selected for download.";
    public static final String SAVE_BATCH_OP_LOG = "Save Batch Operation Log";    
    public static final String BATCH_LOG_SAVED = "The batch operation log has been saved.";    
    public static final String COULD_NOT_CREATE_FILE = "The specified file could not be created.";    
    public static final String UNABLE_TO_WRITE_TO_FILE = "Unable to write to the log file.";    
    public static final String BATCH_LOG_COULD_NOT_BE_SAVED = "The batch log could not be saved.";    
    public static final String FILE_ALREADY_EXISTS = "The specified log file name already exists.\n" +
    "Do you wish to overwrite this file?";
    public static final String CANNOT_CREATE_REPOSITORY =
            "Could not create the log file repository ";    

    public static final String REPOSITORY_DIR_CORRUPTED =
            "The log file repository directory has been corrupted.";    
}
