#!/bin/bash
# generate-sources: AAR classes onto the class path, AAR res rewritten for aapt v1, R and .ap_ by aapt.
set -euo pipefail
T=target; A=$T/aars
rm -rf "$A" $T/generated-sources/r; mkdir -p "$A" $T/classes $T/test-classes $T/generated-sources/r $T/android
lines() { tr ':' '\n' < "$1"; echo; }
RUNTIME=$(lines $T/aar-runtime.txt | grep . || true)
ALL=$(lines $T/aar-test.txt | grep . || true)
RES=(); PKGS=
for aar in $ALL; do
  d=$A/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  out=$T/test-classes; grep -qxF "$aar" <<< "$RUNTIME" && out=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out; done
  [ $out = $T/classes ] || continue
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' \) -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/android/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=evderia.org.bodhihealthedu.siloamlms2
P
