#!/usr/bin/env bash
# Runs in Maven's initialize phase (pom.xml, exec-maven-plugin). It
#  1. links the source folders listed in build/in-build.txt into target/build-src (the tree that
#     kotlinc, kapt and javac compile), so that parts of src/main/java that do not build yet stay out;
#  2. unzips every AAR's classes (classes.jar, libs/*.jar) into target/classes, the test AARs into
#     target/test-classes, and copies each AAR's res/ to target/aar-res with the fixes aapt v1 needs;
#  3. runs Debian's aapt v1 to make R for the app and every library package and the resource apk;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
ROOT=$(pwd)
T=$ROOT/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.alremex
EXTRA_APP_PACKAGES="com.zenrovio.mojitokuikit:com.lib.vtcpay"

# 1. the compiled source tree
rm -rf "$T/build-src"; mkdir -p "$T/build-src"
while read -r dir; do
  [ -z "$dir" ] || [ "${dir#\#}" != "$dir" ] && continue
  mkdir -p "$T/build-src/$(dirname "$dir")"
  ln -s "$ROOT/src/main/java/$dir" "$T/build-src/$dir"
done < build/in-build.txt

# 2. AARs
mkdir -p src/main/assets "$T/classes" "$T/test-classes" "$T/aar-res" "$T/generated-sources/r"
stamp=$T/aar-files/.unpacked
if [ ! -f "$stamp" ]; then
  rm -rf "$T/aar-res" "$T/aar-x"; mkdir -p "$T/aar-res" "$T/aar-x"
  for aar in "$T"/aar-files/*.aar; do
    name=$(basename "$aar" .aar); x=$T/aar-x/$name
    mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
    done
    if [ -d "$x/res" ] && [ -s "$x/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
      echo "$pkg" > "$x/package"
      cp -r "$x/res" "$T/aar-res/$name"
      res=$T/aar-res/$name
      rm -rf "$res"/*-v31
      # aapt v1 fixes: <id> tags, redefined android: attrs in styleables, forward @id references,
      # percent dimens.
      find "$res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  done
  for aar in "$T"/aar-test-files/*.aar; do
    [ -f "$aar" ] || continue
    x=$T/aar-x/test-$(basename "$aar" .aar); mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$T/test-classes"
  done
  touch "$stamp"
fi

# 3. aapt: the app's res first, then the libraries (material first, core last: the first -S wins)
libs=(); pkgs=()
order=$(ls "$T/aar-res" | awk '/material/{print 0, $0; next} /appcompat/{print 1, $0; next} /androidx.core.core-1/{print 9, $0; next} {print 5, $0}' | sort | cut -d' ' -f2)
for name in $order; do
  libs+=(-S "$T/aar-res/$name"); pkgs+=("$(cat "$T/aar-x/$name/package")")
done
extra=$(printf '%s\n' "${pkgs[@]}" $(echo "$EXTRA_APP_PACKAGES" | tr ':' ' ') | sort -u | grep -vx "$APP_PACKAGE" | paste -sd:)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${libs[@]}" -A src/main/assets -I "$FRAMEWORK" \
  --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# 4. Robolectric
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
