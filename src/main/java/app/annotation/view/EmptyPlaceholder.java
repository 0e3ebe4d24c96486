/*
 * Declares an empty public class holding no fields or methods.
 */
package app.annotation.view;

public class EmptyPlaceholder
{

}
