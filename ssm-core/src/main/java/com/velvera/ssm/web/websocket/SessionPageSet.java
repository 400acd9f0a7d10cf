/*
 * Keeps a thread-safe registry of WebSocket page keys grouped by session id, backed by a
 * ConcurrentHashMap whose values are concurrent key sets. A session entry is created on the first
 * add and dropped when its last key is removed or the whole session is removed. getKeyStream
 * flattens the map into (session id, key) pairs, and getKeys, forEachKey and size all build on it.
 * Mutators return this so calls can be chained.
 */
package com.velvera.ssm.web.websocket;

import com.velvera.ssm.common.functional.Tuple2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionPageSet {

	private static Logger logger = LoggerFactory.getLogger(SessionPageSet.class);

	private final Map<String, Set<IKey>> register = new ConcurrentHashMap<>();

	/**
	 * putIfAbsent keeps any set that another thread inserted after the containsKey check, so an
	 * existing session's keys are never replaced by an empty set.
	 */
	private void newPageMap(String aSessionId) {
		if (!register.containsKey(aSessionId)) {
			register.putIfAbsent(aSessionId, ConcurrentHashMap.newKeySet());
		}
	}

	public SessionPageSet add(String aSessionId, IKey aPageKey) {
		newPageMap(aSessionId);
		// newPageMap has just made sure a set exists for this session, so get returns it rather
		// than null.
		register.get(aSessionId).add(aPageKey);
		return this;
	}

	/**
	 * <p>
	 * Removes a page key; the session entry is dropped once it has no keys left.
	 * </p>
	 */
	public SessionPageSet remove(String aSessionId, IKey aPageKey) {
		if (!register.containsKey(aSessionId)) {
			return this;
		}

		register.get(aSessionId).remove(aPageKey);
		if (register.get(aSessionId).size() == 0) {
			register.remove(aSessionId);
		}

		return this;
	}

	public SessionPageSet remove(String aSessionId) {
		// The entry is detached from the map first and the detached set is then emptied; an
		// unknown session id leaves the registry unchanged.
		Set<IKey> set = register.remove(aSessionId);
		if (set != null) {
			set.clear();
		}
		return this;
	}

	/**
	 * <p>
	 * Streams every (session id, page key) pair.
	 * </p>
	 */
	public Stream<Tuple2<String, IKey>> getKeyStream() {
		return register.entrySet().stream().flatMap(entry -> {
			String sid = entry.getKey();
			Set<IKey> set = entry.getValue();
			// Each key is paired with its own session id, so a session "a" holding keys k1 and k2
			// yields (a, k1) and (a, k2).
			return set.stream().map(key -> {
				return Tuple2.of(sid, key);
			});
		});
	}

	@SuppressWarnings("unchecked")
	public Tuple2<String, IKey>[] getKeys() {
		// A generic array cannot be created directly, so a raw Tuple2 array is built, which is why
		// the method carries the unchecked suppression.
		return this.getKeyStream().toArray(Tuple2[]::new);
	}

	public SessionPageSet forEachKey(BiConsumer<String, IKey> aBiConsumer) {
		this.getKeyStream().forEach(tuple2 -> {
			// An exception from the consumer is logged and iteration moves on to the next pair, so
			// one failing key does not stop the others from being visited.
			try {
				aBiConsumer.accept(tuple2.getT1(), tuple2.getT2());
			} catch (Exception ex) {
				// ---------------------------------
				// Ignore whatever ERROR from callee
				// ---------------------------------
				logger.error("", ex);
			}
		});
		return this;
	}

	/**
	 * <p>
	 * Total number of page keys over all sessions.
	 * </p>
	 */
	public int size() {
		// Counts keys, not sessions: two sessions holding 2 and 3 keys give 5, and the long count
		// is then narrowed to int.
		long size = register.entrySet().stream().flatMap(e -> {
			return e.getValue().stream();
		}).count();
		return (int) size;
	}

	public SessionPageSet clear() {
		register.clear();
		return this;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(SessionPageSet.class.getSimpleName()).append("]");
		sb.append("size=").append(this.size()).append(", ").append("hash=").append(this.hashCode());
		sb.append("\n");
		sb.append(register.toString());
		return sb.toString();
	}

}
