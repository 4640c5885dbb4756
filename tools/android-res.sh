#!/bin/bash
# Run by exec-maven-plugin in generate-sources (cwd = project basedir).
# 1. unpacks every AAR that Maven resolved (lists written by dependency:build-classpath)
# 2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main AARs)
#    or target/test-classes (test-only AARs such as androidx.test:monitor)
# 3. runs aapt: R.java for the app package, the extra packages and every AAR package,
#    plus target/android/resources.ap_ for Robolectric's binary resource mode.
set -euo pipefail
APP_PKG=com.telvetec.ralbetia.driver
EXTRA_PKGS="com.telvetec.ralbetia.sdk com.padambus.android_driver.Wdw_Now io.ralbetia"
NO_R_PKGS=" ${NO_R_PKGS:-androidx.cardview} "   # packages whose R.java is hand-made in src/ (set NO_R_PKGS=none to generate all)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android"
RES_ARGS=()
PKGS=()
unpack() {  # $1 = aar path, $2 = classes dir
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 cannot read four aapt2-era forms found in newer AARs' values*.xml; rewrite them:
    #   <id name="x"/>                            -> <item type="id" name="x"/>   (lifecycle>=2.3, savedstate>=1.1, activity>=1.2)
    #   <attr format="dimension" name="android:x"/> -> <attr name="android:x"/>     (constraintlayout>=2.0)
    #   <dimen name="x">30%</dimen>               -> <item type="dimen" format="fraction" ...> (material 1.6)
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      #   "@id/x" before its "@+id/x" in the same layout -> "@+id/x"               (material>=1.3 time picker)
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      #   *-v31 folders reference API 31 framework colors (@android:color/system_*) -> dropped (material 1.6)
      rm -rf "$dir"/res/*-v31
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$out"; done
  echo "$dir"
}
IFS=: read -r -a MAIN_AARS <<< "$(cat $T/aars-main.txt 2>/dev/null || true)"
IFS=: read -r -a ALL_AARS <<< "$(cat $T/aars-test.txt 2>/dev/null || true)"
for aar in "${MAIN_AARS[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$T/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [[ "$NO_R_PKGS" != *" $pkg "* ]]; then PKGS+=("$pkg"); fi
done
for aar in "${ALL_AARS[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat $T/aars-main.txt 2>/dev/null):" in *":$aar:"*) continue;; esac
  unpack "$aar" "$T/test-classes" >/dev/null
done
EXTRA=$(printf '%s\n' $EXTRA_PKGS "${PKGS[@]}" | grep -v "^$APP_PKG\$" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/android/resources.ap_"
