/*
 * Sets the plugin's default preferences: the repository is not yet marked as added, and both the
 * current and the previous Internet-access flags default to allowed.
 */
package com.privavik.eclipse.examples.core;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferencesInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		ExamplesCore.getDefault().getPluginPreferences().setDefault("repository_added", false); //$NON-NLS-1$
		ExamplesCore.getDefault().getPluginPreferences().setDefault("allowInternetAccess", true); //$NON-NLS-1$
		ExamplesCore.getDefault().getPluginPreferences().setDefault("prev_allowInternetAccess", true); //$NON-NLS-1$
	}
}
