#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (test scope: target/test-classes), their res/ folders and manifest packages to
# aapt, which makes R for the app and for every library package and links target/resources.ap_.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/aapt"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
RES_ARGS=()
PACKAGES=()
for scope_dir in "$T"/aars/*; do
  [ -d "$scope_dir" ] || continue
  scope=$(basename "$scope_dir")
  dest="$T/classes"
  [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$scope_dir"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt 1 reads neither <id name="x"/> nor format="..." on android: attrs inside declare-styleable
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g' {} +
      RES_ARGS+=(-S "$dir/res")
    fi
    pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
    [ "$scope" != test ] && [ -n "$pkg" ] && PACKAGES+=("$pkg")
  done
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
