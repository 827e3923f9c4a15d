#!/usr/bin/env bash
# Puts the support libraries' AAR classes on Maven's class paths and makes R and the resource APK
# with Debian's aapt. Run by exec-maven-plugin in generate-sources; $1 is the project folder.
set -euo pipefail
base="$1"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-x"

# Unzips each AAR once and merges its classes.jar and libs/*.jar (without META-INF) into $2.
merge_aars() {
    local from="$1" into="$2"
    [ -d "$from" ] || return 0
    for aar in "$from"/*.aar; do
        [ -e "$aar" ] || continue
        local name out
        name=$(basename "$aar" .aar)
        out="$target/aar-x/$name"
        if [ ! -f "$out/.merged" ]; then
            rm -rf "$out" && mkdir -p "$out"
            unzip -q -o "$aar" -d "$out"
            for jar in "$out/classes.jar" "$out"/libs/*.jar; do
                # exit 11: nothing but META-INF in the jar
                [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$into" || [ $? -eq 11 ]; }
            done
            touch "$out/.merged"
        fi
    done
}
merge_aars "$target/aar/main" "$target/classes"
merge_aars "$target/aar/test" "$target/test-classes"

# The app's own resources first: its values override the libraries'.
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
    [ -e "$aar" ] || continue
    out="$target/aar-x/$(basename "$aar" .aar)"
    if [ -d "$out/res" ] && [ -n "$(find "$out/res" -type f -print -quit)" ]; then
        res_args+=(-S "$out/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

gen_tmp="$target/r-tmp"
gen="$target/generated-sources/r"
rm -rf "$gen_tmp" && mkdir -p "$gen_tmp" "$gen"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -J "$gen_tmp" -F "$target/resources.ap_" "${res_args[@]}" \
    --extra-packages "$extra"

# Swaps in only the R files that changed, so the compile stays incremental.
(cd "$gen_tmp" && find . -name '*.java') | while read -r f; do
    if ! cmp -s "$gen_tmp/$f" "$gen/$f"; then
        mkdir -p "$(dirname "$gen/$f")" && cp "$gen_tmp/$f" "$gen/$f"
    fi
done
