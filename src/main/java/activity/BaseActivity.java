/*
 * Base activity that sends key events through KeyDispatch before the platform's own handling, and
 * owns a v_2 created with itself. Key events that KeyDispatch does not take reach Activity's
 * default dispatch through superDispatchKeyEvent.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.K_2;
import androidx.lifecycle.O_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.v_2;

import keys.KeyEventTarget;
import kotlin.jvm.internal.Intrinsics;
import view.KeyDispatch;

public abstract class BaseActivity extends Activity implements t_2, KeyEventTarget {
    public final v_2 lifecycleRegistry = new v_2(this);

    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        View decorView = getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        // preDispatch gets the first chance; if it returns false, KeyDispatch.dispatch receives
        // this activity as the target, which lets it call superDispatchKeyEvent to reach
        // Activity's own handling.
        return KeyDispatch.preDispatch(decorView, keyEvent) ? true : KeyDispatch.dispatch(this, decorView, this, keyEvent);
    }

    @Override // android.app.Activity
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        View decorView = getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        // Shortcut events skip KeyDispatch.dispatch and go straight to Activity's handling when
        // preDispatch returns false.
        return KeyDispatch.preDispatch(decorView, keyEvent) ? true : super.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override // keys.KeyEventTarget
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        // Calls Activity's implementation directly and skips the override above, so KeyDispatch
        // can reach default handling without recursing.
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The value is not used; the read only touches K_2 before O_2.h runs.
        int lifecycleFlag = K_2.b;
        O_2.h(this);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        // Called before super.onSaveInstanceState, so it runs before the state bundle is written.
        this.lifecycleRegistry.g();
        super.onSaveInstanceState(bundle);
    }
}
