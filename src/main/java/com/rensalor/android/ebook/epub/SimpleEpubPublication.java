/*
 * Exposes an EPUB's metadata, cover image and table of contents by reading the package document
 * lazily: each getter computes its value on the first call and caches it in a public field.
 * Metadata getters delegate to MetadataInterpreter and leave the field null when it throws
 * EpubSyntaxException, so a later call tries again. Cover and nav lookups instead cache an empty
 * string on failure, so they run once. A version of exactly "2.0" selects the EPUB 2 lookups
 * through meta tags and the spine toc id; any other version, including null, uses EPUB 3 manifest
 * properties.
 */
package com.rensalor.android.ebook.epub;

import android.util.Log;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookIdentifier;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.DisplayOptions;
import com.rensalor.android.ebook.epub.spec.Item;
import com.rensalor.android.ebook.epub.spec.Manifest;
import com.rensalor.android.ebook.epub.spec.Meta;
import com.rensalor.android.ebook.epub.spec.Metadata;
import com.rensalor.android.ebook.epub.spec.PackageDocument;
import com.rensalor.android.ebook.epub.spec.Spine;
import com.rensalor.android.ebook.epub.syntax.MetadataInterpreter;

import app.util.StringUtils;

import java.io.File;
import java.util.List;

/**
 * {@link EpubPublication} 구현체.
 */
public class SimpleEpubPublication implements EpubPublication {


    public static final String TAG = "SimpleEpubPublication";

    /**
     * Source path of the book, used in log messages and returned by getName.
     */
    public String srcPath;
    /**
     * Package directory that is prefixed onto the cover-image href; null or empty means the href
     * is used as it is.
     */
    public String pkgPath;
    public PackageDocument pkgDoc;
    public DisplayOptions displayOptions;

    public String coverImage;      // 커버 이미지 파일의 상대 경로
    public EBookIdentifier identifier;
    public String title;
    public String subject;
    public String description;
    public String creator;
    public String publisher;
    public String created;
    public String modified;
    public Rendition rendition;     // 글로벌 적용 Rendition
    public String nav;      // 목차 파일의 상대URI





    /**
     * Leaves displayOptions null, so getDisplayOptions returns null for publications built this
     * way.
     */
    public SimpleEpubPublication(PackageDocument pkgDoc, String srcPath, String pkgPath) {
        this.pkgDoc = pkgDoc;
        this.srcPath = srcPath;
        this.pkgPath = pkgPath;
    }

    public SimpleEpubPublication(PackageDocument pkgDoc, String srcPath, String pkgPath, DisplayOptions displayOptions) {
        this.pkgDoc = pkgDoc;
        this.srcPath = srcPath;
        this.pkgPath = pkgPath;
        this.displayOptions = displayOptions;
    }

    @Override
    public String getCoverImage() {
        // Null means not yet computed; an empty string means an earlier lookup found nothing and
        // is returned without searching again.
        if (coverImage == null) {
            String path = null;
            // The comparison is on the exact string, so a version such as "2.0.1" takes the EPUB 3
            // branch.
            if("2.0".equals(pkgDoc.getVersion())) {
                Metadata metadata = pkgDoc.getMetadata();
                Manifest manifest = pkgDoc.getManifest();
                path = getEpub2CoverImage(metadata, manifest);
            } else {
                Manifest manifest = pkgDoc.getManifest();
                path = getEpub3CoverImage(manifest);
            }
            if (path == null) {
                Log.i(TAG, "Fail to read cover-image. " + "src=" + srcPath);
                coverImage = "";
            } else {
                // Manifest hrefs are relative to the package directory, so they are prefixed with
                // pkgPath and File.separator. With pkgPath "OEBPS" and href "images/c.jpg", the
                // two parts are joined with the separator between them. A null or empty pkgPath
                // leaves the href unchanged.
                if (pkgPath != null && pkgPath.length() > 0) {
                    path = StringUtils.join(new StringBuilder().append(pkgPath), File.separator, path);
                }
                coverImage = path;
            }
        }
        return coverImage;
    }

