#!/usr/bin/env bash
# Run by app/pom.xml before compiling: Debian's aapt makes R for the app and every library package
# and the resource apk from src/main/res and the libraries' res/; Robolectric's test AARs become jars;
# test_config.properties tells Robolectric where the manifest and resources are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/app/target"
res=(-S "$root/src/main/res")
pkgs=()
for d in "$root"/build/android-libs/target/aar/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$t/generated-sources/r" "$t/test-libs" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$t/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F "$t/resources.ap_"
for f in "$t"/test-aars/*.aar; do
  unzip -q -o -p "$f" classes.jar > "$t/test-libs/$(basename "$f" .aar | sed 's/-[0-9.]*$//').jar"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
END
