#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, runs aapt
# for R and Robolectric's resource apk, and builds the native pixel library.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes onto the class path, res and package names for aapt
# (a copy in aar-classes too: Kotlin resolves no nested library class from its own output folder,
# so the Kotlin compile reads them from there; see the kotlin-maven-plugin args in pom.xml)
mkdir -p $T/classes $T/aar-x $T/aar-classes
RES_ARGS=(); PKGS=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  fi
  if [ ! -f "$T/classes/.aar-$n" ] || [ ! -f "$T/aar-classes/.aar-$n" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $T/classes && unzip -q -o "$j" -d $T/aar-classes
    done
    touch "$T/classes/.aar-$n" "$T/aar-classes/.aar-$n"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done

# 2. aapt: R classes and the resource apk that Robolectric reads
GEN=$T/generated-sources/aapt; R_OUT=$T/robolectric
rm -rf $GEN && mkdir -p $GEN $R_OUT/com/android/tools
aapt package -f -m -J $GEN -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
  -I $FW --auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $R_OUT/resources.ap_ >/dev/null
cat > $R_OUT/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$R_OUT/resources.ap_
android_custom_package=fennevio.apps.ditalix.free
PROPS

# 3. The native pixel library gdx2dpixmaps (src/main/c) for this machine, on the tests'
#    java.library.path (target/native)
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
if [ ! -f $T/native/libgdx2dpixmaps.so ] || [ src/main/c/gdx2dpixmaps.c -nt $T/native/libgdx2dpixmaps.so ]; then
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" src/main/c/gdx2dpixmaps.c -o $T/native/libgdx2dpixmaps.so -lm
fi
