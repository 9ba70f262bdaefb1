#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes and runs
# Debian's aapt over the app's res plus the AARs' res, giving R for every package and target/resources.ap_.
set -e
cd "$(dirname "$0")"; T=target
mkdir -p $T/generated-sources/r $T/classes $T/assets
S=""; P=""
for a in $T/aar/*.aar; do mkdir -p ${a%.aar}; (cd ${a%.aar} && unzip -q -o ../$(basename $a)); done
for d in $T/aar/*/; do
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); P="$P:$p"
  # The old support library (for Glide 3) repeats androidx's attributes: its classes take androidx's resources.
  case $p in android.support.*|android.arch.*) continue;; esac
  [ -d $d/res ] && S="$S -S $d/res"
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -A $T/assets \
  --auto-add-overlay --extra-packages "${P#:}" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
