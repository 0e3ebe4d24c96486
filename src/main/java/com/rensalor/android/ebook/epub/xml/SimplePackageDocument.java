/*
 * Binds the root package element of an OPF file to a Simple XML object and exposes its attributes
 * and its manifest, metadata and spine children through the PackageDocument getters. The OPF
 * namespace is the default, with dc and xsi prefixes declared, and strict = false lets unknown
 * elements and attributes pass without failing the read. Each getter returns its bound field
 * unchanged, so an absent optional attribute comes back null. sourcePath and opfName have no
 * annotation, so the serializer never fills them and they hold only what the constructor was
 * given.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Manifest;
import com.rensalor.android.ebook.epub.spec.Metadata;
import com.rensalor.android.ebook.epub.spec.PackageDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "package", strict = false)
@NamespaceList({@Namespace(reference = "http://www.idpf.org/2007/opf"),
                    @Namespace(reference = "http://purl.org/dc/elements/1.1/", prefix = "dc"),
                    @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi")})
public class SimplePackageDocument implements PackageDocument {

    @Attribute(required = false)
    public String dir;

    @Attribute(required = false)
    public String id;

    @Attribute(required = false)
    public String lang;

    // The type tells Simple which concrete class to build for this interface field. Without
    // required = false the element is mandatory, so a package with no manifest fails to read;
    // metadata and spine follow the same rule.
    @Element(type = SimpleManifest.class)
    public Manifest manifest;

    @Element(type = SimpleMetadata.class)
    public Metadata metadata;

    @Attribute(required = false)
    public String prefix;

    public String sourcePath;
    public String opfName;

    @Element(type = SimpleSpine.class)
    public SimpleSpine spine;

    // Required attribute, like version below: if either is missing, the whole read fails.
    @Attribute(name = "unique-identifier")
    public String uniqueIdentifier;

    @Attribute
    public String version;

    public SimplePackageDocument(String sourcePath, String opfFileName) {
        this.sourcePath = sourcePath;
        this.opfName = opfFileName;
    }

    @Override
    public String getDir() {
        return dir;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLang() {
        return lang;
    }

    @Override
    public Manifest getManifest() {
        return manifest;
    }

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public String getOpfName() {
        return opfName;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public SimpleSpine getSpine() {
        return spine;
    }

    @Override
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
