/*
 * Builds the dialog fragment for editing a service's SEL arguments and turns the edited values
 * back into a command argument string. getFragment loads the SEL mapping records without
 * duplicates, then parseSelArg replaces the raw "$ARG1$" item string and "$ARG2$" severity string
 * in mArgsData with a single SeverityLevelObj under "$ARG1$". SelFragForGroup binds its
 * checkboxes, append/override radios and record rows directly to that object. getCommandArgs later
 * appends each non-null mArgsData value, so it sees the SeverityLevelObj only after getFragment
 * has run. duplicateMessageMap is the one instance passed to the parser and to the
 * SeverityLevelObj.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.google.gson.Gson;
import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SELSeverityProvider;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.combobox.CategoryComboBox;
import com.velvera.ssm.server.web.comp.combobox.ComboBoxSharedModel;
import com.velvera.ssm.server.web.monitor.AbstractArgumentsFragmentPanel;
import com.velvera.ssm.server.web.monitor.ServiceArgumentsFragmentPanel;
import com.velvera.ssm.web.behavior.LabelForLink;
import com.velvera.ssm.web.lambda.ISerializableConsumer;
import com.velvera.ssm.web.model.MapModel;
import com.velvera.ssm.web.util.SSMGson;
import com.velvera.ssm.web.util.SelectOption;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.image.NonCachingImage;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.model.util.ListModel;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SELArgumentsFragmentPanel extends ServiceArgumentsFragmentPanel {
  	
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(SELArgumentsFragmentPanel.class);
    /**
     * The same map instance goes to getNoneDuplicateSELFromJsonFile in getFragment and to the
     * SeverityLevelObj in parseSelArg, so both work on one shared map.
     */
    private Map<String, List<SELRecordBean>> duplicateMessageMap = new HashMap<>();
    public SELArgumentsFragmentPanel(Dialog aDialog, 
    		ILayoutPage aLayout, 
    		List<ServiceBean> aBeans,
    		WebCommandBean aWcb) {
    	super(aDialog, aLayout, aBeans, aWcb);
    
    	final Form<?> form = getForm();
    	// The form posts without multipart encoding.
    	form.setMultiPart(false);
    }

    public SELArgumentsFragmentPanel(Dialog aDialog, 
    		ILayoutPage aLayout, 
    		List<ServiceBean> aBeans, 
    		WebCommandBean aWcb, 
    		Map<Object,Object> aArgsData) {
    	super(aDialog, aLayout, aBeans, aWcb, aArgsData);
    	// With no session the logged id is an empty string rather than a failure.
    	String sessionId = (getSession() != null) ? getSession().getId() : "";
	    StringBuilder hostStrBuilder = new StringBuilder();
        // Every id is followed by ", ", including the last one, so ids 3 and 7 give "3, 7, ".
        aBeans.forEach(bean-> hostStrBuilder.append(bean.getServiceObjectId()).append(", "));
        String dumpSelArg = StringUtil.apendStrings(new Object[]{
	    		"ServiceObjectId:", hostStrBuilder.toString(), "Original SEL Arguments: ", JsonUtil.toJson(aArgsData)
	    });
	    // Logs the arguments as received, before getFragment and parseSelArg replace their values.
	    ActionLogUtil.logAction(sessionId, dumpSelArg);
    	final Form<?> form = getForm();
    	form.setMultiPart(false);
    }
    
    @Override
    protected String getCommandArgs(ServiceBean aServiceBean){
        final StringBuffer sb = new StringBuffer();
    	String sessionId = (getSession() != null) ? getSession().getId() : "";
    	mArgsData.entrySet().stream().forEach(entry -> {
            if (entry.getValue() != null) {
                final Object newArg = entry.getValue();
                if (!mIsMultiple) {
                    sb.append(newArg);
                    
                } else {
                    // multiple services: keep the service's current arguments as the old argument
                    if (newArg instanceof SeverityLevelObj) {
                        SeverityLevelObj obj = (SeverityLevelObj)newArg;                        
                    	String oldCmdArgs= aServiceBean.getCheckCommandArgs();
                        logger.debug("final oldCmdArgs={}",oldCmdArgs);
                        // strip surrounding quotes
                        if(oldCmdArgs.startsWith("\"") && oldCmdArgs.endsWith("\"")){
                        	oldCmdArgs=oldCmdArgs.substring(1, oldCmdArgs.length()-1);
                        }
                        logger.debug("final trim oldCmdArgs={}",oldCmdArgs);
                        obj.setOldArg(oldCmdArgs);
                        // The appended text is the object's toString output.
                        sb.append(obj);
                    } else {
                        sb.append(newArg);
                    }
                }               
            }
            // Runs once per map entry, so it logs the partial result after each value.
            logger.debug("final return args={}",sb.toString());
    	});
        String dumpSelArg = StringUtil.apendStrings(new Object[]{
    		"(updated service properties: ", sb.toString(), ")"});
        ActionLogUtil.logAction(sessionId, dumpSelArg);
        return sb.toString();
    }

	@Override
	protected Fragment getFragment(){
		try{
			List<SELRecordBean> filteredList=SELChangeArgumentParser.getInstance().getNoneDuplicateSELFromJsonFile(SELSeverityProvider.getFilterProvider().getSELMappingData(),duplicateMessageMap);
			parseSelArg(mArgsData, filteredList);
			// The raw cast works because parseSelArg has just stored a SeverityLevelObj under
			// "$ARG1$", which the MapModel reads and writes.
			IModel<SeverityLevelObj> model=(IModel) new MapModel(mArgsData, "$ARG1$");
			SelFragForGroup fgm=new SelFragForGroup("inputArea",model,filteredList);
		  	return fgm;
		}catch(Exception e){
			return new AbstractArgumentsFragmentPanel.ErrorFragForGroup("inputArea", e.getMessage());
		}
	}

    
    /**
     * Expects "$ARG1$" and "$ARG2$" to still hold Strings (or be absent), because both are cast to
     * String; after it runs they no longer do, so it is meant to run once per arguments map.
     */
    private void parseSelArg(Map<Object, Object> args,List<SELRecordBean> selAllItemList){
    	logger.debug("args={}",args);
    	SeverityLevelObj sevObj=new SeverityLevelObj();
    	sevObj.setDuplicateMessageMap(duplicateMessageMap);
	    String exItemStr=(String) args.get("$ARG1$");
    	String exSevStr=(String) args.get("$ARG2$");
    	
    	logger.debug("exclude items :{}",exItemStr);
    	logger.debug("exclude severitys :{}",exSevStr);
    	
    	// Counts records per sensor string, for example three records for one sensor give that
    	// sensor a count of 3; createTupleList receives these counts.
    	Map<String, Long> selAllItemMap = selAllItemList.stream()
    			.collect(Collectors.groupingBy(SELRecordBean::getSensorStr, Collectors.counting()));

    
    	// only parse existing arguments for a single service
    	if(args.size() != 0 && !mIsMultiple){
        	if(!Strings.isEmpty(exItemStr)){
        		List<SELRecordBean> beans = SELChangeArgumentParser.getInstance()
        				.parseDBSELStringToSELRecordBean(exItemStr,selAllItemList);
        		// A null or empty parse result leaves the object's tuple list at whatever
        		// SeverityLevelObj starts with.
        		if(beans!=null && beans.size() > 0){
        			sevObj.setTupleList(SELChangeArgumentParser.getInstance()
        					.createTupleList(beans,selAllItemMap));
        		}	
        	}
           	if (Strings.isEmpty(exSevStr)) {
        		sevObj.setCritical(false);
        		sevObj.setError(false);
        		sevObj.setWarning(false);
        		sevObj.setInfo(false);
        	}else{
        		// Each of the four levels is set by a case-insensitive substring test on the
        		// stored string; for example, "warning,info" sets WARNING and INFO true and ERROR
        		// and CRITICAL false.
        		List<SeverityEnum> sList = Arrays.asList(SeverityEnum.ERROR,
        				SeverityEnum.CRITICAL, SeverityEnum.WARNING,SeverityEnum.INFO);
        		sList.stream().forEach((levelEnum)->{
        			if(exSevStr.toUpperCase(Locale.ENGLISH).contains(levelEnum.getName())){
        				sevObj.setSeverity(levelEnum,true);
        			}else{
        				sevObj.setSeverity(levelEnum,false);
        			}
        		});
        	}
    	}else{
    		// defaults for empty arguments or multiple services
    		sevObj.setCritical(false);
    		sevObj.setError(false);
    		sevObj.setWarning(false);
    		sevObj.setInfo(false);
    	}
    	
    	//reset args
    	args.put("$ARG1$",sevObj);
    	// A null "$ARG2$" is skipped by getCommandArgs, so the severities are not emitted twice.
    	args.put("$ARG2$", null);

	}

	/**
	 * Fragment whose components all bind to properties of the one SeverityLevelObj held by the
	 * model, so edits change that object directly.
	 */
	public class SelFragForGroup extends Fragment {
		private static final long serialVersionUID = 1L;
		/**
		 * Assigned in the constructor and used by the add and remove handlers to drop the cached
		 * rows.
		 */
		ListView<Tuple> mListView;
		/**
		 * Groups records by sensor string, keeping the order in which sensors first appear.
		 */
		Map<String, List<SELRecordBean>> selItemMap;
		
		public SelFragForGroup(String id,final IModel<SeverityLevelObj> model, List<SELRecordBean> selList) {
			// Uses the "selFragForGroup" markup supplied by the enclosing panel.
			super(id, "selFragForGroup", SELArgumentsFragmentPanel.this);

			final WebMarkupContainer fieldset=new WebMarkupContainer("fieldset");
			// single service: drop the fieldset border and class
			if(!mIsMultiple){
				fieldset.add(new AttributeModifier("style", "border:0"));
				fieldset.add(new AttributeModifier("class", ""));
			}
			add(fieldset);
			
			final Label selInfo=new Label("selInfo",getLocalizer().getString("monitor.service.SelFragForGroup.hint", null, "Default hint"));
			fieldset.add(selInfo);

			WebMarkupContainer radioGroup = new WebMarkupContainer("radioGroup");
			
			// The radio choice writes the object's override flag: append stores false and override
			// stores true.
			RadioGroup<Boolean> group=new RadioGroup<Boolean>("group", new PropertyModel<>(model.getObject(), "override"));
			Radio<Boolean> append=new Radio<Boolean>("append",new Model<>(false));
			Radio<Boolean> override=new Radio<Boolean>("override",new Model<>(true));
			
			group.add(append.setMarkupId("append").setOutputMarkupId(true));
			group.add(override.setMarkupId("override").setOutputMarkupId(true));
			
			// The append/override choice is shown only when several services are edited.
			radioGroup.setVisible(mIsMultiple);
			radioGroup.add(group);
			add(radioGroup);
			
			// a single service always overrides
			if(!mIsMultiple){
				model.getObject().setOverride(true);
			}
					
			// Only three severity checkboxes exist; the info flag keeps the value parseSelArg gave
			// it.
			final CheckBox error=new CheckBox("error",new PropertyModel<>(model.getObject(), "error"));
			final CheckBox critical=new CheckBox("critical",new PropertyModel<>(model.getObject(), "critical"));
			final CheckBox warning=new CheckBox("warning",new PropertyModel<>(model.getObject(), "warning"));
			
			Label errorLink=setLabel("errorLink", error, "ERROR");
			Label criticalLink=setLabel("criticalLink", critical, "CRITICAL");
			Label warningLink=setLabel("warningLink", warning, "WARNING");

			fieldset.add(error,critical,warning);
			fieldset.add(errorLink,criticalLink,warningLink);
			
			WebMarkupContainer hr= new WebMarkupContainer("hr");
			fieldset.add(hr);
			
			// Inserts an empty row at the top; removeAll is needed because the list view reuses
			// items, and without it the rows would not be rebuilt to match the changed list.
			AjaxButton addField=new AjaxButton("addField") {
				private static final long serialVersionUID = 1L;
			
				@Override
				protected void onSubmit(AjaxRequestTarget aTarget) {
					((model.getObject())).getTupleList().add(0, Tuple.of(""));
					mListView.removeAll();
					aTarget.add(getForm	());				
				}
			
				@Override
				protected void onError(AjaxRequestTarget aTarget) {
					aTarget.add(mFeedback);
				}
			};
			addField.add(new NewButtonStyle());
			fieldset.add(addField);		

			if(selItemMap==null){
				selItemMap = selList.stream()
						.collect(Collectors.groupingBy(
								SELRecordBean::getSensorStr,
								LinkedHashMap::new,
								Collectors.toList()));
			}

			// add an "all events" entry in front of sensors with several events
			selItemMap.entrySet().stream().forEach(entry->{
				List<SELRecordBean> list = entry.getValue();
				Collections.reverse(list);
				if(list.size()>1){
					SELRecordBean allEvent=SELChangeArgumentParser.getInstance()
							.createAllEventSELRecordBean(entry.getKey(),list.get(0).getSensorTypeKey());
					list.add(allEvent);
				}	
				Collections.reverse(list);
			});					
	    		
			// Each option shows the record message, carries the whole record as JSON as its value
			// and uses the sensor string as its category.
			List<SelectOption> typeList = selItemMap.values().stream()
					.flatMap(s -> s.stream())
					.map(e -> new SelectOption(e.getMessage(), SSMGson.toJson(e), e.getSensorStr()))
					.collect(Collectors.toList());

			ComboBoxSharedModel sharedModel=new ComboBoxSharedModel(typeList);
		
			mListView=new ListView<Tuple>("listView",new PropertyModel<>(model.getObject(), "tupleList")){
				private static final long serialVersionUID = 1L;

				@Override
				protected void populateItem(final ListItem<Tuple> aItem) {
					// Index 0 of the tuple holds the chosen record as JSON; an empty value marks a
					// row just added with no selection yet.
					final Tuple tuple = aItem.getModelObject();
					String json = (String) tuple.get(0);
					SELRecordBean selBean = null;
					IModel<SelectOption> selectOptionModel = null;
					if(!Strings.isEmpty(json)){
						selBean = new Gson().fromJson(json, SELRecordBean.class);
						selectOptionModel = Model.of(new SelectOption(selBean.getMessage(), 
								json, selBean.getSensorStr()));
					}else{
						selectOptionModel = Model.of(new SelectOption("", "", ""));
					}
					final Label severity=new Label("severity",selBean == null ? "" : selBean.getSeverity());
					aItem.add(severity.setOutputMarkupId(true));

					// combobox
					final CategoryComboBox comboBox = new CategoryComboBox ("monitor.service.SelFragForGroup.itemlist",selectOptionModel, sharedModel);
					comboBox.setRequired(true);
					comboBox.setOutputMarkupId(true);
					comboBox.setCategoryWidth(170);
					comboBox.setItemWidth(250);
					// Changing the category clears the severity label and the event selection, so
					// a stale event from another sensor is not kept.
					comboBox.onCategoryChange((ISerializableConsumer<AjaxRequestTarget> & Serializable) aTarget -> {
						severity.setDefaultModelObject("");
						aTarget.add(severity);
						// also need to clear select widget when category change
						comboBox.getItemComboBox().clearInput();
						aTarget.add(comboBox.getItemComboBox());
					});
					// Writing the selected JSON into the tuple updates the bound tuple list, which
					// is what getCommandArgs later serializes.
					comboBox.onItemChange((ISerializableConsumer<AjaxRequestTarget> & Serializable) aTarget -> {
						SelectOption option = comboBox.getValue();
						SELRecordBean bean = new Gson().fromJson(option.getValue(), SELRecordBean.class);
						severity.setDefaultModelObject(bean.getSeverity());
						tuple.set(0, option.getValue());
						aTarget.add(severity);
					});
					// labels
					comboBox.getCategoryComboBox().setLabel(new StringResourceModel("monitor.service.SelFragForGroup.itemlist.sensortype",
							this).setDefaultValue("Sensor Type")
							.setParameters(aItem.getIndex()+1));
					comboBox.getItemComboBox().setLabel(new StringResourceModel("monitor.service.SelFragForGroup.itemlist.eventtype",
							this).setDefaultValue("Event Type")
							.setParameters(aItem.getIndex() + 1));
					// The first change event on each row is ignored through the per-instance flag;
					// later events rebuild the event options from selItemMap for the chosen sensor
					// and clear the current selection.
					comboBox.getCategoryComboBox().add(new AjaxFormComponentUpdatingBehavior("change") {
						boolean first = true;
						@Override
						protected void onUpdate(AjaxRequestTarget aTarget) {
							comboBox.setCategoryWidth(170);
							List<SELRecordBean> seleList = selItemMap.get(comboBox.getCategoryComboBox().getValue());
							if (!first) {
								IModel<List<SelectOption>> optionModel = new ListModel<SelectOption>(seleList.stream()
										.map(e -> new SelectOption(e.getMessage(), SSMGson.toJson(e),
												e.getSensorStr()))
										.collect(Collectors.toList()));
								comboBox.getItemComboBox().setList(optionModel, sharedModel);
								comboBox.getItemComboBox().clearInput();
								comboBox.getItemComboBox().setDefaultModelObject(null);
								aTarget.add(comboBox.getItemComboBox());
							} else {
								first = false;
							}
						}
					});
					// Rebuilds the event options for the current sensor in the same way, but keeps
					// the selection.
					comboBox.getItemComboBox().add(new AjaxFormComponentUpdatingBehavior("change") {
						boolean first = true;
						@Override
						protected void onUpdate(AjaxRequestTarget aTarget) {
							comboBox.setCategoryWidth(170);
							List<SELRecordBean> seleList = selItemMap.get(comboBox.getCategoryComboBox().getValue());
							if (!first) {
								IModel<List<SelectOption>> optionModel = new ListModel<SelectOption>(seleList.stream()
										.map(e -> new SelectOption(e.getMessage(), SSMGson.toJson(e), e.getSensorStr()))
										.collect(Collectors.toList()));
								comboBox.getItemComboBox().setList(optionModel, sharedModel);
								aTarget.add(comboBox.getItemComboBox());
							} else {
								first = false;
							}
						}
					});
					aItem.add(comboBox);

					// Removes the tuple at this row's index and rebuilds all rows so the remaining
					// indices match the list again.
					AjaxSubmitLink remove=new AjaxSubmitLink("remove", mForm) {
						private static final long serialVersionUID = 1L;
						
						@Override
						public void onSubmit(AjaxRequestTarget aTarget) {
							((model.getObject())).getTupleList().remove(aItem.getIndex());
							mListView.removeAll();
							aTarget.add(mForm);		
						}
						
					};
					// Form processing is skipped so a row can be removed even while a required
					// combobox is empty.
					remove.setDefaultFormProcessing(false);

					final NonCachingImage removeImage = new NonCachingImage("img", new ContextRelativeResource("css/imgs/cancel2.png"));
					removeImage.setOutputMarkupId(true);
					remove.add(removeImage);
					aItem.add(remove);
				}

			};
			// Reusing items keeps each row's components and input across repaints, which is why
			// add and remove must call removeAll.
			mListView.setReuseItems(true);
			fieldset.add(mListView);
			add(fieldset);
			
		}
		/**
		 * The label text is the key string itself; LabelForLink attaches the label to the given
		 * checkbox.
		 */
		private Label setLabel(String id,CheckBox aCheckBox,String aResourceKey) {
			Label label=new Label(id, aResourceKey);
			label.add(new LabelForLink(aCheckBox));
			return label;
		}
	}
}
