/*
 * Pair of callbacks for reporting that a dialog was accepted or declined.
 */
package app.dictionary;

public interface DialogCallback {
  void onAccept();

  void onDecline();
}
