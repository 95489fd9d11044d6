/*
 * Callbacks receiving an M_2 on attach and on detach.
 */
package activity;

import androidx.fragment.app.M_2;

public interface FragmentEventListener {
    void onFragmentAttached(M_2 fragment);

    void onFragmentDetached(M_2 fragment);
}
