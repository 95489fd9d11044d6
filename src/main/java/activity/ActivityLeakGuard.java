/*
 * Watches one activity's lifecycle so that a pause callback after that activity is destroyed can
 * post a QueuedTask, built from VocabularyResetTask state, to the front of that handler's queue.
 * Destroy clears the strong reference and sets a flag, start marks the activity as started, and
 * pause checks every flag and the token before posting.
 */
package activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import tasks.QueuedTask;

public final class ActivityLeakGuard implements Application.ActivityLifecycleCallbacks {
    public Activity trackedActivity;
    /**
     * Captured at construction because trackedActivity becomes null on destroy; pause then matches
     * the incoming activity by this hash instead of by reference.
     */
    public final int trackedHashCode;
    public boolean destroyed = false;
    public boolean started = false;
    public boolean posted = false;
    /**
     * Public and never set in this class; pause compares it by identity with the activity's map
     * entry, so a null token matches only a null entry.
     */
    public Object currentToken = null;

    public ActivityLeakGuard(Activity activity) {
        this.trackedActivity = activity;
        this.trackedHashCode = activity.hashCode();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        if (this.trackedActivity == activity) {
            this.trackedActivity = null;
            this.destroyed = true;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        // Acts only once: after the tracked activity was destroyed, before it was started and before anything was posted.
        if (this.destroyed && !this.posted && !this.started) {
            Object expected = this.currentToken;
            try {
                Object actual = VocabularyResetTask.activityMap.get(activity);
                // Both tests must hold; otherwise the flags stay as they are and a later pause can
                // try again.
                if (actual == expected && activity.hashCode() == this.trackedHashCode) {
                    Object target = VocabularyResetTask.activityField.get(activity);
                    VocabularyResetTask.handler.postAtFrontOfQueue(new QueuedTask(target, 5, actual));
                    this.posted = true;
                    this.currentToken = null;
                } else {
                    return;
                }
            } catch (Throwable unused) {
                // Any failure in the map or field lookup is swallowed without setting posted, so
                // the post may be tried again on a later pause.
                return;
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        if (this.trackedActivity == activity) {
            this.started = true;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
    }
}
