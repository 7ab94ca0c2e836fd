package com.privavik.eclipse.examples.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the tests on the UI thread of the running workbench, prints the failures and the count, and exits.
 */
public class WorkbenchTestRunner implements IStartup {

	/** titles of the message dialogs closed since the last clear */
	static final List<String> closedDialogs = new ArrayList<>();

	public void earlyStartup() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// earlyStartup is not called on the UI thread. The tests need it because they drive
		// widgets and spin its event loop.
		display.asyncExec(() -> {
			// The closer runs only while a test spins the event loop, such as in waitFor or a
			// dialog's modal loop.
			closeDialogs(display);
			Result result = JUnitCore.runClasses(ExamplesTest.class);
			for (Failure failure : result.getFailures())
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
			int failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
			// Exits with 1 on any failure so that a calling script can tell.
			System.exit(failed == 0 ? 0 : 1);
		});
	}

	/** closes each message dialog once it waits for the user, as a user would */
	private static void closeDialogs(Display theDisplay) {
		for (Shell shell : theDisplay.getShells())
			if (shell.getData() instanceof MessageDialog || shell.getData() instanceof ErrorDialog)
				theDisplay.asyncExec(() -> {
					String title = shell.isDisposed() ? null : shell.getText();
					// The title is recorded only if the dialog actually closed.
					if (title != null && ((Window) shell.getData()).close())
						closedDialogs.add(title);
				});
		// Checks again every 100 ms for as long as the display runs.
		theDisplay.timerExec(100, () -> closeDialogs(theDisplay));
	}
}
