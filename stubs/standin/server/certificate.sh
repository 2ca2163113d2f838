#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate (run by the build, pom.xml): DIR/server.p12 holds the key the
# server's https port uses, DIR/trust.p12 the certificate alone, which the JVM setting javax.net.ssl.trustStore
# names. It covers every host of the hosts file; it is made again when that file is newer. Password: standin.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=${1:?usage: certificate.sh DIR}
hosts=$here/hosts
if [ -f "$dir/trust.p12" ] && [ "$dir/trust.p12" -nt "$hosts" ]; then
    exit 0
fi
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/trust.p12" "$dir/server.crt"
san=$(awk '!/^#/ && NF >= 2 {printf "%sdns:%s", sep, $2; sep=","}' "$hosts")
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass standin -keypass standin >/dev/null 2>&1
keytool -exportcert -rfc -alias standin -keystore "$dir/server.p12" -storepass standin -file "$dir/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file "$dir/server.crt" -keystore "$dir/trust.p12" -storetype PKCS12 \
    -storepass standin >/dev/null 2>&1
