#!/bin/bash
# usage: android-prep.sh <basedir> <targetdir> <framework-res.apk> [aapt]
# Unpacks AARs copied by maven-dependency-plugin, puts their classes on the class path
# (target/classes resp. target/test-classes) and runs aapt v1.
set -euo pipefail
BASEDIR=$1; TARGET=$2; FRAMEWORK=$3; AAPT=${4:-aapt}

unpack() { # <aar-dir> <unpack-root> <classes-dest>
  local src=$1 root=$2 dest=$3
  mkdir -p "$root" "$dest"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    local d="$root/$(basename "$aar" .aar)"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$dest" $(unzip -Z1 "$j" | grep -q "^META-INF/" && echo "-x META-INF/*"); fi
    done
  done
}
unpack "$TARGET/aar-files/main" "$TARGET/aars"      "$TARGET/classes"
unpack "$TARGET/aar-files/test" "$TARGET/test-aars" "$TARGET/test-classes"

GEN=$TARGET/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
args=(package -f -m --auto-add-overlay
      -M "$BASEDIR/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK"
      -J "$GEN"
      -F "$TARGET/resources.ap_"
      -S "$BASEDIR/src/main/res")
if [ -d "$BASEDIR/src/main/assets" ]; then args+=(-A "$BASEDIR/src/main/assets"); fi
pkgs=(com.pellevan.imagepicker)
for d in "$TARGET"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then args+=(-A "$d/assets"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
args+=(--extra-packages "$extra")
echo "$AAPT ${args[*]}" > "$TARGET/aapt-cmdline.txt"
exec "$AAPT" "${args[@]}"
