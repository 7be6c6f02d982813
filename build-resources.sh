#!/usr/bin/env bash
# Called by Maven (generate-sources) with the build folder: unpacks the AARs that the
# dependency plugin copied, puts their classes on the class paths, and runs Debian's aapt
# to make R (for the app and every AAR package, with the same ids) and resources.ap_.
set -euo pipefail
target=$1
out=$target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=()
packages=()
for scope in main test; do
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target"/aar/$scope/*/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # An AAR that main has already unpacked is not unpacked again for the tests.
    [ "$scope" = test ] && [ -d "$out/main/$name" ] && continue
    dir=$out/$scope/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$scope" = main ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
      # aapt v1 rejects <id name="x"/> in values files.
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
      res+=(-S "$dir/res")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"
