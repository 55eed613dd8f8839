#!/usr/bin/env bash
# Makes the bundled data packages from the readable seed in src/main/data, as UnpackTask reads
# them: <dir>/krakow-en.zip holding mykrk_en.sqlite (menu root 1000) and <dir>/krakow.zip holding
# mykrk_pl.sqlite (root 500), each with the files of src/main/data/files (strefy.xml, photos,
# logos, icons/). Usage: bash build/datapackage.sh <dir>   (build/resources.sh passes the assets)
set -euo pipefail
mkdir -p "$1"
OUT=$(cd "$1" && pwd)
cd "$(dirname "$0")/.."
DATA=src/main/data

pack() { # $1 = language (en|pl), $2 = zip name
  local tmp
  tmp=$(mktemp -d)
  cp -r $DATA/files/. "$tmp/"
  cat $DATA/schema.sql $DATA/seed-$1.sql | sqlite3 -bail "$tmp/mykrk_$1.sqlite"
  # Fixed times keep the zip the same from build to build.
  find "$tmp" -exec touch -d '2020-01-01 00:00:00' {} +
  rm -f "$OUT/$2"
  # -D: no folder entries.
  (cd "$tmp" && zip -q -X -D -r "$OUT/$2" .)
  rm -rf "$tmp"
}

pack en krakow-en.zip
pack pl krakow.zip
