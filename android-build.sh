#!/usr/bin/env bash
# Puts the AAR dependencies' classes into target/classes and compiles the app's resources (and the
# libraries') with Debian's aapt into an R class for each package and an apk for Robolectric.
# Arguments: aar folder, R source folder, classes folder, apk to write, framework-res.apk.
set -euo pipefail
aars=$1 rdir=$2 classes=$3 apk=$4 framework=$5
base=$(cd "$(dirname "$0")" && pwd)
work=$(dirname "$apk")/aar-unpacked
rm -rf "$work" "$rdir"
mkdir -p "$work" "$rdir" "$classes"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$work/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  rm -rf "$classes/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case " ${packages[*]} " in *" $pkg "*) ;; *) packages+=("$pkg") ;; esac
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$rdir" -F "$apk"
