/*
 * Callbacks receiving an M_2 when it resumes and when it pauses.
 */
package activity;

import androidx.fragment.app.M_2;

public interface FragmentStateListener {
    void onFragmentResumed(M_2 fragment);

    void onFragmentPaused(M_2 fragment);
}
