#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AAR dependencies on the
# class path, links the app's resources with theirs through Debian's aapt into R.java and a binary
# resource package, and tells Robolectric where that package and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AAR $1 and extract its classes into $2
    local dir="$T/aar-x/$(basename "$1" .aar)"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        unzip -q -o "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || true
        done
        touch "$dir/.done"
    fi
}

res_args=(-S src/main/res)
packages=()
for aar in "$T"/aar/*.aar; do
    unpack "$aar" "$T/classes"
    dir="$T/aar-x/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in "$T"/aar-test/*.aar; do
    unpack "$aar" "$T/test-classes"
done

mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(readlink -f "$T")/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fpt.rad.cloudcamera
PROPS
