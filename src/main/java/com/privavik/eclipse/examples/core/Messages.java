/*
 * Localised strings for the examples feature. When the class is first loaded, NLS fills each
 * public static field from the messages bundle, matching field names to keys. A new string
 * therefore needs both a field here and a key with the same name in the properties file.
 */
package com.privavik.eclipse.examples.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.privavik.eclipse.examples.core.messages"; //$NON-NLS-1$

	public static String ExamplesBrowserEditor_error_editor_init;
	public static String ExamplesBrowserEditor_offline_check_dialog_message;
	public static String ExamplesBrowserEditor_offline_check_dialog_title;
	public static String ExamplesBrowserEditor_offline_check_job_title;
	public static String ExamplesBrowserEditorInput_eodbrowser_input_name;
	public static String OpenExamplesAction_error_dialog_message;
	public static String OpenExamplesAction_error_dialog_title;
	public static String ProjectInstaller_warning_dialog_message;
	public static String ProjectInstaller_warning_dialog_title;
	public static String ProjectInstaller_warning2_dialog_message;
	public static String ProjectInstaller_warning2_dialog_title;
	public static String NoInternetFeatures_label;
	                                       
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, because the class is used only through its static fields.
	 */
	private Messages() {
	}
}
