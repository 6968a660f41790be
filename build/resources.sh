#!/usr/bin/env bash
# Run by Maven (generate-sources): puts each unpacked aar's classes on the class path and makes
# R and the resource APK with Debian's aapt from the app's, the stand-ins' and the aars' res/.
set -euo pipefail
target=target
aars=$target/aars
mkdir -p $target/classes $target/test-classes $target/generated-sources/r
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
packages=()
for aar in $(find $aars -name '*.aar'); do
  [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done
for manifest in $(find $aars -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  case "$dir" in */androidx/test/*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $target/generated-sources/r \
  -F $target/medicaltreatment.ap_ ${extra:+--extra-packages "$extra"}
