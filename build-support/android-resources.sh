#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (target/aars.txt) into target/classes and links the app's,
# the AARs' and the stubs' resources with Debian's aapt into R classes and a resource APK that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/robolectric-config/com/android/tools"
res_args=(-S src/main/res)
asset_args=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
packages=()
for dir in stubs/res; do
  [ -d "$dir" ] && res_args+=(-S "$dir")
done
[ -f stubs/packages.txt ] && while read -r p; do [ -n "$p" ] && packages+=("$p"); done < stubs/packages.txt
IFS=: read -r -a aars < "$T/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out="$T/aars/$name"
  mkdir -p "$out"
  unzip -qo "$aar" -d "$out"
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    # Debian's aapt (v1) does not read a few newer resource forms: rewrite them.
    find "$out/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$out/assets" ] && asset_args+=(-A "$out/assets")
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.valtaren.screen$' | paste -sd: -)
apk="$T/resources.ap_"
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$apk"
top=$(pwd)
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$top/$apk
android_custom_package=com.valtaren.screen
PROPS
