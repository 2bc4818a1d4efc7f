#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to target/aars-main and
# target/aars-test, puts their classes on the class path, maps uCrop onto androidx, and runs
# Debian's aapt to make R.java and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r target/classes target/test-classes/com/android/tools
res_args=()
packages=()
for scope in main test; do
    out=target/classes
    [ "$scope" = test ] && out=target/test-classes
    for aar in target/aars-$scope/*.aar; do
        dir=target/aar/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        if [[ "$aar" == */ucrop-* ]]; then
            java tools/MapSupportLibrary.java "$dir/classes.jar" "$dir/mapped.jar"
            mv "$dir/mapped.jar" "$dir/classes.jar"
            sed -i 's/android\.support\.v7\.widget\.Toolbar/androidx.appcompat.widget.Toolbar/g' "$dir"/res/layout/*.xml
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -qq -o "$jar" -d "$out"
            fi
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then
            # aapt v1 does not know the short <id name="x"/> form
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
    -A src/main/assets -J target/generated-sources/r -F target/app.ap_ --extra-packages "$extra"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/target/app.ap_
android_custom_package=com.belbenor.backgroundchanger
PROPS
