/*
 * Builds one row per virtual drive of a single adapter: a name label with a tooltip and a status
 * cell, both styled from a status derived from the drive's state text. Like the physical-drive
 * rows, each row reads the parent's shared per-adapter count for its "alt" stripe and increments
 * it once the row is built.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.web.util.CssAppender;

import java.util.Locale;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;

/**
 * List view of Virtual Drives.
 *
 */
class VirtualDriveListView extends ListView<VirtualDriveBean>{
	private static final long serialVersionUID = 1L;
	final AdapterBean adapter;
	final AdapterListView adapterListView;
	VirtualDriveListView(AdapterListView adapterListView, String id, IModel model, AdapterBean adapter) {
		super(id, model);
		this.adapterListView = adapterListView;
		this.adapter = adapter;
	}
	
	@Override
	protected void populateItem(ListItem<VirtualDriveBean> item) {
		if(adapterListView.isItemEven(adapter.getAdapterId())){
			item.add(new CssAppender("alt"));
		}
		final VirtualDriveBean modelObject = item.getModelObject();
		// Starts at OK, so a state matching none of the words below keeps OK. Matching is
		// case-insensitive and checked in order, so text containing "optimal" wins over the
		// others.
		ExitCodeEnum vdStatus = ExitCodeEnum.OK;
		String vdState = modelObject.getState().toLowerCase(Locale.ENGLISH);
        if(vdState.contains("optimal")){
        	vdStatus = ExitCodeEnum.OK;
        }else if(vdState.contains("degrade")){
            vdStatus = ExitCodeEnum.WARNING;
        }else if(vdState.contains("offline")){
            vdStatus = ExitCodeEnum.CRITICAL;
        }
		// For example, drive 1 yields "Virtual Drive 1, " followed by the RAID level text, then ",
		// " and the size text.
		StringBuffer name = new StringBuffer();
		name.append("Virtual Drive ").append(modelObject.getVdId()).append(", ");
		name.append(modelObject.getRaidLevel()).append(", ");
		name.append(modelObject.getVdSize());
		
		Label vdName = new Label("vdName", name.toString());
		vdName.add(new CssAppender(vdStatus.getFullName()));
		vdName.add(new AttributeModifier("title", new IModel<String>(){
			private static final long serialVersionUID = 1L;
			@Override
			public String getObject() {
				StringBuffer sb = new StringBuffer();
				sb.append("Target ID:").append(modelObject.getTargetId()).append("\n");
				// Spanned levels are recognised by substring, so any level text containing 00, 10,
				// 50 or 60 gets the per-span label.
				if(modelObject.getRaidLevel().contains("00") ||
						   modelObject.getRaidLevel().contains("10") ||
						   modelObject.getRaidLevel().contains("50") ||
						   modelObject.getRaidLevel().contains("60")){
					sb.append("Number of Drives per span:");
		        }else{
		            sb.append("Number of Drives:");
		        }
				sb.append(modelObject.getNumberOfDrives()).append("\n");
				sb.append("Raid Level:").append(modelObject.getRaidLevel()).append("\n");
				sb.append("Size:").append(modelObject.getVdSize()).append("\n");
				return sb.toString();
			}
		}));
		item.add(vdName);
		
		// a status cell
		Label vdStatusCell = new Label("vdStatus", modelObject.getState());
		// The cell shows the raw state text, but its class comes from the derived status.
		switch (vdStatus) {
		case OK:
			vdStatusCell.add(new CssAppender("cell_ok"));
			break;
		case WARNING:
			vdStatusCell.add(new CssAppender("cell_warning"));
			break;
		case CRITICAL:
			vdStatusCell.add(new CssAppender("cell_critical"));
			break;
		default:
			break;
		}
		item.add(vdStatusCell);
		
		// Incremented last, so the parity check at the top saw the count of rows before this one.
		adapterListView.increaseItemCount(adapter.getAdapterId());
	}
}
