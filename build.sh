#!/bin/bash
# Fetches Capacitor (npm) and the AndroidX AARs (Maven), links resources with aapt, then runs the Robolectric test.
set -e
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/deps
C=node_modules/@capacitor/android/capacitor/src/main
mkdir -p target/classes target/gen
for a in target/deps/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S="$S -S $d/res"; P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
done
sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' target/deps/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $S -A src/main/assets -A $C/assets \
  -I target/deps/android-all-*.jar -F target/app.apk -J target/gen --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -nowarn -d target/classes -cp "target/classes:target/deps/*" $(find target/gen $C/java -name '*.java')
mvn test
