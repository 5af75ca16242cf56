#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts each unpacked AAR's classes.jar on the class path,
# then runs Debian's aapt over the app's and the AARs' resources, giving the R classes and
# target/resources.ap_ with the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
aars=$target/aars
classes=$target/classes
testclasses=$target/test-aar-classes
mkdir -p "$classes" "$testclasses/com/android/tools" "$target/generated-sources/r"
res=()
packages=(pe.com.selnelia pe.com.melvono.payulib)
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
    if [ -f "$dir/classes.jar" ]; then
        case $(basename "$dir") in
            *monitor*|*espresso*) unzip -qo "$dir/classes.jar" -d "$testclasses" ;;
            *) unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*' ;;
        esac
    fi
    case $(basename "$dir") in *monitor*|*espresso*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.fenlero.driver
PROPS
