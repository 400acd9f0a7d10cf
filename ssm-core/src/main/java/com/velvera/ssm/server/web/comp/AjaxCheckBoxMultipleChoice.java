/*
 * Panel showing a list of choices as checkboxes inside a CheckGroup bound to the given collection
 * model. Each change is sent by Ajax, and the group's current selection is reported to onClick.
 * Each row renders raw prefix markup, a Check, a label whose for attribute points at that Check,
 * and raw suffix markup. Check components are cached per row index, so rebuilt rows keep the same
 * component and markup id.
 */
package com.velvera.ssm.server.web.comp;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Check;
import org.apache.wicket.markup.html.form.CheckGroup;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class AjaxCheckBoxMultipleChoice<T> extends Panel {

	private static final long serialVersionUID = 1L;
	private IModel<? extends List<T>> mChoice;
	private IChoiceRenderer<? super T> mRenderer;
	private String mPrefix = "";
	/**
	 * Prefix and suffix are rendered with escaping turned off, so they may hold markup such as
	 * this default line break. Their values are read each time rows are populated.
	 */
	private String mSuffix = "<br />\n";
	private CheckGroup<T> mGroup;
	private Map<Integer, Check<T>> mCheckMap = new HashMap<>();

	public AjaxCheckBoxMultipleChoice(String id, IModel<? extends Collection<T>> model, List<T> choices) {
		this(id, model, Model.ofList(choices), new ChoiceRenderer<>());
	}

	public AjaxCheckBoxMultipleChoice(String id, IModel<? extends Collection<T>> model, List<T> choices, IChoiceRenderer<? super T> renderer) {
		this(id, model, Model.ofList(choices), renderer);
	}

	public AjaxCheckBoxMultipleChoice(String id, IModel<? extends Collection<T>> model, IModel<? extends List<T>> choices, IChoiceRenderer<? super T> renderer) {
		super(id, model);
		mChoice = choices;
		mRenderer = renderer;
		mGroup = new CheckGroup<>("group", model);
		// Fires on a click on any Check in the group after the group's model has been updated, so
		// onClick sees the new selection.
		mGroup.add(new AjaxFormChoiceComponentUpdatingBehavior() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget aTarget) {
				onClick(mGroup.getModelObject(), aTarget);
			}
		});
		add(mGroup);
		ListView<T> listView = new ListView<T>("listView", mChoice) {
			private static final long serialVersionUID = 1L;

			@SuppressWarnings("unchecked")
			@Override
			protected void populateItem(ListItem<T> aItem) {
				Label prefix = new Label("prefix", getPrefix());
				prefix.setEscapeModelStrings(false);
				aItem.add(prefix);

				Check<T> check = getCheck(aItem);
				aItem.add(check);

				// The cast lets a renderer declared for a supertype of T be called with the row
				// object; the displayed text is the toString of its display value.
				Label label = new Label("label", ((IChoiceRenderer<T>) mRenderer).getDisplayValue(aItem.getModelObject()).toString());
				aItem.add(label);
				label.add(new AttributeModifier("for", new Model<>(check.getMarkupId())));

				Label suffix = new Label("suffix", getSuffix());
				suffix.setEscapeModelStrings(false);
				aItem.add(suffix);
			}
		};
		mGroup.add(listView);
	}

	@SuppressWarnings("unchecked")
	private Check<T> getCheck(ListItem<T> aItem) {
		if (mCheckMap.containsKey(aItem.getIndex())) {
			Check<T> check = mCheckMap.get(aItem.getIndex());
			check.setModel(aItem.getModel());
			return check;
		} else {
			Check<T> check = new Check<T>("check", aItem.getModel());
			check.setOutputMarkupId(true);
			check.setMarkupId(check.getMarkupId() + "_" + ((IChoiceRenderer<T>) mRenderer).getIdValue(aItem.getModelObject(), aItem.getIndex()));
			mCheckMap.put(aItem.getIndex(), check);
			return check;
		}
	}

	public Collection<T> getModelObject() {
		return mGroup.getModelObject();
	}

	/**
	 * Does nothing by default; override it to react to each Ajax change, receiving the group's
	 * updated selection.
	 */
	protected void onClick(Collection<T> selectedCheck, AjaxRequestTarget aTarget) {

	}

	public String getPrefix() {
		return mPrefix;
	}

	public void setPrefix(String aPrefix) {
		mPrefix = aPrefix;
	}

	public String getSuffix() {
		return mSuffix;
	}

	public void setSuffix(String aSuffix) {
		mSuffix = aSuffix;
	}

}
