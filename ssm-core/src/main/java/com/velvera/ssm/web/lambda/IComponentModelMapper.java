/*
 * A Component mapper whose input is a Wicket model of T.
 */
package com.velvera.ssm.web.lambda;

import org.apache.wicket.model.IModel;

public interface IComponentModelMapper<T> extends IComponentMapper<IModel<T>> {
}
