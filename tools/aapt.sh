#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (their classes go to target/classes, which is on the
# compile and test class path), then makes R for com.selberix.b2bapp (and the library R classes the code and the
# AARs name) with Debian's aapt, and the resource package that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/generated-sources $T/test-config/com/android/tools

res_args=() packages=(android.support.v4 com.umeng.umzid)
for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qq -o "$jar" -d $T/classes -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]  # 11: nothing under META-INF
        done
        touch "$dir/.unpacked"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf $T/r-new && mkdir -p $T/r-new
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "${MANIFEST:-src/main/AndroidManifest.xml}" -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J $T/r-new --extra-packages "$extra" \
    -F $T/resources.ap_
rm -rf $T/generated-sources/r && mv $T/r-new $T/generated-sources/r

cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selberix.b2bapp
PROPS
