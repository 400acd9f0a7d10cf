/*
 * Builds one table row per physical drive of a single adapter: a name label styled by the drive's
 * status with a hover tooltip, a port-state cell and a firmware-state cell. Each row takes its
 * "alt" stripe from the parent AdapterListView's per-adapter count, which it shares with the
 * adapter's virtual-drive rows, and then increments that count.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.web.util.CssAppender;

import java.util.Locale;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;

/**
 * List view of Physical Devices.
 *
 */
class PhysicalDeviceListView extends ListView<PhysicalDeviceBean>{
	private static final long serialVersionUID = 1L;
	final AdapterBean adapter;
	final AdapterListView adapterListView;
	PhysicalDeviceListView(AdapterListView adapterListView, String id, IModel model, AdapterBean adapter) {
		super(id, model);
		this.adapterListView = adapterListView;
		this.adapter = adapter;
	}
	
	@Override
	protected void populateItem(ListItem<PhysicalDeviceBean> item) {
		// This check must come before the increaseItemCount call at the end; with 2 earlier rows
		// the count is 2, so this row is striped.
		if(adapterListView.isItemEven(adapter.getAdapterId())){
			item.add(new CssAppender("alt"));		
		}
		final PhysicalDeviceBean modelObject = item.getModelObject();
		String rawSize = modelObject.getRawSize();
		String capacity = "Slot "+modelObject.getSlotNumber()+", "+rawSize;
		ExitCodeEnum devStateEnum = ExitCodeEnum.valueOf(modelObject.getStatus());
		Label pdName = new Label("pdName", capacity);
		pdName.add(new CssAppender(devStateEnum.getFullName()));
		// The tooltip is built in getObject on each render from the captured bean, one field per
		// newline-separated line.
		pdName.add(new AttributeModifier("title", new IModel<String>(){
			private static final long serialVersionUID = 1L;
			@Override
			public String getObject() {
				StringBuffer sb = new StringBuffer();
				sb.append("Slot:").append(modelObject.getSlotNumber()).append("\n");
		        sb.append("Inquiry Data :").append(modelObject.getInquiryData()).append("\n");
				sb.append("Speed:").append(modelObject.getDeviceSpeed()).append("\n");
				sb.append("Raw Size:").append(modelObject.getRawSize()).append("\n");
				return sb.toString();
			}
		}));
		item.add(pdName);
		
		// port state cell
		WebMarkupContainer portState = new WebMarkupContainer("portState");
		WebMarkupContainer firmwareState = new WebMarkupContainer("firmwareState");
		
		// The port cell is cell_ok only when both ports report true; one failing port makes it
		// critical.
		portState.add(new CssAppender((modelObject.getPort0State()&&modelObject.getPort1State())?"cell_ok":"cell_critical"));
		// Defaults to critical, so any firmware status other than OK or WARNING, null included, is
		// styled critical.
		String fwStatusCss = "cell_critical";
		if(modelObject.getFWStatus()==ExitCodeEnum.OK)
		{
			fwStatusCss = "cell_ok";
		}
		else if(modelObject.getFWStatus()==ExitCodeEnum.WARNING)
		{
			fwStatusCss = "cell_warning";
		}
		
		firmwareState.add(new CssAppender(fwStatusCss));
		
		// The text shows only port 0's status, while the cell colour above depends on both ports.
		Label portStateStr = new Label("portStateStr", modelObject.getPort0Status());
		
		String fwstateStr = modelObject.getFirmwareState();
		if(fwstateStr!=null){
			// Rebuild and copyback states get their progress appended; for example, "Rebuild" with
			// progress 40 becomes "Rebuild (40% Completed)".
			if(fwstateStr.toLowerCase(Locale.ENGLISH).contains("rebuild") ||
			   fwstateStr.toLowerCase(Locale.ENGLISH).contains("copyback")){
				fwstateStr = fwstateStr+" (" + modelObject.getOperationProgress() + "% Completed)";
			}
		}
		
		Label fwstate = new Label("fwstate", fwstateStr);
		portState.add(portStateStr);
		firmwareState.add(fwstate);
		item.add(portState, firmwareState);
		
		adapterListView.increaseItemCount(adapter.getAdapterId());
	}
}
