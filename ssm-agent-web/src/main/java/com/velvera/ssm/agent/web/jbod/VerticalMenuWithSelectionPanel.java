/*
 * Extends the vertical page menu with a drop-down of items and a re-detect link, and stores the
 * selected item's id in the menu's page parameters under "sid". The drop-down's display and id
 * text come from overridable hooks, which fall back to the default ChoiceRenderer when they return
 * null. At construction, and again on each Ajax change of the selection, the panel reads the
 * drop-down's current value into selectedIdValue and a fresh set of page parameters. On a change
 * it then calls onSelectUpdate. The re-detect link asks for confirmation and then passes the
 * drop-down to onRefreshUpdate. All four hooks do nothing by default.
 */
package com.velvera.ssm.agent.web.jbod;

import com.velvera.ssm.web.comp.VerticalMenuPanel;
import com.velvera.ssm.web.lambda.ISerializableConsumer;
import com.velvera.ssm.web.lambda.ISerializableSupplier;
import com.velvera.ssm.web.lambda.LambdaLink;
import com.velvera.ssm.web.lambda.LambdaModel;

import java.io.Serializable;
import java.util.List;

import org.apache.wicket.Page;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerticalMenuWithSelectionPanel<T> extends VerticalMenuPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Last value read from the drop-down, which is the id string also stored as the "sid" page
	 * parameter.
	 */
	private String selectedIdValue;

	private static Logger logger = LoggerFactory.getLogger(VerticalMenuWithSelectionPanel.class);
	
	public String getSelectedIdValue() {
		return selectedIdValue;
	}

	public void setSelectedIdValue(String selectedIdValue) {
		this.selectedIdValue = selectedIdValue;
	}

	public VerticalMenuWithSelectionPanel(String id, List<Class<? extends Page>> pages, List<T> chioces) {
		// The raw Model starts with a null object, so no item is preselected.
		this(id, pages, new Model(), chioces);
	}

	public VerticalMenuWithSelectionPanel(String id, List<Class<? extends Page>> pages, final IModel<T> model,
			List<T> chioces) {
		// Wraps the fixed list in a model built from a serializable lambda and delegates to the
		// model-based constructor.
		this(id, pages, model, LambdaModel.create((ISerializableSupplier<List<T>> & Serializable) () -> chioces));
	}

	public VerticalMenuWithSelectionPanel(String id, List<Class<? extends Page>> pages, final IModel<T> model,
			final IModel<List<T>> choicesModel) {
		super(id, pages);

		// Change display
		DropDownChoice<T> selectList = new DropDownChoice<>("selectList", model, choicesModel,
				new ChoiceRenderer<T>() {
					private static final long serialVersionUID = 1L;

					@Override
					public Object getDisplayValue(T object) {
						// A non-null value from the hook wins; null falls back to the renderer's
						// default display, which is the object itself.
						Object selectDisplayValue = getSelectDisplayValue(object);
						if (selectDisplayValue != null) {
							return selectDisplayValue;
						} else {
							return super.getDisplayValue(object);
						}
					}

					@Override
					public String getIdValue(T object, int index) {
						// Without a hook value, the default ChoiceRenderer with no id expression
						// uses the list index, so the third item's id is "2".
						String selectIdValue = getSelectIdValue(object, index);
						if (selectIdValue != null) {
							return selectIdValue;
						} else {
							return super.getIdValue(object, index);
						}
					}
				});

		// Listen whether change
		selectList.add(new AjaxFormComponentUpdatingBehavior("change") {
			private static final long serialVersionUID = 1L;

			protected void onUpdate(AjaxRequestTarget artifactTarget) {
				// Refresh sid value
				selectedIdValue = selectList.getModelValue();
				PageParameters p = new PageParameters();
				p.set("sid", selectedIdValue);
				// Replaces the menu's page parameters with a new set that holds only sid.
				setPageParameters(p);
				onSelectUpdate(artifactTarget);
			}
		});
		// Markup id is output so that hook implementations can re-render the drop-down through an
		// Ajax target.
		selectList.setOutputMarkupId(true);
		add(selectList);

		LambdaLink reFreshButton = new LambdaLink("refreshButton")
				.onClick((ISerializableConsumer<AjaxRequestTarget> & Serializable) target -> {
					logger.debug("click re-detect button");
					onRefreshUpdate(target, selectList);
				}).setConfirmMessage("jbod.message.redetect.confirm");
		add(reFreshButton);

		// Refresh sid value
		selectedIdValue = selectList.getModelValue();
		PageParameters p = new PageParameters();
		p.set("sid", selectedIdValue);
		setPageParameters(p);
	}

	/**
	 * Override this to return a selection item's id value
	 */
	protected String getSelectIdValue(T t, int index) {
		// Returning null makes the renderer use its default id.
		return null;
	}

	/**
	 * Override this to return a selection item's display item
	 */
	protected Object getSelectDisplayValue(T t) {
		return null;
	}

	/**
	 * Override this to do something when selection item change
	 */
	protected void onSelectUpdate(AjaxRequestTarget artifactTarget) {

	}

	/**
	 * Override this to do something when reDetect button clicked
	 */
	protected void onRefreshUpdate(AjaxRequestTarget artifactTarget, DropDownChoice<T> choice) {

	}

}
