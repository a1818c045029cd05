/*
 * Integration tests for RedmineHelper against a live Redmine. The helper is built once, before all
 * tests, from redmine.properties, where each key carries a "redmine." prefix. The tests rely on a
 * project "studio" and on the ids of users, statuses, a tracker, a priority, a version and a
 * custom field from that file. Each test creates its own issues, so tests do not depend on one
 * another's data or order.
 */
package com.cyvirix.commons.util.redmine;

import static org.junit.Assert.*;

import com.taskadapter.redmineapi.Include;
import com.taskadapter.redmineapi.NotFoundException;
import com.taskadapter.redmineapi.RedmineException;
import com.taskadapter.redmineapi.RedmineProcessingException;
import com.taskadapter.redmineapi.bean.Issue;
import com.taskadapter.redmineapi.bean.Journal;
import com.taskadapter.redmineapi.bean.Project;
import com.taskadapter.redmineapi.bean.User;
import com.taskadapter.redmineapi.bean.Version;
import com.taskadapter.redmineapi.bean.Watcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against the Redmine that redmine.sh (beside the pom) starts; it writes redmine.properties.
 */
public class RedmineHelperTest {

    private static final Properties redmine = new Properties();
    private static RedmineHelper helper;

    @BeforeClass
    public static void connect() throws Exception {
        File file = new File("redmine.properties");
        // The assertion fails with a hint when the properties file is missing, instead of failing
        // later on null values.
        assertTrue("run 'bash 002_util/redmine.sh' first: it starts Redmine and writes " + file, file.isFile());
        try (InputStream in = new FileInputStream(file)) {
            redmine.load(in);
        }
        // The paging assertions below expect pages of two items, matching the last argument.
        helper = RedmineHelper.getRedmineHelper(value("url"), value("adminKey"), value("userKey"), 2);
    }

    private static String value(String name) {
        return redmine.getProperty("redmine." + name);
    }

    private static int id(String name) {
        // A missing property gives null, which parseInt rejects with NumberFormatException.
        return Integer.parseInt(value(name));
    }

    private static Issue create(String subject, Integer parentId) throws RedmineException {
        // Only the project and subject are set, with an optional parent. Every other field is left
        // null.
        return helper.createIssue("studio", null, parentId, null, null, null, null, null, null, subject, null);
    }

    private static Set<Integer> ids(List<Issue> issues) {
        // Ids are collected into a set, so the comparisons ignore result order.
        Set<Integer> ids = new HashSet<>();
        for (Issue issue : issues) {
            ids.add(issue.getId());
        }
        return ids;
    }

    private static Set<Integer> watcherIds(Issue issue) {
        Set<Integer> ids = new HashSet<>();
        for (Watcher watcher : issue.getWatchers()) {
            ids.add(watcher.getId());
        }
        return ids;
    }

