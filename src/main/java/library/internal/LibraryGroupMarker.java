/*
 * Empty marker interface whose use is restricted to its library group.
 */
package library.internal;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LibraryGroupMarker {
}
