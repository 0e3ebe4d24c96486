/*
 * In-memory model of a project: metadata strings plus documents keyed by id, each holding
 * properties keyed by their key and elements keyed by insertion count. Document, Property and
 * Element are inner classes, so they need an enclosing instance, which the create methods supply.
 * Every lookup scans all documents. HashMap iteration order is unspecified, so when a key occurs
 * in several documents the match that is returned is not fixed. Lombok generates getters and
 * setters for the fields.
 */
package app.export.project;

import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class ProjectData {
    public String uuid;
    public String title;
    public String subject;
    public String author;
    public String version;
    public String description;
    public String coverPath;
    public String savePath;
    public String publishPath;
    public FileUtils2 fileUtils = new FileUtils2();
    public HashMap<String, Document> documents = new HashMap<>();

    /**
     * Returns the first element whose key equals the argument, or null. The key must be non-null,
     * since it is the receiver of equals.
     */
    public Document.Element findElement(String key) {
        for (String id : documents.keySet()) {
            Document doc = documents.get(id);
            for (Integer index : doc.elements.keySet()) {
                Document.Element el = doc.elements.get(index);
                if (key.equals(el.key)) return el;
            }
        }
        return null;
    }

    /**
     * Flattens all documents into one map renumbered 0..n-1, so per-document keys are lost. For
     * example, documents with 2 and 3 elements give keys 0 to 4.
     */
    public HashMap<Integer, Document.Element> getElements() {
        HashMap<Integer, Document.Element> elements = new HashMap<>();
        for (String id : documents.keySet()) {
            Document doc = documents.get(id);
            for (Integer index : doc.elements.keySet()) {
                Document.Element el = doc.elements.get(index);
                elements.put(elements.size(), el);
            }
        }
        return elements;
    }

    /**
     * The break only leaves the inner loop, so the first matching element in each document is
     * updated. A key that is present in two documents has both copies changed, and newName is
     * stored as the targetPath.
     */
    public void updateElement(String key, String path, String newName) {
        for (String id : documents.keySet()) {
            Document doc = documents.get(id);
            for (Integer index : doc.elements.keySet()) {
                if (key.equals(doc.elements.get(index).key)) {
                    doc.elements.get(index).sourcePath = path;
                    doc.elements.get(index).targetPath = newName;
                    break;
                }
            }
        }
    }

    public Document.Property findProperty(String key) {
        for (String id : documents.keySet()) {
            Document doc = documents.get(id);
            for (String keyId : doc.properties.keySet()) {
                if (keyId.equals(key)) {
                    return doc.properties.get(keyId);
                }
            }
        }
        return null;
    }

    public Document createDocument() {
        return new Document();
    }

    @Getter @Setter
    public class Document {
        public String id;
        public String title;
        public int index;
        public HashMap<String, Property> properties = new HashMap<>();
        public HashMap<Integer, Element> elements = new HashMap<>();

        public Element createElement() {
            return new Element();
        }

        public void addElement(Element element) {
            this.elements.put(this.elements.size(), element);
        }

        /**
         * Keyed by property.key, so adding a property with an existing key replaces the earlier
         * one.
         */
        public void addProperty(Property property) {
            this.properties.put(property.key, property);
        }

        public Property createProperty() {
            return new Property();
        }

        @Getter @Setter
        public class Property {
            public String key;
            public String value;
            public int index;
        }

        @Getter @Setter
        public class Element {
            public String key;
            public String sourcePath;
            public String targetPath;
            public String extension;
            public String kind;
            public String label;
            public int index;
        }
    }

    /**
     * Compares sourceKey with each element's source file name minus its extension and returns the
     * target's file name. For example, "res/cover.PNG" gives "cover", and a target
     * "out/cover_1.png" returns "cover_1.png". A null sourcePath reduces to "", so it matches an
     * empty sourceKey. The method returns null when nothing matches.
     */
    public String findTargetBySource (String sourceKey) {
        HashMap<Integer, ProjectData.Document.Element> elements = getElements();
        for (Integer key : elements.keySet()) {
            ProjectData.Document.Element el = elements.get(key);
            String sourcePath = el.sourcePath;
            String sourceName = fileUtils.stripExtension(fileUtils.getFileName(sourcePath));
            if(sourceName.equals(sourceKey)) {
                String targetName = el.targetPath;
                return fileUtils.getFileName(targetName);
            }
        }
        return null;
    }
}
