/*
 * Base panel for a radio choice over a list model that keeps one Radio per list row index, so that
 * when a ListView rebuilds its rows each row gets back the same Radio component with only its
 * model changed.
 */
package com.velvera.ssm.server.web.comp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * AbstractRadioChoicePanel.java - keeps one Radio per list index and reuses it.
 */
public abstract class AbstractRadioChoicePanel<T> extends Panel {

	private static final long serialVersionUID = 1L;
	protected IModel<List<T>> mChoice;
	private Map<Integer, Radio<T>> mRadioMap = new HashMap<>();

	public AbstractRadioChoicePanel(String id, IModel<?> model, IModel<List<T>> choice) {
		super(id, model);
		mChoice = choice;
	}

	/**
	 * Looks up the Radio by the row's index. A cached one is pointed at the row's current model.
	 * On the first call for an index, a new Radio with id "radio" is created and stored. The
	 * caller still has to add the returned Radio to the item.
	 */
	protected Radio<T> getRadio(ListItem<T> aItem) {
		if (mRadioMap.containsKey(aItem.getIndex())) {
			Radio<T> radio = mRadioMap.get(aItem.getIndex());
			radio.setModel(aItem.getModel());
			return radio;
		} else {
			Radio<T> radio = new Radio<T>("radio", aItem.getModel());
			mRadioMap.put(aItem.getIndex(), radio);
			return radio;
		}
	}

}
