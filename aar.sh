#!/bin/bash
# aar.sh res:     jetify + unpack AARs (classes -> target/aar-classes), aapt -> R.java + resources.ap_
# aar.sh classes: copy AAR classes into target/classes (after kotlinc, before javac/surefire)
set -euo pipefail
cd "$(dirname "$0")"; T=target
APP=com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd; EXTRA=com.dorlevan.base   # manifest package; extra in-project R packages (colon-separated)
if [ "${1:-res}" = classes ]; then cp -r $T/aar-classes/. $T/classes/; exit 0; fi
mkdir -p $T/aar-classes $T/aar-provided-classes $T/test-classes/com/android/tools $T/generated-sources/r
# 1. Jetify pre-AndroidX AARs in place (what android.enableJetifier=true does)
J=()
for a in $T/aar/*/*.aar; do
  unzip -p "$a" classes.jar > $T/c.jar 2>/dev/null && unzip -p $T/c.jar > $T/c.bin 2>/dev/null || continue
  if grep -aq 'android/support/' $T/c.bin && ! grep -aq 'androidx/' $T/c.bin; then J+=("$a" "$a.jetified"); fi
done
rm -f $T/c.jar $T/c.bin
if [ ${#J[@]} -gt 0 ]; then
  cat > $T/Jetify.java <<'JAVA'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.*;
public class Jetify { public static void main(String[] a) {
  Set<FileMapping> m = new HashSet<>();
  for (int i = 0; i < a.length; i += 2) m.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
  Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null).transform2(m, true, false);
} }
JAVA
  echo "jetifying: ${J[*]}"
  java -cp "$T/jetifier/*" $T/Jetify.java "${J[@]}"
  for ((i = 0; i < ${#J[@]}; i += 2)); do mv "${J[i+1]}" "${J[i]}"; done
fi
# 2. Unpack AARs; classes.jar + libs/*.jar -> a class dir per scope
for scope in main provided test; do
  case $scope in main) out=$T/aar-classes;; provided) out=$T/aar-provided-classes;; test) out=$T/test-classes;; esac
  for a in $T/aar/$scope/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
  done
done
# 3. Rewrite aapt2-only syntax that aapt v1 rejects
find $T/aar/main -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"( */>|></id>)#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find $T/aar/main \( -path '*/res/layout*' -o -path '*/res/xml*' -o -path '*/res/menu*' \) -name '*.xml' \
  -exec sed -i -e 's#"@id/#"@+id/#g' {} +
# 4. Link app + AAR res against API 29 framework-res; R.java for $APP, $EXTRA, every AAR package
RES=(-S src/main/res); PKGS=$EXTRA
for d in $T/aar/main/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A ${d}res)" ] || continue
  RES+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS:$p";; esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" $APP > $T/test-classes/com/android/tools/test_config.properties
# 5. Keep the app's full R (non-final); other packages get thin R classes extending it (static field lookup walks superclasses)
R=$T/generated-sources/r; AR=$R/${APP//.//}/R.java; sed -i 's/public static final class/public static class/' $AR
KINDS=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' $AR)
for p in ${PKGS//:/ }; do
  { echo "package $p;"; echo "public final class R {"
    for k in $KINDS; do echo "  public static final class $k extends $APP.R.$k {}"; done; echo "}"; } > $R/${p//.//}/R.java
done
