/*
 * Keeps one value per (session id, page key) pair in a two-level concurrent map, for example one
 * subscriber per open page of each session. subscribe fills the map, and the remove variants drop
 * a page, a whole session, or every entry holding a given value. A session disappears once its
 * last page is removed. Readers see the contents as flattened streams of keys, values or (session,
 * key, value) tuples, and the forEach methods log and skip any callback that throws.
 */
package com.velvera.ssm.web.websocket;

import com.velvera.ssm.common.functional.Tuple2;
import com.velvera.ssm.common.functional.Tuple3;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.protocol.ws.api.registry.PageIdKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionPageRegister<T> {

    private static Logger logger = LoggerFactory.getLogger(SessionPageRegister.class);

    /**
     * Both levels are ConcurrentHashMaps, so neither accepts null keys or values.
     */
    private final ConcurrentHashMap<String, Map<IKey, T>> register = new ConcurrentHashMap<>();

    /**
     * Any null argument is ignored silently, and an existing value for the same page is replaced.
     */
    public SessionPageRegister<T> subscribe(String aSessionId, IKey aPageKey, T aSubscriber) {
        if (aSessionId == null || aPageKey == null || aSubscriber == null) {
            return this;
        }

        // compute ensures concurrent subscribers of one session share a single inner map.
        register.compute(aSessionId, (sid, map) -> {
            Map<IKey, T> pages = map != null ? map : new ConcurrentHashMap<>();
            pages.put(aPageKey, aSubscriber);
            return pages;
        });
        return this;
    }

    public SessionPageRegister<T> add(String aSessionId, IKey aPageKey, T aData) {
        return subscribe(aSessionId, aPageKey, aData);
    }

    /**
     * Creates an empty page map for a session unless one already exists; a null id is ignored.
     */
    private void newPageMap(String aSessionId) {
        if (aSessionId == null) {
            return;
        }
        register.putIfAbsent(aSessionId, new ConcurrentHashMap<>());
    }

    /**
     * A null session id makes ConcurrentHashMap.containsKey throw NullPointerException.
     */
    public SessionPageRegister<T> remove(String aSessionId, IKey aPageKey) {
        if (!register.containsKey(aSessionId)) {
            return this;
        }
        // Returning null from computeIfPresent removes the session entry, so a session whose only
        // page is removed disappears from size and the key streams.
        register.computeIfPresent(aSessionId, (sid, map) -> {
            map.remove(aPageKey);
            return map.isEmpty() ? null : map;
        });
        return this;
    }

    /**
     * Removes the session together with all its pages and also clears the detached map.
     */
    public SessionPageRegister<T> remove(String aSessionId) {
        Map<IKey, T> map = register.remove(aSessionId);
        if (map != null) {
            map.clear();
        }
        return this;
    }

    /**
     * Removes every (session, page) entry whose value equals aListener. Removing while streaming
     * is allowed because ConcurrentHashMap iterators are weakly consistent.
     */
    public SessionPageRegister<T> remove(T aListener) {
        getListenerStream2().forEach(tuple3 -> {
            if (tuple3.getT3().equals(aListener)) {
                remove(tuple3.getT1(), tuple3.getT2());
            }
        });
        return this;
    }

    public Stream<Tuple2<String, IKey>> getKeyStream() {
        return register.entrySet().stream().flatMap(entry -> {
            String sid = entry.getKey();
            Set<IKey> set = entry.getValue().keySet();
            return set.stream().map(key -> Tuple2.of(sid, key));
        });
    }

    public Tuple2<String, IKey>[] getKeys() {
        return getKeyStream().toArray(Tuple2[]::new);
    }

    public Stream<T> getListenerStream() {
        return register.values().stream().flatMap(map -> map.values().stream());
    }

    public List<T> getListeners() {
        return getListenerStream().collect(Collectors.toList());
    }

    public Stream<Tuple3<String, IKey, T>> getListenerStream2() {
        return register.entrySet().stream().flatMap(entry -> {
            String sid = entry.getKey();
            Map<IKey, T> map = entry.getValue();

            return map.entrySet().stream().map(entry2 -> Tuple3.of(sid, entry2.getKey(), entry2.getValue()));
        });
    }

    /**
     * An exception from the callback is logged for that entry and the remaining entries are still
     * visited, as in both forEach methods.
     */
    public SessionPageRegister<T> forEachKey(BiConsumer<String, IKey> aBiConsumer) {
        getKeyStream().forEach(tuple2 -> {
            try {
                aBiConsumer.accept(tuple2.getT1(), tuple2.getT2());
            } catch (Exception ex) {
                logger.error("", ex);
            }

        });
        return this;
    }

    public SessionPageRegister<T> forEach(Consumer<T> aConsumer) {
        getListenerStream().forEach(l -> {
            try {
                aConsumer.accept(l);
            } catch (Exception ex) {
                logger.error("", ex);
            }
        });
        return this;
    }

    public SessionPageRegister<T> forEach(BiConsumer<Tuple2<String, IKey>, T> aBiConsumer) {
        getListenerStream2().forEach(tuple3 -> {
            try {
                aBiConsumer.accept(Tuple2.of(tuple3.getT1(), tuple3.getT2()), tuple3.getT3());
            } catch (Exception ex) {
                logger.error("", ex);
            }

        });
        return this;
    }

    /**
     * Counts page entries across all sessions, cast to int.
     */
    public int size() {
        long size = register.entrySet()
                .stream()
                .flatMap(e -> e.getValue().entrySet().stream())
                .count();
        return (int) size;
    }

    /**
     * 0 for an unknown session.
     */
    public int size(String sessionId) {
        if (register.containsKey(sessionId)) {
            return register.get(sessionId).keySet().size();
        }

        return 0;
    }

    public SessionPageRegister<T> clear() {
        register.clear();
        // Besides emptying every session, writes a notice to standard error.
        System.err.println("clear " + this.getClass().getSimpleName());
        return this;
    }

    /**
     * Wraps the page id in a PageIdKey, so it finds values stored under an equal PageIdKey.
     */
    public T get(String aSessionId, int aKey) {
        return get(aSessionId, new PageIdKey(aKey));
    }

    /**
     * Returns null when either the session or the page is unknown.
     */
    public T get(String aSessionId, IKey aKey) {
        if (!register.containsKey(aSessionId)) {
            return null;
        }

        Map<IKey, T> map = register.get(aSessionId);
        if (!map.containsKey(aKey)) {
            return null;
        }

        return map.get(aKey);
    }

    public boolean has(String aSessionId, int aKey) {
        return has(aSessionId, new PageIdKey(aKey));
    }

    public boolean has(String aSessionId, IKey aKey) {
        if (!register.containsKey(aSessionId)) {
            return false;
        }
        Map<IKey, T> map = register.get(aSessionId);
        return map.containsKey(aKey);

    }

    @Override
    public String toString() {
        // The output is a header with the size and Object's identity hash, followed by one
        // "session,key: value" line per entry.
        StringBuffer sb = new StringBuffer();

        sb.append("[").append(SessionPageRegister.class.getSimpleName()).append("]");
        sb.append("size=").append(size()).append(", ")
                .append("hash=").append(super.hashCode());
        sb.append("\n");
        this.forEach((t2, l) -> {
            sb.append(t2.getT1()).append(",").append(t2.getT2()).append(": ");
            sb.append(l).append("\n");
        });

        return sb.toString();
    }
}
