/*
 * Jackson property filter that writes every property except those in a given name set. When
 * aSelectedAll is false it also drops bean properties annotated OptionalProperty whose optinal()
 * flag is true; when true, those optional properties are written too.
 */
package com.velvera.ssm.server.web.rest.filter;

import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.PropertyWriter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.velvera.ssm.server.web.rest.mappers.OptionalProperty;

import java.util.Set;

public class SSMBeanPropertyFilter extends SimpleBeanPropertyFilter.SerializeExceptFilter {

    private static final long serialVersionUID = 8552149433608237161L;
    /**
     * False hides optional properties; true shows them.
     */
    private boolean mSelectedAll = false;

    public SSMBeanPropertyFilter(Set<String> properties, boolean aSelectedAll) {
        super(properties);
        mSelectedAll = aSelectedAll;
    }

    @Override
    protected boolean include(BeanPropertyWriter aParamBeanPropertyWriter) {
        // The optional-property check applies only when not everything was selected; the name
        // exclusion below applies in both cases.
        if (!mSelectedAll) {
            OptionalProperty prop = aParamBeanPropertyWriter.getAnnotation(OptionalProperty.class);
            if (prop != null && prop.optinal()) {
                return false;
            }
        }

        return super.include(aParamBeanPropertyWriter);
    }

    @Override
    protected boolean include(PropertyWriter writer) {
        // Non-bean writers skip the annotation check and use only the name exclusion.
        if (writer instanceof BeanPropertyWriter) {
            return include((BeanPropertyWriter) writer);
        }

        return super.include(writer);
    }
}
