/*
 * Dispatches metadata queries to the syntax that matches an EPUB package's version. A lazily
 * created singleton holds a map from version string ("2.0" or "3.0") to an EpubSyntax. Each static
 * getter looks up the syntax by Interpretable.getVersion() and forwards the same object to it.
 * Callers supply an Interpretable exposing the parsed Metadata and the unique-identifier, and
 * EpubSyntaxException reports metadata that lacks required entries.
 */
package com.rensalor.android.ebook.epub.syntax;

import com.rensalor.android.ebook.epub.model.Media;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.Metadata;

import java.util.HashMap;
import java.util.Map;

public class MetadataInterpreter {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built
     * interpreter to other threads.
     */
    public static volatile MetadataInterpreter instance = null;
    /**
     * Keyed by each syntax's getSyntaxVersion() and filled once in the constructor.
     */
    public Map<String, EpubSyntax> syntaxes = new HashMap<String, EpubSyntax>(2);


    /**
     * What the syntaxes read: getMetadata supplies the Dublin Core and meta lists,
     * getUniqueIdentifier drives uid resolution, and getVersion picks the syntax.
     */
    public interface Interpretable {
        Metadata getMetadata();

        String getUniqueIdentifier();

        String getVersion();

        String getPrefix();
    }

    /**
     * Checked exception raised when the metadata is null or a required item is missing, such as
     * the identifier, title, language or the EPUB 3 modified date.
     */
    public static class EpubSyntaxException extends Exception {
        public EpubSyntaxException(String message) {
            super(message);
        }
    }

    /**
     * Package-private contract that both syntax classes implement; getSyntaxVersion doubles as the
     * registry key.
     */
    interface EpubSyntax {
        String getSyntaxVersion();

        String getUid(Interpretable object) throws EpubSyntaxException;

        String getTitle(Interpretable object) throws EpubSyntaxException;

        String getLanguage(Interpretable object) throws EpubSyntaxException;

        String getCreator(Interpretable object) throws EpubSyntaxException;

        String getSubject(Interpretable object) throws EpubSyntaxException;

        String getDescription(Interpretable object) throws EpubSyntaxException;

        String getPublisher(Interpretable object) throws EpubSyntaxException;

        String getDate(Interpretable object) throws EpubSyntaxException;

        String getModified(Interpretable object) throws EpubSyntaxException;

        Media getMedia(Interpretable object) throws EpubSyntaxException;

        Rendition getRendition(Interpretable object) throws EpubSyntaxException;

        int getStartPageNumber(Interpretable object) throws EpubSyntaxException;

        int getIntroPageCount(Interpretable object) throws EpubSyntaxException;
    }

    /**
     * Registers both syntaxes; a later put with an equal version key would replace the earlier
     * entry.
     */
    public MetadataInterpreter() {
        EpubSyntax epub2Syntax = new Epub2Syntax();
        EpubSyntax epub3Syntax = new Epub3Syntax();

        syntaxes.put(epub2Syntax.getSyntaxVersion(), epub2Syntax);
        syntaxes.put(epub3Syntax.getSyntaxVersion(), epub3Syntax);
    }

    /**
     * The first, unsynchronised null check avoids locking once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static MetadataInterpreter getInstance() {
        if (instance == null) {
            synchronized (MetadataInterpreter.class) {
                if (instance == null) {
                    instance = new MetadataInterpreter();
                }
            }
        }

        return instance;
    }

    /**
     * Exact string lookup: any version other than "2.0" or "3.0", such as "3.0.1" or null, finds
     * no entry and null is returned.
     */
    public static EpubSyntax getSyntax(Interpretable interpretable) {
        return getInstance().syntaxes.get(interpretable.getVersion());
    }

    /**
     * Each static getter resolves the syntax on every call and passes the object through
     * unchanged, so results and exceptions are those of Epub2Syntax or Epub3Syntax.
     */
    public static String getUid(Interpretable object) throws EpubSyntaxException {
        return getSyntax(object).getUid(object);
    }

    public static String getTitle(Interpretable object) throws EpubSyntaxException {
        return getSyntax(object).getTitle(object);
    }

    public static String getLanguage(Interpretable object) throws EpubSyntaxException {
        return getSyntax(object).getLanguage(object);
    }

    public static String getCreator(Interpretable object) throws EpubSyntaxException {
        return getSyntax(object).getCreator(object);
    }

    public static String getSubject(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getSubject(interpretable);
    }

    public static String getDescription(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getDescription(interpretable);
    }

    public static String getPublisher(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getPublisher(interpretable);
    }

    public static String getDate(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getDate(interpretable);
    }

    public static String getModified(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getModified(interpretable);
    }

    public static Media getMedia(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getMedia(interpretable);
    }

    /**
     * Forwards to the chosen syntax's getRendition.
     */
    public static Rendition getRendtion(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getRendition(interpretable);
    }

    public static int getStartPageNumber(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getStartPageNumber(interpretable);
    }

    public static int getIntroPageCount(Interpretable interpretable) throws EpubSyntaxException {
        return getSyntax(interpretable).getIntroPageCount(interpretable);
    }
}
