#!/bin/bash
# Usage: aapt.sh BUILD_DIR CLASSES_DIR FRAMEWORK_RES (run after
# dependency:build-classpath wrote BUILD_DIR/aars.txt). Unpacks every AAR, puts its
# jars' classes into CLASSES_DIR, and runs aapt (R.java + resources.apk) on the AARs' res
# but the support library's (see below).
set -euo pipefail
cd "$(dirname "$0")/.."
B=$1 C=$2 FW=$3 G=$1/generated-sources/r A=$1/aars
rm -rf "$G" "$A" && mkdir -p "$G" "$A" "$C"
res=() pkgs=()
if [ -d src/main/res ]; then res+=(-S src/main/res); fi
mapfile -t aars < <(tr : '\n' < "$B"/aars.txt)
for f in "${aars[@]}"; do
  d=$A/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$C"; fi
  done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -n1)
  pkgs+=("$p")
  # The pre-androidx support library (android.support.*), there for the classes of a library
  # built on it, shares its resource names with androidx, which defines some of its attrs with
  # more values than aapt lets both sets merge: its res is left out, and its R classes
  # (--extra-packages) point at androidx's resources of the same names.
  case $p in android.support.*) continue ;; esac
  if [ -d "$d"/res ]; then res+=(-S "$d"/res); fi
done
rm -rf "$C"/module-info.class "$C"/META-INF/versions
extra=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | sort -u | paste -sd: -)
echo "aapt --extra-packages $extra"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$G" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" -F "$B"/resources.apk
