/*
 * A choice renderer whose display text and option id can come from lambdas, set by the static
 * factories or chained setters. Each unset lambda falls back to ChoiceRenderer, which without
 * expressions shows the object itself and uses the list index as the id.
 */
package com.velvera.ssm.web.lambda;

import org.apache.wicket.markup.html.form.ChoiceRenderer;

public class LambdaRenderer<T> extends ChoiceRenderer<T> {
	private static final long serialVersionUID = 1L;
	
    private ISerializableFunction<T, Object> displayMap;
    private ISerializableBiFunction<T, Integer, String> idMap;

    /**
     * Private, so instances come only from the create factories.
     */
    private LambdaRenderer() {}

    public static <T> LambdaRenderer<T> create(ISerializableFunction<T, Object> aDisplayMap) {
        return new LambdaRenderer<T>().displayMap(aDisplayMap);
    }

    public static <T> LambdaRenderer<T> create(ISerializableBiFunction<T, Integer, String> aIdMap) {
        return new LambdaRenderer<T>().idMap(aIdMap);
    }

    public static <T> LambdaRenderer<T> create(ISerializableFunction<T, Object> aDisplayMap, ISerializableBiFunction<T, Integer, String> aIdMap) {
        return new LambdaRenderer<T>().displayMap(aDisplayMap).idMap(aIdMap);
    }
    
    @Override
    public Object getDisplayValue(T aObject) {
        if(displayMap != null) {
            return displayMap.apply(aObject);
        }
        return super.getDisplayValue(aObject);
    }
    
    @Override
    public String getIdValue(T aObject, int aIndex) {
        // aIndex is the option's position; with idMap (o, i) -> "opt" + i the first option gets
        // the id opt0.
        if(idMap != null) {
            return idMap.apply(aObject, aIndex);
        }
        return super.getIdValue(aObject, aIndex);
    }
    
    public LambdaRenderer<T> displayMap(ISerializableFunction<T, Object> aDisplayMap) {
        this.displayMap = aDisplayMap;
        return this;
    }

    public LambdaRenderer<T> idMap(ISerializableBiFunction<T, Integer, String> aIdMap) {
        this.idMap = aIdMap;
        return this;
    }
}
