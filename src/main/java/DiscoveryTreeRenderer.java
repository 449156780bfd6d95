/*
 * Draws discovery tree cells. Icons are loaded once from resources found beside the HBAnyware
 * class. For each cell, the text color comes from an adapter's discovered state and is set before
 * the default renderer runs, and the icon is then replaced according to the exact class of the
 * node's user object. The same renderer instance is returned for every cell, so each call must set
 * both text colors again.
 */
import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Build a custom tree renderer in order to insert icons for different levels
 *in the tree
 */
class DiscoveryTreeRenderer extends DefaultTreeCellRenderer{

	// tree node icons
	ImageIcon adapterLinkUpIcon;
	ImageIcon adapterLinkDownIcon;
	ImageIcon targetIcon;
	ImageIcon lunIcon;
	ImageIcon localHostIcon;
	ImageIcon remoteHostIcon;
	ImageIcon fabricIcon;
	ImageIcon rootIcon;
	ImageIcon blankIcon;
	ImageIcon blinkIcon;

	// Constructor
	public DiscoveryTreeRenderer(){

		// Resource names without a leading slash are resolved in the package of HBAnyware, not of
		// this class.
		URL rootUrl  = 
		HBAnyware.class.getResource("Root-16x16.gif");
		URL localHostUrl  = 
		HBAnyware.class.getResource("Local_Host-16x16.gif");
		URL remoteHostUrl  = 
		HBAnyware.class.getResource("Remote_Host_Open-16x16.gif");


		URL fabricUrl = 
		HBAnyware.class.getResource("fabric-16x16.gif");

		URL linkUpUrl  = 
		HBAnyware.class.getResource("tree_hba_linkup.gif");
		URL linkDownUrl  = 
		HBAnyware.class.getResource("tree_hba_linkdown.gif");
		URL targetUrl = 
		HBAnyware.class.getResource("target.gif");
		URL lunUrl    =  
		HBAnyware.class.getResource("lun.gif");
		URL blankUrl    =  
		HBAnyware.class.getResource("blank.gif");
		URL blinkUrl = 
		HBAnyware.class.getResource("adapterBlink.gif");



		adapterLinkUpIcon = new ImageIcon(linkUpUrl);
		adapterLinkDownIcon = new ImageIcon(linkDownUrl);
		targetIcon = new ImageIcon(targetUrl);
		lunIcon = new ImageIcon(lunUrl);
		blankIcon = new ImageIcon(blankUrl);
		blinkIcon = new ImageIcon(blinkUrl);

		localHostIcon = new ImageIcon(localHostUrl);
		remoteHostIcon = new ImageIcon(remoteHostUrl);

		fabricIcon = new ImageIcon(fabricUrl);
		rootIcon = new ImageIcon(rootUrl);

		setBackgroundNonSelectionColor(Color.white);
		setBackgroundSelectionColor(Color.lightGray);


	} // End DiscoveryTreeRenderer(){


	// Overriden methods
	@Override
	public Component getTreeCellRendererComponent(
		JTree tree, 
		Object value, // HBAnyware custom type
		boolean selected, 
		boolean expanded,
		boolean leaf, int row,
		boolean hasFocus){

		// Every node must be a DefaultMutableTreeNode with a non-null user object, or the cast or
		// the getClass call below throws.
		DefaultMutableTreeNode mNode =
			(DefaultMutableTreeNode)value;

		// set object specific text color
		if(mNode.getUserObject().getClass() == HbaInfo.class){
			// Adapters not in the DISCOVERED state are drawn in blue.
			if(((HbaInfo)mNode.getUserObject()).getDiscoveredStatus() == HbaInfo.DISCOVERED){
				setTextNonSelectionColor(Color.black);
				setTextSelectionColor(Color.black);
			} // End if
			else{
				setTextNonSelectionColor(Color.blue);
				setTextSelectionColor(Color.blue);
			} // End else
		} // End if(mNode.getUserObject().getClass() == HbaInfo.class){
		else{
			setTextNonSelectionColor(Color.black);
			setTextSelectionColor(Color.black);
		} // End else

		// The default renderer applies the colors set above and chooses its own leaf or folder
		// icon, so the icon choices below must come after this call to take effect.
		super.getTreeCellRendererComponent(
			tree, value, selected, expanded, leaf, row, hasFocus);

		// Classes are compared exactly, so a subclass of any of these types keeps the default
		// icon.
		if(mNode.getUserObject().getClass() == DiscoverySummary.class){
			setIcon(rootIcon);
		} // End if(mNode.getUserObject().getClass() == DiscoverySummary.class){
		if(mNode.getUserObject().getClass() == Host.class){
			if(((Host)mNode.getUserObject()).isLocalHost()){
				setIcon(localHostIcon);
			} // End if(((Host)mNode.getUserObject()).isLocalHost()){
			else{

				setIcon(remoteHostIcon);
			} // End else
		} // End if(mNode.getUserObject().getClass() == Host.class){
		if(mNode.getUserObject().getClass() == Fabric.class){
			setIcon(fabricIcon);
		} // End if(mNode.getUserObject().getClass() == Fabric.class){
		if(mNode.getUserObject().getClass() == HbaInfo.class){
			// Icon state 0 shows the link-up icon; any other value shows link down.
			if(((HbaInfo)mNode.getUserObject()).getIconState() == 0){
				setIcon(adapterLinkUpIcon);
			} // End if
			else{
				setIcon(adapterLinkDownIcon);
			} // End else{

		} // End if(mNode.getUserObject().getClass() == HbaInfo.class){
		if(mNode.getUserObject().getClass() == ScsiTargetInfo.class){
			setIcon(targetIcon);
		} // End if(mNode.getUserObject().getClass() == ScsiTargetInfo.class){
		if(mNode.getUserObject().getClass() == LunInfo.class){
			setIcon(lunIcon);
		} // End if(mNode.getUserObject().getClass() == LunInfo.class){
		if(hasFocus && !selected){
			// Selects the focused row when it is not selected, so keyboard focus and selection
			// stay on the same row.
			tree.setSelectionRow(row);
		} // End if(hasFocus && !selected){


		return this;

	} // End public Component getTreeCellRendererComponent(
} // End class DiscoveryTreeRenderer extends DefaultTreeCellRenderer
