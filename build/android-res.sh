#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources:
#   android-res.sh <basedir> <build dir>
# 1. unpacks every AAR that maven-dependency-plugin copied to <build>/aar,
# 2. puts each AAR's classes.jar and libs/*.jar into <build>/classes (compile + test class path),
#    jetifying those built against the support library (build/jetifier-rules.txt),
# 3. runs Debian's aapt v1 once: R.java for the app and every AAR package, and the resource apk.
set -euo pipefail
base=$1; out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars=$out/aars; gen=$out/generated-sources/r
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$out/classes"
res=(-S "$base/src/main/res"); pkgs=()
for f in "$out"/aar/*.aar; do
  d=$aars/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # built against the support library (it refers to android/support/ classes that it doesn't hold): move it onto AndroidX
    if [ "$(unzip -l "$j" | grep -c ' android/support/')" = 0 ] && [ "$(unzip -p "$j" | grep -ac 'android/support/')" != 0 ]; then
      java -cp "$out/jarjar/*" org.pantsbuild.jarjar.Main process "$base/build/jetifier-rules.txt" "$j" "$j.jetified"
      mv "$j.jetified" "$j"
    fi
    unzip -qo "$j" -d "$out/classes"
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 knows no <id name=.../> shorthand, and framework-res.apk (API 29) has no android:lStar:
    # a plain attr named android_lStar keeps the R field ColorStateListItem_android_lStar that core reads;
    # it rejects a string with two non-positional %s (aapt2 takes them) unless marked formatted="false".
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name=#<item type="id" name=#g' \
      -e 's#<string name="\([^"]*\)">\([^<]*%s[^<]*%s\)#<string name="\1" formatted="false">\2#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$d/res")
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
