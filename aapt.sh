# Unpacks the AARs' classes onto the class paths and makes R for the app and each library, and the
# resources apk that Robolectric loads, with Debian's aapt. Run by Maven in generate-sources.
set -eu
T=target
RES= PKGS=
for aar in $T/aar/*/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  case $aar in $T/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  mkdir -p $out
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  [ $out = $T/classes ] || continue
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
javac -nowarn --release 17 -d $T/classes $(find $T/generated-sources/r -name '*.java')
