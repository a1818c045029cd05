#!/usr/bin/env bash
# Starts a real Redmine (Debian's package, SQLite, thin) on 127.0.0.1 for 002_util's
# RedmineHelper tests, installing and preparing it first when needed (as root), and writes the
# URL, both API keys and the ids the tests use to redmine.properties beside this script.
# "bash redmine.sh stop" stops it.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=${REDMINE_PORT:-3000}
pid=/tmp/redmine-thin.pid
root=/usr/share/redmine

if [ "${1:-}" = stop ]; then
  [ -f "$pid" ] && kill "$(cat "$pid")" && rm -f "$pid"
  exit 0
fi

if [ ! -d "$root" ]; then
  export DEBIAN_FRONTEND=noninteractive
  data=/var/lib/dbconfig-common/sqlite3/redmine/instances/default
  debconf-set-selections <<SEL
redmine redmine/current-instances string default
redmine redmine/instances/default/dbconfig-install boolean true
redmine redmine/instances/default/database-type select sqlite3
redmine redmine/instances/default/db/basepath string $data
redmine redmine/instances/default/db/dbname string redmine.sqlite3
redmine redmine/instances/default/default-language select en
SEL
  apt-get update -qq
  apt-get install -y -qq --no-install-recommends redmine redmine-sqlite thin >/dev/null
fi

# A busy timeout, so a request waits for a lock that another thread holds instead of failing
# with "database is locked".
db=/etc/redmine/default/database.yml
grep -q '^  timeout:' "$db" || sed -i 's/^  adapter: sqlite3$/&\n  timeout: 10000/' "$db"

cd "$root"
# Idempotent: the REST API on, no mail notifications (their background jobs), the admin usable,
# a regular user "dev" who is Manager of the public project "studio" and may create issues in
# any status, a version and an issue custom field.
runuser -u www-data -- bin/rails runner -e production - > "$here/redmine.properties.new" <<'RUBY'
Setting.rest_api_enabled = '1'
Setting.notified_events = []
admin = User.find_by(login: 'admin')
admin.update_column(:must_change_passwd, false)
user = User.find_by(login: 'dev') || User.new(firstname: 'Dev', lastname: 'User', mail: 'dev@example.invalid').tap do |u|
  u.login = 'dev'
  u.password = u.password_confirmation = 'dev-password-1'
  u.save!
end
project = Project.find_by(identifier: 'studio') ||
  Project.create!(name: 'studio', identifier: 'studio', is_public: true,
                  tracker_ids: Tracker.pluck(:id), enabled_module_names: ['issue_tracking'])
manager = Role.find_by(name: 'Manager')
Member.create!(project: project, user: user, role_ids: [manager.id]) unless Member.exists?(project: project, user: user)
Tracker.all.to_a.product(IssueStatus.all.to_a).each do |tracker, status|
  WorkflowTransition.find_or_create_by!(role: manager, tracker: tracker, old_status_id: 0, new_status: status)
end
version = project.versions.find_by(name: '1.0') || project.versions.create!(name: '1.0')
field = IssueCustomField.find_by(name: 'reviewer') ||
  IssueCustomField.create!(name: 'reviewer', field_format: 'string', is_for_all: true, tracker_ids: Tracker.pluck(:id))
puts "redmine.adminKey=#{admin.api_key}"
puts "redmine.userKey=#{user.api_key}"
puts "redmine.adminId=#{admin.id}"
puts "redmine.userId=#{user.id}"
puts "redmine.projectId=#{project.id}"
puts "redmine.versionId=#{version.id}"
puts "redmine.customField=#{field.name}"
puts "redmine.trackerId=#{Tracker.last.id}"
puts "redmine.priorityId=#{IssuePriority.find_by(name: 'High').id}"
puts "redmine.closedStatusId=#{IssueStatus.where(is_closed: true).first.id}"
RUBY

url="http://127.0.0.1:$port"
if ! curl -fs -o /dev/null "$url/"; then
  runuser -u www-data -- thin start -d -e production -a 127.0.0.1 -p "$port" -P "$pid" \
    -l /var/log/redmine/default/thin.log >/dev/null
  for _ in $(seq 1 60); do
    curl -fs -o /dev/null "$url/" && break
    sleep 1
  done
fi
curl -fs -o /dev/null "$url/"
echo "redmine.url=$url" >> "$here/redmine.properties.new"
mv "$here/redmine.properties.new" "$here/redmine.properties"
echo "Redmine is up at $url (stop: bash $here/redmine.sh stop)"
