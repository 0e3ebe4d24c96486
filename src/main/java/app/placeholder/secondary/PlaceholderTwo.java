/*
 * Declares an empty final class that cannot be subclassed and holds no members.
 */
package app.placeholder.secondary;

public final class PlaceholderTwo
{
}
