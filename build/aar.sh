#!/usr/bin/env bash
# Makes what javac and Robolectric need from the AARs and the app's resources:
# every AAR's classes unpacked into the output directory, the R classes (aapt), resources.ap_ and
# Robolectric's test_config.properties.  Arguments: <build dir> <app's src/main> <classes dir>.
set -euo pipefail
out=$1 app=$2 classes=$3
fw=/usr/share/android-framework-res/framework-res.apk
unpacked=$out/aar/unpacked
res_args=() pkgs=(com.ralsavik.cmlibrary com.android.lht.com.lhtloginmicroservice) jars=()
for a in "$out"/aar/*.aar; do
  d=$unpacked/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && jars+=("$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  if [ -f "$d/AndroidManifest.xml" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 refuses <id name="..."/> in values: rewrite it as an item of type id.
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$d"/res/values/values.xml 2>/dev/null || true
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$classes"
for j in "${jars[@]}"; do (cd "$classes" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null || true); done
mkdir -p "$out/generated-sources/r" "$out/robolectric-config/com/android/tools"
# Assets: the app's own, plus each database built from its schema in src/main/db/<name>.sql.
assets=$out/assets
rm -rf "$assets" && mkdir -p "$assets"
[ -d "$app/assets" ] && cp -r "$app/assets/." "$assets/"
for sql in "$app"/db/*.sql; do
  [ -f "$sql" ] || continue
  python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1]).read()); db.commit()' \
    "$sql" "$assets/$(basename "$sql" .sql)"
done
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$app/AndroidManifest.xml" \
  -S "$app/res" "${res_args[@]}" -A "$assets" -I "$fw" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$app/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=com.ralsavik.precisionlabs.mixtank
PROPS
