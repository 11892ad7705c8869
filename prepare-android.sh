#!/usr/bin/env bash
# Called by the build once Maven has copied the AARs to TARGET/aar (the app's) and TARGET/test-aar
# (the tests'): unpacks each, puts its classes in TARGET/classes or TARGET/test-classes (as an APK
# holds its libraries' code), then makes R.java for the app and for each library in GEN and the
# resource package TARGET/resources.ap_ that Robolectric loads.
# Usage: prepare-android.sh TARGET GEN
set -euo pipefail
target=$(realpath "$1") gen=$(realpath -m "$2")
cd "$(dirname "$0")"
unpack() { # AAR_DIR CLASSES_DIR
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    mkdir -p "${aar%.aar}"
    (cd "${aar%.aar}" && jar xf "$aar")
    if [ -f "${aar%.aar}/classes.jar" ]; then (cd "$2" && jar xf "${aar%.aar}/classes.jar"); fi
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/test-aar" "$target/test-classes"
args=() packages=()
for lib in "$target"/aar/*/; do
  if [ -d "$lib/res" ]; then args+=(-S "$lib/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p "$gen"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# src/main/java holds the app's own Manifest class.
rm -f "$gen/com/eltavik/voicememo/Manifest.java"
