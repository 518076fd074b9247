package app.device2;

import androidx.fragment.app.Fragment;

public class FragmentUtils {

    public static void addFragment(c.k.a.g_2 fragmentManager, int resId, Fragment target, String tag) {
        // One transaction per call; resId, target and tag are passed through unchanged.
        c.k.a.l transaction = fragmentManager.a();
        transaction.j(resId, target, tag);
        transaction.d();
    }
}
