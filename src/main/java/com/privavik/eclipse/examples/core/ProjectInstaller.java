/*
 * Installs examples projects from the examples CVS repository. A comma-separated list of project
 * paths is turned into project set reference strings, which the CVS project set importer then adds
 * to the workspace inside a cancellable progress dialog. A static field holds the list being
 * installed, so an identical request made during an install is dropped. The field is cleared when
 * the dialog returns.
 */
package com.privavik.eclipse.examples.core;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.internal.ccvs.ui.CVSProjectSetSerializer;

public class ProjectInstaller {
	public static void installProjects(final String theProjectNames) {
		// Only an identical string counts as a duplicate; the same projects in a different order
		// start a second install. A null argument throws here.
		if (theProjectNames.equals(projectsBeingInstalled)) {
			// already installing
			return;
		}
		projectsBeingInstalled = theProjectNames;
		final Shell shell = Display.getDefault().getActiveShell();
		try {
			// fork set to true runs the work off the UI thread, and cancelable set to true lets
			// the user stop it.
			new ProgressMonitorDialog(shell).run(true, true,
					new IRunnableWithProgress() {
						public void run(IProgressMonitor theMonitor)
						throws InvocationTargetException,
						InterruptedException {
							ArrayList cvsRefs = new ArrayList();
							// With commas, the string is split and empty tokens are dropped by
							// StringTokenizer; without a comma, the whole string is treated as one
							// project path.
							if(theProjectNames.indexOf(",")!=-1) { //$NON-NLS-1$
								StringTokenizer tokenizer = new StringTokenizer(theProjectNames, ","); //$NON-NLS-1$
								while(tokenizer.hasMoreTokens()) {
									String projectName = tokenizer.nextToken();
									cvsRefs.add(getRefString(projectName));
								}
							} else {
								cvsRefs.add(getRefString(theProjectNames));
							}
							try {
								CVSProjectSetSerializer cvsProjectSetSerializer = new CVSProjectSetSerializer();
								String[] refStrings = (String[])cvsRefs.toArray(new String[] {});
								cvsProjectSetSerializer.addToWorkspace(refStrings,
										null, shell, theMonitor);
							} catch (TeamException e1) {
								MessageDialog
								.openWarning(
										shell,
										Messages.ProjectInstaller_warning_dialog_title,
										Messages.ProjectInstaller_warning_dialog_message);
							}
						} // run()
					});
		} catch (InvocationTargetException e) {
			// Failures thrown out of the operation arrive here wrapped in
			// InvocationTargetException and get the second warning; cancellation produces no
			// message.
			MessageDialog.openWarning(shell,
					Messages.ProjectInstaller_warning2_dialog_title,
					Messages.ProjectInstaller_warning2_dialog_message);
		} catch (InterruptedException e) {
			// do nothing
		} finally {
			// Cleared in finally so a later request for the same projects is accepted even after a
			// failure or cancellation.
			projectsBeingInstalled = null;
		}
	}
	
	/**
	 * Uses the last path segment as the project name. With repository R, the path a/b/proj gives
	 * 1.0,R,a/b/proj,proj; a path without a slash uses the whole path as the name.
	 */
	protected static Object getRefString(String theProjectPath) {
		// CVS project name 
		int idx = theProjectPath.lastIndexOf('/');
		String projectName = theProjectPath.substring(idx + 1);
		return MessageFormat.format("1.0,{0},{1},{2}", new Object[] { repository, theProjectPath, projectName });
	}

	// avoid installing the same project multiple times
	// consecutively
	static String projectsBeingInstalled = null;
	/**
	 * Read once when the class is initialised, so later changes to the preference do not affect
	 * installs in the same session.
	 */
	final static String repository = ExamplesCore.getDefault()
			.getPreferenceStore().getString("eod.default.repository"); //$NON-NLS-1$

}
