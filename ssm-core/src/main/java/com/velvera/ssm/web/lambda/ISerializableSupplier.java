/*
 * A Supplier that is also Serializable, so it can be kept in components.
 */
package com.velvera.ssm.web.lambda;

import java.io.Serializable;
import java.util.function.Supplier;

public interface ISerializableSupplier<T> extends Supplier<T>, Serializable {
}
