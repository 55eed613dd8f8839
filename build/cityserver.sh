#!/usr/bin/env bash
# Makes in target/cityserver what the stand-in city server (stubs/cityserver) serves and what the
# test JVM needs to trust it (build/resources.sh runs it):
# - krakow-en.zip and krakow.zip: the newer data packages, made like the bundled ones by
#   build/datapackage.sh, then changed by stubs/cityserver/update-<lang>.sql;
# - server.p12: the server's key and self-signed certificate naming every host of build/hosts;
# - truststore.p12: the JDK's CA certificates plus that certificate (surefire's argLine).
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/cityserver
PASS=changeit
mkdir -p $OUT
bash build/datapackage.sh $OUT

for zip in krakow-en.zip:en krakow.zip:pl; do
  name=${zip%%:*}; lang=${zip##*:}
  tmp=$(mktemp -d)
  unzip -q $OUT/$name mykrk_$lang.sqlite -d "$tmp"
  sqlite3 -bail "$tmp/mykrk_$lang.sqlite" < stubs/cityserver/update-$lang.sql
  touch -d '2020-01-01 00:00:00' "$tmp/mykrk_$lang.sqlite"
  (cd "$tmp" && zip -q -X "$OLDPWD/$OUT/$name" mykrk_$lang.sqlite)
  rm -rf "$tmp"
done

if [ ! -f $OUT/truststore.p12 ] || [ build/hosts -nt $OUT/truststore.p12 ]; then
  rm -f $OUT/server.p12 $OUT/server.cer $OUT/truststore.p12
  san=$(awk '/^[0-9]/ { printf "%sdns:%s", (n++ ? "," : ""), $2 }' build/hosts)
  keytool -genkeypair -alias cityserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=cityserver \
    -ext "SAN=$san" -keystore $OUT/server.p12 -storetype PKCS12 -storepass $PASS -noprompt
  keytool -exportcert -rfc -alias cityserver -keystore $OUT/server.p12 -storepass $PASS -file $OUT/server.cer
  home=$(java -XshowSettings:properties -version 2>&1 | awk '/java.home =/ { print $3 }')
  keytool -importkeystore -srckeystore "$home/lib/security/cacerts" -srcstorepass changeit \
    -destkeystore $OUT/truststore.p12 -deststoretype PKCS12 -deststorepass $PASS -noprompt 2>/dev/null
  keytool -importcert -alias cityserver -file $OUT/server.cer -keystore $OUT/truststore.p12 \
    -storepass $PASS -noprompt
fi
