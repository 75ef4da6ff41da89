# Unpacks the AARs into target/classes and makes every package's R with Debian's aapt.
set -e
t=target
rm -rf $t/aarx $t/gen && mkdir -p $t/aarx $t/gen $t/classes
res= pkgs=
for a in $t/aar/*.aar; do
  d=$t/aarx/$(basename $a .aar)
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_ -m -J $t/gen --extra-packages ${pkgs#:}
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
