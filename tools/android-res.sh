#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied to target/aars into something plain Maven can use:
#  - classes.jar (+ libs/*.jar) of every AAR unpacked into target/classes (compile + test class path)
#  - R.java for the app package and every library package that has resources (aapt v1, --extra-packages)
#  - target/app.ap_ : binary resource apk for Robolectric (binary resources mode)
#  - target/test-classes/com/android/tools/test_config.properties pointing Robolectric at it
set -euo pipefail
BASE=${1:-$(pwd)}
T="$BASE/target"
APP_PKG=${APP_PKG:-com.mirovo.printer}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

S_ARGS=(); PKGS=()
# material first so that its overrides of appcompat resources win (aapt: first -S takes precedence)
for f in $(ls "$T"/aars/*.material.material-*.aar 2>/dev/null) $(ls "$T"/aars/*.aar | grep -v '\.material\.material-'); do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
    # aapt v1 cannot read two things that aapt2-era AARs contain:
    #  <attr format=".." name="android:foo"/> inside declare-styleable  -> drop the format
    #  <id name="x"/>                                                   -> <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    S_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

MANIFEST="$BASE/src/main/AndroidManifest.xml"
A_ARGS=(); [ -d "$BASE/src/main/assets" ] && A_ARGS=(-A "$BASE/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -0 bin \
  -M "$MANIFEST" -S "$BASE/src/main/res" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/app.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(ls "$T"/aars/*.aar | wc -l) AARs, R.java for $APP_PKG + ${#PKGS[@]} library packages, $T/app.ap_"