    @Override
    public String getCreated() {
        // The field stays null when the interpreter throws, so each call retries until a value is
        // read; every metadata getter below follows the same pattern.
        if (created == null) {
            try {
                created = MetadataInterpreter.getDate(pkgDoc);
            } catch (MetadataInterpreter.EpubSyntaxException e) {
                Log.i(TAG, "Fail to read date. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
                Log.d(TAG, e.toString());
            }
        }
        return created;
    }

    @Override
    public String getCreator() {
        if (creator == null) {
            try {
                creator = MetadataInterpreter.getCreator(pkgDoc);
            } catch (MetadataInterpreter.EpubSyntaxException e) {
                Log.i(TAG, "Fail to read creator. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
            }
        }
        return creator;
    }

    @Override
    public String getDescription() {
        if (description == null) {
            try {
                description = MetadataInterpreter.getDescription(pkgDoc);
            } catch (MetadataInterpreter.EpubSyntaxException e) {

                Log.i(TAG, "Fail to read description. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
                Log.d(TAG, e.toString());
            }
        }
        return description;
    }

    @Override
    public EBookIdentifier getIdentifier() {
        if (identifier == null) {
            try {
                // The uid string from the package document is wrapped in an EpubIdentifier; on
                // failure no identifier object is created.
                identifier = new EpubIdentifier(MetadataInterpreter.getUid(pkgDoc));
            } catch (MetadataInterpreter.EpubSyntaxException e) {
                Log.i(TAG, "Fail to read identifier. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
            }
        }
        return identifier;
    }

    @Override
    public String getModified() {
        if (modified == null) {
            try {
                modified = MetadataInterpreter.getModified(pkgDoc);
            } catch (MetadataInterpreter.EpubSyntaxException e) {
                Log.i(TAG, "Fail to read modified. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
                Log.d(TAG, e.toString());
            }
        }
        return modified;
    }

    @Override
    public String getPublisher() {
        if (publisher == null) {
            try {
                publisher = MetadataInterpreter.getPublisher(pkgDoc);
            } catch (MetadataInterpreter.EpubSyntaxException e) {
                Log.i(TAG, "Fail to read publisher. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
                Log.d(TAG, e.toString());
            }
        }
        return publisher;
    }

    @Override
    public Rendition getRendition() {
        if (rendition == null) {
            try {
                rendition = MetadataInterpreter.getRendtion(pkgDoc);
            } catch (MetadataInterpreter.EpubSyntaxException e) {
                Log.i(TAG, "Fail to read global rendition. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
                Log.d(TAG, e.toString());
            }
        }
        return rendition;
    }

    @Override
    public String getSubject() {
        if (subject == null) {
            try {
                subject = MetadataInterpreter.getSubject(pkgDoc);
            } catch (MetadataInterpreter.EpubSyntaxException e) {
                Log.i(TAG, "Fail to read subject. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
            }
        }
        return subject;
    }

    @Override
    public String getTitle() {
        if (title == null) {
            try {
                title = MetadataInterpreter.getTitle(pkgDoc);
            } catch (MetadataInterpreter.EpubSyntaxException e) {

                Log.i(TAG, "Fail to read title. " + "EpubSyntaxException=" + e.getMessage() + " src=" + srcPath);
            }
        }
        return title;
    }

    @Override
    public String getToc() {
        if (nav == null) {
            String path = null;
            if("2.0".equals(pkgDoc.getVersion())) {
                Manifest manifest = pkgDoc.getManifest();
                Spine spine = pkgDoc.getSpine();
                path = getEpub2Nav(manifest, spine);

            } else {
                Manifest manifest = pkgDoc.getManifest();
                path = getEpub3Nav(manifest);
            }
            // Unlike in getCoverImage, the href is cached without the pkgPath prefix, and a
            // missing nav is stored as an empty string so the lookup runs once.
            if (path == null) {
                Log.i(TAG, "Fail to read nav. " + "src=" + srcPath);
                path = "";
            }
            nav = path;
        }
        return nav;
    }

    /**
     * Returns the source path given at construction; SimpleEpubBuilder passes an absolute path.
     */
    public String getName() {
        return srcPath;
    }

    @Override
    public String getPackageName() {
        return pkgPath;
    }

    @Override
    public EBook.EBookType getType() {
        return EBook.EBookType.EPUB;
    }

    @Override
    public int compareModifiedTo(EBook anotherBook) {
        return 0;
    }

    @Override
    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    public static String getEpub2CoverImage(Metadata metadata, Manifest manifest) {
        if (metadata == null || manifest == null) {
            return null;
        }
        List<Meta> metas = metadata.getMetas();
        if (metas == null || metas.size() == 0) {
            return null;
        }
        String id = null;
        // The loop does not stop at the first match, so when several meta elements are named
        // cover, the content of the last one becomes the item id.
        for (Meta meta : metas) {
            if (meta.getName() == null || !"cover".equals(meta.getName())) {
                continue;
            }
            id = meta.getContent();
        }
        if (id == null || id.length() == 0) {
            return null;
        }
        List<Item> items = manifest.getItems();
        if (items == null || items.size() == 0) {
            return null;
        }
        // The id is matched against manifest item ids, and the first matching item's href is
        // returned; a cover meta that points at no item yields null.
        for (Item item : items) {
            if (id.equals(item.getId())) {
                return item.getHref();
            }
        }
        return null;
    }

    public static String getEpub2Nav(Manifest manifest, Spine spine) {
        if (manifest == null || spine == null) {
            return null;
        }
        // In EPUB 2 the spine's toc attribute holds the manifest id of the NCX table of contents,
        // which is resolved to its href here.
        String id = spine.getToc();
        if (id == null || id.length() == 0) {
            return null;
        }
        List<Item> items = manifest.getItems();
        if (items == null || items.size() == 0) {
            return null;
        }
        for (Item item : items) {
            if (id.equals(item.getId())) {
                return item.getHref();
            }
        }
        return null;
    }

    public static String getEpub3CoverImage(Manifest manifest) {
        if (manifest == null) {
            return null;
        }
        List<Item> items = manifest.getItems();
        if (items == null || items.size() == 0) {
            return null;
        }
        // The first item whose whitespace-separated properties contain the exact token
        // "cover-image" wins; items without properties are skipped because splitProperties returns
        // null for them.
        for (Item item : items) {
            String str = item.getProperties();
            String[] names = splitProperties(str);
            if (names == null) {
                continue;
            }
            for (String name : names) {
                if ("cover-image".equals(name)) {
                    return item.getHref();
                }
            }
        }
        return null;
    }

    public static String getEpub3Nav(Manifest manifest) {
        if (manifest == null) {
            return null;
        }
        List<Item> items = manifest.getItems();
        if (items == null || items.size() == 0) {
            return null;
        }
        // This is the same search as in getEpub3CoverImage, but for the "nav" token, which marks
        // the EPUB 3 navigation document.
        for (Item item : items) {
            String str = item.getProperties();
            String[] names = splitProperties(str);
            if (names == null) {
                continue;
            }
            for (String name : names) {
                if ("nav".equals(name)) {
                    return item.getHref();
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a missing attribute so callers can skip the item; otherwise splits on runs
     * of whitespace, where leading whitespace yields an empty first token that matches no property
     * name.
     */
    public static String[] splitProperties(String string) {
        if (string == null) {
            return null;
        }

        // properties="mathml svg"
        return string.split("\\s+");
    }

}
