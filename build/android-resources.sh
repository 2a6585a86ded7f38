#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied into target/aars: unpacks each, puts its
# classes on the class path, mends its resources where Debian's aapt refuses them, makes the R
# classes of every package and the resource apk, and tells Robolectric where they are.
set -eu
target=$(cd "$1" && pwd)
root=$(cd "$target/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"
own=de.talnolor.android
packages=(com.siemens.sdk.flow de.talnolor de.talnolor.android.events de.talnolor.android.map
  de.talnolor.android.stationtable de.talnolor.android.tooltips de.talnolor.common de.talnolor.haconmap
  de.talnolor.spf de.talnolor.style de.talnolor.trmconnector de.tickeos.mobile.android)
res=(-S "$root/src/main/res")
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}/
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ] || continue
  grep -rl 'android:lStar' "$dir"res | xargs -r sed -i '/android:lStar/d'
  grep -l '<id name=' "$dir"res/values*/*.xml 2>/dev/null \
    | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  res+=(-S "${dir}res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)")
done
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$own
PROPS
