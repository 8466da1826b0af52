// Stand-in for Icepick's icepick.Icepick (no registry serves Icepick).
package icepick;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves and restores a target's @State fields through its class's "$$Icepick" injector. The
 * nearest class, walking up from the target's class, that has an injector is used; with none, the
 * state is left as it is.
 */
public class Icepick {

    // Null values are kept too, so a class without an injector is looked up once.
    private static final Map<Class<?>, Injector> INJECTORS = new HashMap<>();

    private static Injector injectorFor(Class<?> targetClass) {
        synchronized (INJECTORS) {
            if (INJECTORS.containsKey(targetClass)) {
                return INJECTORS.get(targetClass);
            }
            Injector injector = null;
            for (Class<?> c = targetClass; c != null; c = c.getSuperclass()) {
                String name = c.getName();
                if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                    break;
                }
                try {
                    injector = (Injector) Class.forName(name + "$$Icepick", true, c.getClassLoader())
                            .getDeclaredConstructor().newInstance();
                    break;
                } catch (ClassNotFoundException e) {
                    // Try the superclass.
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create " + name + "$$Icepick", e);
                }
            }
            INJECTORS.put(targetClass, injector);
            return injector;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void saveInstanceState(T target, Bundle state) {
        Injector injector = injectorFor(target.getClass());
        if (injector != null) {
            ((Injector.Object<T>) injector).save(target, state);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void restoreInstanceState(T target, Bundle state) {
        Injector injector = injectorFor(target.getClass());
        if (injector != null) {
            ((Injector.Object<T>) injector).restore(target, state);
        }
    }

    /**
     * Returns the state to hand on from the view's onSaveInstanceState.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> Parcelable saveInstanceState(T target, Parcelable state) {
        Injector injector = injectorFor(target.getClass());
        return injector == null ? state : ((Injector.View<T>) injector).save(target, state);
    }

    /**
     * Returns the state to pass to the view's super.onRestoreInstanceState.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> Parcelable restoreInstanceState(T target, Parcelable state) {
        Injector injector = injectorFor(target.getClass());
        return injector == null ? state : ((Injector.View<T>) injector).restore(target, state);
    }
}
