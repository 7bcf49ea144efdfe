#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR to target/aar/main/ (compile/runtime scope)
# and target/aar/test/ (test scope):
#  - each AAR is unzipped beside itself (target/aar/<scope>/<name>/);
#  - aapt compiles src/main/res plus every AAR's res/ (as overlays) into target/resources.ap_
#    and writes R.java for the app package and for every AAR's package;
#  - each AAR's classes.jar (and libs/*.jar) is unzipped into target/classes (test AARs:
#    target/test-classes), which is on the kotlinc, javac and surefire class paths;
#  - test_config.properties tells Robolectric where the resources apk, manifest and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian: android-framework-res
MANIFEST=src/main/AndroidManifest.xml

package_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

unpack_classes() {  # <unpacked aar dir> <destination dir>
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}

res=(-S src/main/res)
packages=(es.dmoral.toasty)   # SlidingImageAdapter reads es.dmoral.toasty.R.id.image
mkdir -p "$T/classes" "$T/test-classes"
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    unpack_classes "$dir" "$dest"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(package_of "$dir/AndroidManifest.xml")")
  done
done
# androidx.test:monitor 1.8 carries Kotlin 1.9 module metadata, which Kotlin 1.7 refuses to read
rm -f "$T"/test-classes/META-INF/*.kotlin_module

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$MANIFEST
android_merged_assets=$PWD/src/main/assets
android_custom_package=$(package_of "$MANIFEST")
PROPS
