#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied into target/aars, their classes into
# target/classes; packages the app's resources with those of the libraries into
# target/resources.ap_, writes R.java for the app and each library package, and points
# Robolectric at them through com/android/tools/test_config.properties.
set -euo pipefail
aars=target/aars
gen=target/generated-sources/r
res=()
packages=()
for archive in "$aars"/*.aar "$aars"/*.apklib; do
  lib=${archive%.*}
  if [ ! -d "$lib" ]; then
    unzip -q -o "$archive" -d "$lib"
    # the apklib's sources are compiled; its libs/ holds an old support-v4 that support 28 replaces
    for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
      if [ -f "$jar" ] && [[ $archive == *.aar ]]; then unzip -q -o "$jar" -x 'META-INF/*' -d target/classes; fi
    done
  fi
  # androidx (brought by firebase) repeats the support library's resources with clashing formats:
  # its R classes are still written, from the support library's resources
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] && [[ $lib != "$aars"/androidx.* ]]; then
    res+=(-S "$lib/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
  packages+=("$package")
done
mkdir -p "$gen" target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.valvator.f2k
PROPERTIES
