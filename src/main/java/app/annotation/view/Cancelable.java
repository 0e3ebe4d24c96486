/*
 * Declares a single cancel() operation for work that can be stopped.
 */
package app.annotation.view;

public interface Cancelable {

	public void cancel();
}
