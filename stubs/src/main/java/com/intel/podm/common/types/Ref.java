/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.intel.podm.client.SerializersProvider;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A value read from a Redfish payload that may be unassigned (absent from the payload), which is
 * not the same as assigned to null.
 */
@JsonDeserialize(using = SerializersProvider.RefDeserializer.class)
@JsonSerialize(using = SerializersProvider.RefSerializer.class)
public final class Ref<T> {
    private static final Ref<?> UNASSIGNED = new Ref<>(null, false);

    private final T value;
    private final boolean assigned;

    private Ref(T value, boolean assigned) {
        this.value = value;
        this.assigned = assigned;
    }

    public static <T> Ref<T> of(T value) {
        return new Ref<>(value, true);
    }

    @SuppressWarnings("unchecked")
    public static <T> Ref<T> unassigned() {
        return (Ref<T>) UNASSIGNED;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public T get() {
        if (!assigned) {
            throw new NoSuchElementException("Ref is unassigned");
        }
        return value;
    }

    public T orElse(T other) {
        return assigned ? value : other;
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
        if (!assigned) {
            throw exceptionSupplier.get();
        }
        return value;
    }

    public T orElseNull() {
        return assigned ? value : null;
    }

    public void ifAssigned(Consumer<? super T> consumer) {
        if (assigned) {
            consumer.accept(value);
        }
    }

    public <U> Ref<U> map(Function<? super T, ? extends U> mapper) {
        return assigned ? Ref.of(mapper.apply(value)) : Ref.unassigned();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Ref)) {
            return false;
        }
        Ref<?> other = (Ref<?>) o;
        return assigned == other.assigned && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, assigned);
    }

    @Override
    public String toString() {
        return assigned ? String.valueOf(value) : "<unassigned>";
    }
}
