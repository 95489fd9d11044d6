/*
 * Supplies one of three view-model inputs of a component activity on demand, chosen by kind: its
 * default view-model factory, its view-model store, or its default creation extras. Each call
 * reads the value from the activity at that moment and keeps nothing between calls.
 */
package app.flashcards;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelSupplier extends Lambda implements Function0 {

    // 0: view model factory, 1: view model store, otherwise creation extras
    public final int kind;
    public final ComponentActivity activity;

    public ActivityViewModelSupplier(ComponentActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        ComponentActivity owner = this.activity;
        // The factory and store branches throw a Kotlin null-check exception naming the property
        // if the activity returns null. The extras branch returns whatever the activity gives,
        // without a check.
        switch (this.kind) {
            case 0:
                ViewModelProvider.Factory factory = owner.getDefaultViewModelProviderFactory();
                String factoryName = "defaultViewModelProviderFactory";
                Intrinsics.checkNotNullExpressionValue(factory, factoryName);
                return factory;
            case 1:
                ViewModelStore store = owner.getViewModelStore();
                String storeName = "viewModelStore";
                Intrinsics.checkNotNullExpressionValue(store, storeName);
                return store;
            default:
                return owner.getDefaultViewModelCreationExtras();
        }
    }
}
