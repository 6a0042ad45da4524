#!/usr/bin/env bash
# Stand-in for the WebDAV servers the plug-in talks to: Debian's Apache httpd with mod_dav on
# 127.0.0.1:8181 (http://127.0.0.1:8181/), a writable DAV folder with a lock database at the
# root and, under it, /private/ behind Basic authentication (user webdav, password webdav-secret)
# and /norealm/, which takes the same user but asks for it with a challenge that names no realm.
# Usage: stubs/webdav-server.sh start|stop; start begins with an empty folder.
set -e
DIR=${WEBDAV_DIR:-/tmp/seeme-webdav}
PORT=8181
M=/usr/lib/apache2/modules

stop() {
    [ -f "$DIR/httpd.pid" ] && apache2 -f "$DIR/httpd.conf" -k stop && sleep 1 || true
}

case "$1" in
start)
    command -v apache2 >/dev/null || { apt-get update && apt-get install -y apache2; }
    stop
    rm -rf "$DIR/dav" "$DIR/lock"
    mkdir -p "$DIR/dav/private" "$DIR/dav/norealm" "$DIR/lock"
    htpasswd -cb "$DIR/htpasswd" webdav webdav-secret 2>/dev/null
    cat > "$DIR/httpd.conf" <<EOF
ServerRoot "$DIR"
ServerName 127.0.0.1
Listen 127.0.0.1:$PORT
DefaultRuntimeDir "$DIR"
PidFile "$DIR/httpd.pid"
ErrorLog "$DIR/error.log"
LoadModule mpm_event_module $M/mod_mpm_event.so
LoadModule authn_core_module $M/mod_authn_core.so
LoadModule authn_file_module $M/mod_authn_file.so
LoadModule auth_basic_module $M/mod_auth_basic.so
LoadModule authz_core_module $M/mod_authz_core.so
LoadModule authz_user_module $M/mod_authz_user.so
LoadModule headers_module $M/mod_headers.so
LoadModule rewrite_module $M/mod_rewrite.so
LoadModule dav_module $M/mod_dav.so
LoadModule dav_fs_module $M/mod_dav_fs.so
User www-data
Group www-data
DocumentRoot "$DIR/dav"
DavLockDB "$DIR/lock/DavLock"
<Directory "$DIR/dav">
    Dav On
    Require all granted
</Directory>
<Directory "$DIR/dav/private">
    AuthType Basic
    AuthName "WebDAV private"
    AuthUserFile "$DIR/htpasswd"
    Require valid-user
</Directory>
<Directory "$DIR/dav/norealm">
    RewriteEngine On
    RewriteCond %{HTTP:Authorization} "!=Basic $(printf %s webdav:webdav-secret | base64)"
    RewriteRule ^ - [R=401]
    Header always set WWW-Authenticate 'Basic charset="UTF-8"' "expr=%{REQUEST_STATUS} == 401"
</Directory>
EOF
    # Apache drops root for www-data, which must own what it writes.
    [ "$(id -u)" != 0 ] || chown -R www-data:www-data "$DIR/dav" "$DIR/lock"
    apache2 -f "$DIR/httpd.conf" -k start
    for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && exit 0; sleep 0.2; done
    echo "WebDAV server did not start; see $DIR/error.log" >&2; exit 1
    ;;
stop)
    stop
    ;;
*)
    echo "usage: $0 start|stop" >&2; exit 2
    ;;
esac
