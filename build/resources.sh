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
            extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n1)=$out/R.txt")
        fi
    done
}
unpack main "$t/classes"
unpack test "$t/test-classes"

mkdir -p "$t/generated-sources/aapt" "$t/robolectric"
apk=$t/robolectric/resources.ap_
# aapt runs only when the app's resources or manifest changed; it writes to a scratch folder and
# only changed R files are moved in, so a build running beside this one never reads a half file.
if [ ! -f "$apk" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" -newer "$apk" | head -n1)" ]; then
    scratch=$(mktemp -d "$t/aapt.XXXXXX")
    mkdir -p "$scratch/gen"
    aapt package -f -m --auto-add-overlay \
        -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
        -S "$base/src/main/res" "${res_args[@]}" \
        -J "$scratch/gen" --custom-package "$pkg" --output-text-symbols "$scratch" \
        -F "$scratch/resources.ap_"
    # Each library package gets an R of its own symbols (its R.txt) with the app's final values.
    for entry in "${extra[@]}"; do
        lib=${entry%%=*}
        [ "$lib" = "$pkg" ] && continue
        mkdir -p "$scratch/gen/${lib//.//}"
        awk -v pkg="$lib" '
            FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); final[$2 " " $3] = v; next }
            !(($2 " " $3) in final) || seen[$2 " " $3]++ { next }
            { body[$2] = body[$2] "        public static final " $1 " " $3 " = " final[$2 " " $3] ";\n" }
            END {
                print "package " pkg ";\n\npublic final class R {"
                for (c in body) printf "    public static final class %s {\n%s    }\n", c, body[c]
                print "}"
            }' "$scratch/R.txt" "${entry#*=}" > "$scratch/gen/${lib//.//}/R.java"
    done
    (cd "$scratch/gen" && find . -name R.java) | while read -r f; do
        if ! cmp -s "$scratch/gen/$f" "$t/generated-sources/aapt/$f"; then
            mkdir -p "$(dirname "$t/generated-sources/aapt/$f")"
            cp "$scratch/gen/$f" "$t/generated-sources/aapt/$f.tmp"
            mv -f "$t/generated-sources/aapt/$f.tmp" "$t/generated-sources/aapt/$f"
        fi
    done
    mv -f "$scratch/resources.ap_" "$apk"
    rm -rf "$scratch"
fi

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/robolectric/resources.ap_
android_custom_package=$pkg
EOF
