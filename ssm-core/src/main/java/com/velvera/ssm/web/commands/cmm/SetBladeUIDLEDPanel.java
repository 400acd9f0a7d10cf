/*
 * Builds a dialog form where the user picks one present blade on a host and turns its UID LED on
 * or off, then runs that change and shows the result. The constructor asks the get-blades
 * interactor for the host's PRESENT blades and turns each one into a dropdown option. The form
 * binds the dropdown and the On/Off radio group to a BladeUIDLEDBean through a
 * CompoundPropertyModel. The "next" button callback checks that a blade was chosen. It then swaps
 * the same dialog's content for a ConcurrentExecResultPanel, whose processObj calls the set-UID
 * interactor and maps the outcome to an OK or CRITICAL plugin state.
 */
package com.velvera.ssm.web.commands.cmm;

import com.velvera.ssm.bmc.cmm.blades.data.CmmBladeState;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.usecase.cmm.BladeCommandFailedException;
import com.velvera.ssm.usecase.cmm.getblades.GetBladesInput;
import com.velvera.ssm.usecase.cmm.getblades.GetBladesInteractor;
import com.velvera.ssm.usecase.cmm.getblades.GetBladesOutput;
import com.velvera.ssm.usecase.cmm.setblades.SetBladeUIDInput;
import com.velvera.ssm.usecase.cmm.setblades.SetBladeUIDInteractor;
import com.velvera.ssm.usecase.cmm.setblades.SetBladeUIDOutput;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetBladeUIDLEDPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(SetBladeUIDLEDPanel.class);

	/**
	 * Wicket's Spring integration injects this field when the component is constructed, so it is
	 * usable in the constructor right after super().
	 */
	@SpringBean(name = "getBladesInteractor")
	private GetBladesInteractor getBladesInteractor;

	@SpringBean(name = "setBladeUIDInteractor")
	private SetBladeUIDInteractor setBladeUIDInteractor;

	/**
	 * Returned by getForm; the next-button callback reads the submitted bean from it.
	 */
	private Form<BladeUIDLEDBean> form;

	/**
	 * The dialog that hosts this panel; the next button reuses it to show the result panel instead
	 * of opening a new dialog.
	 */
	private Dialog mSelfDialog;

	/**
	 * Assigned inside BladeUIDLEDForm's constructor; onError adds it to the AJAX target so a
	 * validation message shows without a full page reload.
	 */
	private FeedbackPanel mFeedbackPanel;

	public SetBladeUIDLEDPanel(String aId, Integer hostOid, Dialog aDialog, ILayoutPage aLayout) throws BladeCommandFailedException {
		super(aId, aLayout);
		GetBladesInput input = new GetBladesInput();
		// Only blades in the PRESENT state are offered; an empty result leaves the dropdown with
		// no options, so "next" always hits the select-one error.
		input.setDesiredState(Optional.of(CmmBladeState.PRESENT));
		input.setHostOid(hostOid);
		GetBladesOutput output = new GetBladesOutput();
		getBladesInteractor.execute(input, output);
		// The blade name becomes the visible label, its location becomes the value later sent as
		// the command's location, and its id is carried along as bladeId.
		List<BladeUIDLEDBean.SelectOption> options = output.getBladeInfos().stream().map(b -> {
			return new BladeUIDLEDBean.SelectOption(b.getName(), b.getLocation(), b.getId());
		}).collect(Collectors.toList());

		this.mSelfDialog = aDialog;
		// The bean starts with the host oid, a null location and uidFlag true, so "On" is
		// preselected and no blade is.
		this.form = new BladeUIDLEDForm("form", new CompoundPropertyModel<BladeUIDLEDBean>(new BladeUIDLEDBean(hostOid)), options);
		this.add(this.form);
	}

	public final class BladeUIDLEDForm extends Form<BladeUIDLEDBean> {
		private static final long serialVersionUID = 1L;

		public BladeUIDLEDForm(String id, CompoundPropertyModel<BladeUIDLEDBean> model, List<BladeUIDLEDBean.SelectOption> options) {
			super(id, model);
			// setOutputMarkupId(true) gives the panel a markup id, which AJAX re-rendering of it
			// needs.
			mFeedbackPanel = new FeedbackPanel("feedback");
			add(mFeedbackPanel.setOutputMarkupId(true));
			// The component id "location" binds to bean.location through the compound model; the
			// renderer shows the label and uses value as the option id, so two blades with the
			// same location value could not be told apart.
			DropDownChoice<BladeUIDLEDBean.SelectOption> blades = new DropDownChoice<BladeUIDLEDBean.SelectOption>("location", options,
					new ChoiceRenderer<BladeUIDLEDBean.SelectOption>("label", "value"));
			add(blades);

			// The id "uidFlag" binds the group to bean.uidFlag; each radio's fixed Boolean model
			// is what gets written back when that radio is chosen.
			RadioGroup<Boolean> uidFlag = new RadioGroup<>("uidFlag");
			Radio<Boolean> uidOn = new Radio<>("uidOn", new Model<Boolean>(true), uidFlag);
			Label labelOn = new Label("labelOn", "On");
			// Pointing the label's "for" at the radio's markup id makes a click on the text select
			// the radio.
			labelOn.add(new AttributeAppender("for", uidOn.getMarkupId()));
			Radio<Boolean> uidOff = new Radio<>("uidOff", new Model<Boolean>(false), uidFlag);
			Label labelOff = new Label("labelOff", "Off");
			labelOff.add(new AttributeAppender("for", uidOff.getMarkupId()));
			uidFlag.add(uidOn, labelOn, uidOff, labelOff);
			add(uidFlag);

		}

	}

	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
		list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				BladeUIDLEDBean bean = form.getModelObject();
				// A null location means no blade was picked; the error goes to this panel's
				// feedback, and the dialog stays as it is.
				if (null == bean.getLocation()) {
					StringResourceModel model = new StringResourceModel("commands.cmm.setBladeUIDLED.selectone", SetBladeUIDLEDPanel.this);
					SetBladeUIDLEDPanel.this.error(model.getString());
					this.onError(aTarget);
					return;
				}

				// One bean gives one result row; the columns "name" and "state" match the bean's
				// getName and getState, e.g. label "Blade 1" and "On".
				ConcurrentExecResultPanel<BladeUIDLEDBean> execPanel = new ConcurrentExecResultPanel<BladeUIDLEDBean>(mSelfDialog.getContentId(), mLayout,
						mSelfDialog, Arrays.asList(bean), Arrays.asList("name", "state")) {

					private static final long serialVersionUID = 1L;

					@Override
					protected IPluginState processObj(BladeUIDLEDBean bean) {
						logger.debug("oid={}", bean.getHostOid());
						logger.debug("location={}", bean.getLocation().getValue());
						logger.debug("uidFlag={}", bean.isUidFlag());
						logger.debug("bladeId={}", bean.getLocation().getBladeId());

						try {
							SetBladeUIDInput input = new SetBladeUIDInput();
							input.setHostOid(bean.getHostOid());
							input.setLocation(bean.getLocation().getValue());
							input.setUidFlag(bean.isUidFlag());
							input.setBladeId(bean.getLocation().getBladeId());
							SetBladeUIDOutput output = new SetBladeUIDOutput();
							setBladeUIDInteractor.execute(input, output);
						} catch (BladeCommandFailedException e) {
							if (e.getCause() instanceof BMCCommandRequestException) {
								String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e.getCause());
								return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
							}
							return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
						}
						return new PluginStateImpl(ExitCodeEnum.OK, "Set UID LED successfully.");
					}

					@Override
					protected boolean isPreviousButtonVisible() {
						return true;
					}

					@Override
					protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
						// Closes the dialog first, then lets a subclass react through
						// onClickPreviousButtonAfter.
						mSelfDialog.destroy(aTarget);
						onClickPreviousButtonAfter(aTarget);
					}
				};
				// Reconfigures the same dialog for the result view: close button hidden, width
				// 580, title from getRunCmdTitle, the new content set, then reopened.
				mSelfDialog.destroy(aTarget);
				mSelfDialog.setShowCloseButton(false);
				mSelfDialog.setWidth(580);
				mSelfDialog.setTitle(getRunCmdTitle());
				mSelfDialog.setContent(execPanel, aTarget);
				mSelfDialog.setDialogClass("");
				mSelfDialog.open(aTarget);
			}

			@Override
			public void onError(AjaxRequestTarget aTarget) {
				aTarget.add(mFeedbackPanel);
			}

			@Override
			public String getButtonName() {
				return "button.next";
			}
		});
		list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
		return list;
	}

	/**
	 * Empty hook for subclasses; runs after the result dialog is destroyed by the previous button.
	 */
	protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
	}

	/**
	 * Empty by default, so the result dialog has an empty title unless a subclass overrides this.
	 */
	protected String getRunCmdTitle() {
		return "";
	}

	@Override
	public Form<?> getForm() {
		return this.form;
	}

	public static class BladeUIDLEDBean implements Serializable {

		private static final long serialVersionUID = 1L;

		BladeUIDLEDBean(Integer hostOid) {
			this.hostOid = hostOid;
		}

		/**
		 * location is non-null here, because the next callback rejects a null location before any
		 * result row is built.
		 */
		public String getName() {
			return this.location.getLabel();
		}

		public String getState() {
			return this.uidFlag ? "On" : "Off";
		}

		Integer hostOid;
		SelectOption location;
		boolean uidFlag = true;

		/**
		 * One dropdown entry: label is what the user sees, value is the blade location passed to
		 * the command, bladeId is the blade's numeric id.
		 */
		static class SelectOption implements Serializable {

			private static final long serialVersionUID = 1L;

			public SelectOption(String label, String value, int bladeId) {
				this.label = label;
				this.value = value;
				this.bladeId = bladeId;
			}

			String label;
			String value;
			int bladeId;

			public String getLabel() {
				return this.label;
			}

			public void setLabel(String label) {
				this.label = label;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}

			public int getBladeId() {
				return bladeId;
			}

			public void setBladeId(int bladeId) {
				this.bladeId = bladeId;
			}
		}

		public Integer getHostOid() {
			return this.hostOid;
		}

		public void setHostOid(Integer hostOid) {
			this.hostOid = hostOid;
		}

		public SelectOption getLocation() {
			return this.location;
		}

		public void setLocation(SelectOption location) {
			this.location = location;
		}

		public boolean isUidFlag() {
			return this.uidFlag;
		}

		public void setUidFlag(boolean uidFlag) {
			this.uidFlag = uidFlag;
		}

	}

}
