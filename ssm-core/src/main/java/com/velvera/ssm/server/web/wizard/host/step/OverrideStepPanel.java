/*
 * Builds the step where the user may override monitoring values: check and retry intervals,
 * maximum attempts, and three NM power limits. Each integer field starts disabled and is paired
 * with an Ajax check box; toggling the box enables or disables the field and repaints it. Wicket
 * neither validates nor updates disabled fields on submit, so the required and range rules bind
 * only values the user chose to override. The three NM fields are visible only while the discovery
 * object reports NM as required. Disabling one of them writes a default marker into its model.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.velvera.ssm.server.web.wizard.host.HostDiscoveryObj;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.RangeValidator;

public class OverrideStepPanel extends Panel {
	private static final long serialVersionUID 	= 1L;

	private TextField<Integer> checkInterval;
	private TextField<Integer> retryInterval;
	private TextField<Integer> maxCheckAttempts;

	private TextField<Integer> deratedDCPower;
	private TextField<Integer> deratedACPower;
	private TextField<Integer> maxPsOutput;

	/**
	 * Kept so the isVisible overrides can read the NM flag on every render.
	 */
	private HostDiscoveryObj mHostDiscoveryObj;

	public OverrideStepPanel(String id, HostDiscoveryObj aHostDiscoveryObj) {
		super(id);

		mHostDiscoveryObj = aHostDiscoveryObj;

		// check_interval
		checkInterval = new TextField<>("hostDiscoveryObj.checkInterval", Integer.class);
		checkInterval.setOutputMarkupId(true);
		checkInterval.setMarkupId("checkInterval");
		// Required only matters once the override box enables the field; while disabled the field
		// is not processed.
		checkInterval.setRequired(true);
		// While disabled, the field shows the value already held by the discovery object, and a
		// submit leaves that value unchanged.
		checkInterval.setEnabled(false);
		// 31,536,000 is 365 × 86,400 seconds.
		checkInterval.add(new RangeValidator<>(1, 31536000));	// 1yr

		// override check box
		CheckBox checkIntervalCheck = new AjaxCheckBox("checkIntervalCheck", new Model(false)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				// An unchecked box posts no value, so getInput is null and the field is disabled;
				// checking it sends a value and enables the field.
				checkInterval.setEnabled(getInput() != null);

				if (!checkInterval.isEnabled()) {
					// Dropping the raw input stops stale typed text from being rendered back into
					// the grayed field.
					checkInterval.clearInput();
					checkInterval.add(new AttributeModifier("style", "background-color:#EEE;color:darkGray"));
				} else {
					checkInterval.add(new AttributeModifier("style", ""));
				}
				// Repainting through Ajax needs the output markup id set on the field above.
				target.add(checkInterval);
			}
		};
		checkIntervalCheck.setOutputMarkupId(true);
		checkIntervalCheck.setMarkupId("checkIntervalCheck");

		add(checkInterval);
		add(checkIntervalCheck);

		// retry_interval
		retryInterval = new TextField<>("hostDiscoveryObj.retryInterval", Integer.class);
		retryInterval.setOutputMarkupId(true);
		retryInterval.setMarkupId("retryInterval");
		retryInterval.setRequired(true);
		retryInterval.setEnabled(false);
		retryInterval.add(new RangeValidator<>(1, 31536000));	// 1yr

		// override check box
		CheckBox retryIntervalCheck = new AjaxCheckBox("retryIntervalCheck", new Model(false)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				retryInterval.setEnabled(getInput() != null);
				if (!retryInterval.isEnabled()) {
					retryInterval.clearInput();
					retryInterval.add(new AttributeModifier("style", "background-color:#EEE;color:darkGray"));
				} else {
					retryInterval.add(new AttributeModifier("style", ""));
				}
				target.add(retryInterval);
			}
		};
		retryIntervalCheck.setOutputMarkupId(true);
		retryIntervalCheck.setMarkupId("retryIntervalCheck");

		add(retryInterval);
		add(retryIntervalCheck);

		// max_check
		maxCheckAttempts = new TextField("hostDiscoveryObj.maxCheckAttempts", Integer.class);
		maxCheckAttempts.setOutputMarkupId(true);
		maxCheckAttempts.setMarkupId("maxCheckAttempts");
		maxCheckAttempts.setRequired(true);
		maxCheckAttempts.setEnabled(false);
		// Attempts must be between 1 and 100.
		maxCheckAttempts.add(new RangeValidator<>(1, 100));

		// override check box
		CheckBox maxCheckAttemptsCheck = new AjaxCheckBox("maxCheckAttemptsCheck", new Model(false)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				maxCheckAttempts.setEnabled(getInput() != null);
				if (!maxCheckAttempts.isEnabled()) {
					maxCheckAttempts.clearInput();
					maxCheckAttempts.add(new AttributeModifier("style", "background-color:#EEE;color:darkGray"));
				} else {
					maxCheckAttempts.add(new AttributeModifier("style", ""));
				}
				target.add(maxCheckAttempts);
			}
		};
		maxCheckAttemptsCheck.setOutputMarkupId(true);
		maxCheckAttemptsCheck.setMarkupId("maxCheckAttemptsCheck");

		add(maxCheckAttempts);
		add(maxCheckAttemptsCheck);

		// derated_dc_power
		deratedDCPower = new TextField<Integer>("hostDiscoveryObj.nmDeratedDCPower", Integer.class) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isVisible() {
				// This is evaluated on each render, so the field follows the NM flag chosen in the
				// input step.
				return (mHostDiscoveryObj.isNmRequired());
			}
		};
		deratedDCPower.setOutputMarkupId(true);
		deratedDCPower.setMarkupId("deratedDCPower");
		deratedDCPower.setRequired(true);
		deratedDCPower.setEnabled(false);
		// Each power limit must be between 1 and 100000.
		deratedDCPower.add(new RangeValidator<>(1, 100000));

		// override check box
		CheckBox deratedDCPowerCheck = new AjaxCheckBox("deratedDCPowerCheck", new Model(false)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				deratedDCPower.setEnabled(getInput() != null);
				if (!deratedDCPower.isEnabled()) {
					deratedDCPower.clearInput();
					// While disabled the field shows the text "(Default value)", which the generation
					// job reads as "keep the default". Disabled fields are not converted on submit.
					deratedDCPower.setDefaultModelObject(HostDiscoveryObj.DEFAULT_VALUE);
					deratedDCPower.add(new AttributeModifier("style", "background-color:#EEE;color:darkGray"));
				} else {
					// Empties the shown value so the default marker disappears; the user then
					// types a number, which must pass the required and range checks.
					deratedDCPower.setModelValue(new String[]{""});
					deratedDCPower.add(new AttributeModifier("style", ""));
				}
				target.add(deratedDCPower);
			}
		};
		// The box's visibility is copied once here, while the field re-evaluates its own on each
		// render, so the two follow the NM flag differently if it changes after construction.
		deratedDCPowerCheck.setVisible(deratedDCPower.isVisible());
		deratedDCPowerCheck.setOutputMarkupId(true);
		deratedDCPowerCheck.setMarkupId("deratedDCPowerCheck");

		// derated_ac_power
		deratedACPower = new TextField<Integer>("hostDiscoveryObj.nmDeratedACPower", Integer.class) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isVisible() {
				return (mHostDiscoveryObj.isNmRequired());
			}
		};
		deratedACPower.setOutputMarkupId(true);
		deratedACPower.setMarkupId("deratedACPower");
		deratedACPower.setRequired(true);
		deratedACPower.setEnabled(false);
		deratedACPower.add(new RangeValidator<>(1, 100000));

		// override check box
		CheckBox deratedACPowerCheck = new AjaxCheckBox("deratedACPowerCheck", new Model(false)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				deratedACPower.setEnabled(getInput() != null);
				if (!deratedACPower.isEnabled()) {
					deratedACPower.clearInput();
					// Same default-marker handling as the DC power field.
					deratedACPower.setDefaultModelObject(HostDiscoveryObj.DEFAULT_VALUE);
					deratedACPower.add(new AttributeModifier("style", "background-color:#EEE;color:darkGray"));
				} else {
					deratedACPower.setModelValue(new String[]{""});
					deratedACPower.add(new AttributeModifier("style", ""));
				}
				target.add(deratedACPower);
			}
		};
		deratedACPowerCheck.setVisible(deratedACPower.isVisible());
		deratedACPowerCheck.setOutputMarkupId(true);
		deratedACPowerCheck.setMarkupId("deratedACPowerCheck");

		// max_ps_output
		maxPsOutput = new TextField<Integer>("hostDiscoveryObj.nmMaxPsOutput", Integer.class) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isVisible() {
				return (mHostDiscoveryObj.isNmRequired());
			}
		};
		maxPsOutput.setOutputMarkupId(true);
		maxPsOutput.setMarkupId("maxPsOutput");
		maxPsOutput.setRequired(true);
		maxPsOutput.setEnabled(false);
		maxPsOutput.add(new RangeValidator<>(1, 100000));

		// override check box
		CheckBox maxPsOutputCheck = new AjaxCheckBox("maxPsOutputCheck", new Model(false)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				maxPsOutput.setEnabled(getInput() != null);
				if (!maxPsOutput.isEnabled()) {
					maxPsOutput.clearInput();
					maxPsOutput.setDefaultModelObject(HostDiscoveryObj.DEFAULT_VALUE);
					maxPsOutput.add(new AttributeModifier("style", "background-color:#EEE;color:darkGray"));
				} else {
					// Clears the marker so the field shows blank and waits for a typed value.
					maxPsOutput.setModelValue(new String[]{""});
					maxPsOutput.add(new AttributeModifier("style", ""));
				}
				target.add(maxPsOutput);
			}
		};

		// Like the other NM boxes, the visibility is fixed when the panel is built.
		maxPsOutputCheck.setVisible(maxPsOutput.isVisible());
		maxPsOutputCheck.setOutputMarkupId(true);
		maxPsOutputCheck.setMarkupId("maxPsOutputCheck");

		// Add order does not decide layout; each component renders where its id appears in the
		// markup.
		add(maxPsOutput);
		add(maxPsOutputCheck);

		add(deratedDCPower);
		add(deratedDCPowerCheck);
		add(deratedACPower);
		add(deratedACPowerCheck);

		// Shows required and range errors raised by any field whose override box is checked.
		add(new FeedbackPanel("feedback"));
	}
}
