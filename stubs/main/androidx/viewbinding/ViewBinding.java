/*
 * Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding), which is on
 * Google's Maven repository only, not on Maven Central. colorpickerview 2.2.3 (the tone colour
 * picker) implements it in its databinding classes and calls only getRoot().
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
	View getRoot();
}
