/*
 * A Future whose progress can be read while it runs; both blocking get methods keep Future's
 * signatures and exceptions.
 */
package com.velvera.ssm.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface IResultFuture<V> extends Future<V>, IProgressResult {

   @Override
   V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException;

   @Override
   V get() throws InterruptedException, ExecutionException;
}