    @Test
    public void helperCacheAndArguments() {
        // The same four arguments return the cached instance, and changing only the number returns
        // a new one.
        assertSame(helper, RedmineHelper.getRedmineHelper(value("url"), value("adminKey"), value("userKey"), 2));
        assertNotSame(helper, RedmineHelper.getRedmineHelper(value("url"), value("adminKey"), value("userKey"), 3));
        // A blank URL, or blank keys, must be rejected with a RuntimeException.
        for (String[] args : new String[][] {{" ", "a", "b"}, {value("url"), "", " "}}) {
            try {
                RedmineHelper.getRedmineHelper(args[0], args[1], args[2], 2);
                fail();
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void searchWithFiltersAndPaging() throws RedmineException {
        int parent = create("search parent", null).getId();
        List<Integer> children = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            children.add(create("search child " + i, parent).getId());
        }
        // The second argument closes child 0, so the status filters below can tell it apart from
        // the others.
        helper.updateIssueById(children.get(0), id("closedStatusId"), null, null, null, null, null, null, null, null);

        // With "*", both open and closed children count. Three children in pages of two give two
        // on page 1 and one on page 2, and together they are all three.
        Set<Integer> page1 = ids(helper.searchIssueByUser("studio", parent, null, "*", 1));
        Set<Integer> page2 = ids(helper.searchIssueByUser("studio", parent, null, "*", 2));
        assertEquals(2, page1.size());
        assertEquals(1, page2.size());
        page1.addAll(page2);
        assertEquals(new HashSet<>(children), page1);
        // Page 0 returns the same issues as page 1.
        assertEquals(ids(helper.searchIssueByUser("studio", parent, null, "*", 1)),
                ids(helper.searchIssueByUser("studio", parent, null, "*", 0)));
        // The "closed" filter leaves only child 0.
        assertEquals(Collections.singleton(children.get(0)), ids(helper.searchIssueByAdmin("studio", parent, null, "closed", 1)));
        // The "open" filter, even with no project given, leaves children 1 and 2.
        assertEquals(new HashSet<>(children.subList(1, 3)), ids(helper.searchIssueByAdmin(null, parent, null, "open", 1)));
        // The third argument limits the search to the issue with that id.
        assertEquals(Collections.singleton(children.get(1)),
                ids(helper.searchIssueByUser("studio", null, children.get(1).toString(), "*", 1)));
    }

    @Test
    public void createIssue() throws RedmineException {
        int parent = create("create parent", null).getId();
        Issue created = helper.createIssue("studio", id("trackerId"), parent, null, id("closedStatusId"), id("priorityId"), null,
                id("versionId"), value("adminId") + ",x,,", "created", "the description");
        Issue issue = helper.getIssueByUserRole(created.getId(), Include.watchers);
        assertEquals("created", issue.getSubject());
        assertEquals("the description", issue.getDescription());
        assertEquals(Integer.valueOf(id("trackerId")), issue.getTracker().getId());
        assertEquals(Integer.valueOf(id("priorityId")), issue.getPriorityId());
        assertEquals(Integer.valueOf(id("closedStatusId")), issue.getStatusId());
        assertEquals(Integer.valueOf(id("versionId")), issue.getTargetVersion().getId());
        assertEquals(Integer.valueOf(parent), issue.getParentId());
        assertEquals(Collections.singleton(id("adminId")), watcherIds(issue));

        try {
            // A blank project is refused by the server, while an unknown one is not found.
            helper.createIssue(" ", null, null, null, null, null, null, null, null, "x", null);
            fail();
        } catch (RedmineProcessingException expected) {
        }
        try {
            helper.createIssue("no-such-project", null, null, null, null, null, null, null, null, "x", null);
            fail();
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void updateIssue() throws RedmineException {
        int id = create("before", null).getId();
        try {
            // An unknown custom field name makes the whole update fail. The following assertions
            // check that neither the new subject nor the watcher was applied.
            helper.updateIssueById(id, null, null, null, null, value("adminId"), Collections.singletonMap("no such field", "v"), null, "lost", null);
            fail();
        } catch (RuntimeException expected) {
        }
        Issue refused = helper.getIssueByAdminRole(id, Include.watchers);
        assertEquals("before", refused.getSubject());
        assertEquals(Collections.emptySet(), watcherIds(refused));

        // This sets the version, 2.5 estimated hours, the admin as watcher, the configured custom
        // field, a note and a new subject in one call.
        helper.updateIssueById(id, null, null, id("versionId"), 2.5f, value("adminId"),
                Collections.singletonMap(value("customField"), "ann"), "a note", "after", null);
        Issue issue = helper.getIssueByAdminRole(id, Include.watchers, Include.journals);
        assertEquals("after", issue.getSubject());
        assertEquals(Float.valueOf(2.5f), issue.getEstimatedHours());
        assertEquals(Integer.valueOf(id("versionId")), issue.getTargetVersion().getId());
        assertTrue(watcherIds(issue).contains(id("adminId")));
        assertEquals("ann", issue.getCustomFieldByName(value("customField")).getValue());
        List<String> notes = new ArrayList<>();
        for (Journal journal : issue.getJournals()) {
            notes.add(journal.getNotes());
        }
        // The note is stored as a journal entry, so it is searched for among the journals.
        assertTrue(notes.contains("a note"));

        try {
            // Updating an id that does not exist is reported as NotFoundException.
            helper.updateIssueById(Integer.MAX_VALUE, null, null, null, null, null, null, null, "x", null);
            fail();
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void deleteAndGetIssue() throws RedmineException {
        int id = helper.createIssue("studio", null, null, null, null, null, null, null, value("userId"), "to delete", null).getId();
        // The watcher is visible through both the user and the admin role.
        assertEquals(Collections.singleton(id("userId")), watcherIds(helper.getIssueByUserRole(id, Include.watchers)));
        assertEquals(Collections.singleton(id("userId")), watcherIds(helper.getIssueByAdminRole(id, Include.watchers)));
        assertTrue(helper.deleteIssueById(id));
        // After deletion, both lookups return null instead of throwing.
        assertNull(helper.getIssueByUserRole(id));
        assertNull(helper.getIssueByAdminRole(id, Include.watchers));
        // Deleting the same id again still returns true.
        assertTrue(helper.deleteIssueById(id));
    }

    @Test
    public void projectsVersionsAndUsers() throws RedmineException {
        Set<String> identifiers = new HashSet<>();
        for (Project project : helper.getProjects()) {
            identifiers.add(project.getIdentifier());
        }
        assertTrue(identifiers.contains("studio"));
        // The lookup by "studio" must find the project with the configured id, and an unknown name
        // gives null.
        assertEquals(Integer.valueOf(id("projectId")), helper.getProjectByName("studio").getId());
        assertNull(helper.getProjectByName("no-such-project"));

        List<Version> versions = helper.getVersions(id("projectId"));
        // The configured version is expected to be the first one returned for the project.
        assertEquals(Integer.valueOf(id("versionId")), versions.get(0).getId());
        assertEquals("1.0", helper.getVersionById(id("versionId")).getName());
        // An unknown version id gives null.
        assertNull(helper.getVersionById(Integer.MAX_VALUE));

        Set<Integer> users = new HashSet<>();
        for (User user : helper.getUsers()) {
            users.add(user.getId());
        }
        // Both configured accounts must appear in the user list.
        assertTrue(users.contains(id("adminId")) && users.contains(id("userId")));
    }
}
