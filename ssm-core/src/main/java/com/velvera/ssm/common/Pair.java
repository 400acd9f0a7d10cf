package com.velvera.ssm.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable pair of two values.
 *
 * @param <F> type of the first value
 * @param <S> type of the second value
 */
public class Pair<F, S> implements Serializable {

	private static final long serialVersionUID = -6371870331270946126L;

	private final F first;

	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object aObj) {
		if (this == aObj) {
			return true;
		}
		if (!(aObj instanceof Pair)) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) aObj;
		return Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
