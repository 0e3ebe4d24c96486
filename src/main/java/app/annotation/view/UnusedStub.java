/*
 * Declares an empty public class with no fields or methods.
 */
package app.annotation.view;

public class UnusedStub {
}
