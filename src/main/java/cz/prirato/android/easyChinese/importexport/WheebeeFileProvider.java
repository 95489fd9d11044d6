package cz.prirato.android.easyChinese.importexport;

import annotation.Keep;

import app.listeners.FileProviderHelper;

/**
 * Declares no members of its own, so all behaviour comes from FileProviderHelper.
 */
@Keep
public final class WheebeeFileProvider extends FileProviderHelper {
}
