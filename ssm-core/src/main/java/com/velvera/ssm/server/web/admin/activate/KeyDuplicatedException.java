package com.velvera.ssm.server.web.admin.activate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A key file lists the same product key more than once; each message describes one duplicated
 * entry (e.g. "mac;ip;key").
 */
public class KeyDuplicatedException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	private final List<String> messages;

	public KeyDuplicatedException(List<String> aMessages) {
		super("Duplicate product keys: " + aMessages);
		messages = aMessages == null ? Collections.emptyList() : new ArrayList<>(aMessages);
	}

	public List<String> getMessages() {
		return messages;
	}
}
