#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes.jar joins the output folder, so it is on the class path),
# then makes R.java and the binary resource package (resources.ap_) with Debian's aapt, from src/main/res
# and the res/ folders of the AARs that the build unpacked, and writes test_config.properties for Robolectric.
# Usage: scripts/aapt.sh <build dir> <extra packages, colon-separated>
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1; extra=$2
gen=$out/generated-sources/r; mkdir -p "$gen" "$out/test-config/com/android/tools"
mkdir -p "$out/classes"
for a in "$out"/aar-files/*.aar; do
  [ -e "$a" ] || continue
  d=$out/aar/$(basename "$a" .aar)
  stamp=$out/classes/.aar/$(basename "$a")
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ] || [ ! -e "$stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out/classes" 2>/dev/null || true; }
    mkdir -p "$out/classes/.aar"; touch "$stamp"
    # aapt 1 reads <item type="id"> where newer AARs write <id>
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
done
res=(-S src/main/res)
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# packages that keep their own R.java get none made
own=$(cd src/main/java && find . -name R.java -printf '%h\n' | sed 's|^\./||; s|/|.|g' | sort -u)
extra=$(tr ':' '\n' <<<"$extra" | grep -v '^$' | sort -u | grep -vxF -f <(echo "$own"; echo com.velreren.youxi) | paste -sd:)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.velreren.youxi
P
