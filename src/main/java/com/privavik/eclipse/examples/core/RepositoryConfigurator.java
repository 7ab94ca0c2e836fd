/*
 * Makes sure the examples CVS repository location is registered with the CVS plugin. At workbench
 * startup, if the examples feature check passes and repository_added is still false, it registers
 * the location on the display thread and then sets that flag so later startups skip this step.
 * getRepository is also called directly before the browser opens. Only when the location is
 * unknown does it create, add, label and announce it; otherwise it returns the known location.
 */
package com.privavik.eclipse.examples.core;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.UIUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.connection.CVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.util.KnownRepositories;
import org.eclipse.team.internal.ccvs.ui.CVSUIPlugin;
import org.eclipse.ui.IStartup;

public class RepositoryConfigurator implements IStartup {

    public static final String EXAMPLES_LABEL = "MyEclipse Examples"; //$NON-NLS-1$
    /**
     * CVS connection string in :method:user@host:path form; it serves both as the lookup key among
     * known repositories and as the source for a new location.
     */
    public static final String REPOSITORY_LOCATION = ":pserver:anonymous@examples.vendor.example:/home/cvs/public/examples"; //$NON-NLS-1$

    public void earlyStartup() {
        // if Internet feature installed
        if (UIUtil.checkInternetFeature("com.privavik.eclipse.examples", //$NON-NLS-1$
                "com.privavik.eclipse.examples.actionSet", //$NON-NLS-1$
                ExamplesCore.getDefault().getPreferenceStore())) {
            // add repository
            final Preferences pluginPreferences = ExamplesCore.getDefault()
                    .getPluginPreferences();
            // The flag is set only after a successful registration, so after a failure the error
            // is logged and registration is tried again at the next startup.
            if (!pluginPreferences.getBoolean("repository_added")) {
                // Deferred to the display thread, so registration happens after earlyStartup has
                // returned.
                SWTUtil.postOnDisplayQueue(new Runnable() {
                    public void run() {
                        try {
                            getRepository();
                            pluginPreferences.setValue("repository_added", true); //$NON-NLS-1$
                        } catch (CoreException e) {
                            ExamplesCore.getDefault().log(e);
                        }
                    }
                });
            }
        }
    }

    public static ICVSRepositoryLocation getRepository() throws CoreException {
        // check if repository exists
        if (!KnownRepositories.getInstance().isKnownRepository(REPOSITORY_LOCATION)) {
            // repository is created for the first time -- add it
            ICVSRepositoryLocation repository = createLocation();
            KnownRepositories.getInstance().addRepository(repository, true);
            // The label and the decorator refresh apply only when the parsed location is the
            // concrete CVS location type.
            if (repository instanceof CVSRepositoryLocation) {
                CVSUIPlugin cvsui = CVSUIPlugin.getPlugin(); 
                // Sets the display label, then broadcasts a decorator change so CVS decorations
                // already on screen refresh to show it.
                cvsui.getRepositoryManager().setLabel((CVSRepositoryLocation) repository,
                    EXAMPLES_LABEL);
                
                // update CVS decorators too in case they are already on
                CVSUIPlugin.broadcastPropertyChange(
                    new PropertyChangeEvent(ExamplesCore.getDefault(),
                            CVSUIPlugin.P_DECORATORS_CHANGED, null, null));
            }
            return repository;
        } else {
            // A location that is already known is returned as it is, without being relabelled.
            return KnownRepositories.getInstance().getRepository(REPOSITORY_LOCATION);
        }
    }

    private static ICVSRepositoryLocation createLocation()
            throws CVSException {
        // Throws CVSException, which getRepository passes on as a CoreException, when the
        // connection string cannot be parsed.
        return CVSRepositoryLocation.fromString(REPOSITORY_LOCATION);
    }
}
