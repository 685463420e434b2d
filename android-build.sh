#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path) and makes R and resources.ap_ with aapt.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-libs $T/test-classes/com/android/tools $T/generated-sources/r src/main/assets
RES="" PKGS=""
for aar in $(cd $T/aars && find . -name '*.aar' | sort); do
    d=$T/aar/$(echo "${aar#./}" | tr / _)
    out=$T/classes
    case "$aar" in ./androidx/*) out=$T/test-libs ;; esac
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$T/aars/$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            # exit code 11: the jar holds nothing but META-INF
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
        touch "$d/.done"
    fi
    case "$aar" in ./androidx/*) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -S src/main/res $RES --extra-packages "${PKGS#:}" \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
