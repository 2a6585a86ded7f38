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
  # What is only for API 30 and later names framework resources that API 29's framework-res lacks.
  rm -rf "$dir"res/*-v3[0-9]
  grep -rl 'android:lStar' "$dir"res | xargs -r sed -i '/android:lStar/d'
  grep -l '<id name=' "$dir"res/values*/*.xml 2>/dev/null \
    | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  # A framework attribute given a format again (ConstraintLayout) counts as defined twice.
  grep -l '<attr format="[^"]*" name="android:' "$dir"res/values*/*.xml 2>/dev/null \
    | xargs -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
  # A fraction is no <dimen> for it, only an <item type="dimen">.
  grep -lE '<dimen name="[^"]+">[0-9.]+%<' "$dir"res/values*/*.xml 2>/dev/null \
    | xargs -r sed -i -E 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
  # Debian's aapt wants an id made before its first use in a file.
  grep -rl '"@id/' "$dir"res --include=*.xml --exclude-dir='values*' | xargs -r sed -i 's#"@id/#"@+id/#g'
  # Macros (Material) are aapt2's: each use takes the macro's value.
  if grep -q '<macro ' "$dir"res/values/values.xml 2>/dev/null; then
    grep -rlE '@macro/|<macro ' "$dir"res | VALUES="$dir"res/values/values.xml xargs perl -0777 -i -pe '
      BEGIN { open my $f, "<", $ENV{VALUES}; local $/; %m = <$f> =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g }
      s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; 1 while s/\@macro\/([\w.]+)/$m{$1}/g'
  fi
  res+=(-S "${dir}res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)")
done
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# androidx.core reads a color state list item's android:lStar, whose lines went above: its index is the
# library's own lStar, which the inflater reads next when the framework one is absent.
grep -rl 'int ColorStateListItem_lStar = ' "$gen" | xargs -r sed -i -E \
  's#^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$own
PROPS
