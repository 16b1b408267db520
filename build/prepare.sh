#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that build-classpath listed (their classes go
# straight into the class output folders), makes R with Debian's aapt, and writes the config that
# tells Robolectric where the app's manifest and resources are.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools" "$t/assets"
res=(); pkgs=()

unpack() { # $1: the list of AAR files, $2: where their classes go
    for f in $(tr ':' ' ' < "$1"); do
        d=$t/aar/$(basename "$f" .aar)
        mkdir -p "$d" && (cd "$d" && jar xf "$f")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$2" && jar xf "$j")
        done
        if [ "$2" = "$t/classes" ] && [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
            # aapt 1 wants ids declared as <item type="id">
            find "$d/res" -name 'values*.xml' -exec sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$t/main-aars.txt" "$t/classes"
unpack "$t/test-aars.txt" "$t/test-classes"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=cute.love.dp
END
