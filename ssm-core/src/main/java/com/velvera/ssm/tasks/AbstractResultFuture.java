/*
 * A FutureTask that also reports progress and carries metadata. Progress queries go to the
 * callable when it implements IProgressResult, and otherwise to the stageless DEFAULT_RESULT.
 * Metadata lives in a ConcurrentHashMap, so putData and getData can be called from the running
 * task and from observers at once.
 */
package com.velvera.ssm.tasks;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResultFuture<V> extends FutureTask<V> implements
    IProgressResult, IMetaData {

  private static final Logger logger = LoggerFactory.getLogger(AbstractResultFuture.class);

  protected IProgressResult mProgressResult = AbstractProgressResult.DEFAULT_RESULT;

  protected Callable<V> mCallable;

  protected Map<String, Object> mMetaData = new ConcurrentHashMap<>();

  public AbstractResultFuture(Callable<V> aCallable, IStage... aStages) {
    super(aCallable);
    this.mCallable = aCallable;

    // Only a callable that tracks its own stages replaces the default, so getStage and
    // getTotalStage follow the callable's progress.
    if (aCallable instanceof IProgressResult) {
      mProgressResult = (IProgressResult) aCallable;
    }
  }

  @Override
  public IStage getStage() {
    return mProgressResult.getStage();
  }

  @Override
  public IStage[] getTotalStage() {
    return mProgressResult.getTotalStage();
  }

  IProgressResult getInternalResult() {
    return mProgressResult;
  }

  Callable<V> getInternalCallable() {
    return mCallable;
  }

  @Override
  public void putData(String key, Object data) {
    // Null values are skipped because ConcurrentHashMap rejects them.
    if (data == null) {
      return;
    }
    mMetaData.put(key, data);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <D> D getData(String key) {
    try {
      if (mMetaData == null) {
        return null;
      }

      // The cast is unchecked, so a wrong type shows up as ClassCastException where the caller
      // assigns the result. A null key makes ConcurrentHashMap throw; that is logged here and null
      // is returned.
      return (D) mMetaData.get(key);
    } catch (Exception ex) {
      logger.error("", ex);
    }

    return null;
  }

  @Override
  public Map<String, ?> getDataAll() {
    // A read-only view that still shows later puts.
    return Collections.unmodifiableMap(mMetaData);
  }

  @Override
  public String getSummaryDiff() {
    if (mProgressResult != null) {
      return mProgressResult.getSummaryDiff();
    } else {
      return IProgressResult.super.getSummaryDiff();
    }
  }


}
