/*
 * Edits the current instance's database maintenance schedule and data-retention settings, and
 * saves them through the instance config DAO. Each form control is bound by key through MapModel
 * to the instance Properties object fetched in the constructor. The submit handler reads the
 * user's choices back from that same object, not from the components. On submit it builds a map of
 * the instance ID, an HH:MM start time, a '!'-separated command and a timeout in seconds. It calls
 * update only if the hourly retention is not longer than the daily retention, and it re-renders
 * the form either way.
 */
package com.velvera.ssm.server.web.admin.maintenance;

import com.velvera.ssm.dao.instance.IInstanceConfigDao;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.FormModificationJSCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.model.MapModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.RangeValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaintenancePanel extends PanePanel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(MaintenancePanel.class);

	private static String[] hour = { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
			"13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
	/**
	 * The constructor fills this with zero-padded minutes "00" to "59". The array is static, so
	 * every new panel rewrites the same shared array with the same values.
	 */
	private static String[] min = new String[60];
	/**
	 * These are fixed choice lists for the retention drop-downs. The hourly list (1-3) and the
	 * daily list (1-12) each include their form's default value, 3 and 12.
	 */
	private static Integer[] pdDataDate = { 1, 2, 3, 4, 5, 6, 7 };
	private static Integer[] aggregatePpdDataHourDate = { 1, 2, 3 };
	private static Integer[] aggregatePpdDataDate = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	/**
	 * These instance properties are shared by every form model and read directly by the submit
	 * handler. They must be assigned before the form is built, which is why the constructor
	 * fetches them first.
	 */
	private Properties mProp;
	@SuppressWarnings("unused")
	private Dialog mDialog;

	@SpringBean(name = "instanceConfig")
	protected IInstanceConfigDao instanceConfigDao;

	public MaintenancePanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.MASTER);

		for (int i = 0; i < 60; i++) {
			// Single digits get a leading zero so the value joins cleanly into the HH:MM time. For
			// example, 7 becomes "07".
			if (i < 10) {
				min[i] = "0" + i;
			} else {
				min[i] = "" + i;
			}
		}

		mProp = this.getSSMApp().getInstanceProp();

		add(new MaintenanceForm("form"));

		mDialog = new Dialog("dialog");
		add(mDialog);
	}

	public final class MaintenanceForm extends Form<Void> {

		private static final long serialVersionUID = 1L;
		/**
		 * Both constants serve as MapModel defaults and as fallbacks in getErrorMsg when a key is
		 * absent from the properties.
		 */
		private static final int DEFAULT_KEEP_DAILY_MONTH = 12;
		private static final int DEFAULT_KEEP_HOURLY_MONTH = 3;

		public MaintenanceForm(String id) {
			super(id);
			setOutputMarkupId(true);

			final FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
			feedbackPanel.setOutputMarkupId(true);
			add(feedbackPanel);

			DropDownChoice<String> startHourField = new DropDownChoice<String>("startHour",
					new MapModel(mProp, "startHour"), Arrays.asList(hour));
			startHourField.setNullValid(false);
			add(startHourField);

			DropDownChoice<String> startMinField = new DropDownChoice<String>("startMin",
					new MapModel(mProp, "startMin"), Arrays.asList(min));
			startMinField.setNullValid(false);
			add(startMinField);

			DropDownChoice<Integer> keepPdData = new DropDownChoice<Integer>("keepPdData",
					new MapModel(mProp, "keepPdData", Integer.class), Arrays.asList(pdDataDate));
			add(keepPdData);

			DropDownChoice<Integer> keepAggregatePdHourData = new DropDownChoice<Integer>("keepAggregatePdHourData",
					new MapModel(mProp, "keepAggregatePdHourData", Integer.class, DEFAULT_KEEP_HOURLY_MONTH), Arrays.asList(aggregatePpdDataHourDate));
			add(keepAggregatePdHourData);

			DropDownChoice<Integer> keepAggregatePdData = new DropDownChoice<Integer>("keepAggregatePdData",
					new MapModel(mProp, "keepAggregatePdData", Integer.class, DEFAULT_KEEP_DAILY_MONTH), Arrays.asList(aggregatePpdDataDate));
			add(keepAggregatePdData);

			CheckBox isSaveAggregatePdData = new CheckBox("isSaveAggregatePdData",
					new MapModel(mProp, "isSaveAggregatePdData"));
			add(isSaveAggregatePdData);

			// The timeout is a required whole number of at least 10. The submit handler multiplies
			// it by 60.
			TextField<Integer> timeout = new TextField<Integer>("timeout", new MapModel(mProp, "timeout"),
					Integer.class);
			timeout.setRequired(true);
			timeout.add(RangeValidator.minimum(10));
			add(timeout);

			final AjaxButton submit = new AjaxButton("submit", this) {
				private static final long serialVersionUID = 1L;

				protected void onSubmit(AjaxRequestTarget aTarget) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("instanceId", getSSMApp().getSSMInstanceID());
					// For example, startHour "03" and startMin "05" give "03:05".
					map.put("dbMaintenanceTime", getMaintenanceTime());
					// With keepPdData 7, keepAggregatePdData 12, isSaveAggregatePdData true and
					// keepAggregatePdHourData 3, the command is "db_maintenance!7!12!1!3". The
					// field order is fixed by getMaintenanceCommand.
					map.put("dbMaintenanceCommand", getMaintenanceCommand());
					Integer timeout = Integer.valueOf(mProp.getProperty("timeout"));
					// This converts the entered number to a value 60 times larger, kept as text:
					// 10 becomes "600".
					map.put("dbMaintenanceCommandTimeout", String.valueOf(timeout * 60));

					// The instance properties are flagged on every submit, before the retention
					// check and regardless of its result.
					getSSMApp().setInstancePropDirty(true);
					
					// This check runs only after Wicket's own validators have passed. A non-null
					// message blocks the DAO update and is shown as a form error.
					String errorMsgString = this.getErrorMsg();
					if (errorMsgString != null) {
						this.error(errorMsgString);
					} else {
						instanceConfigDao.update(map);

						String msg = this.getLocalizer()
								.getString("admin.maintenance.MaintenancePanel.msg.save.success", MaintenancePanel.this);
						aTarget.appendJavaScript("alert('" + msg + "');");
						logger.info("Update DB maintenance setting. \n{}", map);
					}
					// The whole form is re-rendered, including the feedback panel inside it, so
					// either the error message or the saved values appear.
					aTarget.add(MaintenanceForm.this);
				}

				private String getMaintenanceCommand() {
					String temp = "db_maintenance!";
					temp += mProp.getProperty("keepPdData") + "!";
					temp += mProp.getProperty("keepAggregatePdData") + "!";
					// The checkbox property becomes 1 when it equals "true" and 0 otherwise.
					temp += (mProp.getProperty("isSaveAggregatePdData").compareTo("true") == 0 ? 1 : 0) + "!";
					temp += mProp.getProperty("keepAggregatePdHourData");
					logger.debug("MaintenanceCommand:" + temp);
					return temp;
				}

				private String getErrorMsg() {
					int hourDate = DEFAULT_KEEP_HOURLY_MONTH;
					if (mProp.getProperty("keepAggregatePdHourData") != null) {
						hourDate = Integer.valueOf(mProp.getProperty("keepAggregatePdHourData"));
					}
					int month = DEFAULT_KEEP_DAILY_MONTH;
					if (mProp.getProperty("keepAggregatePdData") != null) {
						month = Integer.valueOf(mProp.getProperty("keepAggregatePdData"));
					}
					// For example, daily 2 with hourly 3 fails, while daily 3 with hourly 3
					// passes, because equal values are allowed.
					if (month < hourDate) {
						return getLocalizer()
								.getString("admin.maintenance.MaintenancePanel.msg.save.kepthour.fail", MaintenancePanel.this, "Hourly data cannot be kept longer than daily data.");
					}
					return null;
				}

				private String getMaintenanceTime() {
					String temp = "";
					temp += mProp.getProperty("startHour") + ":";
					temp += mProp.getProperty("startMin");
					logger.debug("MaintenanceTime:" + temp);
					return temp;
				}

				// Wicket calls this when validation rejects input, such as a missing timeout or
				// one below 10. Only the feedback panel is refreshed.
				protected void onError(AjaxRequestTarget aTarget) {
					aTarget.add(feedbackPanel);
				}
			};
			add(submit);

			add(new NewButtonStyle(submit));
			add(new FormBehavior(this));
			add(new FormModificationJSCheckBehavior());
		}
	}

	@Override
	protected void onBeforeRender() {
		add(new NewButtonStyle());
		super.onBeforeRender();
	}

	@Override
	public String getCaption() {
		return this.getLocalizer().getString("admin.maintenance.MaintenancePanel.title", this, "DB Maintenance");
	}

	@Override
	public PaneEnum[] getHiddenPane() {
		return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
	}
}
