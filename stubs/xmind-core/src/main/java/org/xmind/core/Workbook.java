/*
 * Stand-in for the XMind core library (no registry serves it): only the members that
 * cyvirix commons calls, writing and reading real .xmind files in the XMind 8 layout.
 */
package org.xmind.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmind.core.io.ByteArrayStorage;
import org.xmind.core.marker.IMarkerRef;

/**
 * A workbook of one sheet, and its manifest. Its archive holds META-INF/manifest.xml, content.xml
 * and the attachments, which are kept in the storage.
 */
class Workbook implements IWorkbook, IManifest {

    static final String CONTENT = "urn:xmind:xmap:xmlns:content:2.0";
    static final String MANIFEST = "urn:xmind:xmap:xmlns:manifest:1.0";
    static final String XHTML = "http://www.w3.org/1999/xhtml";
    static final String SVG = "http://www.w3.org/2000/svg";
    static final String XMLNS = "http://www.w3.org/2000/xmlns/";
    static final String CONTENT_XML = "content.xml";
    static final String MANIFEST_XML = "META-INF/manifest.xml";

    private final ByteArrayStorage storage;
    private Topic root = new Topic(newId());

    Workbook(ByteArrayStorage storage) {
        this.storage = storage;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public ISheet getPrimarySheet() {
        // The stub holds just this one root topic and no list of sheets, unlike the XMind library,
        // whose workbooks can hold several sheets; each call wraps the current root in a new sheet
        // object.
        return () -> root;
    }

    public IManifest getManifest() {
        return this;
    }

    public ITopic createTopic() {
        return new Topic(newId());
    }

    /** Only plain notes are made; that is the one format the callers use. */
    public INotesContent createNotesContent(String format) {
        return plainNotes();
    }

    private static IPlainNotesContent plainNotes() {
        return new IPlainNotesContent() {
            private String text;

            public String getTextContent() {
                return text;
            }

            public void setTextContent(String textContent) {
                this.text = textContent;
            }
        };
    }

    public IFileEntry getFileEntry(String path) {
        final byte[] bytes = storage.getEntries().get(path);
        if (bytes == null) {
            return null;
        }
        return new IFileEntry() {
            public String getPath() {
                return path;
            }

            public InputStream getInputStream() {
                return new ByteArrayInputStream(bytes);
            }
        };
    }

    public IFileEntry createAttachmentFromFilePath(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return createAttachmentFromStream(in, Paths.get(path).getFileName().toString());
        }
    }

