/*
 * Narrows the CVS repositories tree to the examples root: fetchChildren asks the parent class for
 * every root, then drops each root that isValidRoot rejects, keeping the order of the rest.
 */
package com.privavik.eclipse.examples.model;

import com.privavik.eclipse.examples.core.RepositoryConfigurator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ccvs.ui.model.AllRootsElement;
import org.eclipse.team.internal.ccvs.ui.repo.RepositoryRoot;

/**
 * Filter the roots to exclude everything but the examples root
 */
public class ExamplesOnlyElement extends AllRootsElement {

	public Object[] fetchChildren(Object theObject,
			IProgressMonitor theMonitor) {
		Object[] currentRoots = super.fetchChildren(theObject, theMonitor);
		if (currentRoots.length == 0)
			return currentRoots;
		RepositoryRoot[] copyRoots = new RepositoryRoot[currentRoots.length];
		// Every child from the parent must be a RepositoryRoot, or arraycopy throws
		// ArrayStoreException.
		System.arraycopy(currentRoots, 0, copyRoots, 0, currentRoots.length);
		int invalid = 0;
		for (int i = 0; i < copyRoots.length; i++) {
			RepositoryRoot root = copyRoots[i];
			if (!isValidRoot(root)) {
				copyRoots[i] = null;
				invalid++;
			}
		}
		// With nothing rejected, the parent's own array is returned unchanged.
		if (invalid == 0)
			return currentRoots;
		// For example, 3 roots with 1 rejected give a 2-element array.
		RepositoryRoot[] newRoots = new RepositoryRoot[currentRoots.length
				- invalid];
		for (int i = 0, j = 0; i < copyRoots.length && j < newRoots.length; i++) {
			if (copyRoots[i] != null)
				newRoots[j++] = copyRoots[i];
		}
		return newRoots;
	}

	private boolean isValidRoot(RepositoryRoot theRoot) {
		if (theRoot == null)
			return false;
		if (!RepositoryConfigurator.EXAMPLES_LABEL.equals(theRoot.getName()))
			return false;
		// Matching the name alone is not enough; the location must match too.
		if (!RepositoryConfigurator.REPOSITORY_LOCATION
				.equals(theRoot.getRoot().getLocation(true)))
			return false;
		return true;
	}

}
