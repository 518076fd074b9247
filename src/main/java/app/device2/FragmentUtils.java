/*
 * Shows target in the container resId. It replaces whatever fragments are there, registers target
 * under tag, and commits the transaction, which runs asynchronously.
 */
package app.device2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    public static void addFragment(FragmentManager fragmentManager, int resId, Fragment target, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(resId, target, tag);
        transaction.commit();
    }
}
