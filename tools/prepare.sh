#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AARs that Maven copied to target/aars
# (target/test-aars for test-only ones) on the class path, runs Debian's aapt over src/main/res and the AARs'
# res to generate R, and writes the config that hands the manifest and resources to Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/generated-sources/r
res=() pkgs=()
unpack() { # $1: aar, $2: folder its classes go to
    local d=$T/aar/$(basename "$1" .aar)
    if [ ! -e "$d/.done" ]; then
        rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$1" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' -d "$2"
        done
        rm -f "$2/module-info.class"
        [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        touch "$d/.done"
    fi
    if [ "$2" = "$T/classes" ] && { [ -d "$d/res" ] || [ -s "$d/R.txt" ]; }; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -e "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes; done

stamp=$(find src/main/res src/main/AndroidManifest.xml -type f -printf '%p %s %T@\n' | sort | md5sum | cut -d' ' -f1)
if [ "$(cat $T/aapt.stamp 2>/dev/null)" != "$stamp" ]; then
    rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
    assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
        --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
    echo "$stamp" > $T/aapt.stamp
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dh.bus.goldbee
PROPS