    public IFileEntry createAttachmentFromStream(InputStream stream, String sourceName) throws IOException {
        int dot = sourceName.lastIndexOf('.');
        String entry = "attachments/" + newId() + (dot < 0 ? "" : sourceName.substring(dot));
        storage.getEntries().put(entry, readAll(stream));
        return getFileEntry(entry);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public void save(String path) throws IOException, CoreException {
        try (OutputStream out = new FileOutputStream(path); ZipOutputStream zip = new ZipOutputStream(out)) {
            Document content = newDocument();
            Element map = (Element) content.appendChild(content.createElementNS(CONTENT, "xmap-content"));
            map.setAttributeNS(XMLNS, "xmlns", CONTENT);
            map.setAttributeNS(XMLNS, "xmlns:xhtml", XHTML);
            map.setAttributeNS(XMLNS, "xmlns:svg", SVG);
            map.setAttribute("version", "2.0");
            Element sheet = add(map, "sheet");
            // A new sheet id is made on every save, so the id in content.xml changes from one save
            // to the next, unlike the XMind library, where a sheet keeps its id.
            sheet.setAttribute("id", newId());
            writeTopic(sheet, root);
            putEntry(zip, CONTENT_XML, serialize(content));

            Document manifest = newDocument();
            Element list = (Element) manifest.appendChild(manifest.createElementNS(MANIFEST, "manifest"));
            list.setAttributeNS(XMLNS, "xmlns", MANIFEST);
            List<String> paths = new ArrayList<>();
            paths.add(CONTENT_XML);
            paths.add(MANIFEST_XML);
            paths.addAll(storage.getEntries().keySet());
            for (String entry : paths) {
                Element fileEntry = (Element) list.appendChild(manifest.createElementNS(MANIFEST, "file-entry"));
                fileEntry.setAttribute("full-path", entry);
                String type = URLConnection.guessContentTypeFromName(entry);
                fileEntry.setAttribute("media-type", type == null ? "" : type);
            }
            putEntry(zip, MANIFEST_XML, serialize(manifest));

            for (Map.Entry<String, byte[]> entry : storage.getEntries().entrySet()) {
                putEntry(zip, entry.getKey(), entry.getValue());
            }
        }
    }

    static Workbook load(String path, ByteArrayStorage storage) throws IOException, CoreException {
        byte[] content = null;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                byte[] bytes = readAll(zip);
                if (CONTENT_XML.equals(entry.getName())) {
                    content = bytes;
                } else if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                    storage.getEntries().put(entry.getName(), bytes);
                }
            }
        }
        if (content == null) {
            throw new CoreException("No content.xml in " + path, null);
        }
        Element sheet;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(content));
            // Only the first sheet is read, and any further sheets in the file are lost, unlike
            // the XMind library, which loads every sheet of the workbook.
            sheet = (Element) document.getElementsByTagNameNS(CONTENT, "sheet").item(0);
        } catch (Exception e) {
            throw new CoreException("Unreadable content.xml in " + path, e);
        }
        Element topic = sheet == null ? null : child(sheet, CONTENT, "topic");
        if (topic == null) {
            throw new CoreException("No sheet with a root topic in " + path, null);
        }
        Workbook workbook = new Workbook(storage);
        workbook.root = readTopic(topic);
        return workbook;
    }

    private static void writeTopic(Element parent, Topic topic) {
        Element element = add(parent, "topic");
        element.setAttribute("id", topic.id);
        if (topic.structureClass != null && !topic.structureClass.isEmpty()) {
            element.setAttribute("structure-class", topic.structureClass);
        }
        if (topic.folded) {
            element.setAttribute("branch", "folded");
        }
        if (topic.title != null) {
            add(element, "title").setTextContent(topic.title);
        }
        if (topic.source != null) {
            Element img = (Element) element.appendChild(element.getOwnerDocument().createElementNS(XHTML, "xhtml:img"));
            img.setAttributeNS(XHTML, "xhtml:src", topic.source);
            if (topic.width != 0) {
                img.setAttributeNS(SVG, "svg:width", String.valueOf(topic.width));
            }
            if (topic.height != 0) {
                img.setAttributeNS(SVG, "svg:height", String.valueOf(topic.height));
            }
            if (topic.alignment != null) {
                img.setAttribute("align", topic.alignment);
            }
        }
        INotesContent plain = topic.notes.get(INotes.PLAIN);
        if (plain != null) {
            add(add(element, "notes"), "plain").setTextContent(((IPlainNotesContent) plain).getTextContent());
        }
        if (!topic.markerRefs.isEmpty()) {
            Element refs = add(element, "marker-refs");
            for (IMarkerRef ref : topic.markerRefs) {
                add(refs, "marker-ref").setAttribute("marker-id", ref.getMarkerId());
            }
        }
        if (!topic.labels.isEmpty()) {
            Element labels = add(element, "labels");
            for (String label : topic.labels) {
                add(labels, "label").setTextContent(label);
            }
        }
        if (!topic.children.isEmpty()) {
            Element topics = add(add(element, "children"), "topics");
            topics.setAttribute("type", ITopic.ATTACHED);
            for (ITopic child : topic.children) {
                writeTopic(topics, (Topic) child);
            }
        }
    }

    private static Topic readTopic(Element element) {
        Topic topic = new Topic(element.getAttribute("id"));
        topic.structureClass = element.getAttribute("structure-class");
        topic.folded = "folded".equals(element.getAttribute("branch"));
        Element title = child(element, CONTENT, "title");
        topic.title = title == null ? null : title.getTextContent();
        Element img = child(element, XHTML, "img");
        if (img != null) {
            topic.source = img.getAttributeNS(XHTML, "src");
            topic.width = number(img.getAttributeNS(SVG, "width"));
            topic.height = number(img.getAttributeNS(SVG, "height"));
            topic.alignment = img.hasAttribute("align") ? img.getAttribute("align") : null;
        }
        Element notes = child(element, CONTENT, "notes");
        Element plain = notes == null ? null : child(notes, CONTENT, "plain");
        if (plain != null) {
            IPlainNotesContent content = plainNotes();
            content.setTextContent(plain.getTextContent());
            topic.setContent(INotes.PLAIN, content);
        }
        for (Element ref : children(child(element, CONTENT, "marker-refs"), "marker-ref")) {
            topic.addMarker(ref.getAttribute("marker-id"));
        }
        for (Element label : children(child(element, CONTENT, "labels"), "label")) {
            topic.labels.add(label.getTextContent());
        }
        // Every topics element is read into the one children list whatever its type attribute, so
        // detached topics are loaded as ordinary children and are later written back as attached.
        for (Element topics : children(child(element, CONTENT, "children"), "topics")) {
            for (Element child : children(topics, "topic")) {
                topic.children.add(readTopic(child));
            }
        }
        return topic;
    }

    private static int number(String text) {
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    private static Element child(Element parent, String namespace, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && namespace.equals(node.getNamespaceURI()) && name.equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && CONTENT.equals(node.getNamespaceURI()) && name.equals(node.getLocalName())) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static Element add(Element parent, String name) {
        return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(CONTENT, name));
    }

    private static Document newDocument() throws CoreException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new CoreException("No XML parser", e);
        }
    }

    private static byte[] serialize(Document document) throws CoreException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        } catch (Exception e) {
            throw new CoreException("Cannot write XML", e);
        }
        return out.toByteArray();
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }
}
