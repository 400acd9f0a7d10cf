/*
 * Wicket push message that carries a set of components and a set of script strings to deliver over
 * a WebSocket. Components sit in a HashSet, so duplicates collapse and order is not kept. Scripts
 * start as null and become a LinkedHashSet on the first add or set. The getters return new arrays,
 * empty when a set is null. The add methods append and chain, while the set methods replace the
 * contents.
 */
package com.velvera.ssm.web.websocket;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.apache.wicket.protocol.ws.api.message.IWebSocketPushMessage;

/**
 * <p>
 * WebSocket custom message, implementing {@link IWebSocketPushMessage}.
 * </p>
 *
 */
public class WebSocketPushMessage implements IWebSocketPushMessage {

	/**
	 * Initialised at declaration, so the constructor can add to it before any other method runs.
	 */
	private Set<Component> comps = new HashSet<>();

	/*
	 * Insertion-ordered scripts.
	 */
	private Set<String> scripts;

	public Component[] getComps() {
		if (comps == null) {
			return new Component[0];
		}
		return comps.toArray(new Component[0]);
	}

	public WebSocketPushMessage addComps(Component... aComps) {
		if (comps == null) {
			comps = new HashSet<Component>();
		}
		// Components equal to one already held are stored only once.
		Stream.of(aComps).forEach(comps::add);
		return this;
	}

	/**
	 * <p>
	 * Replaces the current components with the given ones.
	 * </p>
	 */
	public void setComp(Component... aComps) {
		if (comps == null) {
			comps = new HashSet<Component>();
		}
		// Clearing before adding makes this a replace rather than a merge.
		comps.clear();
		Stream.of(aComps).forEach(comps::add);
	}

	public String[] getScripts() {
		if (scripts == null) {
			return new String[0];
		}
		return scripts.toArray(new String[0]);
	}

	/**
	 * <p>
	 * Replaces the current scripts with the given ones.
	 * </p>
	 */
	public void setScripts(String... aScripts) {
		if (scripts == null) {
			// LinkedHashSet keeps first-insertion order and drops repeats, so setting "a", "b",
			// "a" yields the array ["a", "b"].
			scripts = new LinkedHashSet<String>();
		}
		scripts.clear();
		Stream.of(aScripts).forEach(scripts::add);
	}

	public WebSocketPushMessage addScripts(String... aScripts) {
		if (scripts == null) {
			scripts = new LinkedHashSet<String>();
		}
		Stream.of(aScripts).forEach(scripts::add);
		return this;
	}

	/**
	 * Constructor.
	 *
	 * @param aComps
	 */
	public WebSocketPushMessage(Component... aComps) {
		// Runs after the field initialiser, so comps already exists here.
		Stream.of(aComps).forEach(comps::add);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName()).append("@").append(Integer.toHexString(this.hashCode()));

		if (scripts != null && scripts.size() > 0) {
			sb.append("\n\tscript:\n");
			scripts.forEach(s -> {
				// Scripts are trimmed and joined with no separator between them.
				sb.append(s.trim());
			});
		}

		if (comps != null && comps.size() > 0) {
			sb.append("\n\tcomponents:\n");
			comps.forEach(c -> {
				sb.append(c.toString()).append("\n");
			});
		}

		return sb.toString();
	}

}
