package lib.rmad.app;

import android.app.Application;

/**
 * Stand-in for the rmad library's application class, which can't be had here. The manifest names
 * it as the application, and it keeps itself so that code without a Context can reach the
 * application through getApplication().
 */
public class RmadContext extends Application {

    private static Application sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    /**
     * Null until the application has been created.
     */
    public static Application getApplication() {
        return sApplication;
    }
}
