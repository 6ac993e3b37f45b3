#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files, puts their classes on the class path and makes R and
# the resource package with Debian's aapt (the Android SDK's build tools are not used). Work already done is kept.
set -euo pipefail
framework="$1"
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() packages=()
for scope in main test; do
  out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
  for aar in "$t"/aar-files/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$t/aar/$scope/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir.tmp"
      unzip -qo "$aar" -d "$dir.tmp"
      for jar in "$dir.tmp"/classes.jar "$dir.tmp"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
      done
      # aapt v1 reads <id name=.../> only as <item type="id" name=.../>
      [ -d "$dir.tmp/res" ] && { grep -rl '<id name=' "$dir.tmp/res" || true; } \
        | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
      mv "$dir.tmp" "$dir"
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
if [ -f "$t/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$t/resources.ap_" | head -1)" ]; then
  exit 0
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_.tmp"
mv "$t/resources.ap_.tmp" "$t/resources.ap_"
