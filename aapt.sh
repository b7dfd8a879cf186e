#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build directory: unpacks the AARs that Maven copied to
# target/aar, puts their classes on the class path (target/classes, and target/test-classes for the
# test ones), runs Debian's aapt once over the app's and the AARs' resources, making R for the app
# and every AAR package plus the resource APK, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$1
A=$T/aar
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for a in "$A"/*/*.aar; do
  mkdir -p "${a%.aar}" && (cd "${a%.aar}" && jar xf "$a")
done
for d in "$A"/test/*/; do
  (cd "$T/test-classes" && jar xf "$d/classes.jar")
done
S=(); P=()
for d in "$A"/main/*/; do
  (cd "$T/classes" && jar xf "$d/classes.jar")
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${P[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.talreren.mapmaster\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
