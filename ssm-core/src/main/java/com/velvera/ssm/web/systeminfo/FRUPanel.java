/*
 * Renders the host's field-replaceable-unit records. Each FRUBean becomes one repeater row of
 * property labels plus seven nested repeaters, one for each record field that holds a JSON array
 * of strings. The list comes from the inherited systemInfo service and is empty when that service
 * is absent. In that case the title uses the not-available key and the outer repeater is hidden.
 * The same list backs isDataAvailable and getLastCheck.
 */
package com.velvera.ssm.web.systeminfo;

import com.github.openjson.JSONArray;
import com.github.openjson.JSONException;
import com.velvera.ssm.dao.systemInfo.vo.FRUBean;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.util.value.ValueMap;

public class FRUPanel extends DevicePanel {

	private static final long serialVersionUID = 1L;
	
	private List<FRUBean> mList;
	private int colorCount = 0;

	public FRUPanel(String id, ValueMap parameters) {
		super(id, parameters);
		
		 // systemInfo is inherited and read only after the superclass constructor has run; a null
		 // service gives an empty list instead of a query.
		 mList =  (systemInfo == null) ? Collections.<FRUBean> emptyList() :
			 systemInfo.getFRUById(getHostObjectId());
		
		if(mList.size() == 0){
			this.add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
		}else{
			this.add(new LoadableDetachableLabel("deviceTitle", "deviceName.FRU", this));
		}
		
		this.add(getFRUBeanDataView(mList));
	}

	private DataView<FRUBean> getFRUBeanDataView(List<FRUBean> fruList) {

		DataView<FRUBean> fruDataView =new DataView<FRUBean>("fru", new ListDataProvider<FRUBean>(fruList)) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(Item<FRUBean> item) {							
				FRUBean bean = item.getModelObject();			
				// Each PropertyModel looks up its value on the bean by property name when the
				// label renders, so these names must match FRUBean's properties.
				item.add(new Label("firmwareVersion", new PropertyModel(bean, "firmwareVersion")));
				item.add(new Label("manufacturerName", new PropertyModel(bean, "manufacturerName")));
				item.add(new Label("productName", new PropertyModel(bean, "productName")));
				item.add(new Label("productModelNumber", new PropertyModel(bean, "productModelNumber")));
				item.add(new Label("productVersion", new PropertyModel(bean, "productVersion")));
				item.add(new Label("productSerialNumber", new PropertyModel(bean, "productSerialNumber")));
				item.add(new Label("assetTag", new PropertyModel(bean, "assetTag")));
				item.add(new Label("fruFileId", new PropertyModel(bean, "fruFileId")));
				// Each record field is a JSON array string; its repeater id and the label id
				// inside each row must both match the markup.
				addDataView(item, bean.getPowerSupplyInformation(), "powerSupplyInformationRepeater"
						, "powerSupplyInformation");
				addDataView(item, bean.getDcOutput(), "dcOuputRepeater"
						, "dcOutput");
				addDataView(item, bean.getDcLoad(), "dcLoadRepeater"
						, "dcLoad");
				addDataView(item, bean.getManagementAccessRecord(), "managementAccessRecordRepeater"
						, "managementAccessRecord");
				addDataView(item, bean.getBaseCompatibilityRecord(), "baseCompatibilityRecordRepeater"
						, "baseCompatibilityRecord");
				addDataView(item, bean.getExtendedCompatibilityRecord(), "extendedCompatibilityRecordRepeater"
						, "extendedCompatibilityRecord");
				addDataView(item, bean.getOemRecord(), "oemRecordRepeater"
						, "oemRecord");
			}
		};
		if(mList.size() ==0) fruDataView.setVisible(false);
		return fruDataView;
	}

	@Override
	protected String getDefaultSelectedNodeName() {
		return "deviceName.FRU";
	}
	
	@Override
	public Date getLastCheck() {
		if(mList.size() == 0){
			return super.getLastCheck();
		}else{
			// The first record's timestamp stands for the whole list.
			return mList.get(0).getLastCheck();
		}
	}
	
	/**
	 * Builds one nested repeater inside the given row. If the text does not parse as a JSON array,
	 * the exception is printed and the list stays empty, so that field renders with no rows
	 * instead of failing the page.
	 */
	private void addDataView(Item<FRUBean> item, String jsonString, String repeater, String wicketId) {
		
		List<String> list = new ArrayList<String>();
		try {
			list = convertJsonStringToList(jsonString);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		
		DataView<String> dataview = new DataView<String>(repeater, new ListDataProvider<String>(list)) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(Item<String> item) {
				WebMarkupContainer tr = new WebMarkupContainer("tr");
				// Indexes start at 0, so odd rows get the alt class: rows 0, 1 and 2 come out
				// plain, alt, plain.
				if(item.getIndex() % 2 != 0 )
					tr.add(AttributeModifier.append("class", ("alt")));
				
				colorCount++;
				
				// The stored records break their lines with the writer's own <br> (PsuFruInfo), which
				// is kept; the rest of the text, which comes from the device, is escaped.
				Label label  = new Label(wicketId, Strings.escapeMarkup(item.getModelObject()).toString()
						.replace("&lt;br&gt;", "<br>"));
				// Escaping is off here because the text was already escaped above; only the
				// restored br tags reach the page as markup.
				label.setEscapeModelStrings(false);
				tr.add(label);
				
				item.add(tr);
			}
		};
		
		item.add(dataview);
	}
	
	/**
	 * Copies each element with getString, so the display order is the order of the JSON array.
	 */
	private List<String> convertJsonStringToList(String string) throws JSONException{
		List<String> list = new ArrayList<String>();
		JSONArray jsonArry = new JSONArray(string);
		
		for (int i=0; i< jsonArry.length(); i++){
			list.add(jsonArry.getString(i));
		}
		
		return list;
	}
	
	@Override
	protected boolean isDataAvailable() {
		return !mList.isEmpty();
	}
}
