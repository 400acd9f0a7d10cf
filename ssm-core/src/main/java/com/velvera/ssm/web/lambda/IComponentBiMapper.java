/*
 * A serializable two-argument function that builds a Wicket Component from its inputs.
 */
package com.velvera.ssm.web.lambda;

import org.apache.wicket.Component;

public interface IComponentBiMapper<T, U> extends ISerializableBiFunction<T, U, Component> {
}
