package com.cyvirix.commons.util.redmine;

import com.cyvirix.commons.util.StringUtil;
import com.taskadapter.redmineapi.Include;
import com.taskadapter.redmineapi.IssueManager;
import com.taskadapter.redmineapi.NotFoundException;
import com.taskadapter.redmineapi.Params;
import com.taskadapter.redmineapi.ProjectManager;
import com.taskadapter.redmineapi.RedmineException;
import com.taskadapter.redmineapi.RedmineManager;
import com.taskadapter.redmineapi.RedmineManagerFactory;
import com.taskadapter.redmineapi.RedmineProcessingException;
import com.taskadapter.redmineapi.UserManager;
import com.taskadapter.redmineapi.bean.CustomField;
import com.taskadapter.redmineapi.bean.Issue;
import com.taskadapter.redmineapi.bean.IssueCategory;
import com.taskadapter.redmineapi.bean.Project;
import com.taskadapter.redmineapi.bean.Tracker;
import com.taskadapter.redmineapi.bean.User;
import com.taskadapter.redmineapi.bean.Version;
import com.taskadapter.redmineapi.bean.Watcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Redmine Helper
 */
public class RedmineHelper {

    /**
     * Shared cache of helpers, one per distinct combination of url, both keys and page size,
     * reused by every caller in the process.
     */
    private static ConcurrentHashMap<String, RedmineHelper> redmineHelperMap = new ConcurrentHashMap<>();

    private String url = "";
    private String adminApiAccessKey = "";
    private String userApiAccessKey = "";
    private int pageSize = 10;

    private RedmineManager adminRedmineManager;
    private RedmineManager userRedmineManager;

    private RedmineHelper() {
    }

