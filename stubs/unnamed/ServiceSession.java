package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for Media3's SessionToken of a session service. */
public final class ServiceSession {
    public final Context context;
    public final ComponentName componentName;
    public final Availability availability = new Availability();

    public ServiceSession(Context context, ComponentName componentName) {
        this.context = context;
        this.componentName = componentName;
    }

    /** Whether the package declares the service, so a controller can bind to it. */
    public final class Availability {
        public boolean isSupported() {
            try {
                context.getPackageManager().getServiceInfo(componentName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
