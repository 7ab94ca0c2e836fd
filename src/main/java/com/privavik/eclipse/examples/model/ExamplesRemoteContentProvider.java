package com.privavik.eclipse.examples.model;

import org.eclipse.team.internal.ccvs.ui.model.CVSTagElement;
import org.eclipse.team.internal.ccvs.ui.model.RemoteContentProvider;
import org.eclipse.team.internal.ccvs.ui.repo.RepositoryRoot;

/**
 * Replaces the standard RemoteContentProvider so that a CVS repository root
 * whose first child is the HEAD tag shows only HEAD
 */
public class ExamplesRemoteContentProvider extends RemoteContentProvider {
	
	/**
	 * For a repository root whose first child is the HEAD tag, only HEAD is returned; other
	 * elements keep the superclass children.
	 */
	public Object[] getChildren(Object theElement) {
		Object[] children = super.getChildren(theElement);
		if (theElement instanceof RepositoryRoot) {
			if (children[0] instanceof CVSTagElement) {
				CVSTagElement cvsTagElement = (CVSTagElement) children[0];
				if ("HEAD".equals(cvsTagElement.getTag().getName())) {
					return new Object[] { cvsTagElement };
				}
			}
		}
		return children;
	}

}
