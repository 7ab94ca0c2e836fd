/*
 * Plug-in activator that stores its running instance in a static field when the bundle starts, so
 * static code can reach its preference store and log. Until start has run, getDefault returns null
 * and isInternetAccessAllowed cannot work.
 */
package com.privavik.eclipse.examples.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the examples plug-in
 */
public class ExamplesCore extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.privavik.eclipse.examples"; //$NON-NLS-1$

	private static ExamplesCore plugin;

	public void start(BundleContext theContext) throws Exception {
		super.start(theContext);
		plugin = this;
	}

	public static ExamplesCore getDefault() {
		return plugin;
	}

	public static boolean isInternetAccessAllowed() {
		return getDefault().getPreferenceStore().getBoolean("allowInternetAccess"); //$NON-NLS-1$
	}

	public void log(String theMessage, Throwable theException) {
		// Wraps the message and cause in an ERROR status tagged with PLUGIN_ID before logging it.
		getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, theMessage, theException));
	}

	public void log(CoreException theException) {
		getLog().log(theException.getStatus());
	}
}
