/*
 * A serializable supplier of Wicket Components, usable as a stored lambda.
 */
package com.velvera.ssm.web.lambda;

import org.apache.wicket.Component;

public interface IComponentSupplier extends ISerializableSupplier<Component> {
}
