#!/usr/bin/env bash
# Android steps of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes), runs Debian's aapt to generate R for the app and every library
# package and the resource package that Robolectric loads, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
t=$top/target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/assets" "$t/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -f "$d/.unpacked" ]; then
        unzip -q -o "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then
            unzip -q -o "$d/classes.jar" -d "$t/classes"
        fi
        for jar in "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -q -o "$jar" -d "$t/classes"
            fi
        done
        # aapt v1 reads <item type="id" name="..."/> but not <id name="..."/>
        if [ -d "$d/res" ]; then
            grep -rl '<id name=' "$d"/res/values* 2>/dev/null \
                | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
        fi
        touch "$d/.unpacked"
    fi
    if [ -d "$d/res" ]; then
        res_args+=(-S "$d/res")
    fi
    if [ -d "$d/assets" ]; then
        cp -r "$d/assets/." "$t/assets/"
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" -A "$t/assets" \
    "${res_args[@]}" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.health.symptom.tracker
EOF
