/*
 * Runs one flashing job as a StatusFutureTask whose callable passes a shared FlashResult and this
 * future to a supplied consumer. Other threads can read the partial result, a progress percentage
 * and the expander being worked on while the job runs. The private constructor links the callable
 * back to this future before the task can run, because the consumer needs it.
 */
package com.velvera.ssm.dao.storage.jbod.firmware;

import com.velvera.ssm.dao.storage.jbod.FlashResult;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashResultFuture extends StatusFutureTask<FlashResult> {
	private static Logger logger = LoggerFactory.getLogger(FlashResultFuture.class);
	private InnerFlashCallable innerFlashCallable;
	/**
	 * AtomicReference makes the worker thread's updates visible to threads polling getCurrent.
	 */
	private AtomicReference<Expander> current = new AtomicReference<>();
	private String flashTime;

	FlashResultFuture(BiConsumer<FlashResult, FlashResultFuture> consumer) {
		this(new InnerFlashCallable(consumer));
	}

	private FlashResultFuture(InnerFlashCallable innerFlashCallable) {
		super(innerFlashCallable);
		this.innerFlashCallable = innerFlashCallable;
		// Without this back-reference the consumer would receive null as its future argument.
		this.innerFlashCallable.future = this;
	}
	
	public int getPercentage() {
		if (this.isDone()) {
			return 100;
		}
		// Progress is the size of the result-expander list over the original target list,
		// truncated: 3 of 4 gives 75, 1 of 3 gives 33; zero targets give 0 instead of dividing by
		// zero.
		int total = innerFlashCallable.result.getOriginalExps().size();
		int done = innerFlashCallable.result.getResultExps().size();
		if (total == 0) {
			return 0;
		}
		return done * 100 / total;
	}
	
	public FlashResult getFlashResult() {
		if (isDone() == false) {
			// While running, this is the live shared result, which may be partial.
			return innerFlashCallable.result;
		}
		try {
			return this.get();
		} catch (Throwable e) {
			logger.error("", e);
			// Non-Exception throwables are wrapped so that addErrors can take them, and the error
			// lands on the same shared result that is then returned.
			Exception exception = e instanceof Exception ? (Exception)e : new ExecutionException(e);
			innerFlashCallable.result.addErrors(exception);
			return innerFlashCallable.result;
		}
	}
	
	public Expander getCurrent() {
		return this.current.get();
	}
	
	void setCurrent(Expander current) {
		this.current.set(current);
	}

	public String getFlashTime() {
		return flashTime;
	}

	void setFlashTime(String flashTime) {
		this.flashTime = flashTime;
	}

	private static class InnerFlashCallable implements Callable<FlashResult> {
		private FlashResult result = new FlashResult();
		private BiConsumer<FlashResult, FlashResultFuture> consumer;
		private FlashResultFuture future;

		InnerFlashCallable(BiConsumer<FlashResult, FlashResultFuture> consumer) {
			this.consumer = consumer;
		}

		@Override
		public FlashResult call() throws Exception {
			consumer.accept(result, this.future);
			return result;
		}
	}
}
