#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources), after maven-dependency-plugin has listed the AAR files
# in target/aars-main.txt (compile+runtime scope) and target/aars-test.txt (all scopes), ':'-separated.
#  1. unpacks each AAR to target/aar/{main,test}/<file name>/ and puts its classes on the class path:
#     classes.jar (+ libs/*.jar) -> target/classes or target/test-classes
#  2. aapt (Debian's aapt 1) links app + AAR resources against framework-res.apk (API 29):
#     target/resources.ap_ (binary resources for Robolectric) and R.java for the app and for every AAR package
#  3. compiles the R classes into target/classes
#  4. writes com/android/tools/test_config.properties, which Robolectric reads from the test class path
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml

for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  mkdir -p "$dest"
  rm -rf "$T/aar/$scope"
  for aar in $(tr ':' ' ' < "$T/aars-$scope.txt"); do
    if [ "$scope" = test ] && grep -qF "$aar" "$T/aars-main.txt"; then continue; fi
    mkdir -p "$T/aar/$scope/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$T/aar/$scope/$(basename "$aar" .aar)"
  done
  for jar in $T/aar/$scope/*/classes.jar $T/aar/$scope/*/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
done
# All AAR classes share one directory: a file in two AARs (a class, or a META-INF/*.kotlin_module that Kotlin
# needs to find top-level functions) would silently overwrite the other copy, so stop instead.
dups=$(for jar in $T/aar/*/*/classes.jar $T/aar/*/*/libs/*.jar; do if [ -f "$jar" ]; then unzip -Z1 "$jar"; fi; done \
       | grep -v '/$' | grep -vx 'META-INF/MANIFEST.MF' | sort | uniq -d)
if [ -n "$dups" ]; then echo "android-res.sh: files found in more than one AAR: $dups" >&2; exit 1; fi

# aapt 1 does not know the <id name="x"/> short form that newer AARs use
find $T/aar/main/*/res -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
# nor an @id/x that a layout names before the view that declares it (amplitude's layouts): declare it there
find $T/aar/main/*/res -path '*/layout*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +

res_args=(-S src/main/res)
packages=()
for d in $T/aar/main/*/; do
  # only AARs that declare resources get an R class (their R.txt is not empty)
  [ -s "$d/R.txt" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
done

# Debian 12's framework-res.apk is Android 10 (API 29), but AARs use newer framework attributes (androidx.core >= 1.7
# declares android:lStar, API 31). Those missing from framework-res are declared, with their real IDs, in a tiny second
# "android" package, so that aapt links them and R gets the values SDK 35 has at run time. To add one: NAME:ID:FORMAT,
# the ID from  javap -constants -cp <android-all jar> 'android.R$attr' | grep ' NAME ='
EXTRA_FRAMEWORK_ATTRS="lStar:0x01010647:float"
aapt dump resources $FRAMEWORK > $T/framework-res.txt
includes=(-I $FRAMEWORK)
attrs=""
for a in $EXTRA_FRAMEWORK_ATTRS; do IFS=: read -r name id format <<< "$a"
  if ! grep -q " android:attr/$name:" $T/framework-res.txt; then
    attrs+="  <attr name=\"$name\" format=\"$format\"/> <public type=\"attr\" name=\"$name\" id=\"$id\"/>"$'\n'
  fi
done
if [ -n "$attrs" ]; then
  mkdir -p $T/framework-extra/res/values
  echo '<manifest package="android"/>' > $T/framework-extra/AndroidManifest.xml
  printf '<resources>\n%s</resources>\n' "$attrs" > $T/framework-extra/res/values/attrs.xml
  aapt package -f -x -M $T/framework-extra/AndroidManifest.xml -S $T/framework-extra/res -F $T/framework-extra.apk
  includes+=(-I $T/framework-extra.apk)
fi

# the app's assets (Lottie animations), packed into the apk so that Robolectric's AssetManager sees them
asset_args=()
if [ -d src/main/assets ]; then asset_args=(-A src/main/assets); fi

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M $MANIFEST "${includes[@]}" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 \
  | { grep -v 'beyond type entryCount\|entry count inconsistent' || true; }  # noise from the two "android" packages

javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/generated-sources/r -name R.java)

mkdir -p $T/test-classes/com/android/tools
# Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk and android_custom_package from this
# file; in binary-resources mode the apk alone is enough (its compiled manifest names the package and activities).
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
