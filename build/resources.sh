#!/usr/bin/env bash
# Unpacks the support-library AARs (classes onto the class path, resources to aapt), then makes R
# and the resource package with Debian's aapt, and tells Robolectric where that package is.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for f in $t/aar-files/*.aar; do
  d=$t/aars/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'; done
  fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$t/resources.ap_
android_custom_package=com.landemex.share
PROPS
