/*
 * Tracks progress through an ordered set of stages. The constructor records the stages in
 * insertion order. The current stage starts at Stage.getInit() and is held in an AtomicReference,
 * and subclasses move it with nextStage or changeStage. An optional final stage must carry an
 * index equal to the number of stages, and changeStage(IStage) accepts it by name even though it
 * is not in the set. Subclasses supply getSummary and getPercentage.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractProgressResult implements IProgressResult {

    protected AtomicReference<IStage> mCurrentStage = new AtomicReference<>(Stage.getInit());
    /**
     * LinkedHashSet keeps insertion order for the index-based lookups and collapses duplicates.
     * Passing A, B, A gives two stages.
     */
    private Set<IStage> mTotalStage = new LinkedHashSet<>();
    private final IStage finalStage;

    public AbstractProgressResult(IStage... stages) {
        this(null, stages);
    }

    public AbstractProgressResult(IStage finalStage, IStage... stages) {
        this.mTotalStage.addAll(Arrays.asList(stages));
        this.finalStage = finalStage;
        verifyFinalStage();
    }

    private void verifyFinalStage() {
        if (this.finalStage == null) {
            return;
        }
        // With three stages, the final stage's getCurrentStage() must return 3, or construction
        // fails.
        if (finalStage.getCurrentStage() != this.mTotalStage.size()) {
            throw new UnhandledException("Final Stage index should be equal the stage size.");
        }
    }

    /**
     * Finds the given stage's position, makes the stage after it current and returns that stage.
     * For [A, B, C], nextStage(A) sets and returns B. For the last stage, the given stage is
     * returned unchanged and the current stage is not touched.
     */
    protected IStage nextStage(IStage nextStage) {
        List<IStage> list = new ArrayList<>(this.mTotalStage);
        int idx = list.indexOf(nextStage);
        if (idx == -1) {
            throw new IllegalArgumentException("New Stage is not contained in totoal Stage");
        }
        if (idx == list.size() - 1) {
            return nextStage;
        }
        else {
            IStage newStage = list.get(idx + 1);
            this.mCurrentStage.set(newStage);

            return newStage;
        }
    }

    private void validateStage(IStage nextStage) {
        // The final stage is matched by stage name, not by equality. So a different IStage object
        // with the same name also passes.
        if (this.finalStage != null && this.finalStage.getStageName().equals(nextStage.getStageName())) {
            return;
        }
        if (!this.mTotalStage.contains(nextStage)) {
            throw new IllegalArgumentException("New Stage is not contained in totoal Stage");
        }
    }

    /**
     * Returns the stage that was current before the switch.
     */
    protected IStage changeStage(IStage nextStage) {
        this.validateStage(nextStage);
        var currentStage = this.mCurrentStage.get();
        this.mCurrentStage.set(nextStage);
        return currentStage;
    }

    /**
     * Change the stage by Stage index.
     * 
     * @param index from 1.
     * @return the previous stage
     */
    protected IStage changeStage(int index) {
        // Indexes are 1-based. With three stages only 1 to 3 are valid, and 2 selects the second
        // stage in insertion order. The final stage cannot be reached by index.
        if (index <= 0 || index > this.mTotalStage.size()) {
            throw new IllegalArgumentException("Change Stage index is incorrent " + index + ">" + this.mTotalStage.size());
        }
        IStage stage = this.mTotalStage.toArray(new IStage[0])[index - 1];
        return changeStage(stage);
    }

    @Override
    public final IStage getStage() {
        return this.mCurrentStage.get();
    }

    @Override
    public final IStage[] getTotalStage() {
        // Builds a fresh array on each call, so callers cannot change the stage set through it.
        return this.mTotalStage.toArray(new IStage[0]);
    }

    /**
     * Default result with no stages and no final stage. It reports an empty summary and 0 percent.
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
