#!/usr/bin/env bash
# Does the Android build steps that Maven has no plugin for: unpacks the AARs that Maven resolved
# (their classes into target/classes), links the app's resources with theirs through Debian's aapt
# into R.java and the resource APK that Robolectric loads, and builds the native stand-ins.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.ralvivo.smarttv
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt $T/native

tr ':' '\n' < $T/aar-main.txt | sed '/^$/d' | sort -u > $T/aar-main.lst
tr ':' '\n' < $T/aar-all.txt | sed '/^$/d' | sort -u > $T/aar-all.lst
comm -13 $T/aar-main.lst $T/aar-all.lst > $T/aar-test.lst

unpack() { # $1 = aar, $2 = classes dir
  local dir=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g'
      { grep -rl '<attr name="android:lStar"/>' "$dir/res" || true; } | xargs -r sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g'
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
}
while read -r aar; do unpack "$aar" $T/classes; done < $T/aar-main.lst
while read -r aar; do unpack "$aar" $T/test-classes; done < $T/aar-test.lst

res_args=() extra=()
while read -r aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < $T/aar-main.lst
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I $FRAMEWORK --extra-packages "$packages" \
  -J $T/generated-sources/aapt -F $T/resources.ap_ > $T/aapt.log 2>&1 || status=$?
grep -v -e 'nothing matches overlay file' -e '^$' $T/aapt.log || true
if [ "${status:-0}" != 0 ]; then exit 1; fi

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=$PKG
PROPS

JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/c/*.c; do
  if [ -f "$c" ]; then
    gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c"
  fi
done
