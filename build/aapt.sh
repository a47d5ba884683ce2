#!/usr/bin/env bash
# Unpacks the AARs, links the resources with Debian's aapt and writes R classes and the
# Robolectric config. Run by Maven (generate-sources): $1 framework-res.apk, $2 the build dir,
# $3 a class path with ASM (for build/Jetify.java).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${2:-target}")
mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools
resargs=(); pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes -x 'META-INF/*' || true; fi
    done
  fi
  if grep -qx "${name%-*}" build/jetify.txt && [ ! -d "$dir/jetified" ]; then
    mkdir "$dir/jetified.tmp" && unzip -qo "$dir/classes.jar" -d "$dir/jetified.tmp"
    java -cp "$3" build/Jetify.java "$dir/jetified.tmp"
    cp -r "$dir/jetified.tmp/." $T/classes/ && mv "$dir/jetified.tmp" "$dir/jetified"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# the project's res, with the public entries that keep the given R classes' ids
rm -rf $T/res && cp -r src/main/res $T/res
given=$(ls src/main/java/com/elnovo/yixiaozu/R.java src/main/java/com/zensavik/project/R.java \
  src/main/java/com/solvorix/plugin/R.java | paste -sd,)
python3 build/public.py $T/res/values/public.xml "$given" $T/res
extra=$(printf '%s\n' "${pkgs[@]}" io.dcloud.base com.taobao.weex | sort -u | paste -sd:)
rm -rf $T/generated-sources/r/*
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res "${resargs[@]}" \
  -I "$1" -m -J $T/generated-sources/r --custom-package com.selviro.ysframework \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.selviro.ysframework
PROPS
