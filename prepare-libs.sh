#!/usr/bin/env bash
# Makes the Android libraries usable by a plain Maven build (called by the top pom before the app module builds):
# unpacks each AAR, joins their classes into target/android-libs.jar, takes the Java sources
# of the viewpagerindicator apklib, and links the app's resources with every library's
# through Debian's aapt, which writes R for the app and each library's package and the
# resource package Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
app=$here
t=$here/target
rm -rf "$t/unpacked" "$t/classes" "$t/r" "$t/apklib-src"
mkdir -p "$t/unpacked" "$t/classes" "$t/r" "$t/apklib-src"

res=(-S "$app/src/main/res")
packages=()
for a in "$t"/aar/*.aar "$t"/aar/*.apklib; do
    d=$t/unpacked/$(basename "$a")
    unzip -qo "$a" -d "$d"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        case "$a" in *.apklib) continue ;; esac
        # unzip answers 11 for a jar that holds nothing but its manifest (support-v4's).
        [ -f "$j" ] && (cd "$t/classes" && unzip -qqo "$j" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ])
    done
done
jar cf "$t/android-libs.jar" -C "$t/classes" .

# The app uses CirclePageIndicator alone; it and the interface it implements are built with the app.
vpi=$(ls -d "$t"/unpacked/com.viewpagerindicator.library-*.apklib)/src/com/viewpagerindicator
mkdir -p "$t/apklib-src/com/viewpagerindicator"
cp "$vpi/CirclePageIndicator.java" "$vpi/PageIndicator.java" "$t/apklib-src/com/viewpagerindicator/"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$app/src/main/AndroidManifest.xml" \
    "${res[@]}" \
    -A "$app/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$t/r" \
    -F "$t/resources.ap_"
