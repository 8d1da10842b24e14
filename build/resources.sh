#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt), then runs Debian's aapt
# over the app's and the libraries' resources: R for the app package and each library package, and
# the compiled resources and manifest that Robolectric reads. Usage: resources.sh APP_PACKAGE
set -euo pipefail
pkg=$1
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

res_args=()
extra=()
unpack() { # $1 = aar folder, $2 = classes folder
    mkdir -p "$2"
    for aar in "$t"/aar/"$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        [ "$1" = test ] && [ -e "$t/aar/main/$name.aar" ] && continue
        out=$t/aar-unpacked/$name
        if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
            rm -rf "$out" && mkdir -p "$out"
            unzip -qo "$aar" -d "$out"
            for jar in "$out"/classes.jar "$out"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*'
            done
            if [ -d "$out/res" ]; then
                # aapt 1 (API 29) rejects these forms: patch the copies.
                find "$out/res" -maxdepth 1 -type d -regextype posix-extended \
                    -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
                find "$out/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
                    -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
                find "$out/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
            fi
            touch "$out/.done"
        fi
        if [ "$1" = main ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
            res_args+=(-S "$out/res")
        fi
        if [ "$1" = main ] && [ -s "$out/R.txt" ]; then
            extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n1)")
        fi
    done
}
unpack main "$t/classes"
unpack test "$t/test-classes"

mkdir -p "$t/generated-sources/aapt" "$t/robolectric"
packages=$(printf '%s\n' "${extra[@]}" | grep -v "^$pkg\$" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$t/generated-sources/aapt" --custom-package "$pkg" --extra-packages "$packages" \
    -F "$t/robolectric/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/robolectric/resources.ap_
android_custom_package=$pkg
EOF
