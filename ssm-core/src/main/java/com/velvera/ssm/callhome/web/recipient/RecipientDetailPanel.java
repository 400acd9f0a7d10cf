/*
 * Shows one recipient's fields as read-only name/value rows inside a pane. The constructor keeps
 * the given model and wraps it in a CompoundPropertyModel as the panel's default model. It passes
 * the same model to a NameValueView, where each row has a mapper that turns the recipient into the
 * text shown. A null recipient yields an empty string in every row, so the view still renders
 * before a recipient is chosen.
 */
package com.velvera.ssm.callhome.web.recipient;

import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.web.comp.NameValueView;
import com.velvera.ssm.web.lambda.IStringMapper;

import java.io.Serializable;

import org.apache.wicket.Component;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * The panel for showing the detail information of recipient.
 * 
 */
public class RecipientDetailPanel extends PanePanel
{
	private static final long serialVersionUID = 1L;
	
	@SpringBean(name="recipientDao")
	private IRecipientDao mRecipientDao;
	/**
	 * The model passed in by the caller; the panel only reads from it and never replaces the
	 * recipient.
	 */
	private IModel<RecipientBean> mModel;
	
	public RecipientDetailPanel(String aId, ILayoutPage aLayout, IModel<RecipientBean> aModel) {
		super (aId, aLayout);
		
		mModel = aModel;
		// Wrapping in CompoundPropertyModel lets child components resolve their values from
		// recipient properties by their component ids.
		setDefaultModel(new CompoundPropertyModel<RecipientBean>(mModel));
		
		NameValueView<RecipientBean> recipientView = new NameValueView<RecipientBean>("recipientView", aModel, aLayout);
		// The intersection cast makes each lambda Serializable, so the view can be stored with the
		// page when Wicket serializes it.
		recipientView.addStringRow("RecipientBean.company", (IStringMapper & Serializable) (Object aObject) ->
		{
			RecipientBean r = (RecipientBean) aObject;
			return (r != null && r.getCompany()!= null)? r.getCompany() : "";
		})
		.addStringRow("RecipientBean.address", (IStringMapper & Serializable) (Object aObject) ->
		{
			RecipientBean r = (RecipientBean) aObject;
			return (r != null && r.getAddress()!= null)? r.getAddress() : "";
		})
		.addStringRow("RecipientBean.city", (IStringMapper & Serializable) (Object aObject) ->
		{
			RecipientBean r = (RecipientBean) aObject;
			return (r != null && r.getCity()!= null)? r.getCity() : "";
		})
		.addStringRow("RecipientBean.state", (IStringMapper & Serializable) (Object aObject) ->
		{
			RecipientBean r = (RecipientBean) aObject;
			return (r != null && r.getState()!= null)? r.getState() : "";
		})
		.addStringRow("RecipientBean.zipCode", (IStringMapper & Serializable) (Object aObject) ->
		{
			RecipientBean r = (RecipientBean) aObject;
			return (r != null && r.getZipCode()!= null)? r.getZipCode() : "";
		})
		.addStringRow("RecipientBean.country", (IStringMapper & Serializable) (Object aObject) ->
		{
			RecipientBean r = (RecipientBean) aObject;
			return (r != null && r.getCountry()!= null)? r.getCountry() : "";
		})
		.addStringRow("RecipientBean.contactPersons", (IStringMapper & Serializable) (Object aObject) ->
		{
			RecipientBean r = (RecipientBean) aObject;
			// A present recipient's contact persons are returned as they are, without the
			// null-to-empty mapping the other rows apply to their field.
			return (r == null)? "" : r.getContactPersons();
		})
		.addStringRow("RecipientBean.level", (IStringMapper & Serializable) (Object aObject) ->
		{
			// The row is keyed "level" but shows the recipient's trigger level.
			RecipientBean r = (RecipientBean) aObject;
			return (r!= null && r.getTriggerLevel()!= null)? r.getTriggerLevel() : "";
		});
		// The fixed name-column width keeps the value column aligned across all eight rows.
		recipientView.setNameWidth("150px");
		
		add(recipientView);
	}

	@Override
	public String getCaption() {
		// The third argument is the fallback caption, used when the localizer has no
		// "RecipientDetailPanel.title" entry.
		return getLocalizer().getString("RecipientDetailPanel.title", this, "Detail");
	}
}
