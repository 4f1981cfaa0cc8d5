#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun in generate-sources).
# Unpacks each AAR in target/aar: its classes (and libs/*.jar) into target/aar-classes, its res/
# into target/aar-res/NAME. Then Debian's aapt links the app's res with every library's res against
# framework-res.apk into target/resources.apk and writes R.java for the app and each library package.
# It also writes target/test-config/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aapt and android-framework-res are needed (apt-get install aapt android-framework-res)" >&2; exit 1; }

# The AARs are unpacked again only when one of them is newer than the last unpacking.
if [ ! -f "$T/aar-res/.unpacked" ] || [ -n "$(find "$T/aar" -name '*.aar' -newer "$T/aar-res/.unpacked")" ]; then
    rm -rf "$T/aar-classes" "$T/aar-res" "$T/generated-sources/r" "$T/aar-tmp"
    mkdir -p "$T/aar-classes" "$T/aar-res" "$T/generated-sources/r" "$T/aar-tmp" "$T/test-config/com/android/tools" "$T/assets"
    packages=()
    res_args=()
    for aar in "$T"/aar/*.aar; do
        name=$(basename "$aar" .aar)
        tmp="$T/aar-tmp/$name"
        mkdir -p "$tmp"
        unzip -q -o "$aar" -d "$tmp"
        [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null
        for jar in "$tmp"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null; done
        [ -d "$tmp/assets" ] && cp -r "$tmp/assets/." "$T/assets/"
        if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
            mv "$tmp/res" "$T/aar-res/$name"
            res_args+=(-S "$T/aar-res/$name")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
        fi
    done

    # Debian's aapt (API 29) knows no android:lStar (API 31): core's colour-state-list attribute is
    # dropped from its res and its R index is pointed at the app-namespace lStar slot (see below).
    find "$T/aar-res" -name '*.xml' -path '*values*' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    # aapt 1 has no <id> tag: it is written as <item type="id">.
    find "$T/aar-res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    # material's time-picker layouts use ConstraintLayout, which is not in this build: they go.
    find "$T/aar-res" \( -name 'material_clock*' -o -name 'material_time*' -o -name 'material_timepicker*' -o -name 'material_radial_view_group*' -o -name 'material_textinput_timepicker*' \) -path '*layout*' -delete
    printf '%s\n' "${packages[@]}" > "$T/aar-res/.unpacked"
fi
res_args=()
for d in "$T"/aar-res/*/; do res_args+=(-S "${d%/}"); done
mapfile -t packages < "$T/aar-res/.unpacked"
mkdir -p "$T/generated-sources/r" "$T/test-config/com/android/tools" "$T/assets"
rm -rf "$T/generated-sources/r"/*

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.apk"

for r in $(grep -rl 'ColorStateListItem_lStar' "$T/generated-sources/r"); do
    grep -q 'ColorStateListItem_android_lStar' "$r" ||
        sed -i 's/^\(\s*public static \(final \)\?int ColorStateListItem_lStar\s*=.*\)$/\1\n        public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;/' "$r"
done

cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_merged_assets=$PWD/$T/assets
android_custom_package=com.zallavo.iptvnova
PROPS
