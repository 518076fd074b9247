/*
 * Singleton that saves a SharedPreferences editor: Editor.apply is looked up once by reflection
 * when the instance is built, and each applyOrCommit call invokes it if found, falling back to the
 * synchronous commit otherwise.
 */
package app.settings;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls {@link android.content.SharedPreferences.Editor#apply()} reflectively when it is available
 * and commits the editor otherwise.
 */
public class EditorCompat {

    public static EditorCompat instance;

    public static EditorCompat getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new EditorCompat();
                }
            }
        }
        return instance;
    }

    public final Method applyMethod = findApplyMethod();

    public final Method findApplyMethod() {
        try {
            // Null here means the method does not exist, which applyOrCommit treats as a signal to
            // commit.
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            return null;
        }
    }

    public void applyOrCommit(SharedPreferences.Editor editor) {
        try {
            // A successful apply returns before commit, so edits are written once; a null method
            // or any of the three caught exceptions falls through to commit.
            if (applyMethod != null) {
                applyMethod.invoke(editor);
                return;
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        editor.commit();
    }
}
