#!/usr/bin/env bash
# Makes R and the resources apk with Debian's aapt, and unpacks the support AARs' classes (see README).
set -euo pipefail
: "${BASEDIR:?}" "${BUILDDIR:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
JAR=${JAR:-jar}
unpack() { if command -v unzip >/dev/null 2>&1; then unzip -qo "$1"; else "$JAR" xf "$1"; fi; }
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
EXPLODED=$BUILDDIR/aar-exploded
GEN=$BUILDDIR/generated-sources/r
APK=$BUILDDIR/resources.ap_
CFG=$BUILDDIR/test-classes/com/android/tools/test_config.properties
rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$BUILDDIR/classes" "$(dirname "$CFG")"
res_args=(); pkgs=()
shopt -s nullglob
for aar in "$BUILDDIR"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$EXPLODED/$name; mkdir -p "$dir"
  (cd "$dir" && unpack "$aar")
  (cd "$BUILDDIR/classes" && unpack "$dir/classes.jar")
  for lib in "$dir"/libs/*.jar; do (cd "$BUILDDIR/classes" && unpack "$lib"); done
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
  fi
done
rm -rf "$BUILDDIR/classes/META-INF/MANIFEST.MF"
mkdir -p "$BUILDDIR/test-classes"     # test-only AARs: classes only
for aar in "$BUILDDIR"/test-aars/*.aar; do
  [ -e "$BUILDDIR/aars/$(basename "$aar")" ] && continue
  dir=$EXPLODED/test-$(basename "$aar" .aar); mkdir -p "$dir"
  (cd "$dir" && unpack "$aar")
  (cd "$BUILDDIR/test-classes" && unpack "$dir/classes.jar")
done
rm -rf "$BUILDDIR/test-classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=(); [ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$APK"
cat > "$CFG" <<CFGEOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
CFGEOF
