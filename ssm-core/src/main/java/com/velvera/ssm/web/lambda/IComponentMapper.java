/*
 * A serializable function that maps one value to a Wicket Component.
 */
package com.velvera.ssm.web.lambda;

import org.apache.wicket.Component;

public interface IComponentMapper<T> extends ISerializableFunction<T, Component> {
}
