/*
 * Exercises FileUtil, FileSplit and ZipUtil against a JUnit temporary folder that is emptied after
 * each test. The path helper resolves names under that folder, and lines and size read results
 * back for the assertions. One test writes, appends, lists and deletes a small tree and checks how
 * new names are built. Another splits a text file by line count and a binary file by byte size.
 * The last builds a zip by hand and unpacks it.
 */
package com.cyvirix.commons.util;

import static org.junit.Assert.*;

import com.cyvirix.commons.util.exception.RunException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileUtil fileUtil = new FileUtil();

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    private static List<String> lines(String file) throws IOException {
        return Files.readAllLines(new File(file).toPath());
    }

    private static long size(String file) {
        return new File(file).length();
    }

    @Test
    public void fileUtil() throws IOException {
        // Directory d does not exist yet, so write must create missing parent directories.
        String a = path("d/a.txt");
        fileUtil.write(a, "one\n");
        fileUtil.writeAppend(a, "two\n");
        assertEquals(Arrays.asList("one", "two"), lines(a));
        fileUtil.write(path("d/sub/b.txt"), "b");
        // listAll descends into sub and finds 2 entries, while list stays at the top of d and
        // finds 1.
        assertEquals(2, fileUtil.listAll(path("d")).size());
        assertEquals(1, fileUtil.list(path("d")).size());
        assertTrue(fileUtil.deleteTree(path("d")));
        // deleteTree removes d with its nested sub directory and reports true.
        assertFalse(fileUtil.fileOrDirExists(path("d")));
        // The Java literal is a\b.txt: the backslash becomes a slash and the suffix goes before
        // the extension.
        assertEquals("a/b_1.txt", fileUtil.createNewNname("a\\b.txt", "_1"));
        // The literal is dir\\data: the doubled backslash becomes one slash, and with no extension
        // the suffix is appended at the end.
        assertEquals("dir/data_2", fileUtil.createNewNname("dir\\\\data", "_2"));
    }

    @Test
    public void splitByRowAndSize() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            text.append("line ").append(i).append('\n');
        }
        String src = path("big.txt");
        fileUtil.write(src, text.toString());
        FileSplit split = new FileSplit();
        // With 10 rows per part, 25 lines give big_1 and big_2 with 10 each and big_3 with the
        // last 5, written next to the source.
        assertTrue(split.byRow(src, 10));
        assertEquals(10, lines(path("big_1.txt")).size());
        assertEquals(10, lines(path("big_2.txt")).size());
        assertEquals(Arrays.asList("line 21", "line 22", "line 23", "line 24", "line 25"), lines(path("big_3.txt")));
        // Splitting again by 5 reuses the same names: 25 / 5 = 5 parts, so big_5 is the last one
        // and big_6 is never made.
        split.byRow(src, 5);
        assertEquals(5, lines(path("big_5.txt")).size());
        assertFalse(new File(path("big_6.txt")).exists());

        String bin = path("blob.bin");
        Files.write(new File(bin).toPath(), new byte[2500]);
        // 2500 zero bytes in 1000-byte parts give 1000, 1000 and 500; the nested output directory
        // parts/x is created on demand.
        assertTrue(split.bySize(bin, path("parts/x"), 1000));
        assertEquals(1000, size(path("parts/x/blob_1.bin")));
        assertEquals(1000, size(path("parts/x/blob_2.bin")));
        assertEquals(500, size(path("parts/x/blob_3.bin")));
        assertFalse(new File(path("parts/x/blob_4.bin")).exists());
        try {
            // The destination here is an existing regular file, not a directory, so bySize must
            // fail with an IOException.
            split.bySize(bin, src, 1000);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void unzip() throws IOException {
        String zip = path("in.zip");
        // No separate entry is written for the sub directory, so Unzip has to create parent
        // directories itself.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("alpha".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("sub/b.bin"));
            out.write(new byte[] {1, 2, 3});
        }
        new ZipUtil().Unzip(zip, path("out"));
        assertEquals("alpha", new String(Files.readAllBytes(new File(path("out/a.txt")).toPath()), "UTF-8"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(path("out/sub/b.bin")).toPath()));
        try {
            // A missing archive is reported as RunException, not as an IOException.
            new ZipUtil().Unzip(path("missing.zip"), path("out"));
            fail();
        } catch (RunException expected) {
        }
    }
}
