/*
 * Pairs two sources element by element and exposes the result through IProduct, as nested
 * callbacks, a task handed to an executor, or a lazy stream of Tuple2 pairs. Collections are kept
 * by reference, arrays are wrapped as list views, and streams are drained into lists when the
 * product is built. The map variant does not cross everything: it pairs each key only with the
 * values in that key's own collection. Both executor forms submit one task and return at once, so
 * the consumer may still be running after the call.
 */
package com.velvera.ssm.common.functional;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Products {

    private static Logger logger = LoggerFactory.getLogger(Products.class);

    private Products(){}

    private static class MapProduct<K, V> implements IProduct<K,V> {

        private Map<K, ? extends Collection<V>> map;

        public MapProduct(final Map<K, ? extends Collection<V>> aMap) {
            this.map = aMap;
        }

        @Override
        public void forEach(BiConsumer<K, V> aBiConsumer) {
            // A key whose collection is empty yields no pairs; for {a=[1,2], b=[]} the consumer
            // sees only (a,1) and (a,2).
            map.entrySet().stream().forEach((e) ->
                e.getValue().forEach((v) -> aBiConsumer.accept(e.getKey(), v))
            );
        }

        @Override
        public void forEach(BiConsumer<K, V> aBiConsumer, ExecutorService aExecutorService) {
            // The whole sequential walk runs as one task, so pairs reach the consumer one at a
            // time on a single executor thread.
            aExecutorService.execute(() -> this.forEach(aBiConsumer));
        }

        @Override
        public Stream<Tuple2<K, V>> stream() {
            return map.entrySet().stream().flatMap((e) ->
                e.getValue().stream().map((v) -> Tuple2.of(e.getKey(), v))
            );
        }

    }

    private static class ArrayProduct<T1, T2> extends Product<T1, T2> {

        public ArrayProduct(final T1[] t1, final T2[] t2) {
            // Arrays.asList gives views backed by the arrays, so later writes to either array show
            // up in the pairs.
            super(Arrays.asList(t1), Arrays.asList(t2));
        }

    }

    private static class StreamProduct<T1, T2> extends Product<T1, T2> {

        public StreamProduct(final Stream<T1> t1, final Stream<T2> t2) {
            // Both streams are consumed here, once, so the product can be iterated any number of
            // times afterwards.
            super(t1.collect(Collectors.toList()), t2.collect(Collectors.toList()));
        }
    }

    private static class Product<T1, T2> implements IProduct<T1, T2> {
        private Collection<T1> t1;
        private Collection<T2> t2;

        public Product(final Collection<T1> aT1, final Collection<T2> aT2) {
            this.t1 = aT1;
            this.t2 = aT2;
        }

        @Override
        public void forEach(BiConsumer<T1, T2> aBiConsumer) {
            // The first collection drives the outer loop: [a,b] with [1,2] gives (a,1), (a,2),
            // (b,1), (b,2).
            t1.stream().forEach((o1) -> t2.stream().forEach((o2) -> aBiConsumer.accept(o1, o2)));
        }

        @Override
        public void forEach(BiConsumer<T1, T2> aBiConsumer, ExecutorService aExecutorService) {
            // Both levels use parallel streams, so the consumer can be called from several threads
            // at once and in no fixed order; it must tolerate concurrent calls.
            aExecutorService.execute(() ->
                t1.parallelStream().forEach(
                    (o1) -> t2.parallelStream().forEach((o2) -> aBiConsumer.accept(o1, o2)))
            );
        }

        @Override
        public Stream<Tuple2<T1, T2>> stream() {
            // Nothing is paired until the stream is consumed, and the second collection is
            // streamed again for each element of the first.
            return t1.stream().flatMap((o1) ->
                t2.stream().map((o2) -> Tuple2.of(o1, o2))
            );
        }
    }

    public interface IProduct<T, U> {
        void forEach(BiConsumer<T, U> aBiConsumer);
        void forEach(BiConsumer<T, U> aBiConsumer, ExecutorService aExecutorService);
        Stream<Tuple2<T, U>> stream();
    }


    public static <T1, T2> IProduct<T1, T2> create(final Collection<T1> c1, final Collection<T2> c2) {
        return new Product<T1, T2>(c1, c2);
    }

    public static <T1, T2> IProduct<T1, T2> create(final Stream<T1> c1, final Stream<T2> c2) {
        return new StreamProduct<T1, T2>(c1, c2);
    }

    public static <T1, T2> IProduct<T1, T2> create(final T1[] c1, final T2[] c2) {
        return new ArrayProduct<T1, T2>(c1, c2);
    }

    public static <K, V> IProduct<K, V> create(final Map<K, ? extends Collection<V>> map) {
        return new MapProduct<K, V>(map);
    }

}
