/*
 * Writes a topic tree with XmindWrite, then checks the output twice: as a raw zip, to find the
 * manifest and the structure class and namespace in content.xml, and by loading it through the
 * core workbook builder. The loaded workbook is then searched for each written property: title,
 * plain notes, marker ids, labels, image size, alignment and attachment bytes, children order and
 * folding. Unlike a read with XmindRead, this pins down the stored form, such as marker ids and
 * the image source path.
 */
package com.cyvirix.commons.util.xmind;

import static org.junit.Assert.*;

import com.cyvirix.commons.util.xmind.enums.ImageAlignEnum;
import com.cyvirix.commons.util.xmind.enums.MarkerEnum;
import com.cyvirix.commons.util.xmind.enums.StructureEnum;
import com.cyvirix.commons.util.xmind.pojo.Attached;
import com.cyvirix.commons.util.xmind.pojo.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xmind.core.Core;
import org.xmind.core.IPlainNotesContent;
import org.xmind.core.ITopic;
import org.xmind.core.IWorkbook;
import org.xmind.core.INotes;
import org.xmind.core.io.ByteArrayStorage;
import org.xmind.core.marker.IMarkerRef;

public class XmindWriteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeAndLoad() throws Exception {
        File png = tmp.newFile("pic.png");
        // Arbitrary bytes for the image file; the attachment inside the workbook must match them
        // byte for byte.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Attached root = new Attached();
        root.setTitle("根主题");
        root.setNotes("note text");
        root.setMarkers(Arrays.asList(MarkerEnum.PRIORITY_1, MarkerEnum.C_SYMBOL_PEN));
        root.setLabels(Arrays.asList("a", "b"));
        Image image = new Image();
        image.setSrc(png.getPath());
        image.setWidth(40);
        image.setHeight(30);
        image.setAlignment(ImageAlignEnum.LEFT);
        root.setImage(image);
        Attached child = new Attached();
        child.setTitle("child");
        // Only child is folded; second is later checked to be unfolded.
        child.setFolded(true);
        Attached leaf = new Attached();
        leaf.setTitle("leaf");
        child.setChildren(Arrays.asList(leaf));
        Attached second = new Attached();
        second.setTitle("second");
        root.setChildren(Arrays.asList(child, second));

        String path = new File(tmp.getRoot(), "map.xmind").getPath();
        // LOGIC_RIGHT must appear in content.xml as the structure class org.xmind.ui.logic.right.
        assertTrue(new XmindWrite().write(path, StructureEnum.LOGIC_RIGHT, root));

        // An .xmind file is a zip archive, so its entries can be opened directly with ZipFile.
        try (ZipFile zip = new ZipFile(path)) {
            assertNotNull(zip.getEntry("META-INF/manifest.xml"));
            String content = new String(read(zip.getInputStream(zip.getEntry("content.xml"))), "UTF-8");
            assertTrue(content.contains("structure-class=\"org.xmind.ui.logic.right\""));
            assertTrue(content.contains("xmlns=\"urn:xmind:xmap:xmlns:content:2.0\""));
        }

        // Loads into in-memory storage; the lambda is the password callback that the signature
        // requires.
        IWorkbook workbook = Core.getWorkbookBuilder().loadFromPath(path, new ByteArrayStorage(), () -> "");
        ITopic topic = workbook.getPrimarySheet().getRootTopic();
        assertEquals("根主题", topic.getTitleText());
        assertEquals("note text", ((IPlainNotesContent) topic.getNotes().getContent(INotes.PLAIN)).getTextContent());
        List<String> markers = new ArrayList<>();
        for (IMarkerRef ref : topic.getMarkerRefs()) {
            markers.add(ref.getMarkerId());
        }
        // The two MarkerEnum constants are stored as marker ids priority-1 and c_symbol_pen, in
        // the order given.
        assertEquals(Arrays.asList("priority-1", "c_symbol_pen"), markers);
        // Set equality ignores order, so this checks only which labels are present.
        assertEquals(new LinkedHashSet<>(Arrays.asList("a", "b")), topic.getLabels());
        assertEquals(40, topic.getImage().getWidth());
        assertEquals(30, topic.getImage().getHeight());
        // The LEFT constant is stored as the lowercase string left.
        assertEquals("left", topic.getImage().getAlignment());
        String source = topic.getImage().getSource();
        // The image is copied into the workbook as an attachment keeping the .png extension;
        // substring(4) strips the four-character xap: prefix to get the manifest entry path.
        assertTrue(source.startsWith("xap:attachments/") && source.endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(png.toPath()),
                read(workbook.getManifest().getFileEntry(source.substring(4)).getInputStream()));

        List<ITopic> children = topic.getAllChildren();
        assertEquals(2, children.size());
        assertEquals("child", children.get(0).getTitleText());
        assertTrue(children.get(0).isFolded());
        assertFalse(children.get(1).isFolded());
        assertEquals("leaf", children.get(0).getAllChildren().get(0).getTitleText());
        // A topic without an image still returns an image object, but its source is null.
        assertNull(children.get(1).getImage().getSource());
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then returns the collected
     * bytes.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
