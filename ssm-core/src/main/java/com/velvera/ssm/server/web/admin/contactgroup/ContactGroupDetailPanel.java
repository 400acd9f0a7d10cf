/*
 * Shows one contact group in a property grid: its name and alias, plus a memberList row that joins
 * the member contact names with commas. The pane caption comes from the localizer, with a built-in
 * fallback.
 */
package com.velvera.ssm.server.web.admin.contactgroup;

import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.web.comp.PropertyGrid;

import java.util.List;

import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class ContactGroupDetailPanel extends PanePanel
{
	private static final long serialVersionUID = 1L;
	@SpringBean(name = "contactGroup")
	protected IContactGroupDao mContactGroupDao;
	private IModel<ContactGroupBean> mModel;
	private PropertyGrid<ContactGroupBean> mPropertyGrid;
	
	public ContactGroupDetailPanel(String aId, ILayoutPage aLayout, IModel<ContactGroupBean> aModel)
	{
		super(aId, aLayout);
		mModel = aModel;
		// The compound model lets child components bind to ContactGroupBean properties by their
		// ids.
		this.setDefaultModel(new CompoundPropertyModel<ContactGroupBean>(mModel));
		
		mPropertyGrid = new PropertyGrid<ContactGroupBean>("propertyGrid", aModel, new String[]{"contactGroupName", "alias"}){
			private static final long serialVersionUID = 1L;

			@Override
			protected String getTableCssClass()
			{
				return "table";
			}
		};
		
		// Replaces the raw member list with a text value built from the contacts' names.
		mPropertyGrid.addFetcher(new PropertyGrid.Fetcher<ContactGroupBean>("memberList"){
			private static final long serialVersionUID = 1L;

			@Override
			public String fetchValue(ContactGroupBean aObj)
			{
				List<ContactBean> list = aObj.getMemberList();
				StringBuffer sb = new StringBuffer();
				for (ContactBean cb : list){
					// Puts the separator before every name but the first, so {A,B,C} becomes "A,
					// B, C" and an empty list becomes "".
					if (sb.length()>0) sb.append(", ");
					sb.append(cb.getContactName());
				}
				return sb.toString();
			}
		});
		
		add(mPropertyGrid);
		
	}
	
	@Override
	public String getCaption()
	{
		// Falls back to "Contact Group Detail" when the key is not found.
		return getLocalizer().getString("admin.contactgroup.ContactGroupDetailPanel.title", this, "Contact Group Detail");
	}
}
