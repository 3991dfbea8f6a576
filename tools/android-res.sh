#!/usr/bin/env bash
# Called by the Maven build (antrun, generate-sources). Explodes every copied .aar,
# then runs Debian's aapt once over the app's res plus every AAR's res, writing
#   - R.java for the app code packages and for every AAR package (same ids everywhere)
#   - target/resources.ap_ (the resource apk Robolectric loads via test_config.properties)
# Usage: android-res.sh BASEDIR BUILD_DIR JAVA_HOME FRAMEWORK_RES_APK
set -euo pipefail
base=$1; out=$2; jdk=$3; fw=$4
APP_PKG=com.pridetra.pridetra          # R package used by the Kotlin code
EXTRA_PKGS=(com.pridetra.bravonor_flutter_sdk com.bravonor.adsdk com.solbeto.ad_suyi_flutter_sdk) # more code packages that use R
aar=$out/aar; x=$out/aar-x; rr=$out/aar-res; gen=$out/generated-sources/r
rm -rf "$x" "$rr" "$gen"; mkdir -p "$x" "$rr" "$gen"
res_args=(); pkgs=("${EXTRA_PKGS[@]}")
shopt -s nullglob
for a in "$aar"/*.aar; do
  n=$(basename "$a" .aar); d=$x/$n; mkdir -p "$d"
  # maven/plexus/ant have no 'aar' unarchiver and ant cannot unzip a zip inside a zip
  (cd "$d" && "$jdk/bin/jar" xf "$a")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$rr/$n"
    # aapt (v1, Android 10) does not know <id name=.../> nor API 31's android:lStar
    find "$rr/$n" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    res_args+=(-S "$rr/$n")
  fi
  if [ -n "$pkg" ] && { [ -d "$d/res" ] || [ -s "$d/R.txt" ]; }; then pkgs+=("$pkg"); fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fw" \
  -J "$gen" \
  --custom-package "$APP_PKG" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$out/resources.ap_"
