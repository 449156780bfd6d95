/*
 * Keeps a three-level tree of root, hosts and adapters, with targets under adapters. Discovery
 * threads feed it through the insert and remove methods, which also keep the per-host and summary
 * counts in step with the nodes. A selection change switches the right-hand card and fills only
 * the HBA tab now visible, and changing tabs fills the new tab the same way. The Batch menu gives
 * each dialog a fresh list of Hba wrappers built from the adapters in the tree. disableGuiActivity
 * and enableGuiActivity lock and unlock the tree and menus around testing.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The main window: the discovery tree of hosts, HBAs and targets on the left, the data of the
 * selected item on the right, and the Discovery, Batch and Help menus.
 */
public class HBAnyware extends JFrame {

    public static final String PRODUCT_NAME = "HBAnyware";

    RmStub rmapi;

    JTree tree;
    DefaultTreeModel treeModel;
    DefaultMutableTreeNode rootNode;
    /**
     * User object of the root node; it keeps counts of hosts, adapters, fabrics and targets,
     * updated beside each tree change.
     */
    DiscoverySummary discoverySummary = new DiscoverySummary();
    JLabel statusBar = new JLabel("Discovering...");
    JMenuBar menuBar = new JMenuBar();

    /**
     * Card names "empty", "target" and "hba" must match the strings passed to show in
     * selectionChanged.
     */
    JPanel detailPanel = new JPanel(new CardLayout());
    JTabbedPane hbaTabs = new JTabbedPane();
    TargetTemplate targetTemplate;
    HbaGeneralTemplate hbaGeneralTemplate;
    HbaDetailsTemplate hbaDetailsTemplate;
    HbaStatisticsTemplate hbaStatisticsTemplate;
    HbaFirmwareMaintTemplate hbaFirmwareMaintTemplate;
    HbaPersistentBindingTemplate hbaPersistentBindingTemplate;
    HbaDiagnosticsTemplate hbaDiagnosticsTemplate;

    /**
     * Remembers the last selected item so that its selected flag can be cleared when the selection
     * moves.
     */
    Object currentlySelected;
    /**
     * 1 is in-band and 2 is out-of-band; it is changed only by selectProtocol.
     */
    int libraryInterfaceType = 1;
    /**
     * Set and cleared only by disableGuiActivity and enableGuiActivity.
     */
    boolean testing = false;

    public static void main(String[] args) {
        RmStub rmapi = new RmStub();
        // The splash is visible while the window and its templates are built, and is disposed once
        // the main window shows.
        AboutFrame splash = new AboutFrame(true, null, rmapi, PRODUCT_NAME);
        HBAnyware hBAnyware = new HBAnyware(rmapi);
        hBAnyware.setVisible(true);
        splash.dispose();
        // Threads start last, so they find the tree and every template already built.
        hBAnyware.startThreads();
    }

