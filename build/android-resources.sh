#!/usr/bin/env bash
# The Android part of the build, run by Maven before javac (see pom.xml):
# - unpacks each AAR that Maven copied to target/aar-files: its classes go to target/classes, its res/ to aapt;
# - runs Debian's aapt on src/main/AndroidManifest.xml and src/main/res with the AARs' res, and writes R for
#   the app, for the app's other R packages and for each AAR's package, and the resource APK;
# - points Glide 3's android.support.v4.app references at androidx (build/jetify.py);
# - tells Robolectric where that APK and the manifest are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# The app's R packages besides the manifest's. The first commit's hand-written R classes (com.zaldenix.ad.browser,
# share, play, widget.pw, ...) are not here: aapt must not write those, res/values/public.xml keeps their numbers.
APP_PACKAGES=(
    com.youdao.sdk
    com.zaldenix.dfselector
    com.zaldenix.headlinelibrary
    com.zaldenix.imooclib
    com.zaldenix.module.dictionary
    com.zaldenix.module.dl
    com.zaldenix.module.favor
    com.zaldenix.module.headlinesearch
    com.zaldenix.module.headlinetalk
    com.zaldenix.module.intelligence
    com.zaldenix.module.privacy
    com.zaldenix.module.sayings
    com.zaldenix.subtitle
    com.zaldenix.widget.itv
    com.zaldenix.widget.unipicker
    personal.iyuba.presonalhomelibrary
)

unpack() { # $1 aar file, $2 directory
    if [ ! -d "$2" ] || [ "$1" -nt "$2" ]; then
        rm -rf "$2" && mkdir -p "$2" && unzip -q -o "$1" -d "$2"
        if [ -d "$2/res" ]; then
            # aapt 10 can't read <id name="x"/> in values
            find "$2/res" -path '*/values*' -name '*.xml' \
                -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
}

mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
packages=("${APP_PACKAGES[@]}")
for aar in $T/aar-files/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unpack "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf $T/classes/META-INF
python3 build/jetify.py $T/jetify-jars $T/classes
for aar in $T/aar-test-files/*.aar; do
    unpack "$aar" "$T/aar-test/$(basename "$aar" .aar)"
done

[ -d src/main/assets ] && res+=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zaldenix.voaseries
EOF
