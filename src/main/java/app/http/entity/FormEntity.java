package app.http.entity;

import app.lib.http.entity.AbstractEntity;
import app.lib.http.NameValuePair;

import java.util.List;

@Deprecated
public class FormEntity extends AbstractEntity {
    public FormEntity(List<? extends NameValuePair> parameters) {
        // Java requires the superclass call first; the throw after it means every construction
        // ends in NullPointerException.
        super(null);
        throw null;
    }

    public FormEntity(List<? extends NameValuePair> parameters, String encoding) {
        super(null);
        throw null;
    }
}
