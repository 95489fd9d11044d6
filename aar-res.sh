#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AARs to target/aar/{main,test}: plexus-archiver cannot unpack *.aar and aapt2 has
# no Maven plugin. 1) unzip each AAR, put its classes.jar (+ libs/*.jar) into target/classes or
# target/test-classes; 2) aapt2-compile every AAR's res/ and the app's, link them into one
# resources APK + R.java for the app and every library with a non-empty R.txt;
# 3) write Robolectric's test_config.properties (binary resources).
set -euo pipefail
B=$1; T=${2:-$B/target}; APP=cz.prirato.android.easyChinese
FW=/usr/share/android-framework-res/framework-res.apk      # API 29
rm -rf "$T/aars" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aars/main" "$T/aars/test" "$T/res/flat" "$T/generated-sources/r" "$T/assets" "$T/test-classes/com/android/tools"
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for a in "$T/aar/$scope"/*.aar; do
    d=$T/aars/$scope/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  done
done
ovl=(); pk=()
for d in "$T/aars/main"/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/res/flat/$n.zip"; ovl+=(-R "$T/res/flat/$n.zip"); fi
  [ -s "$d/R.txt" ] && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# android:attr/lStar (API 31) is missing from API-29 framework-res: a one-attr "android" supplement
aapt2 compile --dir "$B/src/build/android-extra/res" -o "$T/res/android-extra.zip"
aapt2 link --manifest "$B/src/build/android-extra/AndroidManifest.xml" -o "$T/res/android-extra.apk" "$T/res/android-extra.zip"
aapt2 compile --dir "$B/src/main/res" -o "$T/res/app.zip"
aapt2 link -o "$T/resources.ap_" -I "$FW" -I "$T/res/android-extra.apk" \
  --manifest "$B/src/main/AndroidManifest.xml" --auto-add-overlay "${ovl[@]}" -R "$T/res/app.zip" \
  -A "$B/src/main/assets" --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pk[*]}")"
A=$B/src/main/assets; [ -d "$A" ] || A=$T/assets          # git keeps no empty folder
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$A
android_custom_package=$APP
P
