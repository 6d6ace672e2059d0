#!/usr/bin/env bash
# Unpacks the AAR libraries onto the class paths and runs aapt once for the app and every main AAR,
# giving target/generated-sources/r (R classes) and target/resources.ap_ (the resource apk for Robolectric).
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/tmp $T/test-classes/com/android/tools
unpack() { # $1: aar folder, $2: classes folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qq -o "$j" -d "$2" -x 'META-INF/*'
    done
  done
  return 0
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes
args=() pkgs=()
for d in $T/aar/main/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.prilatec.nvocc
P
