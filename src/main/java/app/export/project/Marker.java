/*
 * Declares an empty public class with no fields or methods.
 */
package app.export.project;

public class Marker {
}
