/*
 * Tests FileUtil writing, listing and deleting, including a recursive delete that keeps going past
 * an unreadable directory. It also covers FileSplit by row count, with and without an output
 * directory, plus its argument errors, and a ZipUtil zip and unzip round trip that refuses to
 * overwrite an existing archive. All paths live under a JUnit temporary folder through the path
 * helper.
 */
package com.cyvirix.commons.util;

import static org.junit.Assert.*;

import com.cyvirix.commons.util.exception.RunException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Assume;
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

    @Test
    public void fileUtil() throws IOException {
        String a = path("d/a.txt");
        // write reports success as true and creates the missing directory d.
        assertTrue(fileUtil.write(a, "one\n"));
        fileUtil.writeAppend(a, "two\n");
        assertEquals(Arrays.asList("one", "two"), lines(a));
        // A plain write replaces the content rather than appending to it.
        fileUtil.write(a, "new\n");
        assertEquals(Arrays.asList("new"), lines(a));
        fileUtil.write(path("d/sub/b.txt"), "b");

        assertEquals(1, fileUtil.list(path("d")).size());
        // listAll returns canonical path strings, so the expected value is built with
        // getCanonicalPath, not the raw temporary path.
        Vector<String> all = fileUtil.listAll(path("d"));
        assertEquals(2, all.size());
        assertEquals(new File(a).getCanonicalPath(), all.get(0));
        // listFilesAll includes directories, and lists sub before its own content b.txt.
        Vector<File> files = fileUtil.listFilesAll(path("d"));
        assertEquals(Arrays.asList("a.txt", "sub", "b.txt"),
                Arrays.asList(files.get(0).getName(), files.get(1).getName(), files.get(2).getName()));
        // listFiles returns the 2 direct entries of d, a.txt and the sub directory.
        assertEquals(2, fileUtil.listFiles(path("d")).size());

        try {
            // delete on a non-empty directory throws an IOException instead of returning false.
            fileUtil.delete(path("d/sub"));
            fail();
        } catch (IOException expected) {
        }
        assertTrue(fileUtil.deleteTree(path("d")));
        assertFalse(fileUtil.fileOrDirExists(path("d")));

        // The literal is a\\b.tar.gz: the backslashes become one slash and the suffix goes before
        // the last dot only, giving b.tar_1.gz.
        assertEquals("a/b.tar_1.gz", fileUtil.createNewNname("a\\\\b.tar.gz", "_1"));
        // With no dot in the name, the suffix is appended at the end.
        assertEquals("data_1", fileUtil.createNewNname("data", "_1"));
    }

    @Test
    public void deleteTreeSkipsUnreadableDirectory() throws IOException {
        // Builds t/locked/inner and t/a.txt, then removes read permission on locked for all users.
        File locked = tmp.newFolder("t", "locked");
        tmp.newFolder("t", "locked", "inner");
        tmp.newFile("t/a.txt");
        locked.setReadable(false, false);
        try {
            // Only a user without root's rights is refused the listing.
            Assume.assumeTrue(null == locked.listFiles());
            // deleteTree reports false because locked cannot be listed, yet it still removes the
            // sibling a.txt.
            assertFalse(fileUtil.deleteTree(path("t")));
            assertFalse(new File(path("t/a.txt")).exists());
        } finally {
            // Read permission is restored in finally so the temporary folder can be removed after
            // the test.
            locked.setReadable(true, false);
        }
    }

    @Test
    public void splitByRow() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            text.append("line ").append(i).append('\n');
        }
        String src = path("big.txt");
        fileUtil.write(src, text.toString());
        FileSplit split = new FileSplit();
        // 25 lines in parts of 10 give 10, 10 and 5 lines, and no fourth part.
        assertTrue(split.byRow(src, 10));
        assertEquals(10, lines(path("big_1.txt")).size());
        assertEquals(10, lines(path("big_2.txt")).size());
        assertEquals(Arrays.asList("line 21", "line 22", "line 23", "line 24", "line 25"), lines(path("big_3.txt")));
        assertFalse(new File(path("big_4.txt")).exists());

        // The output directory is created here before the split that writes into it.
        tmp.newFolder("out");
        // With 20 rows per part, the same 25 lines give 20 and 5 in out.
        split.byRow(src, path("out"), 20);
        assertEquals(20, lines(path("out/big_1.txt")).size());
        assertEquals(5, lines(path("out/big_2.txt")).size());

        try {
            // A row count of 0 is rejected with IllegalArgumentException.
            split.byRow(src, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A missing source file is reported as RunException.
            split.byRow(path("missing.txt"), 10);
            fail();
        } catch (RunException expected) {
        }
    }

    @Test
    public void zipAndUnzip() throws IOException {
        fileUtil.write(path("src/a.txt"), "alpha");
        fileUtil.write(path("src/sub/b.bin"), "beta");
        ZipUtil zipUtil = new ZipUtil();
        String zip = path("pack.zip");
        // Zips the src tree, then unpacks it into dest, keeping the relative paths a.txt and
        // sub/b.bin.
        zipUtil.zip(zip, path("src"));
        zipUtil.unZip(zip, path("dest"));
        assertEquals("alpha", new String(Files.readAllBytes(new File(path("dest/a.txt")).toPath())));
        assertEquals("beta", new String(Files.readAllBytes(new File(path("dest/sub/b.bin")).toPath())));
        // Exactly two files come back, so the archive added nothing beyond the two sources.
        assertEquals(2, fileUtil.listAll(path("dest")).size());
        try {
            // Zipping again onto the existing pack.zip is refused with a RunException.
            zipUtil.zip(zip, path("src"));
            fail();
        } catch (RunException expected) {
        }
    }
}
