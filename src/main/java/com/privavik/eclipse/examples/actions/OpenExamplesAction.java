/*
 * Workbench action that opens the examples browser. It stops with an error dialog when Internet
 * access is not allowed. Otherwise it closes one specific perspective if that perspective is
 * active, makes sure the examples CVS repository location is registered, and then opens or reuses
 * the examples browser editor. The window passed to init is stored, but run finds the active page
 * and shell itself.
 */
package com.privavik.eclipse.examples.actions;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.PlatformUIUtil;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.examples.browser.ExamplesBrowserEditor;
import com.privavik.eclipse.examples.core.ExamplesCore;
import com.privavik.eclipse.examples.core.Messages;
import com.privavik.eclipse.examples.core.RepositoryConfigurator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenExamplesAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow
	 * )
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		
		try{
			vU.A__111164asdfae2342fa(true);
		}catch(Exception e){
			//ignore
		}
		
		// Checked before any perspective or repository change, so a disallowed setting leaves the
		// workbench as it was.
		if (!ExamplesCore.isInternetAccessAllowed()) {
			MessageDialog.openError(UIUtil.getActiveShell(),
			        Messages.OpenExamplesAction_error_dialog_title,
			        Messages.NoInternetFeatures_label);
			return;
		}
		
		IWorkbenchPage page = PlatformUIUtil.getActivePage();
		// Precondition: the active page has an open perspective, because its id is read directly
		// without a null check.
		String perspectiveID = page.getPerspective().getId();
        if(perspectiveID.equals("com.privavik.pulse.client.targetcfg.collab.ui.ccperspective"))
        {
        	// saveParts and closePage are both false, so nothing is saved and only the perspective
        	// closes; the page stays open to host the editor opened below.
        	page.closePerspective(page.getPerspective(), false, false);
        }
		try {
			// Called only for its side effect of registering the location; if it fails, the editor
			// is not opened and the CoreException dialog below reports the failure.
			RepositoryConfigurator.getRepository();
			ExamplesBrowserEditor.openDefaultInput();
			SWTUtil.postOnDisplayQueue(new Runnable() {
				public void run() {
					// no follow-up work once the editor is open
				}
			});

		} catch (CoreException ex) {
			
			// The exception's status is passed on so the dialog can show its details.
			ErrorDialog.openError(PlatformUIUtil.getActiveShell(),
			        Messages.OpenExamplesAction_error_dialog_title,
			        Messages.OpenExamplesAction_error_dialog_message,
			        ex.getStatus());
		}
	}
	
	private IViewPart getReferenceView(IWorkbenchPage page){
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#dispose()
	 */
	public void dispose() {
	}

}
