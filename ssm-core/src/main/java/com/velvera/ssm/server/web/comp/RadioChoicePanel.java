/*
 * Renders choices as radio buttons in one RadioGroup bound to the selection model. Each choice
 * gets a label and an optional description, both looked up through PropertyResourceModel from the
 * choice object and the given keys. All constructors end in the one that takes the choices as a
 * model, and the list forms wrap the list with Model.ofList. Items are built in the ListView's
 * populateItem, which reads the label key, description key and show flag at that time.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.web.model.PropertyResourceModel;

import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * A panel contains radio choice and label.
 */
public class RadioChoicePanel<T> extends AbstractRadioChoicePanel<T> {

	private static final long serialVersionUID = 1L;

	private String mChoiceLabel;
	private String mChoiceDesc ;
	private boolean mIsShowDesc = true ;
	/**
	 * Construct.
	 */
	public RadioChoicePanel(final String aId, IModel<T> aModel, List<T> aChoices) {
		// With no keys given, both keys are empty and descriptions are hidden.
		this(aId, aModel, Model.ofList(aChoices), "", "" , false);
	}

	/**
	 * Construct.
	 */
	public RadioChoicePanel(final String aId, IModel<T> aModel, List<T> aChoices, String aChoiceLabel, String aChoiceDesc) {
		this(aId, aModel, Model.ofList(aChoices), aChoiceLabel, aChoiceDesc, true);
	}
	
	/**
	 * Construct.
	 */
	public RadioChoicePanel(final String aId, IModel<T> aModel, List<T> aChoices, String aChoiceLabel, String aChoiceDesc, boolean aIsShowDesc) {
		this(aId, aModel, Model.ofList(aChoices), aChoiceLabel, aChoiceDesc, aIsShowDesc);
	}
	
	/**
	 * Construct.
	 */
	public RadioChoicePanel(final String aId, IModel<T> aModel, IModel<List<T>> aChoices, String aChoiceLabel, String aChoiceDesc) {
		this(aId, aModel, aChoices, aChoiceLabel, aChoiceDesc, true);
	}
	
	/**
	 * Construct.
	 */
	public RadioChoicePanel(final String aId, IModel<T> aModel, IModel<List<T>> aChoices, String aChoiceLabel, String aChoiceDesc, boolean aIsShowDesc) {
		super(aId, aModel, aChoices);
		mChoiceLabel = aChoiceLabel;
		mChoiceDesc = aChoiceDesc ;
		mIsShowDesc = aIsShowDesc ;
		// The group shares aModel, so after submit the selection model holds the choice of the
		// chosen radio.
		RadioGroup<T> group = new RadioGroup<T>("group", aModel);
		add(group);
		WebMarkupContainer lTable = new WebMarkupContainer("table");
		group.add(lTable);

		ListView<T> listView = new ListView<T>("listView", mChoice) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(ListItem<T> aItem) {
				Radio<T> radio = getRadio(aItem);
				// The markup id must be rendered so that the label's "for" attribute, built from
				// radio.getMarkupId(), points at this radio and clicking the label selects it.
				radio.setOutputMarkupId(true);
				aItem.add(radio);

				Label label = new Label("label", new PropertyResourceModel(aItem.getModelObject(), mChoiceLabel));
				aItem.add(label);
				label.add(new AttributeModifier("for", new Model(radio.getMarkupId())));
				
				// Descriptions are rendered without escaping, so HTML in the resource text comes
				// through as markup; visibility follows the show flag.
				Label desc = new Label("desc", new PropertyResourceModel(aItem.getModelObject(), mChoiceDesc));
				desc.setEscapeModelStrings(false);//Very important
				desc.setVisible(mIsShowDesc);
				aItem.add(desc);

			}
		};
		lTable.add(listView);
	}
	
	public boolean isShowDesc() { return mIsShowDesc ;} 
	
	/**
	 * Affects items populated after the call, since populateItem reads the flag when it builds
	 * each item.
	 */
	public void setShowDesc(boolean aIsShowDesc) { mIsShowDesc = aIsShowDesc ;}
}
