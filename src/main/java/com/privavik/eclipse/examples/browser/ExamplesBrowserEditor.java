/*
 * Web browser editor that shows the examples page, whose address is built from a preference plus
 * the bundle version and the product id. openDefaultInput reuses an open editor of this type when
 * its input can be replaced, and otherwise opens a new one. Once the controls exist, a background
 * job tries to connect to that address and warns if the connection fails. A page title of the form
 * installprojects=... starts a project installation when the browser is on the examples host.
 * Saving is disabled and the editor is never dirty.
 */
package com.privavik.eclipse.examples.browser;

import com.privavik.eclipse.core.util.PlatformUtil;
import com.privavik.eclipse.examples.core.ExamplesCore;
import com.privavik.eclipse.examples.core.Messages;
import com.privavik.eclipse.examples.core.ProjectInstaller;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.internal.browser.WebBrowserEditor;

/**
 * This is the internal web browser editor used to show the examples.
 * 
 */
public class ExamplesBrowserEditor extends WebBrowserEditor implements
        TitleListener, LocationListener {

	/**
	 * Editor id used both to open the editor and to find an open instance among the page's editor
	 * references.
	 */
	public static final String ID = "com.privavik.eclipse.examples.browser.editor"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite,org.eclipse
	 * .ui.IEditorInput)
	 */
	@Override
    public void init(IEditorSite theSite, IEditorInput theInput) throws PartInitException {
		// The superclass init runs first, so an input of the wrong type is rejected only after
		// super.init has been applied.
		super.init(theSite, theInput);
		// Only the examples input is accepted; for any other input, its class name is appended to
		// the error message.
		if (!(theInput instanceof ExamplesBrowserEditorInput)) {
			throw new PartInitException(
			        Messages.ExamplesBrowserEditor_error_editor_init + theInput.getClass().getName());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor
	 * )
	 */
	@Override
    public void doSave(IProgressMonitor theMonitor) {
	// saving is not allowed
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	@Override
    public void doSaveAs() {
	// saving is not allowed
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	@Override
    public boolean isSaveAsAllowed() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 */
	@Override
    public boolean isDirty() {
		// Always false, so the workbench never asks to save this editor on close.
		return false;
	}

	/**
	 * Opens the default examples page in the examples browser editor
	 * 
	 * @return the editor part
	 */
	public static IEditorPart openDefaultInput() {
		// If the built address is malformed, url stays null and the input is still created with
		// it.
		URL url = null;
		try {
			url = new URL(getEODUrl());
		} catch (MalformedURLException e) {
			// ignore
		}
		ExamplesBrowserEditorInput input = new ExamplesBrowserEditorInput(url,
		        IWorkbenchBrowserSupport.NAVIGATION_BAR, ID);
		// Assumes an active workbench window and page; this lookup sits outside the try block, so
		// a failure here is not logged by it.
		IWorkbenchPage page = ExamplesCore.getDefault().getWorkbench()
		        .getActiveWorkbenchWindow().getActivePage();
		try {
			// check to see if the browser is already opened
			IEditorReference[] references = page.getEditorReferences();
			// Scans the page's editors for this id. The first one whose current input is absent or
			// replaceable is reinitialised in place and returned, so repeated calls do not stack
			// up several browsers.
			for (int i = 0, size = references.length; i < size; i++) {
				if (ExamplesBrowserEditor.ID.equals(references[i].getId())) {
					// Passing true restores an editor that has not been instantiated yet, so a
					// lazily restored browser can also be reused.
					IEditorPart editor = references[i].getEditor(true);
					if (editor != null
					        && editor instanceof ExamplesBrowserEditor) {
						ExamplesBrowserEditor eodBrowser = (ExamplesBrowserEditor) editor;
						ExamplesBrowserEditorInput currentInput = eodBrowser
						        .getExamplesBrowserEditorInput();
						if (currentInput == null
						        || input.canReplaceInput(currentInput)) {
							// Reuses the part by running init again with the new input, which also
							// repeats the input type check.
							editor.init(editor.getEditorSite(), input);
							return editor;
						}
					}
				}
			}

			// browser not found create new one
			return page.openEditor(input, ExamplesBrowserEditor.ID);
		} catch (Exception e) {
			// Any failure, including one from openEditor, is logged and the method returns null,
			// so callers get null instead of an exception.
			ExamplesCore.getDefault().log("Error opening Examples Browser", e); //$NON-NLS-1$
		}
		return null;
	}

	protected ExamplesBrowserEditorInput getExamplesBrowserEditorInput() {
		IEditorInput input = getEditorInput();
		if (input instanceof ExamplesBrowserEditorInput) {
			return (ExamplesBrowserEditorInput) input;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
    public void createPartControl(Composite theParent) {
		// When Internet access is not allowed, no browser is created, only a red wrapping label,
		// so the title listener and the offline check are also skipped.
		if (ExamplesCore.isInternetAccessAllowed()) {
			super.createPartControl(theParent);
			// This title listener is what lets page titles trigger project installation in
			// changed(TitleEvent).
			webBrowser.getBrowser().addTitleListener(this);
			
			// check if connected to internet and issue a warning if not and Examples Browser is used
			Job job = new Job(Messages.ExamplesBrowserEditor_offline_check_job_title) {
	
				@Override
                public IStatus run(IProgressMonitor theMonitor) {
					URLConnection connection = null;
					try {
						URL url = new URL(getEODUrl());
						connection = url.openConnection();
						connection.connect();
					} catch (MalformedURLException x) {
						// ignore
					} catch (IOException x) {
						Display.getDefault().asyncExec(() -> MessageDialog
								.openWarning(
										Display.getDefault().getActiveShell(),
										Messages.ExamplesBrowserEditor_offline_check_dialog_title,
										Messages.ExamplesBrowserEditor_offline_check_dialog_message));
					} 
					// The job always reports OK, so a failed check shows only the warning dialog,
					// never a job error.
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		} else{
			Label label = new Label(theParent, SWT.WRAP);
			label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
			label.setText(Messages.NoInternetFeatures_label);
		}
	}
	
	public void changed(TitleEvent theEvent) {
		// For a title such as installprojects=a/b,c/d on a page from the examples host, the text
		// after the prefix, a/b,c/d, goes to the installer; the same title on any other host is
		// ignored.
		if (theEvent.title != null
				&& theEvent.title.startsWith("installprojects=") //$NON-NLS-1$
				&& isExamplesLocation(webBrowser.getBrowser().getUrl())) {
			String projectNames = theEvent.title.substring("installprojects=".length(), theEvent.title.length()); //$NON-NLS-1$
			ProjectInstaller.installProjects(projectNames);
		}
    }

	public void changed(LocationEvent theEvent) {
		System.out.println(theEvent + theEvent.location);
    }

	public void changing(LocationEvent theEvent) {
		System.out.println(theEvent + theEvent.location);
    }
	
	/**
	 * Compares protocol, host and port but ignores path and query. A missing port counts as the
	 * protocol's default, so an http address without a port matches one that states port 80.
	 */
	private static boolean isExamplesLocation(String theLocation) {
		if (theLocation == null) {
			return false;
		}
		try {
			URL page = new URL(theLocation);
			URL home = new URL(getEODUrl());
			int pagePort = page.getPort() == -1 ? page.getDefaultPort() : page.getPort();
			int homePort = home.getPort() == -1 ? home.getDefaultPort() : home.getPort();
			return page.getProtocol().equalsIgnoreCase(home.getProtocol())
			        && page.getHost().equalsIgnoreCase(home.getHost())
			        && pagePort == homePort;
		} catch (MalformedURLException e) {
			// An unparseable page address or home address counts as not being the examples
			// location.
			return false;
		}
	}
	
	private static String getEODUrl(){
		// Parameters are appended starting with an ampersand, so the stored base address is
		// expected to already contain a query; the result is base, then &version= with the bundle
		// version, then &product= with the product id.
		return ExamplesCore.getDefault().getPreferenceStore().getString("eod.default.url") + "&version=" + ExamplesCore.getDefault().getBundle().getVersion() + "&product=" + PlatformUtil.getProductId(); //$NON-NLS-1$
	}
}
