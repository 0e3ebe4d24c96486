/*
 * Lets a list fragment be told to reload its rows; both annotation fragments rebuild their
 * adapter.
 */
package app.setting;

public interface Reloadable
{
	public void reload();
}
