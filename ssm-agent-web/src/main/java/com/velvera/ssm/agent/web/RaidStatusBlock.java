/*
 * Top-level panel that lists the RAID adapters of host 0 with their drives and BBU. A
 * LoadableDetachableModel fetches adapters from the injected DAO and drops the unmonitored ones,
 * and AdapterListView renders them. For each adapter, AdapterListView builds the inner
 * PhysicalDeviceModel and VirtualDriveModel through this panel, so their loads use its DAO. Each
 * model returns an empty list in place of null, so the list views need no null checks.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main RAID status block panel.
 *
 */
@SuppressWarnings({"serial"})
public class RaidStatusBlock extends Panel {
	
	static Logger logger = LoggerFactory.getLogger(RaidStatusBlock.class);
	
	private static final String CELL_CRITICAL = "cell_critical";
	private static final String CELL_WARNING = "cell_warning";
	private static final String CELL_OK = "cell_ok";
	private static final String CELL_UNKNOWM = "cell_unknown";
	
	private static final long serialVersionUID = 1L;
	// Every DAO call passes this id, so all adapters and drives shown belong to host 0.
	private static int HOST_ID = 0;
    
	@SpringBean(name = "raidControlDao")
	private IRaidControlDao mRaidDao;
	
	/*                 -------               <- Adapter(p element)
	 *                /            \
	 * VirtualDrives / PhsicalDrives \ BBU 
	 *               \              /
	 *                -------------
	 * 
	 *                -------               <- Adapter(p element)
	 *               / Virtual Drive \
	 *              /           Physical Drives
	 *             /                            \
	 *             -----------------------------
	 */
	
	/**
	 * Sets up the main panel with the adapter list.
	 * @param id
	 */
    public RaidStatusBlock(String id) {
        super(id);
        // mcRaidListView is already built at this point, because field initializers run before the
        // rest of the constructor body.
        add(mcRaidListView);
    }
    
    // Must stay declared above mcRaidListView: initializers run in textual order, and the list
    // view is constructed with this field's value.
    private IModel<List<AdapterBean>> mAdpaterModel = new LoadableDetachableModel<List<AdapterBean>>(){
		private static final long serialVersionUID = 1L;

		@Override
		protected List<AdapterBean> load() {
			List<AdapterBean> mdls = mRaidDao.getAdapters(HOST_ID);
			if(mdls==null)
			{
				return new ArrayList<AdapterBean>();
			}
			else
			{
				// Unmonitored adapters are removed in place through the iterator, which edits the
				// list the DAO returned; removing inside a for-each loop would throw
				// ConcurrentModificationException.
				for(Iterator<AdapterBean> it = mdls.iterator(); it.hasNext();){
					AdapterBean adb = it.next();
					if(!adb.isMonitored()){
						it.remove();
					}
				}
			}
			return mdls;
		}  	
    };
    
    /**
     * Physical drive models
     *
     */
    class PhysicalDeviceModel extends LoadableDetachableModel<List<PhysicalDeviceBean>>{
    	private static final long serialVersionUID = 1L;
    	AdapterBean adapter;
		public PhysicalDeviceModel(AdapterBean adapter){
			this.adapter = adapter;
		}
		@Override
		public List<PhysicalDeviceBean> load() {
			// Copies the DAO result into a fresh list, which stays empty when the DAO returns
			// null.
			List<PhysicalDeviceBean> pls = new ArrayList<PhysicalDeviceBean>();
			int adpId = adapter.getAdapterId();
			List<PhysicalDeviceBean> ldvs = mRaidDao.getAllPhyDevices(HOST_ID, adpId);
			if(ldvs!=null)
			{
				logger.debug("Physical drive size={}", ldvs.size());
				pls.addAll(ldvs);
			}
			return pls;
		}
    }
    
    // Same pattern as PhysicalDeviceModel, but loads virtual drives for the adapter's id.
    class VirtualDriveModel extends LoadableDetachableModel<List<VirtualDriveBean>>{
    	private static final long serialVersionUID = 1L;
    	AdapterBean adapter;
		public VirtualDriveModel(AdapterBean adapter){
			this.adapter = adapter;
		}
		@Override
		public List<VirtualDriveBean> load() {
			List<VirtualDriveBean> pls = new ArrayList<VirtualDriveBean>();
			int adapterId = adapter.getAdapterId();
			List<VirtualDriveBean> ldvs = mRaidDao.getVirtualDrives(HOST_ID, adapterId);
			if(ldvs!=null)
			{
				pls.addAll(ldvs);
			}
			return pls;
		}
    }
    
    private ListView<AdapterBean> mcRaidListView = new AdapterListView(this, "raidList", mAdpaterModel);
}
