/*
 * Declares a public class that has no fields and no methods.
 */
package app.viewer.dialog;

public class EmptyPlaceholder {
}
