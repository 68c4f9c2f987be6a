#!/bin/bash
# Run by Maven in generate-sources, after maven-dependency-plugin copied the AARs:
#   target/aar-files/main/*.aar  (compile/runtime scope)  -> classes into target/classes
#   target/aar-files/test/*.aar  (test scope only)        -> classes into target/test-classes
# Then generates R.java (app + each library package) and the resource apk with Debian's aapt.
set -euo pipefail
cd "${1:-.}"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
GEN=$T/generated-sources/r
APK=$T/resources.ap_

unpack() { # $1 = dir of .aar files, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit 11 = nothing to extract (umbrella AARs such as support-v4 ship an empty classes.jar)
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
}
unpack "$T/aar-files/main" "$T/classes"
unpack "$T/aar-files/test" "$T/test-classes"

rm -rf "$GEN" "$APK"; mkdir -p "$GEN"
args=(package -f -m --auto-add-overlay
      -M src/main/AndroidManifest.xml
      -I "$FRAMEWORK"
      -J "$GEN" -F "$APK"
      -S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
pkgs=()
for aar in "$T"/aar-files/main/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    args+=(-S "$d/res")
  fi
  # a library whose R.txt lists resources needs an R class in its own package
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
fi
echo "aapt ${args[*]}"
exec aapt "${args[@]}"
