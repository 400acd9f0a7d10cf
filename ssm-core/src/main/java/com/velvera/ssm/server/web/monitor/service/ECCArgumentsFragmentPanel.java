/*
 * Provides a Wicket panel for editing a memory-error check: a DIMM count plus an ECC condition and
 * a UECC condition. getFragment first calls parseEccArg, which turns the raw "!"-separated entries
 * in the inherited mArgsData map into one MemoryObj stored under "$ARG1$". It then seeds three
 * overwrite flags and builds EccFragForGroup, whose inputs bind to that object and whose form
 * validator enforces the required fields. getCommandArgs later rebuilds each service's
 * "!"-separated argument string. When one service is edited it uses the new values only. When
 * mIsMultiple is set it merges old and new segments according to the overwrite flags.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.OnlyPositiveNumberBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.ServiceArgumentsFragmentPanel;
import com.velvera.ssm.web.model.BooleanConvertModel;
import com.velvera.ssm.web.model.MapModel;
import com.velvera.ssm.web.model.MemoryObj;
import com.velvera.ssm.web.util.SelectOption;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ECCArgumentsFragmentPanel extends ServiceArgumentsFragmentPanel {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(ECCArgumentsFragmentPanel.class);
	
	public ECCArgumentsFragmentPanel(Dialog aDialog, ILayoutPage aLayout, List<ServiceBean> aBeans, WebCommandBean aWcb) {
		super(aDialog, aLayout, aBeans, aWcb);
	}
	
	/**
	 * This overload also receives existing argument data, which getFragment then converts into the
	 * form model.
	 */
	public ECCArgumentsFragmentPanel(Dialog aDialog, ILayoutPage aLayout, List<ServiceBean> aBeans, WebCommandBean aWcb, Map<Object, Object> aArgsData) {
		super(aDialog, aLayout, aBeans, aWcb, aArgsData);
	}

	/**
	 * Builds the final argument string for one service from that service's current check-command
	 * arguments and mArgsData. The number of old "!"-separated segments fixes how many segments
	 * are produced.
	 */
	@Override
	protected String getCommandArgs(ServiceBean aServiceBean) {
		String oldCmdArgs = aServiceBean.getCheckCommandArgs();		
		logger.debug("final oldCmdArgs={}", oldCmdArgs);
		
		// A value wrapped in double quotes has them stripped before splitting, so "\"a!b\""
		// becomes a!b.
		if (oldCmdArgs.startsWith("\"") && oldCmdArgs.endsWith("\"")) {
			oldCmdArgs = oldCmdArgs.substring(1, oldCmdArgs.length() - 1);
		}
		logger.debug("final trim oldCmdArgs={}", oldCmdArgs);
		
		StringBuffer sb = new StringBuffer();
		String[] args = oldCmdArgs.split("!");
		
		for (int i=0; i<args.length; i++) {
			Object arg = mArgsData.get("$ARG" + (i + 1) + "$");
			Object check_arg = mArgsData.get("$ARG" + (i + 1) + "_check$");
			Object check_arg98 = mArgsData.get("$ARG98_check$");
			Object check_arg99 = mArgsData.get("$ARG99_check$");
			
			logger.debug("final arg:$ARG{}$={}", i+1, arg);
			logger.debug("final check_arg:$ARG{}_check$={}", i+1, check_arg);
			logger.debug("final check_arg:$ARG98_check$={}", check_arg98);
			logger.debug("final check_arg:$ARG99_check$={}", check_arg99);
			
			// A separator goes before every segment after the first, so segments stay positional.
			if (i != 0) {
				sb.append("!");
			}
			
			// Single mode: a missing value removes the separator just appended, so trailing
			// arguments are dropped. With two segments and $ARG2$ null, the result is "x" instead
			// of "x!".
			if (mIsMultiple == false) {
				if (arg == null) {
					if (sb.lastIndexOf("!") > -1) {
						sb.deleteCharAt(sb.length() - 1);							
					}
				} else {
					sb.append(arg);
				}				
			} else {
				// $ARG98_check$ and $ARG99_check$ hold the ECC and UECC overwrite flags
				if ((check_arg98 != null) && (check_arg99 != null)) {
					arg = mArgsData.get("$ARG1$");
					String oldval = args[i];
					// The new value for this position is taken from the string form of the $ARG1$
					// entry split on "!", so it must have at least i+1 segments.
					String newval = arg.toString().split("!")[i];
					
					logger.debug("ecc old arg={}", oldval);
					logger.debug("ecc new arg={}", newval);
					
					// Segment 0 is the DIMM count. It takes the new value only when overwrite1
					// ($ARG1_check$) is true.
					if (i == 0) {		
						if ((check_arg != null) && ((Boolean)check_arg == true)) {
							sb.append(newval);
						} else {
							sb.append(oldval);
						}					
					} else {
						// Later segments combine an ECC part and a UECC part. Each part comes from
						// the new value when its own overwrite flag (98 for ECC, 99 for UECC) is
						// set, and otherwise from the old value.
						boolean isSelect2 = (boolean) check_arg98;
						boolean isSelect3 = (boolean) check_arg99;
						
						StringBuffer sb2 = new StringBuffer();
						if (isSelect2 == true) {
							// For either source, "-1" means no condition and gives an empty part.
							// A comma-separated pair is read as ECC first and UECC second. A lone
							// condition is kept only if parseEccStr finds it of the matching type.
							sb2.append(newval.equals("-1") ? "" : newval.indexOf(",") > -1 ? newval.split(",")[0] : parseEccStr(newval, "m"));
						} else {
							sb2.append(oldval.equals("-1") ? "" : oldval.indexOf(",") > -1 ? oldval.split(",")[0] : parseEccStr(oldval, "m"));
						}
						
						sb2.append(",");
						
						if (isSelect3 == true) {
							sb2.append(newval.equals("-1") ? "" : newval.indexOf(",") > -1 ? newval.split(",")[1] : parseEccStr(newval, "M"));
						} else {
							sb2.append(oldval.equals("-1") ? "" : oldval.indexOf(",") > -1 ? oldval.split(",")[1] : parseEccStr(oldval, "M"));
						}

						String sb2Str = sb2.toString();
						
						// Empty parts are tidied up. Both empty gives "-1", and one empty drops
						// the comma, so "X," becomes "X" and ",Y" becomes "Y".
						if (sb2Str.equals(",")) {
							sb.append("-1");
						} else if (sb2Str.startsWith(",")) {
							sb.append(sb2Str.substring(1, sb2Str.length()));
						} else if (sb2Str.endsWith(",")){
							sb.append(sb2Str.substring(0, sb2Str.length() - 1));										
						} else {
							sb.append(sb2Str);
						}
					}
				} else {
					// Other multiple-mode segments keep the old value unless their own overwrite
					// flag is true and a new value exists.
					if (((Boolean)check_arg) == true) {
						if (arg == null) {
							sb.append(args[i]);
						} else {
							sb.append(arg);
						}
					} else {
						sb.append(args[i]);
					}
				}			
			}			
		}

		logger.debug("final return args={}", sb.toString());

		return sb.toString();
	}
	
	/**
	 * Returns the condition unchanged when its parsed type equals eccSign ("m" for ECC, "M" for
	 * UECC), and an empty string otherwise. This way a lone condition lands only in its matching
	 * slot.
	 */
	private String parseEccStr(String con, final String eccSign) {
		
		BiosLogCondition blc = BiosLogUtil.createBiosLogCondition(con);
		
		if (blc.typeStr.equals(eccSign) == true) {
			return con;
		} else {
			return "";
		}
	}

	/**
	 * parseEccArg must run before the MapModel reads "$ARG1$", so the model sees a MemoryObj
	 * rather than the raw DIMM string. The flags are reset to false on each call, so every
	 * overwrite checkbox starts unchecked.
	 */
	@Override
	protected Fragment getFragment() {
		
		parseEccArg(mArgsData);
		
		IModel<MemoryObj> model = new MapModel<MemoryObj>(mArgsData, "$ARG1$");
		
		mArgsData.put("$ARG1_check$", false);
		mArgsData.put("$ARG98_check$", false);
		mArgsData.put("$ARG99_check$", false);
		
		// These models back the three overwrite checkboxes. Their map keys are the same ones
		// getCommandArgs reads when merging.
		IModel<Boolean> check_model1 = new BooleanConvertModel(mArgsData, "$ARG1_check$");
		IModel<Boolean> check_model2 = new BooleanConvertModel(mArgsData, "$ARG98_check$");
		IModel<Boolean> check_model3 = new BooleanConvertModel(mArgsData, "$ARG99_check$");

		Fragment fragment = new EccFragForGroup("inputArea", model, check_model1, check_model2, check_model3);
		
		return fragment;
	}
	
	
	// Replaces the raw DIMM/ECC arguments with a single MemoryObj used as the form model
	private void parseEccArg(Map<Object, Object> args) {
		logger.debug("args={}", args);
		
		// An empty map yields a form with every check off and both units defaulting to day.
		MemoryObj memoryObj = new MemoryObj();
		String dimm = (String) args.get("$ARG1$");
		String ecc = (String) args.get("$ARG2$");
		
		logger.debug("dim={}", dimm);
		logger.debug("ecc={}", ecc);
		
		if (args.size() == 0) {
			memoryObj.setDimmCheck(false);
			memoryObj.setEccCheck(false);
			memoryObj.setUeccCheck(false);
			memoryObj.setEccUnit(new SelectOption("day", "2"));
			memoryObj.setUeccUnit(new SelectOption("day", "2"));
		} else {			
			// The units default to day so both dropdowns have a selection even when no condition
			// of that type is present.
			memoryObj.setEccUnit(new SelectOption("day", "2"));
			memoryObj.setUeccUnit(new SelectOption("day", "2"));
		
			// "$ARG1$" must be an integer string here. A value of -1 means the DIMM check is off;
			// any other number enables it with that count.
			if (Integer.parseInt(dimm) == -1) {
				memoryObj.setDimmCheck(false);
			} else {
				memoryObj.setDimmCheck(true);
				memoryObj.setDimmNum(Integer.parseInt(dimm));
			}
			
			if (ecc.equals("-1")) {
				memoryObj.setEccCheck(false);
				memoryObj.setUeccCheck(false);
			} else {
				// The ECC argument is a comma-separated list of conditions. Type "m" fills the ECC
				// fields, type "M" fills the UECC fields, and other types are ignored. If a type
				// appears twice, the later condition wins.
				String cons[] = ecc.split(",");
				for (String con : cons) {
					BiosLogCondition blc = BiosLogUtil.createBiosLogCondition(con);
					
					if (blc.typeStr.equals("m") == true) {
						memoryObj.setEccCheck(true);
						memoryObj.setEccTime(blc.getDateLimitNum());
						memoryObj.setEccUnit(createSelOptByDateUnit(blc.getDateLimitUnit()));
						memoryObj.setEccCount(blc.failNum);
					}
					
					if (blc.typeStr.equals("M") == true) {
						memoryObj.setUeccCheck(true);
						memoryObj.setUeccTime(blc.getDateLimitNum());
						memoryObj.setUeccUnit(createSelOptByDateUnit(blc.getDateLimitUnit()));
						memoryObj.setUeccCount(blc.failNum);
					}					
				}
			}
		}		
		
		// The map now holds the form object under "$ARG1$", and "$ARG2$" is cleared because its
		// content has moved into that object.
		args.put("$ARG1$", memoryObj);
		args.put("$ARG2$", null);
	}
	
	/**
	 * Maps a date-limit unit letter to the dropdown option with the same value, used by the form:
	 * h→1, d→2, M→3 (month), y→4. Any other letter falls back to day.
	 */
	private SelectOption createSelOptByDateUnit(final String unit) {
		if (unit.equals("h") == true) {
			return new SelectOption("hour", "1");
		} else if (unit.equals("d") == true) {
			return new SelectOption("day", "2");
		} else if (unit.equals("M") == true) {
			return new SelectOption("month", "3");
		} else if (unit.equals("y") == true) {
			return new SelectOption("year", "4");
		}
		
		return new SelectOption("day", "2");
	}
	
	/**
	 * Every input binds by PropertyModel to the MemoryObj returned by model.getObject() when the
	 * fragment is built. Later replacement of the map entry is therefore not seen by these fields.
	 */
	public class EccFragForGroup extends Fragment {

		private static final long serialVersionUID = 1L;

		public EccFragForGroup(String id, IModel<MemoryObj> model, IModel<Boolean> check_model1, IModel<Boolean> check_model2, IModel<Boolean> check_model3) {
			super(id, "eccFragForGroup", ECCArgumentsFragmentPanel.this);
			
			// In single mode the field is required directly. In multiple mode the form validator
			// requires it only when its section is being overwritten and checked.
			final TextField<Integer> dimmNum = new TextField<Integer>("dimmNum", new PropertyModel<Integer>(model.getObject(), "dimmNum"));
			dimmNum.add(new OnlyPositiveNumberBehavior(false));
			if (mIsMultiple == false) {
				dimmNum.setRequired(true);				
			}

			// Toggling the checkbox enables or disables the count field, updates its colour and
			// re-renders it through Ajax.
			final AjaxCheckBox dimmCheck = new AjaxCheckBox("dimmCheck", new PropertyModel<Boolean>(model.getObject(), "dimmCheck")) {

				private static final long serialVersionUID = 1L;
				
				protected void onUpdate(AjaxRequestTarget target) {
					dimmNum.setEnabled(getModelObject());
					setTextFieldColor(getModel(), dimmNum);
					target.add(dimmNum);
				}
			};
			
			// A DIMM count must be at least 1, with no upper bound.
			dimmNum.add(new RangeValidator<Integer>(1, null));
			dimmNum.setEnabled(dimmCheck.getModelObject());
			dimmNum.setLabel(new ResourceModel("dimmNum", "Memory DIMM(s)"));
			setTextFieldColor(dimmCheck.getModel(), dimmNum);

						
			final TextField<Integer> eccTime = new TextField<Integer>("eccTime", new PropertyModel<Integer>(model.getObject(), "eccTime"), Integer.class);
			eccTime.add(new OnlyPositiveNumberBehavior(false));
			if (mIsMultiple == false) {
				eccTime.setRequired(true);				
			}

			final TextField<Integer> eccCount = new TextField<Integer>("eccCount", new PropertyModel<Integer>(model.getObject(), "eccCount"), Integer.class);
			eccCount.add(new OnlyPositiveNumberBehavior(true));
			if (mIsMultiple == false) {
				eccCount.setRequired(true);				
			}
			
			// Both dropdowns share these options. The renderer uses "value" as the id, so options
			// built by createSelOptByDateUnit with the same value appear selected.
			final SelectOption[] options = new SelectOption[] { new SelectOption("hour", "1"), new SelectOption("day", "2"), new SelectOption("month", "3"), new SelectOption("year", "4") };
			ChoiceRenderer<SelectOption> choiceRenderer = new ChoiceRenderer<SelectOption>("label", "value");
			final DropDownChoice<SelectOption> eccUnit = new DropDownChoice<SelectOption>("eccUnit", new PropertyModel<SelectOption>(model.getObject(), "eccUnit"), Arrays.asList(options), choiceRenderer);
			
			final AjaxCheckBox eccCheck = new AjaxCheckBox("eccCheck", new PropertyModel<Boolean>(model.getObject(), "eccCheck")) {

				private static final long serialVersionUID = 1L;
				
				protected void onUpdate(AjaxRequestTarget target) {
					eccTime.setEnabled(getModelObject());
					eccCount.setEnabled(getModelObject());
					
					setTextFieldColor(getModel(), eccTime, true);
					setTextFieldColor(getModel(), eccCount, true);
					
					target.add(eccTime);
					target.add(eccCount);
				}
			};
			
			// Time limits must be at least 1, while fail counts may be 0.
			eccTime.add(new RangeValidator<Integer>(1, null));
			eccTime.setEnabled(eccCheck.getModelObject());			
			eccTime.setLabel(new ResourceModel("eccTime", "ECC date limit"));

			eccCount.add(new RangeValidator<Integer>(0, null));
			eccCount.setEnabled(eccCheck.getModelObject());
			eccCount.setLabel(new ResourceModel("eccCount", "ECC fail number"));

			setTextFieldColor(eccCheck.getModel(), eccTime, true);
			setTextFieldColor(eccCheck.getModel(), eccCount, true);

			
			final TextField<Integer> ueccTime = new TextField<Integer>("ueccTime", new PropertyModel<Integer>(model.getObject(), "ueccTime"), Integer.class);
			ueccTime.add(new OnlyPositiveNumberBehavior(false));
			if (mIsMultiple == false) {
				ueccTime.setRequired(true);				
			}

			final TextField<Integer> ueccCount = new TextField<Integer>("ueccCount", new PropertyModel<Integer>(model.getObject(), "ueccCount"), Integer.class);
			ueccCount.add(new OnlyPositiveNumberBehavior(true));
			if (mIsMultiple == false) {
				ueccCount.setRequired(true);				
			}
			
			final DropDownChoice<SelectOption> ueccUnit = new DropDownChoice<SelectOption>("ueccUnit", new PropertyModel<SelectOption>(model.getObject(), "ueccUnit"), Arrays.asList(options), choiceRenderer);

			final AjaxCheckBox ueccCheck = new AjaxCheckBox("ueccCheck", new PropertyModel<Boolean>(model.getObject(), "ueccCheck")) {

				private static final long serialVersionUID = 1L;

				protected void onUpdate(AjaxRequestTarget target) {
					ueccTime.setEnabled(getModelObject());
					ueccCount.setEnabled(getModelObject());

					setTextFieldColor(getModel(), ueccTime, true);
					setTextFieldColor(getModel(), ueccCount, true);
					
					target.add(ueccTime);
					target.add(ueccCount);
					
				}
			};
			
			ueccTime.add(new RangeValidator<Integer>(1, null));
			ueccTime.setEnabled(ueccCheck.getModelObject());
			ueccTime.setLabel(new ResourceModel("ueccTime", "UECC date limit"));

			ueccCount.add(new RangeValidator<Integer>(0, null));
			ueccCount.setEnabled(ueccCheck.getModelObject());
			ueccCount.setLabel(new ResourceModel("ueccCount", "UECC fail number"));

			setTextFieldColor(ueccCheck.getModel(), ueccTime, true);
			setTextFieldColor(ueccCheck.getModel(), ueccCount, true);

			// Output markup ids are needed so the Ajax handlers can re-render these components
			// through target.add.
			eccCheck.setOutputMarkupId(true);
			eccTime.setOutputMarkupId(true);
			eccCount.setOutputMarkupId(true);
			ueccCheck.setOutputMarkupId(true);
			ueccTime.setOutputMarkupId(true);
			ueccCount.setOutputMarkupId(true);
			dimmCheck.setOutputMarkupId(true);
			dimmNum.setOutputMarkupId(true);
			
			eccCheck.setMarkupId("eccCheck");
			eccTime.setMarkupId("eccTime");
			eccCount.setMarkupId("eccCount");
			ueccCheck.setMarkupId("ueccCheck");
			ueccTime.setMarkupId("ueccTime");
			ueccCount.setMarkupId("ueccCount");
			dimmCheck.setMarkupId("dimmCheck");
			dimmNum.setMarkupId("dimmNum");
			
			add(dimmCheck);
			add(dimmNum);
			add(eccCheck);
			add(eccTime);
			add(eccCount);
			add(eccUnit);
			add(ueccCheck);
			add(ueccTime);
			add(ueccCount);
			add(ueccUnit);

			// In multiple mode every input starts disabled. The overwrite checkboxes, visible only
			// in this mode, unlock each section.
			if (mIsMultiple == true) {
				dimmCheck.setEnabled(false);
				dimmNum.setEnabled(false);
				eccCheck.setEnabled(false);
				eccCount.setEnabled(false);
				eccTime.setEnabled(false);
				ueccCheck.setEnabled(false);
				ueccCount.setEnabled(false);
				ueccTime.setEnabled(false);
			}
			
			// Checking overwrite1 lets the DIMM checkbox be edited. Unchecking it also clears the
			// DIMM check, so the count field ends up disabled again.
			AjaxCheckBox overwrite1 = new AjaxCheckBox("overwrite1", check_model1) {

				private static final long serialVersionUID = 1L;

				protected void onUpdate(AjaxRequestTarget target) {
					dimmCheck.setEnabled(getModelObject());
					if (getModelObject() == false) {
						dimmCheck.setModelObject(getModelObject());
					}
					setTextFieldColor(dimmCheck.getModel(), dimmNum);
					dimmNum.setEnabled(dimmCheck.getModelObject());
					target.add(dimmCheck);
					target.add(dimmNum);
				}

			};
			overwrite1.setVisible(mIsMultiple);
			add(overwrite1);
			
			// Same pattern as overwrite1, applied to the ECC checkbox and its time and count
			// fields.
			AjaxCheckBox overwrite2 = new AjaxCheckBox("overwrite2", check_model2) {

				private static final long serialVersionUID = 1L;

				protected void onUpdate(AjaxRequestTarget target) {
					eccCheck.setEnabled(getModelObject());
					if (getModelObject() == false) {
						eccCheck.setModelObject(getModelObject());
					}
					setTextFieldColor(eccCheck.getModel(), eccCount);
					setTextFieldColor(eccCheck.getModel(), eccTime);
					eccCount.setEnabled(eccCheck.getModelObject());
					eccTime.setEnabled(eccCheck.getModelObject());
					
					target.add(eccCheck);
					target.add(eccCount);
					target.add(eccTime);
				}

			};
			overwrite2.setVisible(mIsMultiple);
			add(overwrite2);

			// Same pattern, applied to the UECC checkbox and its time and count fields.
			AjaxCheckBox overwrite3 = new AjaxCheckBox("overwrite3", check_model3) {

				private static final long serialVersionUID = 1L;

				protected void onUpdate(AjaxRequestTarget target) {
					ueccCheck.setEnabled(getModelObject());
					if (getModelObject() == false) {
						ueccCheck.setModelObject(getModelObject());
					}
					setTextFieldColor(ueccCheck.getModel(), ueccCount);
					setTextFieldColor(ueccCheck.getModel(), ueccTime);
					ueccCount.setEnabled(ueccCheck.getModelObject());
					ueccTime.setEnabled(ueccCheck.getModelObject());
					
					target.add(ueccCheck);
					target.add(ueccCount);
					target.add(ueccTime);
				}

			};
			overwrite3.setVisible(mIsMultiple);
			add(overwrite3);

			// This form-level validator enforces the rules the per-field required flags cannot
			// express. It checks the raw submitted text through getInput.
			mForm.add(new AbstractFormValidator() {

				private static final long serialVersionUID = 1L;

				@Override
				public FormComponent<?>[] getDependentFormComponents() {
					return null;
				}

				@Override
				public void validate(Form<?> aForm) {
					logger.debug("model object ecc checkbox={}", eccCheck.getModelObject());
					logger.debug("model object uecc checkox={}", ueccCheck.getModelObject());
					logger.debug("model object dimm checkbox={}", dimmCheck.getModelObject());
					
					// In multiple mode, a section's fields are required only when its overwrite
					// box and its own check are both set.
					if (mIsMultiple == true) {
						Boolean isCheck1 = overwrite1.getModelObject();
						logger.debug("isCheck1={}", isCheck1);
						if ((isCheck1 == true) && (dimmCheck.getModelObject() == true) && Strings.isEmpty(dimmNum.getInput())) {
							aForm.error(getLocalizer().getString("dimmNum.Required", aForm));
						}

						Boolean isCheck2 = overwrite2.getModelObject();
						logger.debug("isCheck2={}", isCheck2);
						if ((isCheck2 == true) && (eccCheck.getModelObject() == true)) {
							if (Strings.isEmpty(eccTime.getInput())) {
								aForm.error(getLocalizer().getString("eccTime.Required", aForm));								
							} 
							if (Strings.isEmpty(eccCount.getInput())) {
								aForm.error(getLocalizer().getString("eccCount.Required", aForm));								
							}
						}

						Boolean isCheck3 = overwrite3.getModelObject();
						logger.debug("isCheck3={}", isCheck3);
						if ((isCheck3 == true) && (ueccCheck.getModelObject() == true)) {
							if (Strings.isEmpty(ueccTime.getInput())) {
								aForm.error(getLocalizer().getString("ueccTime.Required", aForm));								
							} 
							if (Strings.isEmpty(ueccCount.getInput())) {
								aForm.error(getLocalizer().getString("ueccCount.Required", aForm));								
							}
						}
						
						// If all three sections are overwritten but none is checked, the merge
						// would switch every check off, so at least one must be chosen.
						if ((isCheck1 == true) && (isCheck2 == true) && (isCheck3 == true) && 
							(eccCheck.getModelObject() == false) && 
							(ueccCheck.getModelObject() == false) && 
							(dimmCheck.getModelObject() == false)) {
							
							aForm.error(getLocalizer().getString("wizard.service.AddServiceWizard.choose.one.Required", aForm));
						}						
					} else {
						// In single mode at least one of the three checks must be on.
						if ((eccCheck.getModelObject() == false) && (ueccCheck.getModelObject() == false) && (dimmCheck.getModelObject() == false)) {
							aForm.error(getLocalizer().getString("wizard.service.AddServiceWizard.choose.one.Required", aForm));
						}
					}
				}

			});
		}

	}

}
