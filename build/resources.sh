#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml). Unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes in target/classes (on the compile and test class paths), makes R
# with Debian's aapt from the app's and the libraries' res, packs res and assets into the resource
# apk, and tells Robolectric where the manifest and that apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-unpacked $t/generated-sources/r
mkdir -p $t/aar-unpacked $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ]; then
    # aapt v1 reads neither <id name="X"/> nor a format on an android: attribute, and Debian's
    # framework-res has no android:lStar (core 1.7.0 asks for it; nothing here reads it).
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"[^>]*/>##g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.example.songs.application
PROPS
