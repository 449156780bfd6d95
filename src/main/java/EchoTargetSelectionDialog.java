/*
 * Builds a single-choice list of target port WWN strings. On OK it passes the chosen string to the
 * parent dialog's setEchoParams and closes; Cancel closes without that call. When an adapter is
 * given, the list comes from the library's node query for that adapter; otherwise it is gathered
 * from the leaves of the main window's tree.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Lists the possible echo targets and hands the chosen port WWN to the parent's setEchoParams:
 * the targets of one HBA, or every target in the main tree when no HBA is given.
 */
public class EchoTargetSelectionDialog extends JDialog {

    JList targetList;
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");

    /**
     * Must be an HbaDiagnosticTestDialog or a BatchDiagnosticsDialog, because selectTarget casts
     * it to one or the other.
     */
    JFrame parent;

    public EchoTargetSelectionDialog(HBAnyware hBAnyware, JFrame parent, HbaInfo hba, RmStub rmapi) {
        // Not modal: the constructor returns at once, and the choice arrives later through
        // setEchoParams.
        super(parent, "Select Echo Target", false);
        this.parent = parent;

        ArrayList targets = new ArrayList();
        if (hba != null) {
            ArrayList list = new ArrayList();
            // The list is filled with TargetMapping objects, and their port WWNs are listed in the
            // order the query returned them.
            rmapi.RmGetAllNodes(hba.getProxyAddress(), hba.getPortWWN(), list, false);
            for (int i = 0; i < list.size(); i++) {
                targets.add(((TargetMapping) list.get(i)).getPortWWN().toString());
            }
        } else {
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) hBAnyware.getTree().getModel().getRoot();
            // Targets are leaves under adapter nodes, and one target seen by two adapters has two
            // leaves, hence the contains check. In an empty tree the first leaf is the root
            // itself; its user object is not a target, so the list stays empty.
            for (DefaultMutableTreeNode node = rootNode.getFirstLeaf(); node != null; node = node.getNextLeaf()) {
                if (node.getUserObject() instanceof ScsiTargetInfo
                    && !targets.contains(node.getUserObject().toString())) {
                    targets.add(node.getUserObject().toString());
                }
            }
        }
        targetList = new JList(targets.toArray());
        targetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectTarget();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JScrollPane scrollPane = new JScrollPane(targetList);
        scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                              "Echo Targets (Port WWN)"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setSize(350, 300);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    void selectTarget() {
        if (targetList.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(this, "Please select an echo target.", getTitle(),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        String portWWN = targetList.getSelectedValue().toString();
        // Any parent that is not the single-adapter test dialog is cast to the batch diagnostics
        // dialog.
        if (parent instanceof HbaDiagnosticTestDialog) {
            ((HbaDiagnosticTestDialog) parent).setEchoParams(portWWN);
        } else {
            ((BatchDiagnosticsDialog) parent).setEchoParams(portWWN);
        }
        dispose();
    }
}
