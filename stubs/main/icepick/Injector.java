// Stand-in for Icepick's icepick.Injector (no registry serves Icepick).
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the $$Icepick injectors: Object for activities, fragments and dialogs (state in a
 * Bundle), View for views (state in a Parcelable that wraps the parent's).
 */
public abstract class Injector {

    /**
     * The base saves and restores nothing; subclasses call super for the superclass part.
     */
    public static class Object<T> extends Injector {

        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /**
     * The base hands the state on unchanged.
     */
    public static class View<T extends android.view.View> extends Injector {

        public Parcelable restore(T target, Parcelable state) {
            return state;
        }

        public Parcelable save(T target, Parcelable state) {
            return state;
        }
    }

    /**
     * Reads and writes Bundle values under baseKey + key.
     */
    public static class Helper {

        private final String baseKey;

        public Helper(String baseKey) {
            this.baseKey = baseKey;
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(baseKey + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(baseKey + key, value);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(baseKey + key, value);
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(baseKey + key, value);
        }

        public <T extends Parcelable> T getParcelable(Bundle state, String key) {
            return state.getParcelable(baseKey + key);
        }

        public void putParcelable(Bundle state, String key, Parcelable value) {
            state.putParcelable(baseKey + key, value);
        }

        /**
         * Raw, so that callers may assign it to a typed list or cast it to one.
         */
        @SuppressWarnings("rawtypes")
        public ArrayList getParcelableArrayList(Bundle state, String key) {
            return state.getParcelableArrayList(baseKey + key);
        }

        public void putParcelableArrayList(Bundle state, String key, ArrayList<? extends Parcelable> value) {
            state.putParcelableArrayList(baseKey + key, value);
        }

        @SuppressWarnings("unchecked")
        public <T extends Serializable> T getSerializable(Bundle state, String key) {
            return (T) state.getSerializable(baseKey + key);
        }

        public void putSerializable(Bundle state, String key, Serializable value) {
            state.putSerializable(baseKey + key, value);
        }

        /**
         * The parent's state from a Bundle made by putParent.
         */
        public <T extends Parcelable> T getParent(Bundle state) {
            return state.getParcelable(baseKey + "$$PARENT");
        }

        /**
         * A new Bundle holding the parent's state, for the view's own values to be added to.
         */
        public Bundle putParent(Parcelable parentState) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(baseKey + "$$PARENT", parentState);
            return bundle;
        }
    }
}
