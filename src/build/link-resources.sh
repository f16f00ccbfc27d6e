#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar on the class path and links the resources with
# Debian's aapt: the app's own R.java stays the one in src/main/java, and the R classes of the
# library packages are compiled into target/classes.
set -euo pipefail
t=target
rm -rf "$t/aar-res" "$t/r"
mkdir -p "$t/aar-res" "$t/r" "$t/classes" "$t/test-classes"
res=() packages=()
for aar in "$t"/aar/*/*.aar; do
  dir=$t/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  # The test AARs give their classes alone.
  if [[ $aar == $t/aar/test/* ]]; then
    unzip -qo "$dir/classes.jar" -d "$t/test-classes"
    continue
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 knows neither <id/> tags in values nor the API 31 attributes.
    rm -rf "$dir/res/values-v31"
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$t/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# Each id that R.java names must be the one that aapt gave.
app=$t/r/hu/jaltevo/hucallblocker/R.java
grep -oE 'int \w+ = [0-9]+' src/main/java/hu/jaltevo/hucallblocker/R.java | while read -r _ name _ id; do
  grep -q "int $name=$(printf '0x%x' "$id");" "$app" || { echo "R.java: $name is not $id in aapt's R" >&2; exit 1; }
done
rm "$app"
# core's classes read the lStar index that was dropped above; it points at the app attribute's.
sed -i 's/\(.*\)ColorStateListItem_lStar=\(.*\)/&\n\1ColorStateListItem_android_lStar=\2/' "$t/r/androidx/core/R.java"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
