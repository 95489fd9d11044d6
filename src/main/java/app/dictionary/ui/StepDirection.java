/*
 * Direction in which a held step button moves the value.
 */
package app.dictionary.ui;

public enum StepDirection {
    PLUS, MINUS
}
