/*
 * Lists each failed result of a collector as a row with a label naming the message and the host or
 * service it concerns, plus a detail section toggled by an Ajax link. Only getFailResult is read;
 * a null collector or a null failure list yields no rows. Subclasses can change the label and
 * detail text by overriding getMsgLabel and getMsgDetail.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpMultipleMessagePanel extends Panel {
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = LoggerFactory
	.getLogger(DumpMultipleMessagePanel.class);

    public DumpMultipleMessagePanel(String aId, String aMessage,
            IExecResultCollector aCollector) {
        this(aId, aMessage, aCollector, true);
    }

	public DumpMultipleMessagePanel(String aId, final String aMessage,
			IExecResultCollector aCollector, boolean isEscape) {
		super(aId);
		logger.debug("aCollector={}", aCollector);

		// The failures are copied into this list at construction, and the ListView repeats over
		// this copy.
		List<IExecResult> list = new ArrayList<IExecResult>();
		if(aCollector != null && aCollector.getFailResult() != null) {
			list.addAll(aCollector.getFailResult());
		}
		ListView<IExecResult> listView = new ListView<IExecResult>("msgList", list){
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(ListItem<IExecResult> aItem) {
				IExecResult result = aItem.getModelObject();
				String msgLabel = getMsgLabel(result, aMessage);
				aItem.add(new Label("msgLabel", msgLabel));
				
				// The container's enabled flag doubles as its open or closed state for the link
				// below.
				WebMarkupContainer detailContainer = new WebMarkupContainer("detail");
				String msg = getMsgDetail(result);
				Label msgDetail = new Label("msgDetail", msg);
				// With isEscape false, the detail message is rendered as markup.
				msgDetail.setEscapeModelStrings(isEscape);
				detailContainer.add(msgDetail);
				
				// setOutputMarkupId is required for target.add(detailContainer) to repaint it.
				aItem.add(detailContainer.setEnabled(false).setOutputMarkupId(true));
				AjaxLink<Void> link = new AjaxLink<Void>("click"){
					private static final long serialVersionUID = 1L;

					// An enabled container is hidden with display:none and disabled; a disabled
					// one is shown with display:block and enabled. It is then repainted so the new
					// style reaches the browser.
					@Override
					public void onClick(AjaxRequestTarget target) {
						if(detailContainer.isEnabled()){
							detailContainer.add(new AttributeModifier("style", new Model<String>("display:none")));
							detailContainer.setEnabled(false);
						}else{
							detailContainer.add(new AttributeModifier("style", new Model<String>("display:block")));
							detailContainer.setEnabled(true);
						}
						target.add(detailContainer);
					}
				};
				aItem.add(link);
			}
		};
		this.add(listView);
	}

    protected String getMsgDetail(IExecResult result) {
    	return result.getMessage();
    }

    /**
     * A HostBean key adds the host name and a ServiceBean key adds the service description. For
     * example, the parts are aMessage, " for host '", the name and "'". Any other key, including
     * null, returns aMessage unchanged.
     */
    protected String getMsgLabel(IExecResult result, String aMessage) {
    	Object bean = result.getKey();
		if(bean instanceof HostBean){
			return StringUtil.apendStrings(
					new Object[]{aMessage, " for host '", ((HostBean)bean).getHostName(), "'"});
		}
		else if(bean instanceof ServiceBean){
			return StringUtil.apendStrings(
					new Object[]{aMessage, " for service '", ((ServiceBean)bean).getServiceDescription(), "'"});
		}
		return aMessage;
    }
}
