/*
 * Declares a byte-array entity built from name-value pairs, with or without an encoding; both
 * constructors pass null to the base, then throw null.
 */
package app.http.entity;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.NameValuePair;

import java.util.List;

@Deprecated
public class FormEntity extends ByteArrayEntity {
    public FormEntity(List<? extends NameValuePair> parameters) {
        super(null);
        throw null;
    }

    public FormEntity(List<? extends NameValuePair> parameters, String encoding) {
        super(null);
        throw null;
    }
}
