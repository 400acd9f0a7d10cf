package com.velvera.ssm.web.model;

import java.util.Optional;

import org.apache.wicket.model.IModel;

/**
 * <code>EmptyModel</code> is special model which return <code>null</code> in method
 * {@link #getObject() getObject}.
 *
 * Use this model to avoid possible null checks.
 *
 * @param <T>
 *            The type of model
 */
public class EmptyModel<T> extends ReadOnlyModel<T> {

    private static final long serialVersionUID = -1758000447235586841L;

    private EmptyModel(T t) {
        super(t);
    }

    /**
     * Holds Optional.empty() instead of null, so callers can map over the value without a null
     * check.
     */
    public static <O> IModel<Optional<O>> createOptional() {
        return new EmptyOptionalModel<>();
    }

    public static <O> IModel<O> create() {
        // Each call returns a new instance that holds null.
        return new EmptyModel<O>(null);
    }

    private static class EmptyOptionalModel<O> extends EmptyModel<Optional<O>> {
        private static final long serialVersionUID = 1L;

        public EmptyOptionalModel() {
            super(Optional.empty());
        }
    }
}
