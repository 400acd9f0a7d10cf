/*
 * A Wicket table column that normally shows each row's property-expression value, but shows a
 * single convert model's value in every row when one is given.
 */
package com.velvera.ssm.server.web.comp.masterdetail;

import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.model.IModel;

public class PropertyConvertColunm<T> extends PropertyColumn<T, String> {
	private static final long serialVersionUID = 1L;
	private IModel<String> mConvertModel;
	
	public PropertyConvertColunm(IModel<String> aDisplayModel, String aPropertyExpression, IModel<String> aConvertModel) {
		// A null sort property leaves the column unsortable.
		this(aDisplayModel, null, aPropertyExpression, aConvertModel);
	}
	
	public PropertyConvertColunm(IModel<String> aDisplayModel, String aSortProperty, String aPropertyExpression, IModel<String> aConvertModel) {
		super(aDisplayModel, aSortProperty, aPropertyExpression);		
		this.mConvertModel = aConvertModel;
	}
	
	@Override
	public IModel<?> getDataModel(IModel<T> rowModel)
	{
		// The same model instance is returned for every row, so the row model is ignored.
		if (mConvertModel != null) {
			return mConvertModel;
		}
		return super.getDataModel(rowModel);
	}
}
