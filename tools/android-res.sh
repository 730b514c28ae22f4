#!/bin/bash
# Android resource step of the Maven build (no Android SDK here):
# unpacks the AARs that maven-dependency-plugin copied, puts their classes where javac and
# surefire see them, runs Debian's aapt over the app's and the libraries' resources to make R.java
# and the resource package, and writes the properties file through which Robolectric finds them.
set -euo pipefail
BASE="$1"
TARGET="$2"
AAPT="${AAPT:-aapt}"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"

unpack() { # archive dir
    mkdir -p "$2"
    if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$TARGET/aars" "$TARGET/test-aars" "$TARGET/generated-sources/aapt"
mkdir -p "$TARGET/aars" "$TARGET/test-aars" "$TARGET/classes" "$TARGET/test-classes/com/android/tools" \
         "$TARGET/generated-sources/aapt"

for aar in "$TARGET"/aar-files/main/*.aar; do
    unpack "$aar" "$TARGET/aars/$(basename "$aar" .aar)"
done
for aar in "$TARGET"/aar-files/test/*.aar; do
    [ -e "$TARGET/aar-files/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$TARGET/test-aars/$(basename "$aar" .aar)"
done

# aapt1 does not know the aapt2 shorthand <id name="x"/>.
find "$TARGET/aars" -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +

for dir in "$TARGET"/aars/*; do
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unpack "$jar" "$TARGET/classes"
    done
done
for dir in "$TARGET"/test-aars/*; do
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unpack "$jar" "$TARGET/test-classes"
    done
done
rm -rf "$TARGET/classes/META-INF" "$TARGET/test-classes/META-INF"

RES_ARGS=(-S "$BASE/src/main/res")
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")
PACKAGES=()
for dir in "$TARGET"/aars/*; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_PACKAGE="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)"
EXTRA="$(printf '%s\n' "${PACKAGES[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)"

rm -f "$TARGET/resources.ap_"
if ! "$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
        --extra-packages "$EXTRA" -J "$TARGET/generated-sources/aapt" -F "$TARGET/resources.ap_" > "$TARGET/aapt.log" 2>&1; then
    grep -v 'nothing matches overlay file' "$TARGET/aapt.log" >&2
    exit 1
fi

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
