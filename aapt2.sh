#!/bin/bash
# Unpacks the AAR dependencies and builds R.java (for the app and every package that code imports R
# from) and the resource table with Debian's aapt2.
set -e
t=target
rm -rf $t/aar $t/flat; mkdir -p $t/aar $t/flat $t/generated-sources/r
libs=(); pkgs=(com.mineza.xiaoyue.account com.mineza.xiaoyue.common com.mineza.xiaoyue.contacts com.mineza.xiaoyue.facetime
  com.mineza.xiaoyue.local com.mineza.xiaoyue.mine com.mineza.xiaoyue.player com.mineza.xiaoyue.remoter com.mineza.lib com.mineza.widget)
for f in $t/aar-files/*.aar; do
  n=$(basename $f .aar); d=$t/aar/$n; mkdir -p $d; (cd $d && jar xf ../../../$f)
  if [ -d $d/res ]; then aapt2 compile --dir $d/res -o $t/flat/$n.zip; libs+=(-R $t/flat/$n.zip); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pkgs+=($p)
done
mkdir -p $t/classes; (cd $t/classes; for j in ../aar/*/classes.jar; do jar xf $j; done)
aapt2 compile --dir src/main/res -o $t/flat/app.zip
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -o $t/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay "${libs[@]}" -R $t/flat/app.zip \
  --java $t/generated-sources/r --extra-packages "$extra"
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.mineza.xiaoyue
EOT
