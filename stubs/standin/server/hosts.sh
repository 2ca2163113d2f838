#!/usr/bin/env bash
# Writes hosts (next to this script) for the JVM setting jdk.net.hosts.file: every host that the tree's URLs and
# host names in quotes name, each as 127.0.0.1, where the stand-in server listens. Run it from anywhere when code
# that names a new host lands; certificate.sh puts the same hosts in the https certificate.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../../.." && pwd)
cd "$root"
{
    echo "# Written by stubs/standin/server/hosts.sh: the hosts that the tree names, all on this machine."
    echo "127.0.0.1 localhost"
    {
        grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main stubs --include='*.java' --include='*.xml' | sed -E 's#^https?://##'
        grep -rhoE '"[a-z0-9-]+(\.[a-z0-9-]+)*\.(cn|com|net|org|example)"' src/main/java stubs --include='*.java' | tr -d '"'
    } | tr 'A-Z' 'a-z' | sed -E 's/\.$//' | grep -vE '^(localhost|[0-9.]+)$' | grep '\.' | sort -u | sed 's/^/127.0.0.1 /'
} > "$here/hosts"