    public HBAnyware(RmStub rmapi) {
        this.rmapi = rmapi;
        setTitle(PRODUCT_NAME + " Utility");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        rootNode = new DefaultMutableTreeNode(discoverySummary);
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setCellRenderer(new DiscoveryTreeRenderer());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                selectionChanged();
            }
        });

        // Each template is built once here and then refilled for whichever item is selected.
        targetTemplate = new TargetTemplate(false, this, rmapi);
        hbaGeneralTemplate = new HbaGeneralTemplate(this, rmapi);
        hbaDetailsTemplate = new HbaDetailsTemplate(rmapi);
        hbaStatisticsTemplate = new HbaStatisticsTemplate(rmapi);
        hbaFirmwareMaintTemplate = new HbaFirmwareMaintTemplate(this, rmapi);
        hbaPersistentBindingTemplate = new HbaPersistentBindingTemplate(this, rmapi);
        hbaDiagnosticsTemplate = new HbaDiagnosticsTemplate(this, rmapi);
        // Tab order is relied on: refreshCurrentHbaTab maps indices 0 to 5 to these templates in
        // this order, so adding or moving a tab means changing that switch as well.
        hbaTabs.addTab("General", hbaGeneralTemplate);
        hbaTabs.addTab("Details", hbaDetailsTemplate);
        hbaTabs.addTab("Statistics", hbaStatisticsTemplate);
        hbaTabs.addTab("Firmware", hbaFirmwareMaintTemplate);
        hbaTabs.addTab("Target Mapping", hbaPersistentBindingTemplate);
        hbaTabs.addTab("Diagnostics", hbaDiagnosticsTemplate);
        hbaTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Only the tab just shown is refilled; the hidden tabs are filled when they are
                // shown.
                refreshCurrentHbaTab();
            }
        });

        detailPanel.add(new JPanel(), "empty");
        detailPanel.add(targetTemplate, "target");
        detailPanel.add(hbaTabs, "hba");

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                              new JScrollPane(tree), detailPanel);
        splitPane.setDividerLocation(300);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        buildMenus();
        setJMenuBar(menuBar);
        setSize(new Dimension(950, 650));
        setLocationRelativeTo(null);
    }

    /**
     * Starts discovery and polling once the window shows.
     */
    void startThreads() {
        new DiscoveryQueueQueryThread(this, rmapi, false).start();
        new PollingThread(this, hbaGeneralTemplate, hbaDetailsTemplate, hbaStatisticsTemplate,
                          hbaFirmwareMaintTemplate, hbaPersistentBindingTemplate,
                          targetTemplate).start();
    }

    private void addMenuItem(JMenu menu, String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        menu.add(item);
    }

    private void buildMenus() {
        // The anonymous listeners below need the frame itself, because this inside them means the
        // listener.
        final HBAnyware hBAnyware = this;

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        addMenuItem(fileMenu, "Exit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });

        JMenu discoveryMenu = new JMenu("Discovery");
        discoveryMenu.setMnemonic('D');
        addMenuItem(discoveryMenu, "Add Host...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AddHostDialog(hBAnyware, rmapi, PRODUCT_NAME);
            }
        });
        addMenuItem(discoveryMenu, "Host Range Discovery...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startHostRangeDiscovery();
            }
        });
        addMenuItem(discoveryMenu, "Protocol...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectProtocol();
            }
        });
        addMenuItem(discoveryMenu, "Settings...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDiscoverySettings();
            }
        });

        JMenu batchMenu = new JMenu("Batch");
        batchMenu.setMnemonic('B');
        addMenuItem(batchMenu, "Download Firmware...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Type 1 is a firmware download and type 2 a driver parameter update; each opening
                // gets a newly built adapter list.
                new BatchDownloadDialog(1, hBAnyware, rmapi, getBatchHbaList());
            }
        });
        addMenuItem(batchMenu, "Update Driver Parameters...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new BatchDownloadDialog(2, hBAnyware, rmapi, getBatchHbaList());
            }
        });
        addMenuItem(batchMenu, "Diagnostics...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new BatchDiagnosticsDialog(hBAnyware, rmapi, getBatchHbaList());
            }
        });

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');
        addMenuItem(helpMenu, "Help", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new Help(hBAnyware, rmapi, false);
            }
        });
        addMenuItem(helpMenu, "About", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AboutFrame(false, hBAnyware, rmapi, PRODUCT_NAME);
            }
        });

        menuBar.add(fileMenu);
        menuBar.add(discoveryMenu);
        menuBar.add(batchMenu);
        menuBar.add(helpMenu);
    }

    /**
     * Asks for one or more address ranges, FIRST-LAST separated by commas, and discovers the hosts
     * in them.
     */
    void startHostRangeDiscovery() {
        // Null on cancel, which is handled together with blank input.
        String ranges = JOptionPane.showInputDialog(this,
            "Enter the address range to search (e.g. 127.0.0.10-127.0.0.20):",
            "Host Range Discovery", JOptionPane.QUESTION_MESSAGE);
        if (ranges == null || ranges.trim().length() == 0) {
            return;
        }
        ArrayList rangeList = new ArrayList();
        // Each comma-separated piece is trimmed and passed on without further checks. For example,
        // "a-b, c-d" gives "a-b" and "c-d". split drops trailing empty pieces but keeps empty ones
        // between two commas.
        String[] parts = ranges.split(",");
        for (int i = 0; i < parts.length; i++) {
            rangeList.add(parts[i].trim());
        }
        new HostRangeDiscoveryThread(rangeList, rmapi).start();
    }

    /**
     * In-band uses library interface type 1; out-of-band uses type 2 and adds the host given.
     */
    void selectProtocol() {
        ProtocolSelectorDialog protocolSelectorDialog = new ProtocolSelectorDialog();
        if (libraryInterfaceType == 2) {
            // Shows the current choice when the dialog opens; otherwise the dialog keeps its own
            // default.
            protocolSelectorDialog.protocolOutOfBandRadioButton.doClick();
        }
        if (JOptionPane.showConfirmDialog(this, protocolSelectorDialog, "Protocol",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        if (protocolSelectorDialog.protocolInBandRadioButton.isSelected()) {
            // In-band adds no host.
            libraryInterfaceType = 1;
            return;
        }
        // The type becomes 2 even when the host is blank or adding it fails.
        libraryInterfaceType = 2;
        String host = protocolSelectorDialog.getHost();
        if (host.trim().length() > 0) {
            int result = rmapi.RmAddOOBHost(host);
            if (result != 0) {
                // Uses the host as the context, so a result of -3 reads "host: The host has
                // already been added."
                JOptionPane.showMessageDialog(this, Error.hbaErrorToString(result, host),
                                              "Protocol", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Shows the discovery settings with OK, Cancel and the panel's own Defaults button. OK closes
     * the dialog unless the settings were refused.
     */
    void showDiscoverySettings() {
        final DiscoverySettingsDialog discoverySettingsDialog = new DiscoverySettingsDialog(this, rmapi);
        // Modal, so setVisible below blocks until one of the buttons disposes the dialog.
        final JDialog dialog = new JDialog(this, "Discovery Settings", true);
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any result other than 188 closes the dialog; 188 keeps it open with the values
                // as entered.
                if (discoverySettingsDialog.saveSettings() != 188) {
                    dialog.dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        discoverySettingsDialog.defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                discoverySettingsDialog.restoreDefaults();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // The panel's own Defaults button is placed in this button row, after OK and Cancel.
        buttonPanel.add(discoverySettingsDialog.defaultButton);
        Container contentPane = dialog.getContentPane();
        contentPane.add(discoverySettingsDialog, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * @return a new list of Hba copies of the adapters now in the tree, for a batch dialog
     */
    ArrayList getBatchHbaList() {
        ArrayList list = new ArrayList();
        // Every child of a host node is treated as an adapter node, matching how
        // insertDiscoveredItemIntoTree builds the tree. The list therefore follows tree order: the
        // local host first, then the other hosts by name, and each host's adapters by port WWN.
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            DefaultMutableTreeNode hostNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
            for (int j = 0; j < hostNode.getChildCount(); j++) {
                // Each HbaInfo is wrapped in a new Hba, so the list is newly built on every call.
                list.add(new Hba((HbaInfo) ((DefaultMutableTreeNode) hostNode.getChildAt(j)).getUserObject()));
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ selection and tabs

    private void selectionChanged() {
        // The old item's flag is cleared before the new item's flag is set, so at most one item is
        // flagged selected by this method.
        if (currentlySelected instanceof HbaInfo) {
            ((HbaInfo) currentlySelected).setSelected(false);
        } else if (currentlySelected instanceof ScsiTargetInfo) {
            ((ScsiTargetInfo) currentlySelected).setSelected(false);
        }
        currentlySelected = getCurrentlySelectedTarget();

        CardLayout cards = (CardLayout) detailPanel.getLayout();
        if (currentlySelected instanceof HbaInfo) {
            ((HbaInfo) currentlySelected).setSelected(true);
            cards.show(detailPanel, "hba");
            // Fills only the visible tab, with the index-to-template mapping in
            // refreshCurrentHbaTab.
            refreshCurrentHbaTab();
        } else if (currentlySelected instanceof ScsiTargetInfo) {
            ((ScsiTargetInfo) currentlySelected).setSelected(true);
            cards.show(detailPanel, "target");
            targetTemplate.fillOutForm((ScsiTargetInfo) currentlySelected);
        } else {
            cards.show(detailPanel, "empty");
        }
    }

    public JTree getTree() {
        return tree;
    }

    public JLabel getStatusBar() {
        return statusBar;
    }

    public DefaultMutableTreeNode getCurrentlySelectedNode() {
        TreePath path = tree.getSelectionPath();
        // Null when nothing is selected.
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /**
     * @return the selected node's HbaInfo or ScsiTargetInfo, else null
     */
    public Object getCurrentlySelectedTarget() {
        DefaultMutableTreeNode node = getCurrentlySelectedNode();
        if (node == null) {
            return null;
        }
        Object selected = node.getUserObject();
        if (selected instanceof HbaInfo || selected instanceof ScsiTargetInfo) {
            return selected;
        }
        return null;
    }

    /**
     * Fills the HBA tab now shown for the selected HBA.
     */
    public void refreshCurrentHbaTab() {
        // An item other than an HbaInfo, or no selection, leaves the tabs as they are.
        final Object selected = getCurrentlySelectedTarget();
        if (!(selected instanceof HbaInfo)) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            // Calls made off the event thread are posted to it, and the selection is read again
            // when the call runs there, because it may have changed by then.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refreshCurrentHbaTab();
                }
            });
            return;
        }
        HbaInfo hba = (HbaInfo) selected;
        // An index with no case, such as -1 when no tab is selected, fills nothing.
        switch (hbaTabs.getSelectedIndex()) {
            case 0:
                hbaGeneralTemplate.fillOutForm(hba);
                break;
            case 1:
                hbaDetailsTemplate.fillOutForm(hba);
                break;
            case 2:
                hbaStatisticsTemplate.fillOutForm(hba);
                break;
            case 3:
                hbaFirmwareMaintTemplate.fillOutForm(hba);
                break;
            case 4:
                hbaPersistentBindingTemplate.fillOutForm(hba);
                break;
            case 5:
                hbaDiagnosticsTemplate.fillOutForm(hba);
                break;
        }
    }

    public int getLibraryInterfaceType() {
        return libraryInterfaceType;
    }

    public boolean isDiscoveryInProgress() {
        // Reports whether the library still has discovery entries available.
        return rmapi.RmAreDiscoveryEntriesAvailable();
    }

    public boolean isTesting() {
        return testing;
    }

    public void disableGuiActivity() {
        // Tabs and dialogs stay enabled; only the tree and every top-level menu are locked, and
        // enableGuiActivity undoes exactly these steps.
        testing = true;
        tree.setEnabled(false);
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menuBar.getMenu(i).setEnabled(false);
        }
    }

    public void enableGuiActivity() {
        testing = false;
        tree.setEnabled(true);
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menuBar.getMenu(i).setEnabled(true);
        }
    }

    // ------------------------------------------------------------------ the discovery tree

    private static String fabricKey(HbaInfo hba) {
        // A null fabric name gives a null key, which changeFabricReference then skips.
        return hba.getFabricName().isNull() ? null : hba.getFabricName().toString();
    }

    /**
     * Inserts a discovered adapter under its host, creating the host node when new, or updates
     * the node that already holds it.
     */
    public void insertDiscoveredItemIntoTree(HbaInfo hba) {
        // Adapters are matched by port WWN alone, so a rediscovered adapter updates its existing
        // node instead of adding a second one.
        DefaultMutableTreeNode hbaNode = FindTreeNodeByHba(hba);
        if (hbaNode != null) {
            HbaInfo h = (HbaInfo) hbaNode.getUserObject();
            Host host = (Host) ((DefaultMutableTreeNode) hbaNode.getParent()).getUserObject();
            // Moves the host's and the summary's fabric reference from the old fabric key to the
            // new one when the fabric has changed.
            changeFabricReference(host, fabricKey(h), fabricKey(hba));
            boolean selected = h.isSelected();
            // The node keeps its original HbaInfo object, which currentlySelected and the
            // templates may hold. Its selected flag is saved before sync and put back afterwards,
            // and the status fields are then copied from the new discovery.
            hba.sync(h);
            h.setSelected(selected);
            h.setDiscoveredStatus(hba.getDiscoveredStatus());
            h.setDownloadStatus(hba.getDownloadStatus());
            h.setProxyOnly(hba.isProxyOnly());
            h.setLinkStatus(hba.getLinkStatus());
            treeModel.nodeChanged(hbaNode);
            return;
        }

        DefaultMutableTreeNode hostNode = findHostNode(hba.getHostName());
        if (hostNode == null) {
            Host host = new Host(hba.getHostName());
            // A new host node takes its local flag and IP address from the first adapter found on
            // it.
            host.setLocalHost(hba.isLocalHba());
            host.setIpAddressString(hba.getIpAddressString());
            hostNode = new DefaultMutableTreeNode(host);
            treeModel.insertNodeInto(hostNode, rootNode, hostIndex(host));
            discoverySummary.addHost(host.getHostName());
            treeModel.nodeChanged(rootNode);
        }
        Host host = (Host) hostNode.getUserObject();

        int index = 0;
        String key = hba.getPortWWN().toString();
        // Linear insertion that keeps adapters sorted by port WWN string. For example, with
        // children 10:00:00:00:00:00:00:01 and 10:00:00:00:00:00:00:05, a new
        // 10:00:00:00:00:00:00:03 stops the loop at index 1 and goes between them.
        while (index < hostNode.getChildCount()
               && ((HbaInfo) ((DefaultMutableTreeNode) hostNode.getChildAt(index)).getUserObject())
                      .getPortWWN().toString().compareTo(key) < 0) {
            index++;
        }
        treeModel.insertNodeInto(new DefaultMutableTreeNode(hba), hostNode, index);
        host.addAdapter(key);
        discoverySummary.addAdapter(key);
        // A new adapter has no old fabric, so only the new fabric reference is added.
        changeFabricReference(host, null, fabricKey(hba));
        // Expands the root and the host, so that the new adapter is visible.
        tree.expandPath(new TreePath(rootNode.getPath()));
        tree.expandPath(new TreePath(hostNode.getPath()));
    }

    private void changeFabricReference(Host host, String oldFabric, String newFabric) {
        // The old fabric is dropped before the new one is added, and null on either side skips
        // that half.
        if (oldFabric != null) {
            host.deleteFabric(oldFabric);
            discoverySummary.deleteFabric(oldFabric);
        }
        if (newFabric != null) {
            host.addFabric(newFabric);
            discoverySummary.addFabric(newFabric);
        }
    }

    /**
     * The local host goes first, the other hosts follow by name.
     */
    private int hostIndex(Host host) {
        // Local host: index 0, ahead of every other host.
        int index = 0;
        if (!host.isLocalHost()) {
            while (index < rootNode.getChildCount()) {
                Host other = (Host) ((DefaultMutableTreeNode) rootNode.getChildAt(index)).getUserObject();
                // Local hosts and names that sort at or before the new name are skipped, and the
                // loop stops at the first other host that sorts after it. For example, with
                // children local, "alpha" and "delta", a new "beta" goes to index 2. compareTo is
                // case-sensitive, so upper-case names sort before lower-case ones.
                if (!other.isLocalHost() && other.toString().compareTo(host.toString()) > 0) {
                    break;
                }
                index++;
            }
        }
        return index;
    }

    private DefaultMutableTreeNode findHostNode(String hostName) {
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            DefaultMutableTreeNode hostNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
            // Compares each host node's string form with the name.
            if (hostNode.getUserObject().toString().equals(hostName)) {
                return hostNode;
            }
        }
        return null;
    }

    /**
     * Inserts a discovered target under its adapter, unless the adapter already shows it.
     */
    public void insertDiscoveredItemIntoTree(ScsiTargetInfo scsiTargetInfo) {
        // A throwaway HbaInfo that carries only the port WWN is enough, because FindTreeNodeByHba
        // compares only port WWNs.
        HbaInfo hba = new HbaInfo();
        hba.SetPortWWN(scsiTargetInfo.getHbaWWN());
        DefaultMutableTreeNode hbaNode = FindTreeNodeByHba(hba);
        // A target whose adapter is not in the tree is dropped, and a target already under this
        // adapter is ignored. The same target may still appear under other adapters.
        if (hbaNode == null || findTargetNode(hbaNode, scsiTargetInfo.getPortWWN()) != null) {
            return;
        }
        // Appended at the end; targets are not sorted.
        treeModel.insertNodeInto(new DefaultMutableTreeNode(scsiTargetInfo), hbaNode,
                                 hbaNode.getChildCount());
        Host host = (Host) ((DefaultMutableTreeNode) hbaNode.getParent()).getUserObject();
        host.addTarget(scsiTargetInfo.getPortWWN().toString());
        discoverySummary.addTarget(scsiTargetInfo.getPortWWN().toString());
    }

    private DefaultMutableTreeNode findTargetNode(DefaultMutableTreeNode hbaNode, Wwn portWWN) {
        for (int i = 0; i < hbaNode.getChildCount(); i++) {
            DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) hbaNode.getChildAt(i);
            // Targets are matched by port WWN with Wwn.isEqual.
            if (((ScsiTargetInfo) targetNode.getUserObject()).getPortWWN().isEqual(portWWN)) {
                return targetNode;
            }
        }
        return null;
    }

    /**
     * @return the node of the adapter with the HBA's port WWN, or null
     */
    public DefaultMutableTreeNode FindTreeNodeByHba(HbaInfo hba) {
        // Scans every host and every adapter in the tree; the first node whose port WWN matches
        // wins.
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            DefaultMutableTreeNode hostNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
            for (int j = 0; j < hostNode.getChildCount(); j++) {
                DefaultMutableTreeNode hbaNode = (DefaultMutableTreeNode) hostNode.getChildAt(j);
                if (((HbaInfo) hbaNode.getUserObject()).getPortWWN().isEqual(hba.getPortWWN())) {
                    return hbaNode;
                }
            }
        }
        return null;
    }

    /**
     * Removes an adapter or target node; a host left without adapters goes too.
     */
    public void removeNodeFromTree(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        // The root node, or a node already taken out of the tree, is left alone.
        if (parent == null) {
            return;
        }
        Object item = node.getUserObject();
        if (item instanceof ScsiTargetInfo) {
            // A target's host is its grandparent, because the target sits under an adapter.
            Host host = (Host) ((DefaultMutableTreeNode) parent.getParent()).getUserObject();
            host.deleteTarget(((ScsiTargetInfo) item).getPortWWN().toString());
            discoverySummary.deleteTarget(((ScsiTargetInfo) item).getPortWWN().toString());
            treeModel.removeNodeFromParent(node);
        } else if (item instanceof HbaInfo) {
            // The targets are removed first through this same method, so their counts are
            // decremented too. Child 0 is taken each time because every removal shifts the
            // remaining children down.
            while (node.getChildCount() > 0) {
                removeNodeFromTree((DefaultMutableTreeNode) node.getChildAt(0));
            }
            Host host = (Host) parent.getUserObject();
            String key = ((HbaInfo) item).getPortWWN().toString();
            host.deleteAdapter(key);
            discoverySummary.deleteAdapter(key);
            changeFabricReference(host, fabricKey((HbaInfo) item), null);
            treeModel.removeNodeFromParent(node);
            // The host node and the host's summary entry go together once its last adapter is
            // removed.
            if (parent.getChildCount() == 0) {
                discoverySummary.deleteHost(host.getHostName());
                treeModel.removeNodeFromParent(parent);
            }
        }
        // Marks the root changed, so that the summary it shows is redrawn.
        treeModel.nodeChanged(rootNode);
    }

    /**
     * Removes the adapter's targets whose port WWN is not in targetList.
     */
    public void removeNoLongerDiscoveredTargets(HbaInfo hba, ArrayList targetList) {
        DefaultMutableTreeNode hbaNode = FindTreeNodeByHba(hba);
        if (hbaNode == null) {
            return;
        }
        // Walks backwards, so that removing a child does not shift the indices still to be
        // visited. An empty targetList removes every target of the adapter.
        for (int i = hbaNode.getChildCount() - 1; i >= 0; i--) {
            DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) hbaNode.getChildAt(i);
            Wwn portWWN = ((ScsiTargetInfo) targetNode.getUserObject()).getPortWWN();
            boolean listed = false;
            for (int j = 0; j < targetList.size(); j++) {
                // Matching is by port WWN only.
                if (((ScsiTargetInfo) targetList.get(j)).getPortWWN().isEqual(portWWN)) {
                    listed = true;
                }
            }
            if (!listed) {
                removeNodeFromTree(targetNode);
            }
        }
    }

    /**
     * @return the nth (from 1) local adapter in tree order, or null
     */
    public HbaInfo findNthLocalHba(int n) {
        int count = 0;
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            DefaultMutableTreeNode hostNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
            for (int j = 0; j < hostNode.getChildCount(); j++) {
                HbaInfo hba = (HbaInfo) ((DefaultMutableTreeNode) hostNode.getChildAt(j)).getUserObject();
                // Counting starts at 1, so an n of 0 or less never matches and gives null; the
                // order is the tree's host-then-adapter order.
                if (hba.isLocalHba() && ++count == n) {
                    return hba;
                }
            }
        }
        return null;
    }
}
