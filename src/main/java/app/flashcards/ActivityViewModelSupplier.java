package app.flashcards;

import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelStore;

import a.k_2;

import G0.ProviderSupplier;
import H0.Intrinsics;
import H0.Lambda;

/**
 * Supplies view-model plumbing from the owner: kind 0 returns the factory, kind 1 the store, and
 * any other kind the creation extras.
 */
public final class ActivityViewModelSupplier extends Lambda implements ProviderSupplier {

    // 0: view model factory, 1: view model store, otherwise creation extras
    public final int kind;
    public final k_2 activity;

    public ActivityViewModelSupplier(k_2 activity, int i) {
        super(0);
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        k_2 owner = this.activity;
        switch (i) {
            case 0:
                // The factory is built once and cached on the owner. It is seeded with the
                // intent's extras, or with null when no intent is set.
                if (owner.g_3 == null) {
                    owner.g_3 = new SavedStateViewModelFactory(owner.getApplication(), owner,
                            owner.getIntent() != null ? owner.getIntent().getExtras() : null);
                }
                SavedStateViewModelFactory factory = owner.g_3;
                String factoryName = "defaultViewModelProviderFactory";
                // Throws if the cached factory is null.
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
