/*
 * Wraps a Wicket model built from lambdas and forwards getObject, setObject and detach to it. The
 * static factories choose the wrapped model: a cached loadable one, a read-only one that calls the
 * supplier on every read, or a read-write one backed by a supplier and a consumer. Each factory
 * rejects a null supplier with IllegalArgumentException.
 */
package com.velvera.ssm.web.lambda;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;

public class LambdaModel<T> implements IModel<T> {
    private static final long serialVersionUID = 1L;
    private IModel<T> innerModel;

    /**
     * The supplier runs at most once between detaches; its result is cached until detach, and
     * setObject stores a value without calling the supplier.
     */
    public static <T> LambdaModel<T> createLoadable(ISerializableSupplier<T> aSupplier) {
        if(aSupplier == null) {
            throw new IllegalArgumentException("aSupplier");
        }
        LambdaModel<T> model = new LambdaModel<>(new LoadableDetachableModel<T>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected T load() {
                return aSupplier.get();
            }
            
        });
        return model;
    }

    /**
     * Calls the supplier on every getObject, with no caching; setObject falls to IModel's default,
     * which rejects writes.
     */
    public static <T> LambdaModel<T> create(ISerializableSupplier<T> aSupplier) {
        if(aSupplier == null) {
            throw new IllegalArgumentException("aSupplier");
        }
        LambdaModel<T> model = new LambdaModel<>(new IModel<T>() {
            private static final long serialVersionUID = 1L;

            @Override
            public T getObject() {
                return aSupplier.get();
            }
        });
        return model;
    }

    /**
     * Only the supplier is checked; the consumer is used as given when setObject runs.
     */
    public static <T> LambdaModel<T> create(ISerializableSupplier<T> aSupplier, ISerializableConsumer<T> aConsumer) {
        if(aSupplier == null) {
            throw new IllegalArgumentException("aSupplier");
        }
        LambdaModel<T> model = new LambdaModel<>(new IModel<T>() {
            private static final long serialVersionUID = 1L;

			@Override
            public void detach() {  
            }

            @Override
            public T getObject() {
                return aSupplier.get();
            }
            
            @Override
            public void setObject(T aObject) {
                aConsumer.accept(aObject);
            }
        });
        return model;
    }

    private LambdaModel(IModel<T> aInnerModel) {
        innerModel = aInnerModel;
    }
            
    @Override
    public void detach() {
        innerModel.detach();
    }

    @Override
    public T getObject() {
        return innerModel.getObject();
    }
    
    @Override
    public void setObject(T aObject) {
        innerModel.setObject(aObject);
    }
}
