/*
 * A Consumer that is also Serializable, so it can be kept in components.
 */
package com.velvera.ssm.web.lambda;

import java.io.Serializable;
import java.util.function.Consumer;

public interface ISerializableConsumer<T> extends Consumer<T>, Serializable {
}
