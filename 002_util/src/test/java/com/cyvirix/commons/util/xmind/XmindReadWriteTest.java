/*
 * Writes a small topic tree to a temporary .xmind file with XmindWrite and reads it back with
 * XmindRead, checking that title, notes, markers, labels, folding, image size, alignment and image
 * bytes all survive. Trees are built with the topic helper, which leaves leaves with null children
 * rather than an empty list. A second test feeds the result of a read straight into another write,
 * so the image must survive two passes. A third test builds a workbook directly through the core
 * library API to plant a marker id that the reader cannot map.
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
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xmind.core.Core;
import org.xmind.core.IWorkbook;

public class XmindReadWriteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Passing no children stores null, not an empty list, which is what the reader is expected to
     * give back for leaves (see the null checks on grandchild and lone).
     */
    private static Attached topic(String title, Attached... children) {
        Attached attached = new Attached();
        attached.setTitle(title);
        attached.setChildren(children.length == 0 ? null : Arrays.asList(children));
        return attached;
    }

    @Test
    public void writeThenRead() throws Exception {
        // Arbitrary bytes written as the image file; the stream read back later must match them
        // exactly.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 9, 8, 7};
        File png = tmp.newFile("pic.png");
        Files.write(png.toPath(), picture);
        Attached child = topic("child", topic("grandchild"));
        child.setFolded(true);
        // Root has two children in order: the folded child with one grandchild, then second.
        Attached root = topic("根", child, topic("second"));
        root.setNotes("备注");
        root.setMarkers(Arrays.asList(MarkerEnum.PRIORITY_1, MarkerEnum.C_SYMBOL_PEN));
        root.setLabels(Arrays.asList("x", "y"));
        Image image = new Image();
        image.setSrc(png.getPath());
        image.setWidth(64);
        image.setHeight(48);
        image.setAlignment(ImageAlignEnum.LEFT);
        root.setImage(image);
        String path = new File(tmp.getRoot(), "map.xmind").getPath();
        // Write reports success as a boolean rather than by throwing.
        assertTrue(new XmindWrite().write(path, StructureEnum.ORG_CHART_DOWN, root));

        Attached read = new XmindRead().read(path);
        assertEquals("根", read.getTitle());
        assertEquals("备注", read.getNotes());
        assertEquals(Arrays.asList(MarkerEnum.PRIORITY_1, MarkerEnum.C_SYMBOL_PEN), read.getMarkers());
        assertEquals(Arrays.asList("x", "y"), read.getLabels());
        // Folded was never set on root, so it must read back as false.
        assertFalse(read.isFolded());
        assertEquals(64, read.getImage().getWidth());
        assertEquals(48, read.getImage().getHeight());
        assertEquals(ImageAlignEnum.LEFT, read.getImage().getAlignment());
        // The read image exposes its content as a stream; it is drained one byte at a time until
        // read returns -1.
        try (InputStream in = read.getImage().getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0;) {
                bytes.write(b);
            }
            assertArrayEquals(picture, bytes.toByteArray());
        }
        assertEquals(2, read.getChildren().size());
        Attached readChild = read.getChildren().get(0);
        assertEquals("child", readChild.getTitle());
        // Folding is kept per topic: only child was folded, and it reads back folded.
        assertTrue(readChild.isFolded());
        // A topic with no image reads back with a null image, not an empty Image.
        assertNull(readChild.getImage());
        assertEquals("grandchild", readChild.getChildren().get(0).getTitle());
        assertNull(readChild.getChildren().get(0).getChildren());
        assertEquals("second", read.getChildren().get(1).getTitle());
    }

    @Test
    public void writeBackWhatWasRead() throws Exception {
        // Image with only a source: width, height and alignment are left unset.
        byte[] picture = {1, 2, 3};
        File png = tmp.newFile("lone.png");
        Files.write(png.toPath(), picture);
        Attached lone = topic("lone");
        Image image = new Image();
        image.setSrc(png.getPath());
        lone.setImage(image);
        String first = new File(tmp.getRoot(), "first.xmind").getPath();
        // The return value is ignored; this file only serves as input for the second write.
        new XmindWrite().write(first, StructureEnum.LOGIC_RIGHT, lone);

        String second = new File(tmp.getRoot(), "second.xmind").getPath();
        // The Attached that read produced goes straight back into write, so write must accept an
        // image in whatever form read returns it.
        assertTrue(new XmindWrite().write(second, StructureEnum.LOGIC_RIGHT, new XmindRead().read(first)));
        Attached read = new XmindRead().read(second);
        assertEquals("lone", read.getTitle());
        assertNull(read.getChildren());
        try (InputStream in = read.getImage().getInputStream()) {
            // Exactly three bytes must come back, and the next read must hit end of stream.
            assertArrayEquals(picture, new byte[] {(byte) in.read(), (byte) in.read(), (byte) in.read()});
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void unknownMarkerReadsAsNull() throws Exception {
        // Built with the core API rather than XmindWrite so that a marker id with no MarkerEnum
        // constant can be stored.
        IWorkbook workbook = Core.getWorkbookBuilder().createWorkbook();
        workbook.getPrimarySheet().getRootTopic().setTitleText("r");
        workbook.getPrimarySheet().getRootTopic().addMarker("no-such-marker");
        String path = new File(tmp.getRoot(), "odd.xmind").getPath();
        workbook.save(path);
        // The unknown marker keeps its place in the list as a null element instead of being
        // dropped or causing an exception.
        assertEquals(Collections.singletonList(null), new XmindRead().read(path).getMarkers());
    }
}
