/*
 * Fragment base that makes each subclass supply its own back-press handling.
 */
package com.welvodor.iot.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void handleBack();

}
