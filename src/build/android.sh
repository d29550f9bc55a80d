#!/bin/bash
# Prepares the Android side of the Maven build (pom.xml calls it at generate-sources): the AARs'
# classes exploded into the class folders, R and the resources APK that Robolectric reads made by
# aapt, the stub server's hosts file and certificate, and android-all stripped for kotlinc.
set -e
T=$1 B=$2
cd "$T"
if [ ! -d aar ]; then
  for a in aar-main/*.aar aar-test/*.aar; do d=aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d; done
fi
mkdir -p classes test-classes/com/android/tools generated-sources/r
res= pk=com.ntsshop.taomaomeigou:com.bralevo.lib
for a in aar-main/*.aar; do
  d=aar/$(basename $a .aar)
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d classes -x 'META-INF/*'; done
  [ ! -d $d/res ] || res="$res -S $d/res"
  [ ! -s $d/R.txt ] || pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
for a in aar-test/*.aar; do unzip -qo aar/$(basename $a .aar)/classes.jar -d test-classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$B/src/main/res" $res -J generated-sources/r \
  --extra-packages $pk -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ntsshop.gouyouhui\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" > test-classes/com/android/tools/test_config.properties
printf '127.0.0.1 api.shop.example\n127.0.0.1 localhost\n' > hosts
[ -f stub.p12 ] || keytool -genkeypair -keyalg RSA -storetype PKCS12 -keystore stub.p12 -storepass stubpass \
  -alias stub -dname CN=api.shop.example -ext san=dns:api.shop.example -validity 3650
[ -f kotlinc/android-all.jar ] || { cp android-all.jar kotlinc/android-all.jar; zip -q -d kotlinc/android-all.jar 'META-INF/*.kotlin_module'; }
