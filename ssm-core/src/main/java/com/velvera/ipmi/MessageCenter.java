package com.velvera.ipmi;

import java.util.Observable;

/**
 * Process-wide message board of the IPMI library: progress and error texts are put here and
 * handed to every registered observer.
 */
@SuppressWarnings("deprecation")
public class MessageCenter extends Observable {
    private static final MessageCenter instance = new MessageCenter();

    /**
     * A message tagged with the class that sent it.
     */
    public static class ClassMessage {
        public final Class<?> source;
        public final String content;

        public ClassMessage(Class<?> source, String content) {
            this.source = source;
            this.content = content;
        }

        @Override
        public String toString() {
            return (source == null ? "" : source.getSimpleName() + ": ") + content;
        }
    }

    private volatile String lastMessage;

    private MessageCenter() {
    }

    /** The last message put, by any thread. */
    public String getMessage() {
        return lastMessage;
    }

    public static MessageCenter getInstance() {
        return instance;
    }

    public synchronized void put(String message) {
        lastMessage = message;
        setChanged();
        notifyObservers(message);
    }

    public synchronized void put(Class<?> source, String message) {
        lastMessage = message;
        setChanged();
        notifyObservers(new ClassMessage(source, message));
    }
}
