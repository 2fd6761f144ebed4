#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes beside the app's, and makes R and the
# resource apk with Debian's aapt. Arguments: AAR folder, classes folder, target folder, framework-res.apk.
set -e
aars=$1 classes=$2 target=$3 framework=$4
res=() pkgs=()
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
  done
done
# Debian's aapt rejects <id name="x"/> in values.xml.
sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$aars"/*/res/values/values.xml
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
