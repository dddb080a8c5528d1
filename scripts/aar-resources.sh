#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library AARs that the dependency plugin copied,
# puts their classes on the class path (the app's AARs in target/classes, test-only ones in target/test-classes),
# makes R with Debian's aapt from src/main/res and the AARs' res, and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() {  # unpack AAR_FILE CLASS_DIR
    local dir=$t/aar/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        (cd "$2" && unzip -qo "$dir/classes.jar")
    fi
}

res=(-S "$top/src/main/res")
packages=()
for aar in "$t"/aar-files/*.aar; do
    unpack "$aar" "$t/classes"
    dir=$t/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$t"/aar-test-files/*.aar; do
    [ -f "$t/aar-files/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
    -M "$top/src/main/AndroidManifest.xml" "${res[@]}" --extra-packages "$extra" \
    -I "$framework" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.mirotia.classroom
EOF
