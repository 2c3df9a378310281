#!/usr/bin/env bash
# Unpacks the support AARs onto the class path and runs Debian's aapt over the app's and appcompat's resources.
set -euo pipefail
T=${1:-target}
for kind in main test; do
  dest=$T/classes; [ "$kind" = test ] && dest=$T/test-classes
  mkdir -p "$dest"
  for aar in $T/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    rm -rf "$T/aar/$name"; mkdir -p "$T/aar/$name"
    unzip -qo "$aar" -d "$T/aar/$name"
    for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"
    done
  done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S $T/aar/appcompat-v7/res --extra-packages android.support.v7.appcompat \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/quadratics.ap_
