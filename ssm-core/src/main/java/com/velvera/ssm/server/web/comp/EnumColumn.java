/*
 * Displays a table column whose row property is converted by EnumUtils into a constant of the
 * given enum class. If the enum class has an accessible no-argument getI18nKey method, the cell
 * shows the resource text for the key it returns. Otherwise the cell shows the enum itself through
 * a ReadOnlyModel.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.server.web.util.EnumUtils;
import com.velvera.ssm.web.model.ReadOnlyModel;

import java.lang.reflect.Method;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumColumn<T,S> extends PropertyColumn<T, S> {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory
            .getLogger(EnumColumn.class);

    /**
     * Used both to convert the raw property value and to look up getI18nKey.
     */
    private Class<? extends Enum<?>> mEnumClass;

    public <S extends Enum<S>> EnumColumn(String aHeadString, String aPropertyExpression, Class<S> aEnumClass) {
        // The header key doubles as the header text when no resource is found for it.
        this(new StringResourceModel(aHeadString).setDefaultValue(aHeadString), aPropertyExpression, aEnumClass);
    }

    public <S extends Enum<S>> EnumColumn(IModel<String> aDisplayModel, String aPropertyExpression, Class<S> aEnumClass) {
        super(aDisplayModel, aPropertyExpression);
        mEnumClass = aEnumClass;
    }

    @Override
    public IModel<?> getDataModel(IModel<T> aRowModel) {
        // Evaluates the property expression against the row object; for example, "status" reads
        // the row's status property.
        Object obj = PropertyResolver.getValue(getPropertyExpression(), aRowModel.getObject());
        Enum<?> enumObj = convertEnum(obj);

        String i18nKey = getI18nKey(enumObj);

        // A null key, meaning no method, a failed call or a null return, falls back to showing the
        // enum itself.
        if(i18nKey != null) {
            return new StringResourceModel(i18nKey);
        }else{
            return new ReadOnlyModel<>(enumObj);
        }
    }

    /**
     * The method is looked up again for every cell.
     */
    private String getI18nKey(Enum<?> aEnumObj) {
        // null when the enum class has no accessible getI18nKey method
        Method m = MethodUtils.getAccessibleMethod(mEnumClass, "getI18nKey",new Class<?>[0]);
        if(m != null){
            try {
                // If conversion gave null, invoking this instance method throws, and the catch
                // below logs it and returns null.
                String i18nKey = (String)m.invoke(aEnumObj);
                return i18nKey;
            } catch (Exception e) {
            	logger.error("", e);
                return null;
            }
        }
        return null;
    }


    @SuppressWarnings("unchecked")
    private Enum<?> convertEnum(Object obj) {
    	@SuppressWarnings("rawtypes")
		Enum<?> enumm = EnumUtils.convertEnum((Class)mEnumClass, obj);
    	return enumm;
    }

}
