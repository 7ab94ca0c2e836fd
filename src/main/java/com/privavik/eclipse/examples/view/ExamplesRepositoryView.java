/*
 * Repositories view that shows only the examples root and children from the HEAD-only content
 * provider.
 */
package com.privavik.eclipse.examples.view;

import com.privavik.eclipse.examples.model.ExamplesOnlyElement;
import com.privavik.eclipse.examples.model.ExamplesRemoteContentProvider;

import org.eclipse.team.internal.ccvs.ui.model.RemoteContentProvider;
import org.eclipse.team.internal.ccvs.ui.repo.RepositoriesView;

public class ExamplesRepositoryView extends RepositoriesView {

	private ExamplesOnlyElement root;
	private RemoteContentProvider contentProvider;
		
	/**
	 * Each call builds a new filtering element and keeps it in root.
	 */
	protected Object getTreeInput() {
		root = new ExamplesOnlyElement();
		return root;
	}
	
	public RemoteContentProvider getContentProvider() {
		// Created on first call and reused afterwards.
		if (contentProvider == null)
			contentProvider = new ExamplesRemoteContentProvider();
		return contentProvider;
	}

}