    /**
     * @param url               Redmine URL
     * @param adminApiAccessKey Admin Role Api Access Key
     * @param userApiAccessKey  Regular User Api Access Key
     * @param pageSize          Paging quantity
     */
    private RedmineHelper(String url, String adminApiAccessKey, String userApiAccessKey, int pageSize) {
        if (StringUtil.isBlank(url)) {
            throw new RuntimeException("url 不能为空");
        }
        // At least one key is required. Below, a blank key falls back to the other one, so both
        // managers always get a non-blank key.
        if (StringUtil.isBlank(adminApiAccessKey) && StringUtil.isBlank(userApiAccessKey)) {
            throw new RuntimeException("adminApiAccessKey、userApiAccessKey 不能同时为空");
        }
        this.url = url;
        // Without an admin key, admin-role calls run under the user key and have only that
        // account's rights.
        if (StringUtil.isNotBlank(adminApiAccessKey)) {
            this.adminApiAccessKey = adminApiAccessKey;
        } else {
            this.adminApiAccessKey = userApiAccessKey;
        }

        if (StringUtil.isNotBlank(userApiAccessKey)) {
            this.userApiAccessKey = userApiAccessKey;
        } else {
            this.userApiAccessKey = adminApiAccessKey;
        }

        // Zero or a negative page size keeps the default of 10.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    /**
     * @param url               Redmine URL
     * @param adminApiAccessKey Admin Role Api Access Key
     * @param userApiAccessKey  Regular User Api Access Key
     * @param pageSize          Paging quantity
     */
    public static RedmineHelper getRedmineHelper(String url, String adminApiAccessKey, String userApiAccessKey, int pageSize) {
        // The key uses the raw arguments, before the constructor's fallbacks. So (url, "a", "",
        // 10) and (url, "a", "a", 10) produce two helpers that behave alike, as do page sizes 0
        // and -1.
        String key = url + "|" + adminApiAccessKey + "|" + userApiAccessKey + "|" + pageSize;
        RedmineHelper redmineHelper = redmineHelperMap.get(key);
        // Invalid arguments throw from the constructor before put, so nothing is cached for them.
        if (redmineHelper == null) {
            redmineHelper = new RedmineHelper(url, adminApiAccessKey, userApiAccessKey, pageSize);
            redmineHelperMap.put(key, redmineHelper);
        }
        return redmineHelper;
    }

    /**
     * Search issue via the regular user role account.
     *
     * @param projectName Project name
     * @param issueId     Issue id
     * @param parentId    Parent id
     * @param status      => The status of issues to return ( open, closed, * )
     * @param pageNum     Page number starting from 1, 0 or less returns the first page
     * @return Issue list, empty list for no result
     */
    public List<Issue> searchIssueByUser(String projectName, Integer parentId, String issueId, String status, int pageNum) throws RedmineException {
        RedmineManager mgr = getUserRedmineManager();
        return searchIssue(mgr, projectName, parentId, issueId, status, pageNum);
    }

    /**
     * Search issue via the admin role account.
     *
     * @param projectName Project name
     * @param issueId     Issue id
     * @param parentId    Parent id
     * @param status      => The status of issues to return ( open, closed, * )
     * @param pageNum     Page number starting from 1, 0 or less returns the first page
     * @return Issue list, empty list for no result
     */
    public List<Issue> searchIssueByAdmin(String projectName, Integer parentId, String issueId, String status, int pageNum) throws RedmineException {
        RedmineManager mgr = getAdminRedmineManager();
        return searchIssue(mgr, projectName, parentId, issueId, status, pageNum);
    }

    /**
     * Shared by both role-specific searches. Only the manager, and so the account whose visibility
     * applies, differs.
     */
    private List<Issue> searchIssue(RedmineManager redmineManager, String projectName, Integer parentId, String issueId, String status, int pageNum) throws RedmineException {
        Params params = new Params();
        // Offset/limit paging. For example, pageSize 10 and pageNum 3 give offset 20 and limit 10.
        params.add("offset", getOffset(pageNum));
        params.add("limit", getLimit());
        // Blank or null filters are left out rather than sent empty.
        if (StringUtil.isNotBlank(projectName)) {
            params.add("project_id", projectName);
        }
        if (StringUtil.isNotBlank(issueId)) {
            params.add("issue_id", issueId);
        }
        if (parentId != null) {
            params.add("parent_id", parentId.toString());
        }
        // Only these three values are forwarded. Any other status is dropped without error, so the
        // server's default status filter applies.
        if (StringUtil.isNotBlank(status)) {
            switch (status) {
                case "open":
                    params.add("status_id", "open");
                    break;
                case "closed":
                    params.add("status_id", "closed");
                    break;
                case "*":
                    params.add("status_id", "*");
                    break;
                default:
                    break;
            }
        }

        // Returns this page only; no total count is exposed.
        return redmineManager.getIssueManager().getIssues(params).getResults();
    }

    /**
     * Create issue
     *
     * @param projectName Project name
     * @param trackerId   ID of the tracker
     * @param parentId    ID of the parent issue
     * @param categoryId  ID of the category
     * @param statusId    ID of the status
     * @param priorityId  ID of the priority
     * @param assigneeId  ID of the assignee
     * @param versionId   ID of the target version
     * @param watchers    IDs of watcher
     * @param subject     Issue title
     * @param description Issue detail
     * @return Newly created issue
     */
    public Issue createIssue(String projectName, Integer trackerId, Integer parentId, Integer categoryId, Integer statusId, Integer priorityId, Integer assigneeId, Integer versionId, String watchers, String subject, String description) throws RedmineException {
        // A blank project name is rejected before any request is made.
        if (StringUtil.isBlank(projectName)) {
            throw new RedmineProcessingException(new ArrayList<>(Arrays.asList("项目 不能为空字符")));
        }
        RedmineManager mgr = getUserRedmineManager();
        // The lookup runs as the user account and returns null when not found, which becomes
        // NotFoundException here.
        Project project = getProjectByName(projectName);
        if (project == null) {
            throw new NotFoundException("Create issue failed, Project name '" + projectName + "' is not found.");
        }
        Issue issue = new Issue(mgr.getTransport(), project.getId())
                .setProjectId(project.getId())
                .setSubject(subject);
        if (StringUtil.isNotBlank(description)) {
            issue.setDescription(description);
        }
        // For every id parameter, null and 0 both mean "leave unset", so an id of 0 can never be
        // sent.
        if ((assigneeId != null) && (assigneeId != 0)) {
            issue.setAssigneeId(assigneeId);
        }

        if ((priorityId != null) && (priorityId != 0)) {
            issue.setPriorityId(priorityId);
        }
        if ((parentId != null) && (parentId != 0)) {
            issue.setParentId(parentId);
        }

        if ((statusId != null) && (statusId != 0)) {
            issue.setStatusId(statusId);
        }

        if ((trackerId != null) && (trackerId != 0)) {
            // Only the id is filled in; the server resolves the rest of the tracker, category and
            // version.
            Tracker tracker = new Tracker();
            tracker.setId(trackerId);
            issue.setTracker(tracker);
        }

        if ((categoryId != null) && (categoryId != 0)) {
            IssueCategory category = new IssueCategory(mgr.getTransport()).setId(categoryId);
            issue.setCategory(category);
        }

        if ((versionId != null) && (versionId != 0)) {
            Version version = new Version().setId(versionId);
            issue.setTargetVersion(version);
        }
        // Comma-separated ids. For example, "3,x,,7" yields watchers 3 and 7. Blank entries are
        // skipped, and non-numeric ones, including ids with surrounding spaces, are silently
        // ignored.
        if (StringUtil.isNotBlank(watchers)) {
            Collection<Watcher> watcherList = new ArrayList<Watcher>();
            for (String s : watchers.split(",")) {
                if (StringUtil.isNotBlank(s)) {
                    try {
                        Watcher w = new Watcher();
                        w.setId(Integer.valueOf(s));
                        watcherList.add(w);
                    } catch (NumberFormatException e) {
                    }
                }
            }
            // Watchers are attached only if at least one id parsed.
            if (watcherList.size() != 0) {
                issue.addWatchers(watcherList);
            }
        }
        return issue.create();
    }

    /**
     * Update issue by id.
     *
     * @param issueId         Issue id
     * @param statusId        Status id
     * @param assigneeId      Assignee id
     * @param versionId       ID of the target version
     * @param estimatedHours  Estimated hours
     * @param watchers        Watcher ids, comma separated
     * @param customField     Custom fields, key is name
     * @param notes           Issue notes
     * @param subject         Issue title
     * @param description     Issue description
     * @return Always true
     */
    public boolean updateIssueById(int issueId, Integer statusId, Integer assigneeId, Integer versionId, Float estimatedHours, String watchers, Map<String, String> customField, String notes, String subject, String description) throws RedmineException {
        RedmineManager mgr = getUserRedmineManager();
        // The issue is fetched first so that fields not passed keep their current values on
        // update. A missing issue becomes NotFoundException instead of null.
        Issue issue = getIssueById(mgr, issueId);
        if (issue == null) {
            throw new NotFoundException("Update issue failed, Issue id '" + issueId + "' is not found.");
        }

        // Null or 0 ids and blank strings leave a field unchanged, so this method cannot clear a
        // field.
        if ((statusId != null) && (statusId != 0)) {
            issue.setStatusId(statusId);
        }

        if ((assigneeId != null) && (assigneeId != 0)) {
            issue.setAssigneeId(assigneeId);
        }

        // Any non-null value is applied, including 0.
        if (estimatedHours != null) {
            issue.setEstimatedHours(estimatedHours);
        }

        if (StringUtil.isNotBlank(notes)) {
            issue.setNotes(notes);
        }

        if (StringUtil.isNotBlank(subject)) {
            issue.setSubject(subject);
        }

        if (StringUtil.isNotBlank(description)) {
            issue.setDescription(description);
        }

        if ((versionId != null) && (versionId != 0)) {
            Version version = new Version().setId(versionId);
            issue.setTargetVersion(version);
        }

        // Custom fields are matched by name. An unknown name throws before any watcher is posted and
        // before update runs, so none of the changes are saved.
        if (customField != null) {
            for (Map.Entry<String, String> entry : customField.entrySet()) {
                CustomField field = issue.getCustomFieldByName(entry.getKey());
                if (field == null) {
                    throw new RuntimeException("Custom Field '" + entry.getKey() + "' is not found.");
                }
                field.setValue(entry.getValue());
            }
        }

        // Same parsing rules as in createIssue; bad entries are skipped without error. Each
        // watcher is posted at once, before update runs.
        if (StringUtil.isNotBlank(watchers)) {
            for (String s : watchers.split(",")) {
                if (StringUtil.isNotBlank(s)) {
                    try {
                        issue.addWatcher(Integer.valueOf(s));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        issue.update();
        // Always true; failures surface as exceptions.
        return true;
    }

    /**
     * Delete issue by id.
     *
     * @param issueId Issue id
     * @return Always true
     */
    public boolean deleteIssueById(int issueId) throws RedmineException {
        RedmineManager mgr = getUserRedmineManager();
        Issue issue = getIssueById(mgr, issueId);
        // Deleting an id that does not exist is a no-op and still returns true.
        if (issue != null) {
            issue.delete();
        }
        return true;
    }

    /**
     * Get issue by id via the regular user role account.
     *
     * @param issueId Issue ID
     * @param include Include additional information
     * @return The issue object, null on not found
     */
    public Issue getIssueByUserRole(Integer issueId, Include... include) throws RedmineException {
        RedmineManager mgr = getUserRedmineManager();
        return getIssueById(mgr, issueId, include);
    }

    /**
     * Get issue by id via the admin role account.
     *
     * @param issueId Issue ID
     * @param include Include additional information
     * @return The issue object, null on not found
     */
    public Issue getIssueByAdminRole(Integer issueId, Include... include) throws RedmineException {
        RedmineManager mgr = getAdminRedmineManager();
        return getIssueById(mgr, issueId, include);
    }

    /**
     * Only NotFoundException maps to null; other RedmineExceptions propagate.
     */
    private Issue getIssueById(RedmineManager redmineManager, Integer issueId, Include... include) throws RedmineException {
        IssueManager issueManager = redmineManager.getIssueManager();

        try {
            return issueManager.getIssueById(issueId, include);
        } catch (com.taskadapter.redmineapi.NotFoundException e) {
            return null;
        }
    }

    /**
     * Get all project.
     *
     * @return All project
     */
    public List<Project> getProjects() throws RedmineException{
        // Runs as the admin account, which is the user key when no admin key was configured.
        RedmineManager mgr = getAdminRedmineManager();
        ProjectManager projectManager = mgr.getProjectManager();
        return projectManager.getProjects();
    }

    /**
     * Get a project by name.
     *
     * @param projectName Project name, such as studio
     * @return The project, null on not found.
     */
    public Project getProjectByName(String projectName) throws RedmineException {
        try {
            RedmineManager mgr = getUserRedmineManager();
            ProjectManager projectManager = mgr.getProjectManager();
            // The lookup is by project key, so projectName must be the project's identifier.
            return projectManager.getProjectByKey(projectName);
        } catch (com.taskadapter.redmineapi.NotFoundException e) {
            return null;
        }
    }

    /**
     * Get all version by project id.
     *
     * @param projectID project id
     * @return all version, null on not found
     */
    public List<Version> getVersions(int projectID) throws RedmineException {
        try {
            RedmineManager mgr = getUserRedmineManager();
            ProjectManager projectManager = mgr.getProjectManager();
            return projectManager.getVersions(projectID);
        } catch (com.taskadapter.redmineapi.NotFoundException e) {
            // Null on not found, not an empty list.
            return null;
        }
    }

    /**
     * Get a Version by id.
     *
     * @param versionId Version id, such as 55
     * @return The Version, null on not found.
     */
    public Version getVersionById(int versionId) throws RedmineException {
        try {
            RedmineManager mgr = getUserRedmineManager();
            ProjectManager projectManager = mgr.getProjectManager();
            return projectManager.getVersionById(versionId);
        } catch (com.taskadapter.redmineapi.NotFoundException e) {
            return null;
        }
    }

    /**
     * Get all user.
     *
     * @return All user
     */
    public List<User> getUsers() throws RedmineException{
        RedmineManager mgr = getAdminRedmineManager();
        UserManager userManager = mgr.getUserManager();
        return userManager.getUsers();
    }

    /**
     * offset = (pageNum - 1) * pageSize. For example, page 1 gives 0 and page 2 with size 10 gives
     * 10. pageNum 0 or less also gives 0.
     */
    private String getOffset(int pageNum) {
        if (pageNum > 0) {
            return String.valueOf((pageNum * pageSize) - pageSize);
        }
        return "0";
    }

    private String getLimit() {
        return String.valueOf(pageSize);
    }

    /**
     * Get RedmineManager by the become identity of the admin
     *
     * @return RedmineManager
     */
    private synchronized RedmineManager getAdminRedmineManager() {
        // Created on first use, then reused for the lifetime of this helper. Synchronized because
        // the cached helper is shared by every caller, on any thread.
        if (adminRedmineManager == null) {
            adminRedmineManager = RedmineManagerFactory.createWithApiKey(url, adminApiAccessKey);
        }
        return adminRedmineManager;
    }

    /**
     * Get RedmineManager by the become identity of the regular user
     *
     * @return RedmineManager
     */
    private synchronized RedmineManager getUserRedmineManager() {
        if (userRedmineManager == null) {
            userRedmineManager = RedmineManagerFactory.createWithApiKey(url, userApiAccessKey);
        }
        return userRedmineManager;
    }
}
