#!/bin/bash
# Stand-ins for the vendor's examples CVS server and examples page, on 127.0.0.1 (run as root; safe to run twice):
# creates the CVS repository /home/cvs/public/examples afresh from the projects in stubs/projects,
# serves it with cvs pserver on port 2401 (user anonymous, no password) and stubs/site over HTTP on port 8089.
set -e
cd "$(dirname "$0")"
root=/home/cvs/public/examples
id cvsexamples >/dev/null 2>&1 || useradd -r -M -s /usr/sbin/nologin cvsexamples
pkill -f 'TCP-LISTEN:2401' || true
pkill -f 'http.server 8089' || true
rm -rf $root
mkdir -p $root
cvs -d $root init
for p in projects/*/; do
	(cd $p && cvs -Q -d $root import -m "example $(basename $p)" $(basename $p) vendor start)
done
echo "anonymous::cvsexamples" > $root/CVSROOT/passwd
chown -R cvsexamples $root
setsid socat TCP-LISTEN:2401,bind=127.0.0.1,reuseaddr,fork EXEC:"cvs -f --allow-root=$root pserver" >/dev/null 2>&1 < /dev/null &
setsid python3 -m http.server 8089 --bind 127.0.0.1 --directory site >/dev/null 2>&1 < /dev/null &
sleep 1
