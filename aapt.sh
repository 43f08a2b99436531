#!/usr/bin/env bash
# Unpacks the support library AARs (classes onto the class path, res for aapt) and links the resources into R.
set -e
S=""; P=""
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  case "$f" in
    *monitor*|*espresso*) unzip -q -o "$d/classes.jar" -d target/test-classes ;;
    *) unzip -q -o "$d/classes.jar" -d target/classes ;;
  esac
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ --auto-add-overlay --extra-packages "${P#:}"
mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=bravovex.eenshot\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
