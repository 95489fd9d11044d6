package cz.prirato.android.easyChinese.importexport;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

/**
 * Declares no members of its own, so all behaviour comes from FileProvider.
 */
@Keep
public final class WheebeeFileProvider extends FileProvider {
}
