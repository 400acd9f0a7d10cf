/*
 * Tracks a task through an ordered set of stages. The LinkedHashSet keeps constructor order and
 * drops duplicates. The current stage sits in an AtomicReference and starts at Stage.getInit().
 * Subclasses move it with nextStage or changeStage. An optional final stage, matched by name, may
 * be set even though it is outside the set.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * this class means only support total stage,doesn't support current sub stage progress
 */
public abstract class AbstractProgressResult implements IProgressResult {

  /**
   * nextStage only works while the current value is one of the total stages.
   */
  protected AtomicReference<IStage> mCurrentStage = new AtomicReference<>(Stage.getInit());

  private Set<IStage> mTotalStage = new LinkedHashSet<>();

  /**
   * Optional final stage, it represents the task is over, may be failed or success. It should be
   * the last stage.
   */
  private final IStage finalStage;

  public AbstractProgressResult(IStage... aTotalStage) {
    this(null, aTotalStage);
  }

  public AbstractProgressResult(IStage finalStage, IStage... aTotalStage) {
    mTotalStage.addAll(Arrays.asList(aTotalStage));

    this.finalStage = finalStage;
    verifyFinalStage();
  }

  private void verifyFinalStage() {
    if (finalStage == null) {
      return;
    }
    // Example: with three stages, the final stage's getCurrentStage must return 3.
    if (finalStage.getCurrentStage() != mTotalStage.size()) {
      throw new UnhandledException("Final Stage index should be equal the stage size.");
    }
  }

  @Override
  public final IStage getStage() {
    return mCurrentStage.get();
  }

  @Override
  public final IStage[] getTotalStage() {
    return mTotalStage.toArray(new IStage[0]);
  }

  /**
   * The lookup uses the order of the set. On the last stage it returns that stage and leaves the
   * current one untouched.
   */
  protected IStage nextStage(IStage aOldStage) {

    List<IStage> list = new ArrayList<>(mTotalStage);
    int index = list.indexOf(aOldStage);
    if (index == -1) {
      throw new IllegalArgumentException("New Stage is not contained in totoal Stage");
    }

    if (index == list.size() - 1) {
      return aOldStage;
    }

    IStage newStage = list.get(index + 1);
    mCurrentStage.set(newStage);

    return newStage;
  }

  private void validateStage(IStage newStage) {
    // The final stage is accepted by name alone, since it need not be in the set.
    if (finalStage != null && finalStage.getStageName().equals(newStage.getStageName())) {
      return;
    }

    if (!mTotalStage.contains(newStage)) {
      throw new IllegalArgumentException("New Stage is not contained in totoal Stage");
    }
  }

  protected IStage changeStage(IStage aNewStage) {
    validateStage(aNewStage);

    IStage oldStage = mCurrentStage.get();

    mCurrentStage.set(aNewStage);

    return oldStage;
  }

  /**
   * The index is 1-based. With stages A, B, C, index 2 selects B, while 0 or 4 are rejected.
   */
  protected IStage changeStage(int stageIndex) {
    if (stageIndex <= 0 || stageIndex > mTotalStage.size()) {
      throw new IllegalArgumentException("Change Stage index is incorrent " + stageIndex + ">"
          + mTotalStage.size());
    }
    // The set is copied to an array on each call to reach the element by position.
    IStage stage = mTotalStage.toArray(new IStage[0])[stageIndex - 1];

    return changeStage(stage);
  }

  /**
   * A shared stageless result with an empty summary and 0 percent; AbstractResultFuture falls back
   * on it.
   */
  final static IProgressResult DEFAULT_RESULT = new AbstractProgressResult() {

    @Override
    public String getSummary() {
      return "";
    }

    @Override
    public int getPercentage() {
      return 0;
    }

  };

}
