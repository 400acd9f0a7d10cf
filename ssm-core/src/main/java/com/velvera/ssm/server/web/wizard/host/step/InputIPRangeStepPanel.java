/*
 * Builds a wizard-step panel where the user chooses how to name hosts for discovery (domain names,
 * one IPv4 address, an IPv4 range or a class C block) and types the address into per-octet fields.
 * A radio group drives an Ajax handler that shows or hides the domain, from and to containers,
 * relabels the titles, toggles read-only octets and clears raw input. The octet fields bind
 * through property models to this panel's own getters and setters. On submit, a form validator
 * added to the wizard step rebuilds dotted strings from the raw octet input, checks that the
 * discovery lock is free and reports DiscoveryAddressUtil errors on the field matching the chosen
 * mode.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.velvera.ssm.server.web.behavior.RemoveAttribute;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.HiddenField;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputIPRangeStepPanel extends Panel {
	
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = LoggerFactory.getLogger(InputIPRangeStepPanel.class);
	
	/**
	 * Mode codes used as the radio models and stored in radioInx; radio1 to radio4 carry
	 * DOMAIN_NAME, SINGLE_IP, IP_RANGE and CLASS_C in that order, which is not numeric order.
	 */
	public static final int IP_RANGE = 1;
	public static final int SINGLE_IP = 2;
	public static final int CLASS_C = 3;
	public static final int DOMAIN_NAME = 4;
	/**
	 * Starts as IP_RANGE to match the constructor's initial markup: domain container hidden, both
	 * address rows shown, first three "to" octets read-only.
	 */
	private Integer radioInx = IP_RANGE;
	private RadioGroup<Integer> mRadioGroup;
	
	/**
	 * The first three octets are Integer, so the text fields convert their input to numbers; the
	 * fourth octet (from_d, to_d) stays a String.
	 */
	private Integer from_a;
	private Integer from_b;
	private Integer from_c;
	
	private Integer to_a;
	private Integer to_b;
	private Integer to_c;
	
	private String from_d;
	private String to_d;
	
	private TextArea<String> mDomainNameField; 
	
	private TextField<Integer> mFieldFrom_a;
	private TextField<Integer> mFieldFrom_b;
	private TextField<Integer> mFieldFrom_c;
	private TextField<String> mFieldFrom_d;
	
	private TextField<Integer> mFieldTo_a;
	private TextField<Integer> mFieldTo_b;
	private TextField<Integer> mFieldTo_c;
	private TextField<String> mFieldTo_d;
	
	private Label mFromTitle;
	private Label mToTitle;
	
	/**
	 * Style for an editable octet box; readonlyStyle adds grey colouring for boxes that are
	 * read-only in the current mode.
	 */
	private String style = "width:40px;font-size:8.5pt;font-family:Arial";
	private String readonlyStyle = "background-color:#EEE;color:gray;width:40px;font-size:8.5pt;font-family:Arial";
	
	/**
	 * Backs the "selected" property that the radio group's PropertyModel reads and writes; holds
	 * one of the four mode codes.
	 */
	public Integer getSelected() {
		return radioInx;
	}
	
	public void setSelected(Integer aSelected) {
		this.radioInx = aSelected;
	}
	
	public Integer getFrom_a() {
		return from_a;
	}
	
	public void setFrom_a(Integer aFrom_a) {
		this.from_a = aFrom_a;
	}
	
	public Integer getFrom_b() {
		return from_b;
	}
	
	public void setFrom_b(Integer aFrom_b) {
		this.from_b = aFrom_b;
	}
	
	public Integer getFrom_c() {
		return from_c;
	}
	
	public void setFrom_c(Integer aFrom_c) {
		this.from_c = aFrom_c;
	}
	
	public Integer getTo_a() {
		return to_a;
	}
	
	public void setTo_a(Integer aTo_a) {
		this.to_a = aTo_a;
	}
	
	public Integer getTo_b() {
		return this.to_b;
	}
	
	public void setTo_b(Integer aTo_b) {
		this.to_b = aTo_b;
	}
	
	public Integer getTo_c() {
		return this.to_c;
	}
	
	public void setTo_c(Integer aTo_c) {
		this.to_c = aTo_c;
	}
	
	public String getFrom_d() {
		return from_d;
	}
	
	public void setFrom_d(String aFrom_d) {
		this.from_d = aFrom_d;
	}
	
	public String getTo_d() {
		return this.to_d;
	}
	
	public void setTo_d(String aTo_d) {
		this.to_d = aTo_d;
	}
	
	/**
	 * Builds the address input panel and registers its validator on the wizard step.
	 * @param aId component id
	 * @param aWizardStep step that receives the validator
	 * @param discoveryJobLock lock held while a discovery job is running
	 */
	public InputIPRangeStepPanel(String aId, final DynamicWizardStep aWizardStep, final Lock discoveryJobLock) {
		super(aId);
		
		// Shows the messages that the step validator below raises through error(...).
		add(new FeedbackPanel("feedback"));
		
		final WebMarkupContainer domainNameContainer = new WebMarkupContainer("domainNameContainer");
		final WebMarkupContainer fromContainer = new WebMarkupContainer("fromContainer");
		final WebMarkupContainer toContainer = new WebMarkupContainer("toContainer");
		
		mFromTitle = new Label("fromTitle", "From IPv4:");
		mFromTitle.setOutputMarkupId(true);
		mToTitle = new Label("toTitle", "To IPv4:");
		mToTitle.setOutputMarkupId(true);
		
		// Hidden at first because the default mode is IP_RANGE, which uses the from and to rows
		// instead.
		domainNameContainer.add(
			new AttributeModifier("style", "display:none")
		);
		
		// Output markup ids are required for target.add in the Ajax handler; without them the
		// containers could not be repainted in place.
		add(domainNameContainer.setOutputMarkupId(true));
		add(fromContainer.add(mFromTitle).setOutputMarkupId(true));
		add(toContainer.add(mToTitle).setOutputMarkupId(true));
		
		// Each PropertyModel points at this panel, so the field reads and writes the matching
		// getter and setter pair above.
		mFieldFrom_a = new TextField<>("from_a", new PropertyModel<Integer>(this, "from_a"));
		fromContainer.add(mFieldFrom_a);

		mFieldFrom_b = new TextField<>("from_b", new PropertyModel<Integer>(this, "from_b"));
		fromContainer.add(mFieldFrom_b);
		
		mFieldFrom_c = new TextField<>("from_c", new PropertyModel<Integer>(this, "from_c"));
		fromContainer.add(mFieldFrom_c);
		
		mFieldFrom_d = new TextField<>("from_d", new PropertyModel<String>(this, "from_d"));
		fromContainer.add(mFieldFrom_d);
		
		mFieldTo_a = new TextField<>("to_a", new PropertyModel<Integer>(this, "to_a"));
		toContainer.add(mFieldTo_a);

		mFieldTo_b = new TextField<>("to_b", new PropertyModel<Integer>(this, "to_b"));
		toContainer.add(mFieldTo_b);
		
		mFieldTo_c = new TextField<>("to_c", new PropertyModel<Integer>(this, "to_c"));
		toContainer.add(mFieldTo_c);
		
		mFieldTo_d = new TextField<>("to_d", new PropertyModel<String>(this, "to_d"));
		toContainer.add(mFieldTo_d);
		
		// Initial IP_RANGE state: the last "from" octet is editable and to_a..to_c are read-only,
		// so only the last "to" octet can be typed.
		mFieldFrom_d.add(new RemoveAttribute("readonly")).add(new AttributeModifier("style", style));
		mFieldTo_a.add(new AttributeModifier("readonly", "readonly")).add(new AttributeModifier("style", readonlyStyle));
		mFieldTo_b.add(new AttributeModifier("readonly", "readonly")).add(new AttributeModifier("style", readonlyStyle));
		mFieldTo_c.add(new AttributeModifier("readonly", "readonly")).add(new AttributeModifier("style", readonlyStyle));
		
		mRadioGroup = new RadioGroup<>("radioGroup", new PropertyModel<Integer>(this, "selected"));
		
		final Radio<Integer> radio1 = new Radio<>("radio1", new Model<>(DOMAIN_NAME));
		final Radio<Integer> radio2 = new Radio<>("radio2", new Model<>(SINGLE_IP));
		final Radio<Integer> radio3 = new Radio<>("radio3", new Model<>(IP_RANGE));
		final Radio<Integer> radio4 = new Radio<>("radio4", new Model<>(CLASS_C));
		
		// Fires when the user picks a radio; the behavior has already pushed the choice into the
		// group's model, so each branch tests getModelObject(), rewrites style attributes and
		// repaints all three containers.
		mRadioGroup.add(new AjaxFormChoiceComponentUpdatingBehavior() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {				
				logger.debug("mRadioGroup.getModelObject()={}", mRadioGroup.getModelObject());
				
				// The Integer model value is unboxed and compared with the int constant by value.
				if (mRadioGroup.getModelObject() == DOMAIN_NAME) {
					setSelected(DOMAIN_NAME);
					
					domainNameContainer.add(
						new AttributeModifier("style", "")
					);
					fromContainer.add(
						new AttributeModifier("style", "display:none")
					);
					toContainer.add(
						new AttributeModifier("style", "display:none")
					);
					
					target.add(domainNameContainer);
					target.add(fromContainer);
					target.add(toContainer);
				}
				if (mRadioGroup.getModelObject() == SINGLE_IP) {
					setSelected(SINGLE_IP);
					
					domainNameContainer.add(
						new AttributeModifier("style", "display:none")
					);
					fromContainer.add(
						new AttributeModifier("style", "")
					);
					toContainer.add(
						new AttributeModifier("style", "display:none")
					);
					// A single address uses only the "from" row, so its title drops the "From"
					// wording.
					mFromTitle.setDefaultModelObject("IPv4 :");
					
					mFieldFrom_d.add(new RemoveAttribute("readonly"))
						.add(new AttributeModifier("style", style));
					
					// clear
					mFieldFrom_a.clearInput();
					mFieldFrom_b.clearInput();
					mFieldFrom_c.clearInput();
					mFieldFrom_d.clearInput();
					
					mFieldTo_a.clearInput();
					mFieldTo_b.clearInput();
					mFieldTo_c.clearInput();
					mFieldTo_d.clearInput();
					
					target.add(domainNameContainer);
					target.add(fromContainer);
					target.add(toContainer);
					
					// Runs the page's initWizard script after the containers are repainted.
					target.appendJavaScript("initWizard();");
				}
				if (mRadioGroup.getModelObject() == IP_RANGE) {
					setSelected(IP_RANGE);
					
					domainNameContainer.add(
						new AttributeModifier("style", "display:none")
					);
					fromContainer.add(
						new AttributeModifier("style", "")
					);
					toContainer.add(
						new AttributeModifier("style", "")
					);
					
					mFromTitle.setDefaultModelObject("From IPv4:");
					mToTitle.setDefaultModelObject("To IPv4:");
					
					mFieldFrom_d.add(new RemoveAttribute("readonly"))
						.add(new AttributeModifier("style", style));
					
					// Re-applies read-only to the first three "to" octets on every switch into
					// range mode.
					mFieldTo_a.add(new AttributeModifier("readonly", "readonly"))
						.add(new AttributeModifier("style", readonlyStyle));
					mFieldTo_b.add(new AttributeModifier("readonly", "readonly"))
						.add(new AttributeModifier("style", readonlyStyle));
					mFieldTo_c.add(new AttributeModifier("readonly", "readonly"))
						.add(new AttributeModifier("style", readonlyStyle));
					
					// clear
					mFieldFrom_a.clearInput();
					mFieldFrom_b.clearInput();
					mFieldFrom_c.clearInput();
					mFieldFrom_d.clearInput();
					
					mFieldTo_a.clearInput();
					mFieldTo_b.clearInput();
					mFieldTo_c.clearInput();
					mFieldTo_d.clearInput();
					
					target.add(domainNameContainer);
					target.add(fromContainer);
					target.add(toContainer);
					
					target.appendJavaScript("initWizard();");
				}
				if (mRadioGroup.getModelObject() == CLASS_C) {
					setSelected(CLASS_C);
					
					domainNameContainer.add(
						new AttributeModifier("style", "display:none")
					);
					fromContainer.add(
						new AttributeModifier("style", "")
					);
					toContainer.add(
						new AttributeModifier("style", "display:none")
					);
					mFromTitle.setDefaultModelObject("IPv4 :");
					
					// In class C mode the fourth octet box is read-only, so only the first three
					// octets are editable.
					mFieldFrom_d.add(new AttributeModifier("readonly", "readonly"))
						.add(new AttributeModifier("style", readonlyStyle));
					
					// clear
					mFieldFrom_a.clearInput();
					mFieldFrom_b.clearInput();
					mFieldFrom_c.clearInput();
					mFieldFrom_d.clearInput();
					
					mFieldTo_a.clearInput();
					mFieldTo_b.clearInput();
					mFieldTo_c.clearInput();
					
					target.add(domainNameContainer);
					target.add(fromContainer);
					target.add(toContainer);
					
					target.appendJavaScript("initWizard();");
				}
			}
		});
		
		// setMarkupId fixes the DOM ids as radio1..radio4 instead of generated ids.
		mRadioGroup.add(radio1.setMarkupId("radio1"));
		mRadioGroup.add(radio2.setMarkupId("radio2"));
		mRadioGroup.add(radio3.setMarkupId("radio3"));
		mRadioGroup.add(radio4.setMarkupId("radio4"));
		
		add(mRadioGroup);
		
		// Domain names are typed here; its raw input is checked only in DOMAIN_NAME mode.
		mDomainNameField = new TextArea<String>("hostDiscoveryObj.hostNames");
		domainNameContainer.add(mDomainNameField);
		
		// Hidden fields with fixed DOM ids "from" and "to"; "from" is also the component that
		// carries the lock error.
		HiddenField<String> from = new HiddenField<>("hostDiscoveryObj.from");
		from.setOutputMarkupId(true);
		from.setMarkupId("from");
		HiddenField<String> to = new HiddenField<>("hostDiscoveryObj.to");
		to.setOutputMarkupId(true);
		to.setMarkupId("to");
		
		add(from);
		add(to);
		
		aWizardStep.add(new AbstractFormValidator() {
			private static final long serialVersionUID = 1L;

			@Override
			public FormComponent<?>[] getDependentFormComponents() {
				return new FormComponent[0];
			}

			@Override
			public void validate(Form<?> aForm) {
				StringBuilder sbFrom = new StringBuilder();
				sbFrom.append(mFieldFrom_a.getInput())
					.append('.')
					.append(mFieldFrom_b.getInput())
					.append('.')
					.append(mFieldFrom_c.getInput())
					.append('.')
					.append(mFieldFrom_d.getInput());
				String fromStr = sbFrom.toString();
				
				// Built the same way from the "to" fields; used only in IP_RANGE mode.
				StringBuilder sbTo = new StringBuilder();
				sbTo.append(mFieldTo_a.getInput())
					.append('.')
					.append(mFieldTo_b.getInput())
					.append('.')
					.append(mFieldTo_c.getInput())
					.append('.')
					.append(mFieldTo_d.getInput());
				String toStr = sbTo.toString();
				logger.debug("from={}", fromStr);
				logger.debug("to={}", toStr);
				logger.debug("mRadioGroup.getModelObject()={}", mRadioGroup.getModelObject());
				logger.debug("domain name={}", mDomainNameField.getInput());
				
				// only one discovery job may run at a time
				if (discoveryJobLock.tryLock()) {
					discoveryJobLock.unlock();
				} else {
					error(from, "hostDiscoveryObj.only.one.allowed");
				}
				
				// checkIpRange returns messages keyed by component id; only the from_a and to_a
				// keys are read, and each entry in a list is a resource key reported on that
				// field.
				if (mRadioGroup.getModelObject() == IP_RANGE) {
					Map<String, List<String>> errs = DiscoveryAddressUtil.checkIpRange(fromStr, toStr);
					
					if (errs.containsKey(mFieldFrom_a.getId())) {
						errs.get(mFieldFrom_a.getId()).forEach(err -> error(mFieldFrom_a, err));
					}
					
					if (errs.containsKey(mFieldTo_a.getId())) {
						errs.get(mFieldTo_a.getId()).forEach(err -> error(mFieldTo_a, err));
					}
				} else if (mRadioGroup.getModelObject() == SINGLE_IP){
					Optional<String> errKey = DiscoveryAddressUtil.checkClassC(fromStr);
					if (errKey.isPresent()) {
						error(mFieldFrom_a, errKey.get());
					}
				} else if (mRadioGroup.getModelObject() == CLASS_C){
					Optional<String> errKey = DiscoveryAddressUtil.checkClassC(fromStr);
					if (errKey.isPresent()) {
						error(mFieldFrom_a, errKey.get());
					}
				} else {
					String domianInput = mDomainNameField.getInput();
					Optional<String> errKey = DiscoveryAddressUtil.checkDomainName(domianInput);
					if (errKey.isPresent()) {
						error(mDomainNameField, errKey.get());
					}
				}
			}
		});
	}
}
