#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the library AARs copied to target/aars, puts their
# classes on the class path (target/classes), links the app's and the libraries' resources with
# Debian's aapt into R classes and target/app.apk, and tells Robolectric where they are.
# $1: the class path of the jetifier, which rewrites material-dialogs from the support library to androidx.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
[ -f "$t/aars/material-dialogs-core.aar" ] ||
  java -cp "$1" build/Jetify.java "$t/support-aars/core-0.9.6.0.aar" "$t/aars/material-dialogs-core.aar"
unzip -qo "$t/test-aars/monitor-1.8.0.aar" classes.jar -d "$t/test-aars"
unzip -qo "$t/test-aars/classes.jar" -d "$t/test-classes"

res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes"
    # Resources made for aapt2, rewritten so that aapt v1 links them.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  fi
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/app.apk"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.apk
android_custom_package=bibledevotion.devotions.bible.dailydevotion.christiandevotion
PROPS
