/*
 * A BiConsumer that is also Serializable, so Wicket can serialize it with components.
 */
package com.velvera.ssm.web.lambda;

import java.io.Serializable;
import java.util.function.BiConsumer;

public interface ISerializableBiConsumer<T, U> extends BiConsumer<T, U>, Serializable {
}
