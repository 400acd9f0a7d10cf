/*
 * Renders one fieldset per adapter, each holding a virtual-drive list, a physical-drive list and a
 * BBU block built from the same AdapterBean. The itemsCount map is state shared with the child
 * lists. populateItem resets an adapter's count to 0, and each drive row reads the count's parity
 * to choose the "alt" stripe and then increments it. The BBU block reads the final parity when it
 * renders.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.util.CssModifier;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;

/**
 * RAID Adaper List View.
 *
 */
class AdapterListView extends ListView<AdapterBean> {
	private static final long serialVersionUID = 1L;
	// <adapterId, itemCount>
	private Map<Integer, Integer> itemsCount;
	final RaidStatusBlock raidStatusBlock;
	
	AdapterListView(RaidStatusBlock raidStatusBlock, String id, IModel model) {
		super(id, model);
		itemsCount = new HashMap<Integer, Integer>();
		this.raidStatusBlock = raidStatusBlock;
	}
	@Override
	protected void populateItem(ListItem<AdapterBean> item) {
		final AdapterBean modelObject = item.getModelObject();
		// Resetting here restarts the count whenever the rows are rebuilt, so the first drive row
		// of each adapter sees 0 and is striped.
		itemsCount.put(modelObject.getAdapterId(), 0);
		// Lets the productName and fwVersion labels, which have no model of their own, read the
		// bean properties named by their ids.
		item.setModel(new CompoundPropertyModel<AdapterBean>(modelObject));
		final WebMarkupContainer container = new WebMarkupContainer("fieldset");
		// Computed in getObject, so the class follows the bean's status on each render; it is
		// lowercased with the English locale so the CSS name does not depend on the server locale.
		container.add(new CssModifier(new IModel<String>(){
			private static final long serialVersionUID = 1L;
			@Override
			public String getObject() {
				return ExitCodeEnum.valueOf(modelObject.getStatus()).getFullName().toLowerCase(Locale.ENGLISH);
			}
		}));
		item.add(container);
		
		final Label adpaterNum = new Label("adpaterNum","RAID Adapter "+modelObject.getAdapterId());
		container.add(adpaterNum);
		
		final Label productName = new Label("productName");
		container.add(productName);
		final Label fwVersion = new Label("fwVersion");
		container.add(fwVersion);
		
		createVDComps(modelObject, container);
		createPDComps(modelObject, container);
		createBbuCComps(modelObject, container);
	}
	private void createVDComps(AdapterBean adpaterModel, WebMarkupContainer container){
		final VirtualDriveListView vdldv = new VirtualDriveListView(this, "vdList",
				raidStatusBlock.new VirtualDriveModel(adpaterModel), adpaterModel);
		container.add(vdldv);
	}

	private void createPDComps(AdapterBean adpaterModel, WebMarkupContainer container){
		final PhysicalDeviceListView pldv = new PhysicalDeviceListView(this, "pdList",
				raidStatusBlock.new PhysicalDeviceModel(adpaterModel), adpaterModel);
		container.add(pldv);
	}
	private void createBbuCComps(final AdapterBean adpaterModel, WebMarkupContainer container){
		// With 2 virtual and 3 physical rows the count ends at 5, which is odd, so the block gets
		// no stripe.
		final WebMarkupContainer bbuBlock = new BbuBlockContainer(this, "bbuBlock", adpaterModel){
			private static final long serialVersionUID = 1L;
			@Override
			protected void onBeforeRender() {
				// The count is read at render time, after the drive rows are counted.
				if(AdapterListView.this.isItemEven(adpaterModel.getAdapterId())){
					add(new CssAppender("alt"));
				}
				super.onBeforeRender();
			}
		};
		container.add(bbuBlock);

		// Any bbu text containing "present", in any case, counts as present; the label then shows
		// the mapped status name, and otherwise shows the raw bbu text.
		boolean isBbuPresent = adpaterModel.getBbu().toLowerCase(Locale.ENGLISH).contains("present");
		ExitCodeEnum bbuStatus = ExitCodeEnum.valueOf(adpaterModel.getBbuStatus());
		RaidStatusBlock.logger.debug("adapter = {}, isBbuPresent = {}, bbuStatus = {}",
				adpaterModel.getProductName(), isBbuPresent, bbuStatus.getFullName());
		
		WebMarkupContainer bbuStatusInfo = new WebMarkupContainer("bbuStatusInfo");
		bbuStatusInfo.add(new CssAppender(bbuStatus.getFullName()));
		Label bbuStatusInfoValue = new Label("bbuStatusInfoValue", isBbuPresent?bbuStatus.getFullName():adpaterModel.getBbu());
		// Only OK and CRITICAL have their own class; every other status, WARNING included, is
		// styled cell_unknown.
		switch (bbuStatus) {
		case OK:
			bbuStatusInfoValue.add(new CssAppender("cell_ok"));
			break;
		case CRITICAL:
			bbuStatusInfoValue.add(new CssAppender("cell_critical"));
			break;
		default:
			bbuStatusInfoValue.add(new CssAppender("cell_unknown"));
			break;
		}
		bbuBlock.add(bbuStatusInfo, bbuStatusInfoValue);
	}
	/**
	 * Counts one more row rendered for the adapter.
	 * @param adpId
	 */
	final void increaseItemCount(int adpId){
		int count = itemsCount.get(adpId);
		itemsCount.put(adpId, ++count);
	}
	/**
	 * Whether the adapter has rendered an even number of rows so far,
	 * used to alternate row styles.
	 * @param adpId
	 * @return
	 */
	final boolean isItemEven(int adpId){
		int count = itemsCount.get(adpId);
		return count%2 == 0;
	}
}
