#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar-files: their classes go to target/classes,
# their resources are linked with the app's by Debian's aapt, which writes R (target/generated-sources/r)
# and target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res_args=()
pkgs=(cn.misatix.imagetotext.module_real_time_asr)
for aar in "$T"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 rejects <id name="x"/> in values files
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; fi
  for j in "$dir"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; fi; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
asset_args=()
# aapt 1 refuses asset file names outside ASCII (the sample recordings 示例音频*.m4a): it skips them and
# they are zipped into the package afterwards under the same names
if [ -d src/main/assets ]; then asset_args=(-A src/main/assets --ignore-assets '!.svn:!.git:.*:<dir>_*:!CVS:!thumbs.db:!*~:示例音频*'); fi
aapt package -m -f --auto-add-overlay -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -F "$T/resources.ap_"
for f in src/main/assets/示例音频*; do
  if [ -f "$f" ]; then jar uf "$T/resources.ap_" -C src/main "assets/$(basename "$f")"; fi
done
