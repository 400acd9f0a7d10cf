/*
 * Dialog panel that asks whether to reboot, then applies the system lockdown setting to each given
 * host over Redfish and shows a result for each host. The constructor builds a form with a reboot
 * checkbox bound to the reboot property. The Next button swaps the dialog content for a
 * ConcurrentExecResultPanel, whose processObj runs the configure interactor for one host. The
 * enable or disable direction is fixed at construction, while the reboot flag is read each time a
 * host is processed. Subclasses supply the run title and the action taken after the Previous
 * button.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.HostDetailExecResultUtil;
import com.velvera.ssm.usecase.bmc.BmcInfo;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownInput;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownInteractor;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownOutput;
import com.velvera.ssm.web.ISelectedItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetSystemLockdownPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

	private static Logger logger = LoggerFactory.getLogger(SetSystemLockdownPanel.class);
	
	private static final long serialVersionUID = 1l;
	
	/**
	 * One of these two messages becomes the OK state text, chosen by the lockdown direction.
	 */
	private static final String ENABLE_LOCK_DOWN = "Enabled system lockdown successfully.";

	private static final String DISABLE_LOCK_DOWN = "Disabled system lockdown successfully.";
	
	@SpringBean
	private ConfigSystemLockdownInteractor systemLockdownInteractor;
	
	private boolean isEnabledLockdown;
	/**
	 * This field is bound to the checkbox through the reboot property, so the isReboot and
	 * setReboot accessors must keep those names for PropertyModel to find them.
	 */
	private boolean isReboot;
	private List<HostBean> mHostBeans;
	
	private Form<?> mForm;
	private Dialog mSelfDialog;
	
	public SetSystemLockdownPanel(String aId, List<HostBean> list, Dialog aDialog, ILayoutPage aLayout, boolean aIsEnabledLockdown) {
		super(aId, aLayout);

		mSelfDialog = aDialog;
		mHostBeans = list;
		isEnabledLockdown = aIsEnabledLockdown;
		
		mForm = null;
        // The panel requires a master panel that implements ISelectedItems and throws before
        // adding any component when it does not.
        if (mLayout.getMasterPanel() instanceof ISelectedItems) {

            mForm = new Form<>("form");
            CheckBox reboot  = new CheckBox("reboot", new PropertyModel<Boolean>(this, "reboot"));
            mForm.add(reboot);
        } else {

            throw new IllegalStateException("Master view is not a ISelectedItems type.");
        }
        
        add(mForm);
	}
	
	@Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

			@Override
            public void onEvent(AjaxRequestTarget target) {
                // A new result panel is built on every Next click and runs over the same host list
                // each time.
                ConcurrentExecResultPanel<HostBean> execPanel = new ConcurrentExecResultPanel<HostBean>(mSelfDialog.getContentId(),
        				mLayout,
        				mSelfDialog,
        				mHostBeans,
        				Arrays.asList(new String[]{"hostObjectId", "hostName", "address", "alias"})
        				) {

					private static final long serialVersionUID = 1L;

					@Override
					protected IPluginState processObj(HostBean aHostBean) {
						
						String ip = aHostBean.getIpmiAddress();
						String id = aHostBean.getIpmiId();
						String password = EncryptorUtil.decode(aHostBean.getIpmiPassword());
						BmcProtocol protocol = BmcProtocol.REDFISH;
						BmcInfo bmcInfo = new BmcInfo(ip, id, password, protocol);
						
						// The host object id is passed as a decimal string, and isReboot holds
						// whatever setReboot last wrote.
						ConfigSystemLockdownInput input = new ConfigSystemLockdownInput(String.valueOf(aHostBean.getHostObjectId()),isEnabledLockdown, isReboot, bmcInfo);
						try {
							// NO_OUTPUT is passed, so success is judged only by the absence of an
							// exception.
							systemLockdownInteractor.execute(input, ConfigSystemLockdownOutput.NO_OUTPUT);
							String returnMsg = isEnabledLockdown ? ENABLE_LOCK_DOWN : DISABLE_LOCK_DOWN;
							return new PluginStateImpl(ExitCodeEnum.OK, returnMsg);
							
						} catch(Exception ex) {
							logger.error("", ex);
							return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
						}
					}

					@Override
					protected boolean isPreviousButtonVisible() {
						return true;
					}

					@Override
					protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
						// The result dialog is destroyed first, then the subclass hook runs; in
						// SetSystemLockdown that hook reopens this input panel.
						mSelfDialog.destroy(aTarget);
						onClickPreviousButtonAfter(aTarget);
					}

					@Override
					protected List<Pair<String, Object>> getDetailContent(HostBean aTargetObj, IExecResult aExecResult, IPluginState state) {
						return HostDetailExecResultUtil.convertDetailContent(aTargetObj, aExecResult, state);
					}
				};
				
				// The dialog is destroyed before its content is replaced and it is reopened; the
				// title comes from getRunCmdTitle, which is empty unless a subclass overrides it.
				mSelfDialog.destroy(target);
				mSelfDialog.setShowCloseButton(false);
				mSelfDialog.setWidth(580);
				mSelfDialog.setTitle(getRunCmdTitle());
				mSelfDialog.setContent(execPanel, target);
				mSelfDialog.setDialogClass("");
				mSelfDialog.open(target);
            }

            // Form errors do nothing here, leaving the dialog as it is.
            @Override
            public void onError(AjaxRequestTarget target) {
            }

            @Override
            public String getButtonName() {
                return "button.next";
            }
        });
        // The Next button is listed first, then the standard close button.
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }
	
	/**
	 * Hook run after the result dialog is destroyed on Previous; it does nothing by default.
	 */
	protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {

    }
	
	/**
	 * Returns an empty title unless a subclass overrides it.
	 */
	protected String getRunCmdTitle() {
        return "";
    }

	@Override
	public Form<?> getForm() {
		return mForm;
	}
	
	public boolean isReboot() {
		return isReboot;
	}
	
	public void setReboot(boolean aIsReboot) {
		this.isReboot = aIsReboot;
	}
}
