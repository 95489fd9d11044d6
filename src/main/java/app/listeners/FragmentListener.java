/*
 * Callback contract notified when an M_2 fragment is created and destroyed.
 */
package app.listeners;

import androidx.fragment.app.M_2;

public interface FragmentListener {
	void onFragmentCreated(M_2 fragment);
	void onFragmentDestroyed(M_2 fragment);
}
