#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path,
# then makes R (app and libraries) and the resources .ap_ with Debian's aapt, and tells
# Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aars/exploded $T/generated-sources/r $T/assets

explode() { # $1 = aar, $2 = class output folder
  local name out
  name=$(basename "$1" .aar); out=$T/aars/exploded/$name
  if [ ! -f "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"; unzip -qo "$1" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$out"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    touch "$out/.done"
  fi
}

RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/main/*.aar; do
  explode "$aar" $T/classes
  d=$T/aars/exploded/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || explode "$aar" $T/test-classes
done

# Assets: the app's own, plus the data packages made from the seed.
rm -rf $T/assets && mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
[ -f build/datapackage.sh ] && bash build/datapackage.sh $T/assets
java -XX:TieredStopAtLevel=1 build/MapFile.java src/main/data/map/krakow.txt $T/assets/krakow.map
bash build/cityserver.sh  # the stand-in city server's packages and keys (target/cityserver)

extra=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I $FRAMEWORK --custom-package pl.tordanex.mykrk2013 \
  ${extra:+--extra-packages "$extra"} \
  -J $T/generated-sources/r -A $T/assets -F $T/resources.ap_

find $T/generated-sources/r -name Manifest.java -delete  # the app has its own Manifest

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=pl.tordanex.mykrk2013
PROPS
