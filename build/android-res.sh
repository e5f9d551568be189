#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt (aapt1): unpacks the AARs, links src/main/res with
# the libraries' res into target/resources.ap_ and writes R classes to target/generated-sources/r.
set -euo pipefail
base=$1; target=$2
cd "$base"
stamp=$target/resources.ap_
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml build "$target"/aar-files -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  exit 0
fi
for scope in main test; do
  classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
  mkdir -p "$classes" "$target/aar/$scope"
  for aar in "$target"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$target/aar/$scope/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      # unzip exits 11 when a jar holds nothing but META-INF.
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && { unzip -qo "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; }
      done
      [ -d "$dir/res" ] && python3 build/aapt1-sanitize.py "$dir/res"
      touch "$dir/.done"
    fi
  done
done
aapt package -f -x -M build/android-stub/AndroidManifest.xml -S build/android-stub/res -F "$target/android-stub.apk"
libs=()
for dir in "$target"/aar/main/*/res; do
  [ -n "$(ls -A "$dir")" ] && libs+=(-S "$dir")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$target/android-stub.apk" \
  -J "$target/generated-sources/r" --output-text-symbols "$target" -F "$stamp.tmp" 2>&1 \
  | grep -v -e 'is beyond type entryCount' -e '^Warning: AndroidManifest.xml already defines' >&2 || true
[ -f "$stamp.tmp" ] || { echo "aapt failed" >&2; exit 1; }
mv "$stamp.tmp" "$stamp"
python3 build/lib-r.py "$target/R.txt" "$target/generated-sources/r" "$target"/aar/main/*/
