/**
 * Content of the root node of the discovery tree. It keeps separate name lists for discovered
 * hosts, fabrics, adapters and targets and reports their counts. The renderer picks the root icon
 * by this exact class.
 */
public class DiscoverySummary{

	private ReferenceList hostReferenceList = new ReferenceList();
	private ReferenceList fabricReferenceList = new ReferenceList();
	private ReferenceList adapterReferenceList = new ReferenceList();
	private ReferenceList targetReferenceList = new ReferenceList();

	private String displayString = "Discovered Elements";


	// Constructor
	public DiscoverySummary(){

	} // End public DiscoverySummary(){


	// Methods
	public void addHost(String hostName){

		hostReferenceList.addReferenceItem(hostName);
		return;

	} // End public void addHost(String hostName){

	public void addFabric(String fabricName){

		fabricReferenceList.addReferenceItem(fabricName);
		return;

	} // End public void addFabric(String fabricName){


	public void addAdapter(String adapterName){

		adapterReferenceList.addReferenceItem(adapterName);
		return;

	} // End public void addAdapter(String adapterName){


	public void addTarget(String targetName){

		targetReferenceList.addReferenceItem(targetName);
		return;

	} // End public void addTarget(String targetName){


	public void deleteHost(String hostName){

		hostReferenceList.removeReferenceItem(hostName);
		return;

	} // End public void deleteHost(String hostName){

	public void deleteFabric(String fabricName){

		fabricReferenceList.removeReferenceItem(fabricName);
		return;
	} // End public void deleteFabric(String fabricName){

	public void deleteAdapter(String adapterName){

		adapterReferenceList.removeReferenceItem(adapterName);
		return;
	} // End public void deleteAdapter(String adapterName){

	public void deleteTarget(String targetName){

		targetReferenceList.removeReferenceItem(targetName);
		return;

	} // End public void deleteTarget(String targetName){


	public int getHostCount(){

		return hostReferenceList.getCount();
	} // End public int getHostCount(){

	public int getFabricCount(){

		return fabricReferenceList.getCount();
	} // End public int getFabricCount(){

	public int getAdapterCount(){

		return adapterReferenceList.getCount();
	} // End public int getAdapterCount(){

	public int getTargetCount(){

		return targetReferenceList.getCount();
	} // End public int getTargetCount(){



	/**
	 * Empties all four lists but keeps the display string.
	 */
	public void clear(){
		hostReferenceList.clear();
		fabricReferenceList.clear();
		adapterReferenceList.clear();
		targetReferenceList.clear();
	} // End public void clear(){

	public void setDisplayString(String displayString){

		this.displayString = displayString;
	} // End public void setDisplayString(String displayString){


	// Overriden methods
	@Override
	public String toString(){

		// A tree node shows its content's toString, so this text labels the root. It starts as
		// "Discovered Elements" until setDisplayString replaces it.
		return displayString;

	} // End public String toString(){


} // End public class DiscoverySummary{
