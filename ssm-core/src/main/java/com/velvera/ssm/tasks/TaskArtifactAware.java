/*
 * Lets a task expose artifact paths and names; both default to empty lists.
 */
package com.velvera.ssm.tasks;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

public interface TaskArtifactAware {

	default List<Path> getArtifactPaths() {
		return Collections.emptyList();
	}

	default List<String> getArtifactNames() {
		return Collections.emptyList();
	}
}
