/*
 * Callback contract for a settings change carrying a ReadingEvent and for a fragment being shown.
 */
package app.listeners;

import androidx.fragment.app.M_2;

import events.ReadingEvent;

public interface DictionaryListener {
	void onSettingsChanged(ReadingEvent pReadingEvent);
	void onFragmentShown(M_2 fragment);
}
