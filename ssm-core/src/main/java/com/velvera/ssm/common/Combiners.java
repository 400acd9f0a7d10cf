package com.velvera.ssm.common;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide cross product and filter operations for iterators.
 * They are very useful for joining operations.
 */
public final class Combiners {
  private static Logger logger = LoggerFactory.getLogger(Combiners.class);

  private Combiners() {}
  
  /**
   * Define a cross product function with another stream and a combiner.
   * Here is an example: (1, 2, 3) cross (1, 2) with (x, y) -> x*10 + y gives
   * 11, 12, 21, 22, 31, 32
   * 
   * @param otherSup the supplier of other stream
   * @param combiner the combiner to combine both streams
   * @return a cross product function
   */
  public static <T1, T2, R> Function<T1, Stream<R>> crossWith(
      final Supplier<? extends Stream<T2>> otherSup,
      final BiFunction<? super T1, ? super T2, ? extends R> combiner) {
    // The supplier is called once per t1, because a Stream can be consumed only once. Intended for
    // flatMap: with an empty other stream, every t1 yields nothing.
    return t1 -> otherSup.get().map(t2 -> combiner.apply(t1, t2));
  }

  /**
   * Define a cross product function with an array and a combiner
   * for single type that is one element against array.
   * 
   * @param other array to do cross product
   * @param combiner the combiner to combine both streams
   * @return a cross product function
   */
  public static <T1, T2, R> Function<T1, Stream<R>> crossWith(T2[] other,
      BiFunction<? super T1, ? super T2, ? extends R> combiner) {
    // A new stream over the same array is made on each call, so later changes to the array's
    // elements are seen.
    return crossWith(() -> Stream.of(other), combiner);
  }

  /**
   * Define a cross product function with one object and a combiner
   * for a special case that is one element against one element.
   * 
   * @param other one object to do cross product
   * @param combiner the combiner to combine both streams
   * @return a cross product function
   */
  public static <T1, T2, R> Function<T1, Stream<R>> crossOne(T2 other,
      BiFunction<? super T1, ? super T2, ? extends R> combiner) {
    return crossWith(() -> Stream.of(other), combiner);
  }
  
  /**
   * Define a filter function with another stream and a combiner.
   * Sample usage: (1, 2, 3) filter (1, 2) with (x, y) -> x == y gives 1, 2 
   * 
   * @param otherSup the supplier of other stream
   * @param combiner the combiner to combine both streams
   * @return a test predicate
   */
  public static <T1, T2, R> Predicate<T1> filterWith(
      final Supplier<? extends Stream<T2>> otherSup,
      final BiPredicate<? super T1, ? super T2> combiner) {
    // The result is true when at least one element of the other stream satisfies the predicate. An
    // empty other stream makes every t1 fail, and each test pulls a fresh stream from the
    // supplier.
    return t1 -> otherSup.get().filter(t2 -> combiner.test(t1, t2)).count() > 0;
  }
  
  /**
   * Define a filter function with an array and a bi-predicate.
   * Sample usage: (1, 2, 3) filter (4, 5, 2) with (x, y) -> x == y gives 2 
   * 
   * @param other the array 
   * @param combiner the combiner to combine both streams
   * @return a test predicate
   */
  public static <T1, T2, R> Predicate<T1> filterWith(T2[] other,
      BiPredicate<? super T1, ? super T2> combiner) {
    return filterWith(() -> Stream.of(other), combiner);
  }

  /**
   * Define a filter function with one element and a combiner 
   * for a special case that is one element filter one element
   * 
   * @param other the single object
   * @param combiner the combiner to combine both streams
   * @return a test predicate
   */
  public static <T1, T2, R> Predicate<T1> filterOne(T2 other, 
      BiPredicate<? super T1, ? super T2> combiner) {
    // With a single element this behaves as a plain predicate: combiner.test(t1, other).
    return filterWith(() -> Stream.of(other), combiner);
  }
}
