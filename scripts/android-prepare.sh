#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# <build>/aars, puts their classes where javac and the tests find them, and has Debian's aapt make
# R (app, com.caltezo and each AAR's package) and the resource apk that Robolectric loads.
set -euo pipefail
BASE=$1; BUILD=$2
AARS=$BUILD/aars; OUT=$BUILD/aar; CLASSES=$BUILD/classes; GEN=$BUILD/generated-sources/r
mkdir -p "$OUT" "$CLASSES" "$GEN" "$BUILD/test-classes/com/android/tools"
RES_ARGS=(); PKGS=com.caltezo
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); dir=$OUT/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qn "$jar" -d "$CLASSES" -x 'META-INF/*'; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J "$GEN" -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
  -F "$BUILD/resources.ap_"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.garrotra.zzjr.risk
PROPS
